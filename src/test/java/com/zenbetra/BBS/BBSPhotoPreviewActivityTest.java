/*
 * Robolectric tests of BBSPhotoPreviewActivity, built directly from an intent. One test passes a
 * real PNG path under "j4" and checks that the image is shown. It then deletes through the action
 * bar and its confirm dialog, and expects RESULT_OK and a finishing screen. The other test omits
 * the extra and expects the upload error toast and an immediate finish.
 */
package com.zenbetra.BBS;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;

import com.zenbetra.G7Annotation.Navigator.NV;
import com.zenbetra.dapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BBSPhotoPreviewActivityTest {

    /**
     * Writes a 40x30 PNG to the app's cache as picked.png, replacing any earlier one, and returns
     * its path so the screen decodes a real file.
     */
    private String writePicture() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getPath();
    }

    @Test
    public void showsThePictureOfTheExtraAndDeleteReturnsOk() throws Exception {
        // BBSStartPostActivity opens the preview with NV.openForResult(this, 82, BBSPhotoPreviewActivity.class, "j4", path).
        Intent intent = NV.buildIntent(RuntimeEnvironment.getApplication(), BBSPhotoPreviewActivity.class, "j4", writePicture());
        BBSPhotoPreviewActivity activity = Robolectric.buildActivity(BBSPhotoPreviewActivity.class, intent).setup().get();

        ImageView image = (ImageView) activity.findViewById(R.id.gendor_pic_preview_image_iv);
        assertNotNull(image.getDrawable());
        assertFalse(activity.isFinishing());

        // The navigation button opens a dialog, and confirming that dialog is what the test
        // expects to set RESULT_OK.
        activity.getCCSupportActionBar().getNaviButton().performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted to the main looper before the result code and finishing
        // state are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutThePathExtraItSaysSoAndCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BBSPhotoPreviewActivity.class);
        BBSPhotoPreviewActivity activity = Robolectric.buildActivity(BBSPhotoPreviewActivity.class, intent).setup().get();

        // Setup alone must show the toast and finish, with no clicks made.
        assertEquals(activity.getString(R.string.bbs_start_post_pic_upload_error), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
