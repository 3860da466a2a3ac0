/*
 * Uploads a small file with ImageUploader and downloads it again with DownloadOperation through
 * OperationScheduler, using StubServerHelper as the server. Both callbacks put their result or
 * error into a list. StubServerHelper.waitFor then blocks until that list is non-empty. The test
 * passes when the uploaded path is the local file name and the downloaded copy has the same bytes.
 */
package com.zenbetra.dapp.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.OperationScheduler;
import com.zenbetra.dapp.network.download.DownloadOperation;
import com.zenbetra.testing.StubServerHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** An image uploaded with ImageUploader is served back at AppConfig's media URL; DownloadOperation fetches it. */
@RunWith(RobolectricTestRunner.class)
public class ImageUploaderTest {

    @Test
    public void uploadedImageIsServedBack() throws Exception {
        StubServerHelper.start();
        final Application app = RuntimeEnvironment.getApplication();
        // The nanoTime suffix gives each run a distinct file name, and the upload is expected to
        // come back under that name.
        File local = new File(app.getCacheDir(), "shot" + System.nanoTime() + ".jpg");
        byte[] content = "image bytes".getBytes("UTF-8");
        Files.write(local.toPath(), content);

        final List<Object> uploaded = new ArrayList<Object>();
        new ImageUploader(app).fastUploadImage(local.getPath(), new ImageUploader.UploadListener() {
            @Override
            public void onUploadReturn(Collection<ImageUploader.UploadedImage> images, Exception e) {
                // The list receives either the error or the first uploaded image, so waitFor
                // returns in both cases.
                uploaded.add(e != null ? e : images.iterator().next());
            }
        });
        StubServerHelper.waitFor(new StubServerHelper.Condition() {
            public boolean met() {
                return !uploaded.isEmpty();
            }
        });
        // If an error was stored instead of an image, this cast throws a ClassCastException and
        // the test fails.
        String path = ((ImageUploader.UploadedImage) uploaded.get(0)).uploadedUrl;
        assertEquals(local.getName(), path);

        final File copy = new File(app.getCacheDir(), "copy.jpg");
        final List<Object> downloaded = new ArrayList<Object>();
        new OperationScheduler(app).sendOperation(new DownloadOperation(
                AppConfig.getInstance(app).onlineHost() + AppConfig.getMediaImageUrl(path), copy.getPath(), 1,
                new Operation.OperationCallback() {
                    public void operationExecutedSuccess(Operation op, Operation.OperationResult result) {
                        downloaded.add(result.getData());
                    }

                    public void operationExecutedFailed(Operation op, Exception e) {
                        downloaded.add(e);
                    }
                }));
        StubServerHelper.waitFor(new StubServerHelper.Condition() {
            public boolean met() {
                return !downloaded.isEmpty();
            }
        });
        // On success the operation's data is the destination path it wrote to.
        assertEquals(copy.getPath(), downloaded.get(0));
        assertArrayEquals(content, Files.readAllBytes(copy.toPath()));
    }
}
