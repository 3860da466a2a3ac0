package com.zenbetra.dapp.network;

import android.content.Context;
import android.os.Handler;

import com.zenbetra.G7Annotation.Network.Http.HttpRequest;

/**
 * One request to the server. An OperationScheduler runs execute() off the main thread and reports the
 * result, or the exception it threw, to the callback on the main thread.
 */
public abstract class Operation {

    public interface OperationCallback {
        void operationExecutedSuccess(Operation op, OperationResult result);

        void operationExecutedFailed(Operation op, Exception e);
    }

    public static class OperationResult {
        private final Object mData;

        public OperationResult(Object data) {
            mData = data;
        }

        public Object getData() {
            return mData;
        }
    }

    /** The server could not be reached, or its reply could not be read. */
    public static class NetworkException extends Exception {
        public NetworkException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    private final OperationCallback mCallback;
    private HttpRequest.G7HttpRequestCallback mProgressCallback;
    private Handler mMainHandler;

    protected Operation(OperationCallback callback) {
        mCallback = callback;
    }

    public OperationCallback getCallback() {
        return mCallback;
    }

    /** Runs on a worker thread: does the request and returns what the callback receives. */
    protected abstract OperationResult execute(Context context) throws Exception;

    /** From execute: passes progress to the G7HttpRequestCallback the operation was sent with, if any. */
    protected void publishProgress(final Integer... values) {
        final HttpRequest.G7HttpRequestCallback progress = mProgressCallback;
        if (progress != null) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    progress.onRequestProgress(values);
                }
            });
        }
    }

    void setProgressCallback(HttpRequest.G7HttpRequestCallback progress, Handler mainHandler) {
        mProgressCallback = progress;
        mMainHandler = mainHandler;
    }

    public void sendOperation(OperationScheduler scheduler) {
        scheduler.sendOperation(this);
    }
}
