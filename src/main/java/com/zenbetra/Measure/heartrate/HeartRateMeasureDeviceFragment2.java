/*
 * Device tab page with two actions. Buy sends a user with no stored username to the login screen;
 * otherwise it opens the coin store in a web view, with the encoded username and password appended
 * to the request. Start opens the wristband heart-rate check screen. The views are found in
 * initView, which onViewCreated calls after onCreateView has inflated the layout.
 */
package com.zenbetra.Measure.heartrate;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.Common.BaseActivity.CommonWebViewActivity40;
import com.zenbetra.Common.BaseFragment.CCCheckFragment;
import com.zenbetra.G7Annotation.Navigator.NV;
import com.zenbetra.Measure.wristband.BandHeartRateCheckActivity;
import com.zenbetra.PersonCenter.Account.CChongLoginActivity40;
import com.zenbetra.banner.UserInfo;
import com.zenbetra.dapp.R;

/**
 * 测心率的界面
 * <p/>
 */
public class HeartRateMeasureDeviceFragment2 extends CCCheckFragment {
    private View mRootView;
    private View mBuyView;
    private View mStartView;

    private void buyBP_device() {
        UserInfo u = BloodApp.getInstance().getCCUser();
        // An empty or null username counts as not logged in, so the login screen opens instead of
        // the store.
        if (TextUtils.isEmpty(u.Username)) {
            NV.open(getActivity(), CChongLoginActivity40.class);
        } else {
            String url = "http://www.coin.example/api/do_coin.php?Action=openCoinStore_db";
            // Uri.encode escapes both values so characters such as & or spaces do not break the
            // query string.
            url += "&username=" + Uri.encode(u.Username);
            url += "&password=" + Uri.encode(u.Password);
            // "z5" carries the built URL, "z666" the flag false and "z6" the store title.
            NV.open(getActivity(), CommonWebViewActivity40.class,
                    "z5", url,
                    "z666", false,
                    "z6", getString(R.string.cc_health_coin_store));
        }
    }

    @Override
    protected void initView(View view) {
        mRootView = view;
        mBuyView = findViewById(R.id.cc_buy);
        mStartView = findViewById(R.id.cc_start);
        // Each click rereads the current user, so logging in and then pressing buy again reaches
        // the store.
        mBuyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyBP_device();
            }
        });

        mStartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NV.open(getActivity(), BandHeartRateCheckActivity.class);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_measure_heartrate_devices2, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs here and not in onCreateView, because its view lookups need the inflated
        // layout to exist.
        initView(view);
        view.invalidate();
    }
}
