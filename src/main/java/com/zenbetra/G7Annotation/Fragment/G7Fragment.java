/*
 * Base fragment that wires annotated members. onCreate registers the @BroadcastResponder methods
 * through AnnotationUtils and keeps the receivers until onDestroy unregisters them. onCreateView
 * looks up the class's @ContentView layout. When there is one, it inflates the view the first time
 * only, binds @ViewBinding fields and @ClickResponder methods into it, and flags a pending
 * initView that onViewCreated then runs once. Because mContentView is kept when the view is
 * recreated, the same view object is returned again and initView is not repeated.
 */
package com.zenbetra.G7Annotation.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zenbetra.G7Annotation.Utils.AnnotationUtils;
import com.zenbetra.G7Annotation.Utils.ClickUtils;
import com.zenbetra.G7Annotation.Utils.ViewBinder;

import java.util.List;

/**
 * With a @ContentView the layout is inflated once, bound, and initView runs when it has been attached.
 * Fragments without one build their view and call initView themselves.
 */
public class G7Fragment extends Fragment {

    /**
     * Set by the first onCreateView that finds a layout, then reused by every later call.
     */
    protected View mContentView;
    /**
     * True from a fresh inflate until the onViewCreated that consumes it, so initView runs once
     * per inflation.
     */
    private boolean mInitPending;
    private List<BroadcastReceiver> mReceivers;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mReceivers = AnnotationUtils.registerBroadcasts(getActivity(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layout = AnnotationUtils.getContentLayout(getActivity(), getClass());
        // 0 means neither the class nor its superclasses carry @ContentView, so the platform
        // default view is used.
        if (layout == 0) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        if (mContentView == null) {
            mContentView = inflater.inflate(layout, container, false);
            ViewBinder.bindView(mContentView, this);
            ClickUtils.bindClicks(mContentView, this);
            mInitPending = true;
        }
        return mContentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mInitPending) {
            mInitPending = false;
            initView(mContentView);
        }
    }

    protected void initView(View contentView) {
    }

    @Override
    public void onDestroy() {
        AnnotationUtils.unregisterBroadcasts(getActivity(), mReceivers);
        super.onDestroy();
    }

    /**
     * Falls back to getView() for fragments that build their own view; returns null before any
     * view exists.
     */
    public View findViewById(int id) {
        View root = mContentView != null ? mContentView : getView();
        return root == null ? null : root.findViewById(id);
    }

    public Context getAppContext() {
        return getActivity().getApplicationContext();
    }

    public void showDialog(DialogFragment dialog, String tag) {
        getFragmentManager().beginTransaction().add(dialog, tag).commitAllowingStateLoss();
    }

    protected void showToast(int resId) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
        }
    }
}
