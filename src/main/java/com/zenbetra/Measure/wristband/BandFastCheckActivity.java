/*
 * Drives a quick health check on a Bluetooth wristband. It binds BluetoothLeService, listens for
 * local GATT broadcasts and EventBus BandEvents, and after a one-second delay opens
 * DeviceScanActivity to find the bound band, connecting to the MAC address it returns. Once a
 * connected event arrives, the single button starts measuring. Heart-rate packets update an oxygen
 * estimate, ask for blood pressure on every fifth sample, and send the tenth sample's list to
 * EmoFaceOperation. Its success callback saves the readings through DataWriter and unlocks the
 * button for another run. The registrations made in initData are undone in onDestroy.
 */
package com.zenbetra.Measure.wristband;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.Common.BaseActivity.CCSupportNetworkActivity;
import com.zenbetra.Common.BaseActivity.CommonWebViewActivity40;
import com.zenbetra.DataRecorder.model.HealthRecord;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.G7Annotation.Annotation.ViewBinding;
import com.zenbetra.G7Annotation.Navigator.NV;
import com.zenbetra.Measure.emoface.EmoFaceOperation;
import com.zenbetra.PersonCenter.Account.CChongLoginActivity40;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.database.DataWriter;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.DefaultOperationCallback;
import com.zenbetra.dapp.network.OperationScheduler;
import com.weike.chiginon.BroadcastData;
import com.weike.chiginon.DataPacket;
import com.weike.manager.CommandManager;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

// 血压手环快速测量
@ContentView(id = R.layout.activity_wristband_fast_check)
public class BandFastCheckActivity extends CCSupportNetworkActivity {

    /**
     * Shows byte 3 of incoming packets whose first byte is 0x91.
     */
    @ViewBinding(id = R.id.cc_band_power)
    private TextView mValuesPower;
    /**
     * Connection status text, set on scan result and on BandEvent connect or disconnect.
     */
    @ViewBinding(id = R.id.values_show)
    private TextView mValuesShow;
    @ViewBinding(id = R.id.value_band_hr)
    private TextView mValueHr;
    @ViewBinding(id = R.id.value_band_bp)
    private TextView mValueBP;
    /**
     * Click target that starts a bound-band scan while mbConnectBT is false, and a measurement
     * once it is true.
     */
    @ViewBinding(id = R.id.cc_find_bt)
    private View mFindBT;
    @ViewBinding(id = R.id.value_band_oxygen)
    private TextView mValueOxygen;
    @ViewBinding(id = R.id.value_band_emo)
    private TextView mValueEmo;
    /**
     * Button label that reflects state: searching, connect, start, measuring or finished.
     */
    @ViewBinding(id = R.id.cc_btn_text)
    private TextView mBtnText;
    @ViewBinding(id = R.id.imgAnim)
    private View imgAnim;

    /**
     * Sends measurement requests and user profile data to the band; obtained in initData, so it is
     * null before that runs.
     */
    private CommandManager manager;
    private Animation operatingAnim;

    /**
     * Null until onServiceConnected fires, and set back to null on service disconnect and in
     * onDestroy.
     */
    private BluetoothLeService mBluetoothLeService;
    private String mDeviceAddress;
    private UserInfo mUserInfo = new UserInfo();
    /**
     * Heart-rate samples of the current run, cleared at each start and again once more than 100
     * are held; its size drives the blood-pressure and emotion triggers.
     */
    private ArrayList<Integer> mHr = new ArrayList<Integer>();
    /**
     * Only its size is used, as a counter of blood-pressure readings since the last heart-rate
     * request.
     */
    private ArrayList<Integer> mBP_high = new ArrayList<Integer>();
    /**
     * Set only by BandEvent connect and disconnect; chooses between scanning and measuring on
     * click.
     */
    private boolean mbConnectBT = false;
    /**
     * Blocks a second onStartCheck until the emotion request succeeds and clears it.
     */
    private boolean mbMeasureing = false;

    /**
     * 去连接手环，必须绑定过
     */
    private void ConnectBand_goBind() {
        // 第一步 检查是否绑定
        boolean bBinded = BandBindActivity.checkBandBinded_goBind(this, BandBindActivity.CHECK_ACTION);
        // When the band is not bound the button and animation are left untouched.
        if (!bBinded) {
            return;
        }
        // 第二步进入搜索表带界面
        mBtnText.setText(getString(R.string.wristband_find_band) + "...");
        startAnim();

        // 跳转到DeviceScanActivity 进行搜索
        Intent intent = new Intent(this, DeviceScanActivity.class);
        // Result codes from the scan screen are handled in onActivityResult; request code 0 is not
        // checked there.
        intent.putExtra("findBandedDevices", true); // 表示要连接之前绑定的设备
        startActivityForResult(intent, 0);
    }

    /**
     * 去连接手环，必须绑定过
     */
    private void ConnectBand_withoutGoBind() {
        // 第一步 检查是否绑定
        boolean bBinded = BandBindActivity.checkBandBinded_withoutGoBind(this);
        if (!bBinded) {
            return;
        }
        // Skips the scan if a connect event has already arrived, so the delayed auto-connect does
        // not restart the search.
        if (mbConnectBT) {
            return;
        }
        mBtnText.setText(getString(R.string.wristband_find_band) + "...");
        startAnim();

        // 跳转到DeviceScanActivity 进行搜索
        Intent intent = new Intent(this, DeviceScanActivity.class);
        intent.putExtra("findBandedDevices", true); // 表示要连接之前绑定的设备
        startActivityForResult(intent, 0);
    }

    /**
     * Integer mean that truncates, e.g. [70, 81] gives 151 / 2 = 75; an empty list would divide by
     * zero, but the only caller adds a sample first.
     */
    private int getAverage(List<Integer> list) {
        int sum = 0;
        for (int a = 0; a < list.size(); a++) {
            sum += list.get(a);
        }
        return (sum / list.size());
    }

    private void getEmoData() {
        DefaultOperationCallback callback = new DefaultOperationCallback(this) {

            @Override
            public void operationExecutedSuccess(Operation operation, Operation.OperationResult result) {
                // Sends the emotion result back on the callback, then finishes the run.
                EmoFaceOperation.EmoFaceResult data = (EmoFaceOperation.EmoFaceResult) result.getData();
                if (!TextUtils.isEmpty(data.rc_main)) {
                    String show = EmoFaceOperation.getStrBy_rc(BandFastCheckActivity.this, data.rc_main);
                    mValueEmo.setText(show);
                } else {
                    mValueEmo.setText("");
                }
                // Stores the main and minor emotion codes with the full sample list, e.g.
                // "a;b;[70, 80]".
                DataWriter.writeDataWithExtra(BandFastCheckActivity.this, "emo", data.rc_main + ";" + data.rc_minor + ";" + mHr.toString(), "type:band;");
                // Clearing the flag here is what lets onStartCheck begin a new run.
                mbMeasureing = false;
                mBtnText.setText("测量已完成");
                mbMeasureing = false;

                stopAnim();

                // Values containing "-" are the "--" placeholders set for zero readings, so only
                // real readings are saved.
                if (!mValueBP.getText().toString().contains("-")) {
                    DataWriter.writeDataWithExtra(BandFastCheckActivity.this, "bloodPressure", mValueBP.getText().toString(), "type:band;");
                }
                if (!mValueHr.getText().toString().contains("-")) {
                    DataWriter.writeDataWithExtra(BandFastCheckActivity.this, "heartRate", mValueHr.getText().toString(), "type:band;");
                }
                if (!mValueOxygen.getText().toString().contains("-")) {
                    DataWriter.writeDataWithExtra(BandFastCheckActivity.this, "oxygen", mValueOxygen.getText().toString(), "type:band;");
                }
            }
        };
        // Turns the list text "[70, 80, 75]" into "70, 80, 75" for the request.
        String hrDataStr = mHr.toString().replace("[", "").replace("]", "");
        EmoFaceOperation operation = new EmoFaceOperation(hrDataStr, callback);
        OperationScheduler scheduler = new OperationScheduler(this);
        // Runs asynchronously; the activity keeps taking packets until the callback fires.
        scheduler.sendOperation(operation);
    }

    /**
     * Maps heart rate to an oxygen estimate using integer steps, so the value falls as rate rises.
     */
    private int getOxygenByHR(int hr) {
        if (hr < 40) {
            return 99;
        }
        if (hr < 60) {
            return 98;
        }
        if (hr <= 108) {
            // Drops one point per full 12 beats above 60, e.g. 84 gives 98 - 24/12 = 96 and 108
            // gives 94.
            return 98 - (hr - 60) / 12;
        }
        // Continues at one point per 15 beats, e.g. 138 gives 94 - 30/15 = 92; 109 also gives 94,
        // so the two ranges join.
        return 94 - (hr - 108) / 15;
    }

    private void initData() {
        // Needed for onEventMainThread to receive BandEvents; onDestroy unregisters it.
        EventBus.getDefault().register(this);

        manager = CommandManager.getInstance(this);

        // 绑定蓝牙服务
        Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
        // Binding is asynchronous, so mBluetoothLeService stays null until onServiceConnected.
        bindService(gattServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);

        // 注册接受蓝牙状态数据的广播
        LocalBroadcastManager.getInstance(this).registerReceiver(BLEStatusChangeReceiver,
                makeGattUpdateIntentFilter());

        // The same button both connects and measures, depending on mbConnectBT.
        mFindBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mbConnectBT) {
                    ConnectBand_goBind();
                } else {
                    onStartCheck();
                }
            }
        });

        // 使能蓝牙
        final BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Asks the system to turn Bluetooth on, with request code 1; nothing happens if the device
        // has no adapter.
        if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, 1);
        }

        // 用户信息
        com.zenbetra.banner.UserInfo ccUserInfo = BloodApp.getInstance().getCCUser();
        // Profile setup runs only when a user is logged in.
        if (!TextUtils.isEmpty(ccUserInfo.Username)) {
            mUserInfo.age = ccUserInfo.Age;
            // Fix is split on "/"; at least three parts are needed, and parts 0, 1 and 2 become
            // gender, birth year and birth day.
            String[] fixs = ccUserInfo.Fix.split("/");
            if (fixs.length > 2) {
                mUserInfo.gender = fixs[0];
                mUserInfo.birthYear = fixs[1];
                mUserInfo.birthDay = fixs[2];
            }
            // 从数据库读取身高、体重
            DataWriter writer = DataWriter.getInstance(BandFastCheckActivity.this);
            HealthRecord heightRecord = writer.getTijianItemByDay(DataWriter.getCurrentDate(), "stature");

            // Keeps only the whole part of today's recorded height, e.g. "172.5" becomes "172"; a
            // value starting with "." has dPoint 0 and is kept as is.
            if (!TextUtils.isEmpty(heightRecord.getValue_multilang(BandFastCheckActivity.this))) {
                String value = heightRecord.getValue_multilang(BandFastCheckActivity.this);
                int dPoint = value.indexOf(".");
                if (dPoint > 0) {
                    value = value.substring(0, dPoint);
                }
                mUserInfo.height = value;
            }
            HealthRecord weightRecord = writer.getTijianItemByDay(DataWriter.getCurrentDate(), "weight");

            if (!TextUtils.isEmpty(weightRecord.getValue_multilang(BandFastCheckActivity.this))) {
                String value = weightRecord.getValue_multilang(BandFastCheckActivity.this);
                int dPoint = value.indexOf(".");
                if (dPoint > 0) {
                    value = value.substring(0, dPoint);
                }
                mUserInfo.weight = value;
            }

            // Missing values fall back to age 40, height 170 and weight 65 before they reach the
            // band.
            if (mUserInfo.age <= 0) {
                mUserInfo.age = 40;
            }
            if (TextUtils.isEmpty(mUserInfo.height)) {
                mUserInfo.height = "170";
            }
            if (TextUtils.isEmpty(mUserInfo.weight)) {
                mUserInfo.weight = "65";
            }

            // Without gender and birth year the band gets no profile at all, even with defaults
            // filled in.
            if (!TextUtils.isEmpty(mUserInfo.gender) && !TextUtils.isEmpty(mUserInfo.birthYear)) {
                manager.setUserInfo(mUserInfo.age,
                        mUserInfo.height,
                        mUserInfo.weight,
                        mUserInfo.gender,
                        mUserInfo.birthYear);
            }
        }
    }

    /**
     * 蓝牙数据广播的过滤器
     */
    private IntentFilter makeGattUpdateIntentFilter() {
        // Only these three action strings reach BLEStatusChangeReceiver.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("co.megachps.chignonmonitor.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("co.megachps.chignonmonitor.ACTION_GATT_CONNECTED");
        intentFilter.addAction("co.megachps.chignonmonitor.ACTION_GATT_DISCONNECTED");
        return intentFilter;
    }

    private final BroadcastReceiver BLEStatusChangeReceiver = new BroadcastReceiver() {
        @SuppressLint("UseValueOf")
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals("co.megachps.chignonmonitor.ACTION_DATA_AVAILABLE")) {
                BroadcastData status = (BroadcastData) intent.getSerializableExtra("command");
                // Only command ID 2 packets are parsed; every other broadcast is ignored.
                if (status.commandID == 2) {

                    DataPacket dp = (DataPacket) status.data;
                    ArrayList<Byte> receivedData = dp.data;

                    // Masks each signed byte to 0..255, e.g. byte -111 becomes 145 (0x91), so the
                    // hex comparisons below match.
                    ArrayList<Integer> mReceData = new ArrayList<Integer>();
                    for (int i = 0; i < receivedData.size(); i++) {
                        int a = receivedData.get(i);
                        mReceData.add(a & 0xFF);
                    }
                    StringBuffer stb = new StringBuffer();
                    stb.append("接收的数据：");
                    for (int i = 0; i < mReceData.size(); i++) {
                        stb.append(mReceData.get(i) + " ");
                    }
                    // The size check guards the read of index 3.
                    if (mReceData.get(0) == 0x91 && mReceData.size() > 3) {
                        mValuesPower.setText(mReceData.get(3) + "");
                    }
                    if (mReceData.get(0) == 0x92) {
                    }
                    if (mReceData.get(0) == 0x51 && mReceData.get(1) == 0x20) {

                    }
                    if (dp.commandID == 0) {

                    }
                    if (mReceData.get(0) == 0x31) {
                        if (mReceData.get(1) == 0x09 || mReceData.get(1) == 0x11 || mReceData.get(1) == 0x21) {

                        } else if (mReceData.get(1) == 0x0A) {// HR
                            // Byte 2 is the rate; each sample is appended before it is averaged,
                            // so mHr is never empty there.
                            final int HR = mReceData.get(2);
                            mHr.add(HR);
                            mValueHr.setText(HR + "");
                            // A zero reading shows "--", which getEmoData then treats as missing,
                            // but the zero is still kept in mHr.
                            if (HR == 0) {
                                mValueHr.setText("--");
                            }
                            // 计算血氧度
                            int aveHr = (HR + getAverage(mHr)) / 2;
                            mValueOxygen.setText(getOxygenByHR(aveHr) + "");

                            // 每隔5次测量血压
                            if (mHr.size() % 5 == 0) {
                                manager.realTimeAndOnceMeasure(34, 1);
                            }
                            // 测到10次数据后就分析精神
                            if (mHr.size() == 10) {
                                getEmoData(); // 获取精神状态
                            }
                            // Caps the list, so averages and triggers restart from an empty list.
                            if (mHr.size() > 100) {
                                mHr.clear();
                            }
                        } else if (mReceData.get(1) == 0x22) {// 血压
                            // Bytes 2 and 3 are the high and low values.
                            final int high = mReceData.get(2);
                            final int low = mReceData.get(3);
                            mBP_high.add(high);
                            mValueBP.setText(high + " / " + low);
                            if (high == 0 || low == 0) {
                                mValueBP.setText("--/--");
                            }
                            // 血压测到一定次数后重新测量心率
                            if (mBP_high.size() > 5) {
                                mBP_high.clear();
                                manager.realTimeAndOnceMeasure(10, 1);
                            }
                        }
                    }
                    if (mReceData.get(0) == 0x32) {

                    }
                }
            }
        }
    };

    /**
     * Starts a run only when none is in progress; it is reached only after a connect event.
     */
    private void onStartCheck() {
        if (!mbMeasureing) {
            mBtnText.setText("正在测量...");
            mbMeasureing = true;
            startAnim();
            // Clearing the samples restarts the five- and ten-sample triggers for this run.
            mHr.clear();
            manager.realTimeAndOnceMeasure(10, 1);
            mbMeasureing = true;
        }
    }

    /**
     * Profile values gathered in initData; height and weight stay strings because setUserInfo
     * takes them that way.
     */
    class UserInfo {
        public int age;
        public String height;
        public String weight;
        public String gender;
        public String birthYear;
        public String birthDay;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 carries the chosen device in the "mac" extra and starts the connect; code
        // 2 resets the button for a new attempt.
        if (resultCode == 1) {
            mDeviceAddress = data.getStringExtra("mac");
            mBluetoothLeService.connect(mDeviceAddress, false);
            mValuesShow.setText("正在连接...");
        } else if (resultCode == 2) {
            stopAnim();
            mBtnText.setText(getString(R.string.wristband_connect_band));
            mBtnText.setEnabled(true);
        }
    }

    /**
     * Resets both flags, loads the profile and starts services through initData, then
     * auto-connects after a delay.
     */
    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);

        setTitle("血压手环-快速测量");

        getCCSupportActionBar().setNaviBtn("兑换手环", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.zenbetra.banner.UserInfo ccUser = BloodApp.getInstance().getCCUser();
                if (TextUtils.isEmpty(ccUser.Username)) {
                    NV.open(BandFastCheckActivity.this, CChongLoginActivity40.class);
                } else {
                    String url = "http://www.coinstore.example/api/do_coin.php?Action=openCoinStore_db&username="
                            + Uri.encode(ccUser.Username);
                    url = url + "&password=";
                    url = url + Uri.encode(ccUser.Password);
                    NV.open(BandFastCheckActivity.this, CommonWebViewActivity40.class, "z5", url,
                            "z666", false,
                            "z6", getString(R.string.cc_health_coin_store));
                }
            }
        });
        mbConnectBT = false;
        mbMeasureing = false;

        // 从数据库读取用户信息
        initData();

        // The one-second delay gives the service binding time to finish before a scan result could
        // need mBluetoothLeService.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                ConnectBand_withoutGoBind(); // 去连接手环，必须绑定过
            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        // Undoes each registration from initData; without this the receiver and EventBus would
        // keep a reference to the destroyed activity.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(BLEStatusChangeReceiver);
        unbindService(mServiceConnection);
        mBluetoothLeService = null;
    }

    /**
     * 蓝牙的连接
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // LocalBinder gives direct access to the in-process service.
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
            Log.i("zgy", "onServiceConnected---==---");
            // If the service cannot initialize, the activity closes, because no connection is
            // possible.
            if (!mBluetoothLeService.initialize()) {
                finish();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mBluetoothLeService = null;
            Log.i("zgy", "onServiceDisconnected");
        }
    };


    /**
     * EventBus calls onEventMainThread on the main thread, so the views can be changed directly.
     */
    public void onEventMainThread(BandEvent event) {
        switch (event.getEventType()) {
            case BLUETOOTH_CONNECTED:
                mValuesShow.setText("蓝牙已连接");
                mBtnText.setText("开始测量");
                stopAnim();
                mbConnectBT = true;
                break;
            case BLUETOOTH_DISCONNECTED:
                mValuesShow.setText("连接断开...");
                stopAnim();
                mBtnText.setText(getString(R.string.wristband_connect_band));
                mbConnectBT = false;
                break;
        }
    }

    /**
     * 开始动画
     */
    public void startAnim() {
        // Loads a new Animation on every call, with a linear interpolator for even speed.
        operatingAnim = AnimationUtils.loadAnimation(this, R.anim.tip);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);

        imgAnim.startAnimation(operatingAnim);
    }

    /**
     * 停止动画
     */
    public void stopAnim() {
        // Clears whatever animation is running on imgAnim; calling it when none is running does
        // nothing.
        imgAnim.clearAnimation();
    }
}
