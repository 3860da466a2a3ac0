/*
 * Shows the power list of one user, whose code is set through setUserCodeStr. onViewCreated calls
 * initView, which at once sends a PowerListRequest for that code through the fragment's scheduler.
 * On success with results, a PowerListAdapter2 is attached, the list is given an explicit height
 * from the adapter's hint, and 100 ms later the plus_footer view is hidden if the list is more
 * than twice its height. A failed request leaves the screen unchanged.
 */
package com.zenbetra.discovery;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenbetra.Common.BaseFragment.CCCheckNetworkFragment;
import com.zenbetra.Common.Widget.MyListView;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.hdch.PowerListAdapter2;
import com.zenbetra.hdch.PowerListRequest;
import com.zenbetra.hdch.PowerListResponse;

public class UserPowerFragment extends CCCheckNetworkFragment {

    private MyListView mListView;
    private View mRootView;
    private String mUserCodeStr;

    private void tryGetHadPowerList() {

        PowerListRequest operation = new PowerListRequest(mUserCodeStr, new Operation.OperationCallback() {
            @Override
            public void operationExecutedSuccess(Operation op, Operation.OperationResult result) {
                try {
                    final PowerListResponse response = (PowerListResponse) result.getData();
                    // Only a non-empty result list installs an adapter. An empty list, or any
                    // exception such as a null results field, leaves the list as it was.
                    if (!response.results.isEmpty() && response.results.size() > 0) {
                        PowerListAdapter2 mAdaptor = new PowerListAdapter2(getActivity(), response.results);
                        mListView.setAdapter(mAdaptor);
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        // The height comes from the adapter's hint with 250 passed as a minimum,
                        // and it replaces WRAP_CONTENT before the params are applied.
                        int height = mAdaptor.getListHeightHintWithMinHeight(250.0f);
                        lp.height = height;
                        mListView.setLayoutParams(lp);
                        // Hide the footer once the list is tall enough after layout
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                View view = mRootView.findViewById(R.id.plus_footer);
                                int height2 = mListView.getHeight();
                                // Example: with a 60 px footer, the footer is hidden only when the
                                // list measures more than 120 px.
                                if (height2 > view.getHeight() * 2) {
                                    view.setVisibility(View.GONE);
                                }
                            }
                        }, 100);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void operationExecutedFailed(Operation op, Exception ex) {
            }
        });

        getScheduler().sendOperation(operation);
    }

    /**
     * Exceptions from the view lookup or from sending the request are swallowed, so a missing
     * listView leaves an empty screen.
     */
    @Override
    protected void initView(View view) {
        super.initView(view);
        mRootView = view;
        try {
            mListView = (MyListView) findViewById(R.id.listView);
            tryGetHadPowerList();
        } catch (Exception e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflating with a null root means the root layout params written in the layout file are
        // not applied.
        return inflater.inflate(R.layout.fragment_hdc_user_power, null);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        view.invalidate();
    }

    /**
     * Must be set before onViewCreated, since initView builds the request from this value
     * immediately.
     */
    public void setUserCodeStr(String userCodeStr) {
        mUserCodeStr = userCodeStr;
    }
}
