/*
 * Checks OperationScheduler's delivery of replies against StubServerHelper. Shared fields hold
 * what the callback received, and mAnswered lets waitFor stop once either a result or an error has
 * arrived. The tests cover parsing into LoginResult on the main thread, failure delivery, the
 * progress dialog of a blocking send, and destroy dropping the callbacks.
 */
package com.zenbetra.dapp.network;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.zenbetra.PersonCenter.request.FixRequest;
import com.zenbetra.PersonCenter.request.LoginRequest;
import com.zenbetra.PersonCenter.request.LoginResult;
import com.zenbetra.testing.StubServerHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OperationSchedulerTest {
    private Operation.OperationResult mResult;
    private Exception mError;
    private boolean mOnMainThread;

    private final Operation.OperationCallback mCallback = new Operation.OperationCallback() {
        @Override
        public void operationExecutedSuccess(Operation op, Operation.OperationResult result) {
            // Recorded at call time so the test can check that success callbacks run on the main
            // looper.
            mOnMainThread = Looper.myLooper() == Looper.getMainLooper();
            mResult = result;
        }

        @Override
        public void operationExecutedFailed(Operation op, Exception e) {
            mError = e;
        }
    };

    /**
     * True once either callback has stored something, which stops every waitFor in this class.
     */
    private final StubServerHelper.Condition mAnswered = new StubServerHelper.Condition() {
        @Override
        public boolean met() {
            return mResult != null || mError != null;
        }
    };

    private OperationScheduler mScheduler;

    @Before
    public void setUp() {
        StubServerHelper.start();
        mScheduler = new OperationScheduler(RuntimeEnvironment.getApplication());
    }

    @Test
    public void replyIsParsedIntoTheResultWithItsNestedUserOnTheMainThread() {
        // Logs in with the seeded demo account, whose nested user record carries a nickname and an
        // age.
        mScheduler.sendOperation(new LoginRequest("demo@example.com", "demo123", mCallback));
        StubServerHelper.waitFor(mAnswered);

        LoginResult result = (LoginResult) mResult.getData();
        assertEquals("success", result.status);
        assertEquals("Demo", result.res.Nickname);
        assertEquals(35, result.res.Age);
        assertTrue(mOnMainThread);
    }

    @Test
    public void aFailedRequestReachesOperationExecutedFailed() {
        // A path the server does not serve must end in NetworkException, not in a result.
        mScheduler.sendOperation(new FixRequest("http://www.service.example/api/do_nothing_here.php?Action=x", mCallback));
        StubServerHelper.waitFor(mAnswered);

        assertNull(mResult);
        assertTrue(mError instanceof Operation.NetworkException);
    }

    @Test
    public void blockOperationShowsAProgressDialogUntilTheReplyHasCome() {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        mScheduler.sendBlockOperation(host, new LoginRequest("demo@example.com", "demo123", mCallback), "wait");
        // Runs the pending fragment transaction now, so the dialog added by sendBlockOperation can
        // be found by its tag.
        host.getSupportFragmentManager().executePendingTransactions();
        DialogFragment dialog = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("block_operation");
        assertTrue(dialog.getDialog().isShowing());

        StubServerHelper.waitFor(mAnswered);
        // Once the reply has been handled, the dialog fragment with that tag is gone.
        assertNull(host.getSupportFragmentManager().findFragmentByTag("block_operation"));
    }

    @Test
    public void destroyDropsTheCallbacks() {
        mScheduler.sendOperation(new LoginRequest("demo@example.com", "demo123", mCallback));
        // destroy comes before any reply can arrive, and settle then lets the request finish.
        mScheduler.destroy();
        StubServerHelper.settle();

        assertNull(mResult);
        // Neither field is set, so the reply reached no callback after destroy.
        assertNull(mError);
    }
}
