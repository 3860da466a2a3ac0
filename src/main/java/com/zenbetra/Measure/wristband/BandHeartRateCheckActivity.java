/*
 * Drives a wristband heart-rate measurement screen. On creation it binds BluetoothLeService,
 * registers for local GATT broadcasts and EventBus band events, and loads the logged-in user's
 * age, sex, birth data, height and weight into the CommandManager. One second later it launches
 * DeviceScanActivity to find the bound band. The scan returns a MAC address through
 * onActivityResult, which asks the service to connect. The BLUETOOTH_CONNECTED event then sets
 * mbConnectBT, so the same button starts a measurement instead of a scan. Incoming data packets
 * are decoded in BLEStatusChangeReceiver, which shows power and heart-rate values and clears
 * mbMeasureing, and onDestroy undoes each registration made in initData.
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
import com.zenbetra.PersonCenter.Account.CChongLoginActivity40;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.database.DataWriter;
import com.weike.chiginon.BroadcastData;
import com.weike.chiginon.DataPacket;
import com.weike.manager.CommandManager;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;

@ContentView(id = R.layout.activity_wristband_heartrate_check)
public class BandHeartRateCheckActivity extends CCSupportNetworkActivity {
    /**
     * Null until onServiceConnected runs, and null again after a disconnect or onDestroy.
     * onActivityResult calls connect on it, so a scan result must arrive after the binding has
     * completed.
     */
    private BluetoothLeService mBluetoothLeService;
    @ViewBinding(id = R.id.value_band_hr)private TextView mValueHr;
    @ViewBinding(id = R.id.value_band_bp)private TextView mValueBP;
    @ViewBinding(id = R.id.value_band_oxygen)private TextView mValueOxygen;
    @ViewBinding(id = R.id.value_band_emo)private TextView mValueEmo;
    @ViewBinding(id = R.id.cc_btn_text)private TextView mBtnText;
    @ViewBinding(id = R.id.cc_find_bt)private View mFindBT;
    @ViewBinding(id = R.id.cc_band_power)private TextView mValuesPower;  //电量
    @ViewBinding(id = R.id.values_show)private TextView mValuesShow;
    @ViewBinding(id = R.id.imgAnim)private View imgAnim;

    private CommandManager manager;
    /**
     * MAC address returned by DeviceScanActivity under the "mac" extra and passed to the service's
     * connect call.
     */
    private String mDeviceAddress;
    /**
     * Profile values handed to CommandManager.setUserInfo; height and weight are kept as
     * whole-number strings.
     */
    class UserInfo{
        public int age;
        public String height;
        public String weight;
        public String sex;
        public String birthDate;
        public String region;
    }
    private UserInfo mUserInfo = new UserInfo();
    /**
     * Set only by the BLUETOOTH_CONNECTED event and cleared on disconnect; it decides whether the
     * button scans for the band or starts a measurement.
     */
    private boolean mbConnectBT = false;
    /**
     * Blocks a second measurement request until a heart-rate packet or a disconnect clears it.
     */
    private boolean mbMeasureing = false;

    /**
     * Used by the button while not connected. The scan starts only when
     * BandBindActivity.checkBandBinded_goBind returns true, and the "findBandedDevices" extra
     * makes DeviceScanActivity accept only the bound address.
     */
    private void ConnectBand_goBind(){
        if(BandBindActivity.checkBandBinded_goBind(this,BandBindActivity.CHECK_ACTION)) {
            mBtnText.setText(getString(R.string.wristband_find_band) + "...");
            startAnim();
            Intent findBand = new Intent(BandHeartRateCheckActivity.this,DeviceScanActivity.class);
            findBand.putExtra("findBandedDevices",true);
            // Request code 0. The scan answers with result code 1 plus a "mac" extra, or result
            // code 2 when nothing was found; both are handled in onActivityResult.
            startActivityForResult(findBand, 0);
        }
    }

    /**
     * Automatic variant, run one second after creation. Besides its own bind check it does nothing
     * while a connection is already up, so it cannot start a scan over a live link.
     */
    private void ConnectBand_withoutGoBind(){
        if(BandBindActivity.checkBandBinded_withoutGoBind(this) && !mbConnectBT){
                mBtnText.setText(getString(R.string.wristband_find_band) + "...");
                startAnim();
                Intent findBand = new Intent(BandHeartRateCheckActivity.this,DeviceScanActivity.class);
                findBand.putExtra("findBandedDevices",true);
                startActivityForResult(findBand, 0);
        }
    }

    private void initData(){
        // Subscribes onEventMainThread for BandEvent. onDestroy unregisters, so this must run once
        // per activity instance.
        EventBus.getDefault().register(this);
        manager = CommandManager.getInstance(this);
        Intent serviceIntent = new Intent(this, BluetoothLeService.class);
        // Binding is asynchronous; mBluetoothLeService stays null until onServiceConnected fires.
        bindService(serviceIntent,mServiceConnection, BIND_AUTO_CREATE);
        LocalBroadcastManager.getInstance(this).registerReceiver(
                BLEStatusChangeReceiver,
                makeGattUpdateIntentFilter());
        mFindBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One button serves both steps: it scans and connects while unconnected, and
                // measures once connected.
                if(!mbConnectBT)
                    ConnectBand_goBind();
                else
                    onStartCheck();
            }
        });

        BluetoothAdapter bleAdapter = BluetoothAdapter.getDefaultAdapter();
        // Only asks when an adapter exists but is off; devices without Bluetooth skip the prompt.
        if (bleAdapter != null && !bleAdapter.isEnabled()) {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // The enable dialog returns RESULT_OK (-1) or RESULT_CANCELED (0), so
            // onActivityResult's checks for 1 and 2 ignore its answer.
            startActivityForResult(intent, 1);
        }

        BloodApp app = BloodApp.getInstance();
        com.zenbetra.banner.UserInfo userinfo = app.getCCUser();
        // Profile data is loaded only for a logged-in user; with no user name the manager is not
        // given new user info here.
        if(!TextUtils.isEmpty(userinfo.Username)){
            mUserInfo.age = userinfo.Age;

            // Fix is split on "/" into sex, birthDate and region and needs at least three parts.
            // For "a/b/c", sex is "a", birthDate "b" and region "c"; with fewer parts all three
            // stay null.
            String [] Fixs = userinfo.Fix.split("/");
            if(Fixs.length > 2) {
                mUserInfo.sex = Fixs[0];
                mUserInfo.birthDate = Fixs[1];
                mUserInfo.region = Fixs[2];
            }

            DataWriter dataWriter = DataWriter.getInstance(this);
            HealthRecord height = dataWriter.getTijianItemByDay(DataWriter.getCurrentDate(), "stature");
            if(!TextUtils.isEmpty(height.getValue_multilang(this))){
                String heightStr = height.getValue_multilang(this);
                // Drops any fractional part, so "172.5" gives index 3 and becomes "172". A value
                // starting with "." gives index 0 and is kept whole.
                int index = heightStr.indexOf(".");
                if(index > 0)
                    heightStr = heightStr.substring(0, index);
                mUserInfo.height = heightStr;
            }

            HealthRecord weight = dataWriter.getTijianItemByDay(DataWriter.getCurrentDate(),"weight");
            if(!TextUtils.isEmpty(weight.getValue_multilang(this))){
                String weightStr = weight.getValue_multilang(this);
                int index = weightStr.indexOf(".");
                if(index > 0)
                    weightStr = weightStr.substring(0, index);
                mUserInfo.weight = weightStr;
            }

            // Fallbacks when the profile or today's records lack a value: age 40, height "170",
            // weight "65".
            if(mUserInfo.age <= 0)
                mUserInfo.age = 40;

            if(TextUtils.isEmpty(mUserInfo.height))
                mUserInfo.height = "170";

            if(TextUtils.isEmpty(mUserInfo.weight))
                mUserInfo.weight = "65";

            // The manager is updated only when Fix supplied a non-empty sex and birth date, which
            // needs the three-part split above to have succeeded.
            if(!TextUtils.isEmpty(mUserInfo.sex)
                    && !TextUtils.isEmpty(mUserInfo.birthDate))
                manager.setUserInfo(mUserInfo.age, mUserInfo.height, mUserInfo.weight, mUserInfo.sex, mUserInfo.birthDate);
        }

    }

    /**
     * These three actions are the only ones the receiver gets. It acts on ACTION_DATA_AVAILABLE
     * alone, while connection state is handled in onEventMainThread.
     */
    private IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("co.megachps.chignonmonitor.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("co.megachps.chignonmonitor.ACTION_GATT_CONNECTED");
        intentFilter.addAction("co.megachps.chignonmonitor.ACTION_GATT_DISCONNECTED");
        return intentFilter;
    }

    private final BroadcastReceiver BLEStatusChangeReceiver = new BroadcastReceiver() {

        @Override
        @SuppressLint("UseValueOf")
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("co.megachps.chignonmonitor.ACTION_DATA_AVAILABLE")) {
                BroadcastData mbroadcastData=(BroadcastData) intent.getSerializableExtra("command");
                // Only broadcasts whose commandID is 2 are unpacked as a DataPacket here.
                if(mbroadcastData.commandID==2)
                {
                    DataPacket packet=(DataPacket)mbroadcastData.data;
                    ArrayList<Byte> bbdata=packet.data;
                    ArrayList<Integer> integers = new ArrayList<Integer>();
                    for(int i=0;i<bbdata.size();i++){
                        // Masking with 0xFF turns each signed byte into 0..255, so byte -111
                        // becomes 145, which is 0x91 and matches the comparisons below.
                        integers.add(bbdata.get(i).byteValue()&0xFF);
                    }
                    StringBuffer buffer=new StringBuffer();
                    buffer.append("接收的数据："+"");
                    for(int j=0;j<integers.size();j++)buffer.append(integers.get(j)+" ");
                    // The size check guards the read of the fourth byte, which is written to the
                    // power field.
                    if(integers.get(0)==0x91&&integers.size()>3)
                    {
                        mValuesPower.setText(integers.get(3)+"");
                    }
                    if(integers.get(0)==0x92)
                    {
                    }
                    if(integers.get(0)==0x51&&integers.get(1)==0x20)
                    {
                    }
                    if(packet.commandID==0x00)
                    {
                    }
                    // For 0x31 packets the second byte selects the reading. Only 0x0a is
                    // displayed, taking the heart rate from the third byte.
                    if(integers.get(0)==0x31)
                    {
                        if(integers.get(1)==0x09||integers.get(1)==0x11)
                        {
                        }
                        else if(integers.get(1)==0x21)
                        {
                        }else
                        if(integers.get(1)==0x0a)
                        {
                            //心率
                            int value=integers.get(2);
                                    mValueHr.setText(value+"");
                                    // A reading of 0 is shown as "--" rather than a number.
                                    if(value == 0)
                                        mValueHr.setText("--");
                                    // Clearing the flag lets the next button press start a new
                                    // measurement.
                                    mbMeasureing = false;

                        }else
                        if(integers.get(1)==0x12)
                        {
                        }
                        else if(integers.get(1)==0x22)
                        {
                            int down=integers.get(2);
                            int up=integers.get(3);
                        }
                    }
                    if(integers.get(0)==0x32)
                    {
                    }
                }
            }
        }
    };

    /**
     * Ignored while a measurement is pending. Otherwise it shows the progress text, starts the
     * animation and sends realTimeAndOnceMeasure(10, 1) through the CommandManager.
     */
    private void onStartCheck(){
        if(!mbMeasureing){
            mBtnText.setText("正在测量...");
            mbMeasureing = true;
            startAnim();
            int modeFlag=10;
            manager.realTimeAndOnceMeasure(modeFlag,1);
            mbMeasureing = true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes come from DeviceScanActivity. Code 1 carries the chosen MAC and starts a
        // connection; code 2 means no band was found and resets the button to its connect label.
        if(resultCode == 1){
            mDeviceAddress = data.getStringExtra("mac");
            mBluetoothLeService.connect(mDeviceAddress, false);
            mValuesShow.setText("正在连接...");
        }
        else if(resultCode == 2){
            stopAnim();
            mBtnText.setText(getString(R.string.wristband_connect_band));
            mBtnText.setEnabled(true);
        }

    }

    @Override
    protected void onContinueCreate(Bundle savedInstanceState){
        super.onContinueCreate(savedInstanceState);
        setTitle("血压手环-心率测量");

        // The navigation button opens the login screen when no user is signed in. Otherwise it
        // opens the coin store page in a web view, with the URL-encoded user name and password
        // appended as query parameters.
        getCCSupportActionBar().setNaviBtn("兑换手环", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BloodApp app = BloodApp.getInstance();
                com.zenbetra.banner.UserInfo userinfo = app.getCCUser();
                if(TextUtils.isEmpty(userinfo.Username)) {
                    NV.open(BandHeartRateCheckActivity.this, CChongLoginActivity40.class);
                } else {
                    String url = "http://www.coinstore.example/api/do_coin.php?Action=openCoinStore_db&username=" + Uri.encode(userinfo.Username);
                    url += ("&password=");
                    url += Uri.encode(userinfo.Password);
                    NV.open(BandHeartRateCheckActivity.this, CommonWebViewActivity40.class, "z5", url, "z666", false,"z6",getString(R.string.cc_health_coin_store));
                }
            }
        });
        // Flags are reset before initData so the button starts in scan mode.
        mbConnectBT = false;
        mbMeasureing = false;
        initData();
        // The automatic connect attempt runs one second later on the main looper.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ConnectBand_withoutGoBind();
            }
        }, 1000);
    }

    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
            String tag="BandHeartRate";
            String msg="onServiceConnected---==---";
            Log.i(tag, msg);
            // If the service cannot initialise, the screen closes.
            if (!mBluetoothLeService.initialize()) {
                finish();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mBluetoothLeService = null;
            String tag="BandHeartRate";
            String msg="onServiceDisconnected";
            Log.i(tag, msg);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(BLEStatusChangeReceiver);
        unbindService(mServiceConnection);
        mBluetoothLeService = null;
    }

    /**
     * EventBus calls methods named onEventMainThread on the UI thread, so views are updated
     * directly; other event types fall through the switch unchanged.
     */
    public void onEventMainThread(BandEvent event) {
        switch(event.getEventType()){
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
                mbMeasureing = false;
                break;
        }
    }

    /**
     * Loads a fresh copy of R.anim.tip on each call and runs it on imgAnim with a linear
     * interpolator; stopAnim clears it.
     */
    public void startAnim(){
        operatingAnim = AnimationUtils.loadAnimation(this, R.anim.tip);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        imgAnim.startAnimation(operatingAnim);
    }

    public void stopAnim(){
        imgAnim.clearAnimation();
    }

    private Animation operatingAnim;
}
