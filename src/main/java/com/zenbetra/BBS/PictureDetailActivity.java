/*
 * Shows a remote picture from the "g8" URL extra in a web image view with zoom gestures, fitted to
 * the center. Tapping the element with id photo_container_image_click closes the screen.
 */
package com.zenbetra.BBS;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zenbetra.Common.BaseActivity.CCDoctorActivity40;
import com.zenbetra.Common.Widget.WebImageView;
import com.zenbetra.G7Annotation.Annotation.ClickResponder;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.G7Annotation.Annotation.IntentArgs;
import com.zenbetra.G7Annotation.Annotation.ViewBinding;
import com.zenbetra.dapp.R;

import uk.co.senab.photoview.PhotoViewAttacher;

@ContentView(idStr = "activity_picture_detail")
public class PictureDetailActivity extends CCDoctorActivity40 {
	
	@ViewBinding(idStr = "picture_content_wiv")
	private WebImageView mImage;
	
	@IntentArgs(key = "g8")
	private String mUrl;

	@ClickResponder(idStr="photo_container_image_click")
    protected void onClickReturn(View v) {
        finish();
    }
	
	@Override
	protected void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		
		setTitle(getString(R.string.bbs_picture_viewer));
		
        // Starts loading the image from the extra's URL into the view.
        mImage.setImageURL(mUrl,this);
        
        // The attacher adds pinch-zoom on top of the web image view.
        final PhotoViewAttacher mPhotoViewAttacher = new PhotoViewAttacher(
        		mImage);
        mPhotoViewAttacher.setScaleType(ImageView.ScaleType.FIT_CENTER);
	}
}
