/*
 * Checks two banner-package network paths. The first sends a HuanliangCtlRequest through
 * OperationScheduler and reads the promotion returned for the user's region. The second uploads a
 * small file with HttpAdapter and fetches it back from the image host.
 */
package com.zenbetra.banner;

import android.app.Application;

import com.zenbetra.dapp.network.DefaultOperationCallback;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.OperationScheduler;
import com.zenbetra.testing.StubServerHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    @Before
    public void setUp() {
        StubServerHelper.start();
    }

    @Test
    public void promotionBannerOfTheUsersRegion() {
        // MeasureMenuFragment.tryGetHlCtrl sends it this way; outside China the _google banner answers.
        Application app = RuntimeEnvironment.getApplication();
        // A one-element array lets the anonymous callback hand its result to the test thread.
        final HuanliangCtlRequest.HuanliangCtlResult[] got = new HuanliangCtlRequest.HuanliangCtlResult[1];
        new OperationScheduler(app).sendOperation(new HuanliangCtlRequest(new DefaultOperationCallback(app) {
            @Override
            public void operationExecutedSuccess(Operation operation, Operation.OperationResult result) {
                got[0] = (HuanliangCtlRequest.HuanliangCtlResult) result.getData();
            }
        }));
        // The request completes on its own schedule, so the test waits until the callback has
        // stored a result.
        StubServerHelper.waitFor(new StubServerHelper.Condition() {
            public boolean met() {
                return got[0] != null;
            }
        });
        assertEquals("success", got[0].status);
        assertTrue(got[0].enable);
        assertFalse(got[0].openself);
        assertEquals("com.example.sleepdiary", got[0].pkg_name);
        // The English page marks the banner chosen for a user outside China.
        assertTrue(got[0].url.endsWith("sleepdiary_en.html"));
    }

    @Test
    public void uploadFileStoresThePictureOnTheServer() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "reply_photo.jpg");
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[]{1, 2, 3, 4});
        out.close();
        // Sends the file's path to the upload endpoint with an empty third argument. The reply
        // must carry no error.
        String reply = new HttpAdapter(RuntimeEnvironment.getApplication()).uploadFile(file.getPath(), "http://www.bbs-server.example/api/upload.php", "");
        assertFalse(reply.contains("error"));
        // The stored copy is served under the original file name with a prefix added.
        InputStream in = new URL("http://images.bbs-server.example/xyzsup_reply_photo.jpg").openStream();
        // All four written bytes must come back.
        assertEquals(4, in.readAllBytes().length);
        in.close();
    }
}
