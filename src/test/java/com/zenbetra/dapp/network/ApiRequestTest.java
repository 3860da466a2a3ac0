/*
 * Sends the account request classes through OperationScheduler to the server run by
 * StubServerHelper and checks their parsed results. Outcome records whichever callback fires, and
 * await blocks until one has. Registering creates a user that the login requests then check. A
 * reply that cannot be parsed reaches the failure callback.
 */
package com.zenbetra.dapp.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zenbetra.PersonCenter.request.FixRequest;
import com.zenbetra.PersonCenter.request.LoginRequest;
import com.zenbetra.PersonCenter.request.LoginResult;
import com.zenbetra.PersonCenter.request.RegisterRequest;
import com.zenbetra.testing.StubServerHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The account's own request classes against the server stand-in, through OperationScheduler. */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {

    /** What reached the callback: the result's data, or the failure. */
    static class Outcome implements Operation.OperationCallback {
        /**
         * Set by both callbacks, so await also returns when a request fails.
         */
        boolean done;
        Object data;
        Exception error;

        @Override
        public void operationExecutedSuccess(Operation op, Operation.OperationResult result) {
            done = true;
            data = result.getData();
        }

        @Override
        public void operationExecutedFailed(Operation op, Exception e) {
            done = true;
            error = e;
        }

        /**
         * Blocks through StubServerHelper.waitFor until either callback has run, then returns this
         * for chaining.
         */
        Outcome await() {
            StubServerHelper.waitFor(new StubServerHelper.Condition() {
                public boolean met() {
                    return done;
                }
            });
            return this;
        }
    }

    private OperationScheduler scheduler;

    @Before
    public void setUp() {
        StubServerHelper.start();
        scheduler = new OperationScheduler(RuntimeEnvironment.getApplication());
    }

    /**
     * Expects outcome to be the callback already passed into op, since only that callback's done
     * flag ends the wait.
     */
    private Outcome send(Operation op, Outcome outcome) {
        scheduler.sendOperation(op);
        return outcome.await();
    }

    @Test
    public void registerThenLoginChecksThePassword() {
        // A name made unique by nanoTime keeps registration from colliding with accounts made by
        // earlier runs.
        String name = "api" + System.nanoTime() + "@example.com";
        Outcome reg = new Outcome();
        LoginResult registered = (LoginResult) send(new RegisterRequest(name, "secret1", "", reg), reg).data;
        assertEquals("success", registered.status);
        assertEquals(name, registered.res.Username);

        Outcome right = new Outcome();
        LoginResult in = (LoginResult) send(new LoginRequest(name, "secret1", right), right).data;
        assertEquals("success", in.status);
        assertEquals(name, in.res.Username);

        Outcome wrong = new Outcome();
        // A wrong password still arrives through the success callback: the refusal is carried in
        // the result's status and msg, not as an exception.
        LoginResult refused = (LoginResult) send(new LoginRequest(name, "wrong", wrong), wrong).data;
        assertEquals("fail", refused.status);
        assertEquals("Wrong username or password", refused.msg);
    }

    @Test
    public void aReplyThatIsNotJsonFails() {
        Outcome o = new Outcome();
        // the seed data names demo_face.jpg, so the stand-in answers with a PNG placeholder
        send(new FixRequest("http://www.service.example/xyzsup_demo_face.jpg", o), o);
        // The non-JSON reply makes the operation fail, so the error field is set instead of data.
        assertNotNull(o.error);
        assertTrue(o.error instanceof Operation.NetworkException);
    }
}
