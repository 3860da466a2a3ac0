package com.zenbetra.Common.BaseActivity;

import android.widget.Toast;

import com.zenbetra.Common.View.ActionBarView;
import com.zenbetra.G7Annotation.Activities.G7SupportActivity;

/** A screen with the app's title bar (built on first use) and toasts. */
public class CCSupportActivity extends G7SupportActivity {

    protected ActionBarView mActionBar;

    /** Null while the bar cannot be built; the next call tries again. */
    public ActionBarView getCCSupportActionBar() {
        if (mActionBar == null) {
            mActionBar = new ActionBarView(this);
            if (!mActionBar.isViewInited()) {
                mActionBar = null;
            }
        }
        return mActionBar;
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (mActionBar != null) {
            mActionBar.setTitle(String.valueOf(title));
        }
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public void showToast(String text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    protected void showToast(String text, int duration) {
        Toast.makeText(this, text, duration).show();
    }
}
