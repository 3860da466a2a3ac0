/*
 * Fragment with two entry buttons. "Buy" opens a store web page. "Start" checks for a logged-in
 * user: with no username it opens the login screen, otherwise it opens the health coin store page.
 * The username and password go in that page's query string. initView runs from onViewCreated,
 * after the layout has been inflated.
 */
package com.zenbetra.Measure.bloodpressure;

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
import com.zenbetra.PersonCenter.Account.CChongLoginActivity40;
import com.zenbetra.banner.UserInfo;
import com.zenbetra.dapp.R;

public class BloodPressureDeviceMeasureFragment2 extends CCCheckFragment {

    private View mRootView;
    private View mBuyView;
    private View mStartView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflating with a null root means the root view's XML layout parameters are not resolved
        // against the container.
        return inflater.inflate(R.layout.fragment_measure_bloodpressue_devices2, null);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The views are bound only after onCreateView has returned the view, so the lookups find
        // the inflated layout.
        initView(view);
        view.invalidate();
    }

    @Override
    protected void initView(View rootView) {
        mRootView = rootView;
        mBuyView = findViewById(R.id.cc_buy);
        mStartView = findViewById(R.id.cc_start);

        mBuyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buyBP_device();
            }
        });

        mStartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserInfo user = BloodApp.getInstance().getCCUser();
                //没有用户登录就跳到登录界面
                if (TextUtils.isEmpty(user.Username)) {
                    NV.open(getActivity(), CChongLoginActivity40.class);
                } else {
                    // Both credentials are Uri.encode'd, so characters such as '&' or '=' cannot
                    // break the query.
                    String url = "http://www.healthapi.example/api/do_coin.php?Action=openCoinStore_db&username="
                            + Uri.encode(user.Username) + "&password=" + Uri.encode(user.Password);
                    // "z5" carries the URL and "z6" the page title. "z666" is false here, while
                    // the buy page passes true.
                    NV.open(getActivity(), CommonWebViewActivity40.class,
                            "z5", url, "z666", false,
                            "z6", getString(R.string.cc_health_coin_store));
                }
            }
        });
    }

    private void buyBP_device() {
        // The fragment itself is passed as the source here, while the start button passes
        // getActivity().
        NV.open(this, CommonWebViewActivity40.class,
                "z666", true,
                "z5", "http://healthapi.example/store/index.php");
    }

}
