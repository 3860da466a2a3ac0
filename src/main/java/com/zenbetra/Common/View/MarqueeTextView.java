/*
 * A horizontal layout that wraps a ViewFlipper and cycles through one text row per string, sliding
 * each row in from the bottom and out at the top. Flipping starts at construction, and
 * setTextArraysString rebuilds the rows. Font size, colour and the click listener are read only
 * while rows are built, so they must be set before the list is supplied. releaseResources stops
 * and drops the flipper, so flipper calls made afterwards fail.
 */
package com.zenbetra.Common.View;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zenbetra.dapp.R;

import java.util.ArrayList;

public class MarqueeTextView extends LinearLayout {
	private Context				mContext;
	private View				marqueeTextView;
	private ViewFlipper			viewFlipper;
	private ArrayList<String>	mTextArrays	= new ArrayList<String>();
	private float				mFontSize;
	private int					mTextColor;
	private MarqueeClickListener 	marqueeTextViewClickListener;

	public MarqueeTextView(Context context) {
		super(context);
		mContext = context;
		initBasicView();
	}

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initBasicView();
	}

	/**
	 * Called from both constructors; each call adds another inflated layout to this view.
	 */
	public void initBasicView() {
		LayoutParams mParams;
		marqueeTextView = LayoutInflater.from(mContext).inflate(
				R.layout.marquee_textview_layout, null);
		mParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		mParams.gravity = Gravity.CENTER;
		addView(marqueeTextView, mParams);
		viewFlipper = (ViewFlipper) marqueeTextView
				.findViewById(R.id.viewFlipper);
		viewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.mt_slide_in_bottom));
		viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.mt_slide_out_top));
		// Flipping starts with no children and begins cycling once rows are added.
		viewFlipper.startFlipping();
		// A pixel value, matched by COMPLEX_UNIT_PX when rows are built, so it is not scaled a
		// second time.
		mFontSize = mContext.getResources().getDimensionPixelOffset(
				R.dimen.text_small);
		mTextColor = Color.WHITE;
	}
	
	public void initMarqueeTextView() {
		// An empty list returns early and leaves the current rows showing.
		if (mTextArrays.size() == 0)
			return;
		// Clearing first makes repeated calls replace the rows rather than append to them.
		viewFlipper.removeAllViews();
		for (int i = 0; i < mTextArrays.size(); i++) {
			LinearLayout item = (LinearLayout) LayoutInflater.from(mContext)
					.inflate(R.layout.marquee_textview_item, null);
			final TextView textView = (TextView) item.findViewById(R.id.text);
			textView.setText((mTextArrays.get(i)));
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					mFontSize);
			textView.setTextColor(mTextColor);
			Drawable icon = mContext.getResources().getDrawable(
					R.drawable.home_wb_icon_xx);
			// Mutating first keeps the tint from spreading to other users of the same drawable
			// resource.
			icon = DrawableCompat.wrap(icon.mutate());
			DrawableCompat.setTint(icon, mTextColor);
			textView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
			// The listener is captured when each row is built; changing it later does not affect
			// existing rows.
			textView.setOnClickListener(marqueeTextViewClickListener);
			viewFlipper.addView(item);
		}
	}
	
	public void releaseResources() {
		// A second call returns here, because marqueeTextView has already been cleared.
		if (marqueeTextView == null)
			return;
		if (viewFlipper != null) {
			viewFlipper.stopFlipping();
			viewFlipper.removeAllViews();
			viewFlipper=null;
		}
		marqueeTextView = null;
	}

	public void setViewFlipperInterval(int nMill) {
		// Throws a NullPointerException after releaseResources, because viewFlipper is then null.
		viewFlipper.setFlipInterval(nMill);
	}

	public void setTextArraysString(ArrayList<String> argTextArrays) {
		// The list is kept by reference; later edits to it show only after the rows are rebuilt.
		this.mTextArrays = argTextArrays;
		initMarqueeTextView();
	}

	public void setTextSize(float fontSize) {
		// Affects only rows built after this call, the same as setTextColor.
		mFontSize = fontSize;
	}

	public void setTextColor(int color) {
		mTextColor = color;
	}

}
