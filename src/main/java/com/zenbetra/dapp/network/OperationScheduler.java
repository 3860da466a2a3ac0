/*
 * Every operation goes through run(): a worker thread executes it unless the scheduler is
 * destroyed, then deliver() posts to the main thread. There it dismisses any block dialog and
 * informs the optional progress callback, then the operation's own callback. mDestroyed is shared
 * by both threads; once set, operations skip execute() and only get their dialog dismissed and
 * their progress cancelled.
 */
package com.zenbetra.dapp.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.zenbetra.Common.Dialog.ProgressDialogFragment;
import com.zenbetra.G7Annotation.Network.Http.HttpRequest;
import com.zenbetra.dapp.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs operations on worker threads and calls their callbacks on the main thread. After destroy() no
 * further operation starts and no callback is called.
 */
public class OperationScheduler {

    /**
     * A cached pool creates threads on demand and reuses idle ones, so operations never queue
     * behind each other. It is static, so every scheduler shares it, and its daemon threads do not
     * keep the JVM alive.
     */
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "operation");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because it is written on the caller's thread and read on worker threads and on the
     * main thread.
     */
    private volatile boolean mDestroyed;

    public OperationScheduler(Context context) {
        mContext = context.getApplicationContext();
    }

    public void sendOperation(Operation op) {
        run(op, null, null);
    }

    /** progress hears the start, the operation's progress, and the end (or the cancel by destroy()). */
    public void sendOperation(Operation op, HttpRequest.G7HttpRequestCallback progress) {
        if (progress != null) {
            // Called on the caller's thread before the operation is queued, so it comes before
            // onRequestReturn or onRequestCancelled.
            progress.onRequestStart();
        }
        run(op, progress, null);
    }

    public void sendBlockOperation(FragmentActivity host, Operation op) {
        sendBlockOperation(host, op, host.getString(R.string.pull_to_refresh_refreshing_label));
    }

    /** Shows a modal progress dialog on host until the operation has finished. */
    public void sendBlockOperation(FragmentActivity host, Operation op, String message) {
        ProgressDialogFragment dialog = new ProgressDialogFragment().setTitle(message);
        // commitAllowingStateLoss lets the dialog be added even after the host has saved its
        // state, where commit() would throw.
        host.getSupportFragmentManager().beginTransaction().add(dialog, "block_operation").commitAllowingStateLoss();
        run(op, null, dialog);
    }

    public void destroy() {
        mDestroyed = true;
    }

    private void run(final Operation op, final HttpRequest.G7HttpRequestCallback progress,
                     final ProgressDialogFragment dialog) {
        // Set before queuing, so publishProgress inside execute() already sees the callback and
        // the handler; with a null progress it posts nothing.
        op.setProgressCallback(progress, mMainHandler);
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Operation.OperationResult result = null;
                Exception error = null;
                // An operation whose scheduler was destroyed before the task ran skips the request
                // but is still delivered, so its dialog is dismissed.
                if (!mDestroyed) {
                    try {
                        result = op.execute(mContext);
                    } catch (Exception e) {
                        error = e;
                    }
                }
                deliver(op, result, error, progress, dialog);
            }
        });
    }

    private void deliver(final Operation op, final Operation.OperationResult result, final Exception error,
                         final HttpRequest.G7HttpRequestCallback progress, final ProgressDialogFragment dialog) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Dismissed before the destroyed check, so a block dialog is closed even after
                // destroy(); isAdded skips a dialog that is not attached.
                if (dialog != null && dialog.isAdded()) {
                    dialog.dismissAllowingStateLoss();
                }
                if (mDestroyed) {
                    if (progress != null) {
                        progress.onRequestCancelled(new HttpRequest.G7HttpResponse(false));
                    }
                    return;
                }
                if (progress != null) {
                    // Success here only means execute() threw nothing; a null result still counts
                    // as success.
                    progress.onRequestReturn(new HttpRequest.G7HttpResponse(error == null));
                }
                Operation.OperationCallback callback = op.getCallback();
                if (callback == null) {
                    return;
                }
                if (error == null) {
                    callback.operationExecutedSuccess(op, result);
                } else {
                    callback.operationExecutedFailed(op, error);
                }
            }
        });
    }
}
