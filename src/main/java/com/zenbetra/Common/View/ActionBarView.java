/*
 * Wraps a title-bar view and exposes a title, a back button, one right-hand button as either text
 * or image, and a container that can replace the title. The view ids are looked up once in the
 * constructor. The bar comes from the AppCompat action bar's custom view, with the default layout
 * inflated if none is set, or is passed in by a subclass. When no bar exists, every field stays
 * null and every setter does nothing; isViewInited reports which case applies.
 */
package com.zenbetra.Common.View;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenbetra.dapp.R;

/**
 * The screen's title bar: title, back button, one text or image button on the right, and an
 * optional custom view in place of the title. It wraps the AppCompat action bar's custom view
 * (the default layout action_bar_view unless the activity set its own with the same ids).
 */
public class ActionBarView {
    protected View mView;
    private TextView mTitleView;
    private View mBackBtn;
    private Button mNaviBtn;
    private ImageButton mNaviImgBtn;
    private ViewGroup mCustomContainer;

    public ActionBarView(Activity activity) {
        this(activity, customBarOf(activity));
    }

    protected ActionBarView(final Activity activity, View bar) {
        mView = bar;
        // Without a bar, the remaining lookups would throw, so the object is left inert.
        if (bar == null) return;
        mTitleView = (TextView) bar.findViewById(R.id.action_bar_title);
        mBackBtn = bar.findViewById(R.id.action_bar_back);
        mNaviBtn = (Button) bar.findViewById(R.id.action_bar_navi_btn);
        mNaviImgBtn = (ImageButton) bar.findViewById(R.id.action_bar_navi_img);
        mCustomContainer = (ViewGroup) bar.findViewById(R.id.action_bar_custom);
        if (mTitleView != null && activity != null) mTitleView.setText(activity.getTitle());
        // By default the back button behaves like the system back key. Callers may replace this
        // with setBackBtnListener.
        setBackBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null) activity.onBackPressed();
            }
        });
    }

    private static View customBarOf(Activity activity) {
        if (!(activity instanceof AppCompatActivity)) return null;
        android.support.v7.app.ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
        if (bar == null) return null;
        // The default layout is inflated only when the activity has not already set its own custom
        // view.
        if (bar.getCustomView() == null) {
            View view = LayoutInflater.from(bar.getThemedContext()).inflate(R.layout.action_bar_view, null);
            bar.setCustomView(view, new android.support.v7.app.ActionBar.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        bar.setDisplayShowCustomEnabled(true);
        // Hides the platform title so that only the custom bar's title view shows.
        bar.setDisplayShowTitleEnabled(false);
        return bar.getCustomView();
    }

    public boolean isViewInited() {
        return mView != null;
    }

    public void setTitle(String title) {
        if (mTitleView != null) mTitleView.setText(title);
    }

    public void showBackBtn(boolean show) {
        // INVISIBLE rather than GONE keeps the button's space, so the title does not shift.
        if (mBackBtn != null) mBackBtn.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    public void setBackBtnListener(View.OnClickListener listener) {
        if (mBackBtn != null) mBackBtn.setOnClickListener(listener);
    }

    public void setNaviBtn(String text, View.OnClickListener listener) {
        if (mNaviBtn == null) return;
        mNaviBtn.setText(text);
        mNaviBtn.setOnClickListener(listener);
        mNaviBtn.setVisibility(View.VISIBLE);
        // The text button and the image button are exclusive: showing one hides the other.
        if (mNaviImgBtn != null) mNaviImgBtn.setVisibility(View.GONE);
    }

    public void setNaviImgBtn(int drawableRes, View.OnClickListener listener) {
        if (mNaviImgBtn == null) return;
        mNaviImgBtn.setImageResource(drawableRes);
        mNaviImgBtn.setOnClickListener(listener);
        mNaviImgBtn.setVisibility(View.VISIBLE);
        if (mNaviBtn != null) mNaviBtn.setVisibility(View.GONE);
    }

    public View getNaviButton() {
        return mNaviBtn;
    }

    /** Shows view in place of the title. */
    public void setCustomView(View view) {
        if (mCustomContainer == null || view == null) return;
        // A view can have only one parent, so it is removed from any previous one before being
        // added here.
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        mCustomContainer.removeAllViews();
        mCustomContainer.addView(view);
        mCustomContainer.setVisibility(View.VISIBLE);
        if (mTitleView != null) mTitleView.setVisibility(View.GONE);
    }
}
