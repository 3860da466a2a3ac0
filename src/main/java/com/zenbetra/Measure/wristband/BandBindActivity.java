/*
 * Manages pairing a wristband with the app. The serial number (SN) and device MAC are stored in
 * preferences under "device_sn" and "device_mac". A band counts as bound only when both values are
 * non-empty and the SN passes a local checksum. An SN comes from a QR scan or a typed dialog, is
 * checked locally and then by the server, and is saved; a device scan then returns the MAC to
 * onActivityResult, which reports it to the server and refreshes the screen or forwards to the
 * screen chosen by the "c4" argument. The static helpers let other screens test or enforce
 * binding.
 */
package com.zenbetra.Measure.wristband;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dtr.zxing.activity.CaptureActivity;
import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.Common.BaseActivity.CCSupportNetworkActivity;
import com.zenbetra.Common.BaseActivity.CommonWebViewActivity40;
import com.zenbetra.Common.Dialog.AlertDialogFragment;
import com.zenbetra.G7Annotation.Annotation.ClickResponder;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.G7Annotation.Annotation.IntentArgs;
import com.zenbetra.G7Annotation.Annotation.ViewBinding;
import com.zenbetra.G7Annotation.Navigator.NV;
import com.zenbetra.G7Annotation.Utils.PreferenceUtils;
import com.zenbetra.PersonCenter.Account.CChongLoginActivity40;
import com.zenbetra.PersonCenter.request.FixRequest;
import com.zenbetra.banner.UserInfo;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.network.DefaultOperationCallback;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.OperationScheduler;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 绑定设备
 */

@ContentView(id = R.layout.activity_wristband_bind)
public class BandBindActivity extends CCSupportNetworkActivity {

    /**
     * Filled from the "c4" intent extra, which checkBandBinded_goBind sets. After a successful
     * bind it picks the next screen; any value other than the two constants leaves this page open.
     */
    @IntentArgs(key = "c4")
    protected String mAction = TEST_ACTION;

    public static String CHECK_ACTION = "check";
    public static String TEST_ACTION = "test";

    /**
     * The scan and SN-entry rows are shown only while unbound, and mHistory only while bound;
     * updateUIbyState toggles them.
     */
    @ViewBinding(id = R.id.ll_scan)
    private View mScan;
    @ViewBinding(id = R.id.ll_sn)
    private View mSn;
    @ViewBinding(id = R.id.ll_history)
    private View mHistory;
    @ViewBinding(id = R.id.sn_value)
    private TextView mValue;

    //若未绑定，跳转到"设备绑定"页面并结束当前页面
    //返回true:用户已绑定，向服务器核对绑定信息
    //返回false:用户未绑定，跳转设备绑定页面
    public static boolean checkBandBinded_goBind(Activity activity, String action) {
        boolean b = false;
        String sn = PreferenceUtils.get(activity.getApplicationContext(), "device_sn", "");
        String mac = PreferenceUtils.get(activity.getApplicationContext(), "device_mac", "");
        // A missing SN or MAC, or an SN that fails the local checksum, counts as unbound. The bind
        // screen then opens carrying action as "c4", and the caller is finished, so a caller
        // should stop its own work when false comes back.
        if(TextUtils.isEmpty(sn) || TextUtils.isEmpty(mac) || !isSNValide_Local(sn)) {
            NV.open(activity, BandBindActivity.class, "c4", action);
            activity.finish();
        } else {
            //设备地址有可能被更换,每次检测手环都要检查绑定信息是否相同
            DefaultOperationCallback callback = new DefaultOperationCallback(activity) {
                @Override
                public void operationExecutedSuccess(Operation operation, Operation.OperationResult result) {
                    // Runs after the method has already returned true. Only a "success" reply
                    // whose MAC differs from the stored one rewrites "device_mac"; other statuses
                    // leave preferences unchanged.
                    final BoardInfoRequest.BoardInfoResult r = (BoardInfoRequest.BoardInfoResult) result.getData();
                    if("success".equals(r.status)) {
                        if(!getBandedMac(activity).equals(r.mac)) { //同mac地址不符
                            PreferenceUtils.set(activity.getApplicationContext(), "device_mac", r.mac);
                        }
                    }
                }
            };

            String url_str = "http://www.band-service.example/api/do_band.php?Action=checkBandInfo&sn=" + URLEncoder.encode(sn);
            BoardInfoRequest request = new BoardInfoRequest(url_str, callback);
            new OperationScheduler(activity).sendOperation(request);
            // True means the stored data looked bound and the server check was only started, not
            // completed.
            b = true;
        }
        return b;
    }
    //手环是否已经绑定.
    //false: 未绑定
    //true: 已绑定
    public static boolean checkBandBinded_withoutGoBind(Context context) {
        boolean b = false;
        String sn = PreferenceUtils.get(context.getApplicationContext(), "device_sn", "");
        String mac = PreferenceUtils.get(context.getApplicationContext(), "device_mac", "");
        // Uses the same local test as checkBandBinded_goBind, but an unbound state just returns
        // false, with no navigation and no finish.
        if(TextUtils.isEmpty(sn) || TextUtils.isEmpty(mac) || !isSNValide_Local(sn)) {
        } else {
            //设备地址有可能被更换
            DefaultOperationCallback callback = new DefaultOperationCallback(context) {
                @Override
                public void operationExecutedSuccess(Operation operation, Operation.OperationResult result) {
                    final BoardInfoRequest.BoardInfoResult r = (BoardInfoRequest.BoardInfoResult) result.getData();
                    if("success".equals(r.status)) {
                        if(!getBandedMac(context).equals(r.mac)) { //同mac地址不符
                            PreferenceUtils.set(context.getApplicationContext(), "device_mac", r.mac);
                        }
                    }
                }
            };

            String url_str = "http://www.band-service.example/api/do_band.php?Action=checkBandInfo&sn=" + URLEncoder.encode(sn);
            BoardInfoRequest request = new BoardInfoRequest(url_str, callback);
            new OperationScheduler(context).sendOperation(request);
            // As in the navigating version, true comes back before the server reply, which may
            // later replace "device_mac".
            b = true;
        }
        return b;
    }

    /**
     * Both scanned and typed SNs enter here. The local checksum runs first, so only well-formed
     * SNs reach the server; both failure paths show the same toast.
     */
    private void checkSN(final String sn) {
        if(isSNValide_Local(sn)) {
            isSNValide_Server(sn);
        } else {
            onCheckSN_Fail();
        }
    }

    /**
     * Maps each of the first four characters through the fixed table, so "7474" gives [1, 2, 1,
     * 2]. A character whose numeric value has no entry (a letter gives 10 or more) makes the whole
     * result null. str needs at least four characters or charAt throws.
     */
    private static ArrayList<Integer> getArrayKeyByStr(String str) {
        Map<Integer, Integer> map = new HashMap<>();
        map.put(3, 0);
        map.put(7, 1);
        map.put(4, 2);
        map.put(2, 3);
        map.put(5, 4);
        map.put(1, 5);
        map.put(6, 6);
        map.put(9, 7);
        map.put(0, 8);
        map.put(8, 9);
        ArrayList<Integer> temp = new ArrayList<>();
        for(int i = 0; i < 4; i++) {
            Integer integer = map.get(Character.getNumericValue(str.charAt(i)));
            if(integer == null) {
                return null;
            }

            temp.add(i, integer);
        }

        return temp.size() != 4 ? null : temp;
    }

    /**
     * @return 未绑定时返回""
     */
    public static String getBandedMac(Context context) {
        String str;
        String sn = PreferenceUtils.get(context.getApplicationContext(), "device_sn", "");
        String mac = PreferenceUtils.get(context.getApplicationContext(), "device_mac", "");
        // Both keys must be non-empty for the MAC to be returned. Clearing either one makes this
        // return "", and the SN checksum is not rechecked here, unlike in isBandBinded.
        str = TextUtils.isEmpty(sn) || TextUtils.isEmpty(mac) ? "" : mac;
        return str;
    }

    /**
     * @return 未绑定时返回""
     */
    public static String getBandedSN(Context context) {
        String str;
        String sn = PreferenceUtils.get(context.getApplicationContext(), "device_sn", "");
        String mac = PreferenceUtils.get(context.getApplicationContext(), "device_mac", "");
        // Same rule as getBandedMac, so after unbinding clears the MAC this returns "" even though
        // "device_sn" is still stored.
        str = TextUtils.isEmpty(sn) || TextUtils.isEmpty(mac) ? "" : sn;
        return str;
    }

    private static int getSum(ArrayList<Integer> temp) {
        int s = 0;
        for(int i = 0; i < temp.size(); i++) {
            s += temp.get(i);
        }
        return s;
    }

    /**
     * Synchronous bound test with no server call and no navigation; updateUIbyState relies on it
     * to pick the layout.
     */
    public static boolean isBandBinded(Context context) {
        boolean b = false;
        String sn = PreferenceUtils.get(context.getApplicationContext(), "device_sn", "");
        String mac = PreferenceUtils.get(context.getApplicationContext(), "device_mac", "");
        if(!TextUtils.isEmpty(sn) && !TextUtils.isEmpty(mac) && isSNValide_Local(sn)) {
            b = true;
        }
        return b;
    }

    private static boolean isHasKey(ArrayList<Integer> temp) {
        // True when the mapped list holds any of the values 1, 6, 8 or 9.
        return temp.contains(1) || temp.contains(6) || temp.contains(8) || temp.contains(9);
    }

    /**
     * A valid SN, after trimming, is 19 characters: four groups of four digits split by single
     * spaces at indexes 4, 9 and 14.
     */
    private static boolean isSNValide_Local(String sn) {
        boolean b = false;
        if(!TextUtils.isEmpty(sn)) {
            sn = sn.trim();
            if(sn.length() == (9 + 10) && sn.charAt(4) == ' ' && sn.charAt(9) == ' ' && sn.charAt(14) == ' ') {
                for(int i = 0; i < sn.length(); i++) {
                    if(i != 4 && i != 9 && i != 14) {
                        if(!Character.isDigit(sn.charAt(i))) {
                            return b;
                        }
                    }
                }

                // Splitting happens only after the position checks, so each part is the four
                // digits between spaces.
                String[] strs = sn.split(" ");
                if(strs.length != 4) {
                    return b;
                }

                for(int i = 0; i < strs.length; i++) {
                    if(strs[i].length() != 4) {
                        return b;
                    }
                }

                // Each group is mapped and must pass its own rule: A sums to 25, B has equal
                // halves, C's second half is 2 more than its first, and D's is 4 more. The mapped
                // totals must also not rise from A to D.
                ArrayList<Integer> a = getArrayKeyByStr(strs[0]);
                ArrayList<Integer> b1 = getArrayKeyByStr(strs[1]);
                ArrayList<Integer> c = getArrayKeyByStr(strs[2]);
                ArrayList<Integer> d = getArrayKeyByStr(strs[3]);
                if(a == null || b1 == null || c == null || d == null
                        || !isValideListA(a) || !isValideListB(b1) || !isValideListC(c) || !isValideListD(d)
                        || getSum(a) < getSum(b1) || getSum(b1) < getSum(c) || getSum(c) < getSum(d)) {
                    return b;
                }

                b = true;
            }
        }
        return b;
    }

    /**
     * The reply arrives later through the callback, so this returns at once. Only a "success"
     * status saves the SN and starts the device scan; any other status shows the SN error toast.
     */
    private void isSNValide_Server(final String sn) {

        DefaultOperationCallback callback = new DefaultOperationCallback(this) {
            @Override
            public void operationExecutedSuccess(Operation operation, Operation.OperationResult result) {
                final FixRequest.FixResult r = (FixRequest.FixResult) result.getData();
                if("success".equals(r.status)) { //sn用得的
                    onCheckSN_OK(sn);
                } else {
                    onCheckSN_Fail();
                }
            }
        };

        String url_str = "http://www.band-service.example/api/do_band.php?Action=checkSN&sn=" + URLEncoder.encode(sn);
        FixRequest request = new FixRequest(url_str, callback);
        new OperationScheduler(this).sendOperation(request);
    }

    /**
     * Passes when the mapped values sum to exactly 25, for example [7, 9, 5, 4].
     */
    private static boolean isValideListA(ArrayList<Integer> temp) {
        boolean b = false;
        int s = 0;
        for (int i = 0; i < temp.size(); i++) {
            s += temp.get(i);
        }

        if(s == 25) {
            b = true;
        }
        return b;
    }

    /**
     * Splits the list at size / 2, so two values per half for four, and passes when the halves are
     * equal, for example [1, 2, 2, 1] gives 3 and 3.
     */
    private static boolean isValideListB(ArrayList<Integer> temp) {
        boolean b = false;
        int s1 = 0, s2 = 0;
        for (int i = 0; i < temp.size(); i++) {
            if (i < temp.size() / 2) {
                s1 += temp.get(i);
            } else {
                s2 += temp.get(i);
            }
        }
        if (s1 == s2) {
            b = true;
        }
        return b;
    }

    /**
     * Uses the same halving; the second half must be exactly 2 more than the first, for example
     * [0, 0, 1, 1] gives 0 + 2 == 2.
     */
    private static boolean isValideListC(ArrayList<Integer> temp) {
        boolean b = false;
        int s1 = 0, s2 = 0;
        for (int i = 0; i < temp.size(); i++) {
            if (i < temp.size() / 2) {
                s1 += temp.get(i);
            } else {
                s2 += temp.get(i);
            }
        }
        if (s1 + 2 == s2) {
            b = true;
        }
        return b;
    }

    /**
     * The second half must be exactly 4 more than the first, for example [1, 0, 2, 3] gives 1 + 4
     * == 5.
     */
    private static boolean isValideListD(ArrayList<Integer> temp) {
        boolean b = false;
        int s1 = 0, s2 = 0;
        for (int i = 0; i < temp.size(); i++) {
            if (i < temp.size() / 2) {
                s1 += temp.get(i);
            } else {
                s2 += temp.get(i);
            }
        }
        if (s1 + 4 == s2) {
            b = true;
        }
        return b;
    }

    @ClickResponder(id = R.id.tv_order)
    private void onBuy(View v) {
        UserInfo userInfo = BloodApp.getInstance().getCCUser();
        String userName = userInfo.Username;
        String pass = userInfo.Password;

        // Without a stored username the login screen opens instead of the store.
        if(TextUtils.isEmpty(userName)) {
            NV.open(this, CChongLoginActivity40.class);
            return;
        }

        String url = "http://www.band-service.example/api/do_coin.php?Action=openCoinStore_db&username=" + URLEncoder.encode(userName);
        url += "&password=";
        url += URLEncoder.encode(pass);
        // Opens the store page in the web view, with the URL-encoded username and password in the
        // query, "z666" set to false and the store title under "z6".
        NV.open(this, CommonWebViewActivity40.class, "z5", url, "z666", false, "z6", getString(R.string.cc_health_coin_store));
    }

    private void onCheckSN_Fail() {
        Toast.makeText(this, getString(R.string.hw_sn_error), Toast.LENGTH_SHORT).show();
    }

    /**
     * The SN is saved before any MAC is known, so isBandBinded stays false until the device scan
     * returns result code 1 with a MAC.
     */
    private void onCheckSN_OK(String sn) {
        PreferenceUtils.set(getApplicationContext(), "device_sn", sn);
        startActivityForResult(new Intent(this, DeviceScanActivity.class), 0);
    }

    /**
     *  测试
     */
    @ClickResponder(id = R.id.ll_test)
    private void onDeviceTest(View v) {
        NV.open(this, BandTestActivity.class);
    }

    @ClickResponder(id = R.id.ll_my)
    private void onMeasure(View v) {
        NV.open(this, BandFastCheckActivity.class);
    }

    /**
     * 扫一扫
     */
    @ClickResponder(id = R.id.ll_scan)
    private void onScan(View v) {
        // The scanned text comes back with result code 0 under the "result" extra and is checked
        // as an SN in onActivityResult.
        startActivityForResult(new Intent(this, CaptureActivity.class), 0);
    }

    /**
     * 手环SN
     */
    @ClickResponder(id = R.id.ll_sn)
    private void onSn(View v) {
        SNInputDialogFragment dialog = new SNDialog();
        showDialog(dialog, "set_name");
    }

    /**
     * A public static nested fragment, as the framework needs in order to recreate it. The cast
     * requires the host activity to be a BandBindActivity.
     */
    public static class SNDialog extends SNInputDialogFragment {
        @Override
        protected void onSubmit(String input) {
            ((BandBindActivity) getActivity()).checkSN(input);
        }
    }

    @ClickResponder(id = R.id.ll_unbind)
    private void onUnBind(View v) {
        String tag = "unband";
        // The tag lookup stops a second tap from stacking another confirm dialog.
        if(getSupportFragmentManager().findFragmentByTag(tag) == null) {
            AlertDialogFragment dialog = new AlertDialogFragment().setCanCancel(false)
                    .setTitle(getString(R.string.hw_unbind))
                    .setMessage(getString(R.string.hw_unbind) + "?")
                    .setButtons(getString(R.string.confirm), getString(R.string.cancel))
                    .setOnButtonClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Button index 0 is confirm. Only the MAC is cleared; the SN stays
                            // stored, but with an empty MAC every bound test fails, so the unbound
                            // layout returns.
                            if(which == 0) {
                                PreferenceUtils.set(BandBindActivity.this.getApplicationContext(), "device_mac", "");
                                updateUIbyState();
                            }
                        }});
            showDialog(dialog, tag);
        }
    }

    /**
     * Sends the stored SN and the newly saved MAC to the server. Both callbacks leave local state
     * untouched, so binding stands whatever the server answers.
     */
    private void updateBandInfo_Server() {
        String sn = PreferenceUtils.get(getApplicationContext(), "device_sn", "");
        String mac = PreferenceUtils.get(getApplicationContext(), "device_mac", "");
        DefaultOperationCallback callback = new DefaultOperationCallback(this) {
            @Override
            public void operationExecutedSuccess(Operation operation, Operation.OperationResult result) {
                final BoardInfoRequest.BoardInfoResult r = (BoardInfoRequest.BoardInfoResult) result.getData();
                if("success".equals(r.status)) {
                } else {
                }
            }

            @Override
            public void operationExecutedFailed(Operation operation, Exception error) {
            }
        };

        String url_str = "http://www.band-service.example/api/do_band.php?Action=updateBandInfo&sn=" + URLEncoder.encode(sn) + "&btmac=" + URLEncoder.encode(mac);
        BoardInfoRequest request = new BoardInfoRequest(url_str, callback);
        new OperationScheduler(this).sendOperation(request);
    }

    /**
     * Chooses between the unbound layout (scan and SN rows, bind title) and the bound one (history
     * row, SN text, my-band title). Any exception thrown here is caught and ignored.
     */
    private void updateUIbyState() {
        try {
            if (isBandBinded(this)) {
                mScan.setVisibility(View.GONE);
                mSn.setVisibility(View.GONE);
                mHistory.setVisibility(View.VISIBLE);

                String sn = getBandedSN(this);
                mValue.setText(sn);

                setTitle(getString(R.string.cc_usercenter_my_band));
            } else {
                mScan.setVisibility(View.VISIBLE);
                mSn.setVisibility(View.VISIBLE);
                mHistory.setVisibility(View.GONE);
                setTitle(getString(R.string.hw_bind));
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scanner and DeviceScanActivity both start with request code 0, so the branches are
        // told apart by result code alone: 0 carries a scanned SN and 1 carries the device MAC.
        // With code 0, which Android also returns on cancel, a null intent is ignored.
        if(resultCode == 0) {
            if(data != null) {
                checkSN(data.getStringExtra("result"));
            }
        } else if(resultCode == 1) {
            // Storing the MAC completes binding. The server is told, the layout refreshed, and
            // then the screen named by mAction replaces this one.
            String mac = data.getStringExtra("mac");
            PreferenceUtils.set(getApplicationContext(), "device_mac", mac);
            updateBandInfo_Server();
            updateUIbyState();
            if(!TextUtils.isEmpty(mAction)) {
                if(CHECK_ACTION.equals(mAction)) {
                    finish();
                    NV.open(this, BandFastCheckActivity.class);
                } else if(TEST_ACTION.equals(mAction)) {
                    finish();
                    NV.open(this, BandTestActivity.class);
                }
            }
        }
    }

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        // Picks the bound or unbound layout from the stored preferences once the base setup has
        // run.
        updateUIbyState();
    }
}
