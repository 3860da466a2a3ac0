/*
 * Previews a local picture with pinch-zoom and lets the user confirm deleting it. The path comes
 * from the "j4" extra or, if that is absent, from the intent's data URI. With no usable path the
 * activity shows an error toast and finishes. Confirming the delete dialog returns RESULT_OK to
 * the caller and closes; cancelling leaves everything as it was.
 */
package com.zenbetra.BBS;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zenbetra.Common.BaseActivity.CCSupportActivity;
import com.zenbetra.Common.Utility.ImageUtils;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.G7Annotation.Annotation.IntentArgs;
import com.zenbetra.G7Annotation.Annotation.ViewBinding;
import com.zenbetra.dapp.R;

import uk.co.senab.photoview.PhotoViewAttacher;

@ContentView(id = R.layout.activity_bbs_image_preview)
public class BBSPhotoPreviewActivity extends CCSupportActivity {
	
	@ViewBinding(id = R.id.gendor_pic_preview_image_iv)
    private ImageView mImageView;
    private PhotoViewAttacher mPhotoViewAttacher;
    @IntentArgs(key = "j4")
    private String mPhotoPath;
    
    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
       super.onContinueCreate(savedInstanceState);
        setTitle(R.string.bbs_pic_preview_title);
		
		// Falls back to resolving the intent's data URI when no path extra was passed.
		if (mPhotoPath == null) {
			mPhotoPath = ImageUtils.imageUri2Path
					(this, getIntent().getData());
		}
		if(TextUtils.isEmpty(mPhotoPath)) {
			showToast(getString(
					R.string.bbs_start_post_pic_upload_error));
			// finish() does not return early, so the zoom and button setup below still runs on
			// this path.
			finish();
		}else{
			// Loads a reduced bitmap through ImageUtils.getThumb, with 1280 for both bounds.
			final Bitmap bm = ImageUtils.getThumb(mPhotoPath,1280,1280);
			mImageView.setImageBitmap(bm);
		}
		
        // The attacher wraps the image view and adds zoom gestures, centering the picture inside
        // the view.
        mPhotoViewAttacher = new PhotoViewAttacher(mImageView);
        mPhotoViewAttacher.setScaleType(ImageView.ScaleType.CENTER_INSIDE);       

        getCCSupportActionBar().setNaviBtn(getString(R.string.cc_data_delete), new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				new AlertDialog.Builder(
						BBSPhotoPreviewActivity.this)
					.setTitle(
							getString(R.string.bbs_pic_preview_delete_title))
					.setMessage(R.string.bbs_delete_pic)
					.setNegativeButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						})
					.setPositiveButton(getString(R.string.confirm),
						new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Hands the launching intent back unchanged, so the caller gets
								// its own extras along with RESULT_OK.
								setResult(RESULT_OK, getIntent());
								finish();
							}
						})
					.create().show();
			}
		});
    }

}
