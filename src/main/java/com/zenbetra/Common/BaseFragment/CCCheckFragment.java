/*
 * Base fragment that builds an ActionBar for itself on first use, shows or hides its root view,
 * and reports page start and end to MobclickAgent analytics on API 21 and newer. Subclasses choose
 * where the ActionBar comes from by overriding useDefaultActionBar, and getCYDoctorActivity
 * requires the host activity to be a CCSupportActivity.
 */
package com.zenbetra.Common.BaseFragment;

import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.zenbetra.Common.BaseActivity.CCSupportActivity;
import com.zenbetra.Common.View.ActionBar;
import com.zenbetra.G7Annotation.Fragment.G7Fragment;
import com.zenbetra.dapp.R;

public class CCCheckFragment extends G7Fragment {

    private ActionBar mChongActionBar = null;

    /**
     * Returns the host cast to CCSupportActivity. Any other host, or no host at all (a null
     * getActivity() fails instanceof), throws IllegalAccessError, which is an Error rather than an
     * Exception.
     */
    protected CCSupportActivity getCYDoctorActivity() {
        FragmentActivity lFragment = getActivity();
        if (lFragment instanceof CCSupportActivity) {
            return (CCSupportActivity) lFragment;
        } else {
            throw new IllegalAccessError(
                    "Parent activity class mush be CCSupportActivity");
        }
    }
    /**
     * The ActionBar is built on the first call and cached. If its view reports not inited, the
     * cache is cleared and null is returned, so callers must handle null, and the next call tries
     * again.
     */
    public ActionBar getChongActionBar() {
        if (mChongActionBar == null) {
            if (useDefaultActionBar()) {
                mChongActionBar = new ActionBar(this);
            } else {
                mChongActionBar = new ActionBar(this, getActivity().findViewById(R.id.action_bar));
            }
            if(!mChongActionBar.isViewInited()){
                mChongActionBar = null;
            }
        }
        return mChongActionBar;
    }

    public void hide() {
        if (getView() != null) {
            getView().setVisibility(View.GONE);
        }
    }
    /**
     * isShown is true only when the view and all its ancestors are visible and attached to a
     * window, so a view made visible by show() can still report false.
     */
    public boolean isShow() {
        if (getView() != null) {
            return getView().isShown();
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs only on API 21 and newer. onResume makes the same calls with the same tag, ending
        // in onPageStart() instead of onPageEnd(), so keep the two methods in step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            MobclickAgent.openActivityDurationTrack(false);
            MobclickAgent.onPageEnd("fragment start");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            MobclickAgent.openActivityDurationTrack(false);
            MobclickAgent.onPageStart("fragment start");
        }
    }

    public void show() {
        if (getView() != null) {
            getView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * 是否使用默认的actionbar，默认true，当返回false时，需要activity的attach中添加id为action_bar的view
     * @return  true:外部不需要自己处理actionbar，false：外部会自己处理actionbar
     */
    protected boolean useDefaultActionBar() {
        return true;
    }

}
