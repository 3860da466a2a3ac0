/*
 * Shows the image at the j4 path, loaded through ImageUtils.getThumb with 1280 by 1280 bounds. The
 * confirm button returns the incoming intent as the result, so the caller reads the same j4 extra
 * back. Leaving any other way sets no result here.
 */
package com.zenbetra.PersonCenter.Account;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zenbetra.Common.BaseActivity.CCSupportActivity;
import com.zenbetra.Common.Utility.ImageUtils;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.G7Annotation.Annotation.IntentArgs;
import com.zenbetra.G7Annotation.Annotation.ViewBinding;
import com.zenbetra.dapp.R;

/** Shows the chosen photo (j4); confirming returns RESULT_OK with the same path in j4. */
@ContentView(id = R.layout.activity_confirm_photo)
public class ConfirmPhotoActivity extends CCSupportActivity {

    @ViewBinding(id = R.id.confirm_photo_iv)
    private ImageView mImageView;

    @IntentArgs(key = "j4")
    private String mPhotoPath;

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        mImageView.setImageBitmap(ImageUtils.getThumb(mPhotoPath, 1280, 1280));
        getCCSupportActionBar().setNaviBtn(getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returning getIntent() instead of a new Intent sends every original extra back,
                // j4 included.
                setResult(RESULT_OK, getIntent());
                finish();
            }
        });
    }
}
