/*
 * Overlay fragment that shows one of three states: a loading spinner, an empty message or an error
 * message, in an annotation-bound layout. It shows and hides itself through fragment transactions.
 * Each state sets the hint text and an optional top icon. Only the error state can make the whole
 * view clickable so that a tap calls LoadingCallback.onRetryClicked.
 */
package com.zenbetra.Common.BaseFragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.G7Annotation.Annotation.ViewBinding;
import com.zenbetra.G7Annotation.Fragment.G7Fragment;
import com.zenbetra.dapp.R;

@ContentView(id = R.layout.loading_view)
public class CChongLoadingFragment extends G7Fragment {
    public interface LoadingCallback {
        void onRetryClicked();
    }

    @ViewBinding(id = R.id.loading_progress)
    private View mLoadingProgress;
    @ViewBinding(id = R.id.loading_tip)
    private TextView mLoadingHint;
    private LoadingCallback mCallback;
    private String mDefaultErrorHint;
    private String mDefaultEmptyHint;

    /**
     * commitAllowingStateLoss lets this run after the activity has saved its state, at the cost
     * that the change can be lost if that state is later restored.
     */
    public void hide() {
        getFragmentManager().beginTransaction().hide(this).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The overloads without a message use these, so calling them before onCreate passes null
        // as the hint.
        mDefaultErrorHint = getString(R.string.default_network_error);
        mDefaultEmptyHint = getString(R.string.no_content);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setCallback(LoadingCallback mCallback) {
        this.mCallback = mCallback;

    }

    public void show() {
        getFragmentManager().beginTransaction().show(this).commitAllowingStateLoss();
    }

    public void showEmpty(boolean visiable) {
        showEmpty(visiable, mDefaultEmptyHint, 0);
    }

    public void showEmpty(boolean visiable, int iconRid) {
        showEmpty(visiable, mDefaultEmptyHint, iconRid);
    }

    public void showEmpty(boolean visiable, String msg) {
        showEmpty(visiable, msg, 0);
    }

    /**
     * An iconRid of 0 shows no icon, and any other icon sits above the text. With visiable false,
     * msg and iconRid are ignored and the fragment is only hidden.
     */
    public void showEmpty(boolean visiable, String msg, int iconRid) {
        if (visiable) {
            show();
            mLoadingProgress.setVisibility(View.GONE);
            mLoadingHint.setText(msg);
            mLoadingHint.setCompoundDrawablesWithIntrinsicBounds(0, iconRid, 0, 0);
            getView().setOnClickListener(null);
        } else {
            hide();
        }
    }

    public void showError() {
        showError(mDefaultErrorHint);
    }

    public void showError(int iconRid) {
        showError(mDefaultErrorHint, iconRid);
    }

    public void showError(String msg) {
        showError(msg, 0);
    }

    public void showError(String msg, int iconRid) {
        show();
        mLoadingProgress.setVisibility(View.GONE);
        mLoadingHint.setText(msg);
        mLoadingHint.setCompoundDrawablesWithIntrinsicBounds(0, iconRid, 0, 0);
        // The retry listener covers the whole root view. Without a callback it is cleared, so a
        // listener left from an earlier error call cannot fire.
        if (mCallback != null) {
            getView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallback.onRetryClicked();
                }
            });
        } else {
            getView().setOnClickListener(null);
        }

    }

    public void showLoading() {
        showLoading("");
    }

    public void showLoading(String msg) {
        show();
        mLoadingProgress.setVisibility(View.VISIBLE);
        mLoadingHint.setText(msg);
        mLoadingHint.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        getView().setOnClickListener(null);
    }

}
