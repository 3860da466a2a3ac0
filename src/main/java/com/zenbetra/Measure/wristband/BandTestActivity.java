/*
 * Drives a wristband screen. On creation it checks for a bound band, binds BluetoothLeService,
 * subscribes to EventBus and registers a local broadcast receiver, then one second later launches
 * DeviceScanActivity to find the bound device. The MAC from the scan result is passed to the
 * service's connect. BandEvent connection events then flip mbConnectBT, the status texts and the
 * enabled state of the setting controls. Buttons and grid cells send commands through one shared
 * CommandManager, and packets arriving through the receiver are decoded into unsigned values,
 * appended to a log view, and either update the power views or are written as measurement records.
 */
package com.zenbetra.Measure.wristband;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.Common.BaseActivity.CCSupportNetworkActivity;
import com.zenbetra.Common.BaseActivity.CommonWebViewActivity40;
import com.zenbetra.Common.Dialog.AlertDialogFragment;
import com.zenbetra.DataRecorder.RecordFormatter;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.G7Annotation.Annotation.ViewBinding;
import com.zenbetra.G7Annotation.Navigator.NV;
import com.zenbetra.G7Annotation.Utils.PreferenceUtils;
import com.zenbetra.PersonCenter.Account.CChongLoginActivity40;
import com.zenbetra.banner.UserInfo;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.database.DataWriter;
import com.weike.chiginon.BroadcastData;
import com.weike.chiginon.DataPacket;
import com.weike.manager.CommandManager;
import com.weike.utils.AlertModel;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The ContentView and ViewBinding annotations name the layout and view ids this screen uses; the
 * bound fields are first used in onContinueCreate.
 */
@ContentView(id = R.layout.activity_band_test)
public class BandTestActivity extends CCSupportNetworkActivity {

    @ViewBinding(id = R.id.cc_btn_text)
    private TextView mBtnText;
    @ViewBinding(id = R.id.cc_find_bt)
    private View mFindBT;
    @ViewBinding(id = R.id.values_show)
    private TextView mValuesShow;
    /**
     * MAC returned by DeviceScanActivity under the "mac" extra; it is passed to the service's
     * connect and shown in the status text once BLUETOOTH_CONNECTED arrives.
     */
    private String mDeviceAddress;
    @ViewBinding(id = R.id.gridview)
    private GridView gridview;
    /**
     * Grid labels built by initdata; their order must match the position cases in the grid click
     * listener, because position is the only link between a label and its command.
     */
    private List<String> list;
    /**
     * True only between a BLUETOOTH_CONNECTED event and the next BLUETOOTH_DISCONNECTED event;
     * ConnectBand_withoutGoBind returns early while it is true.
     */
    private boolean mbConnectBT = false;
    @ViewBinding(id = R.id.band_setting_sync_time)
    private TextView mBtnSyncTime;
    @ViewBinding(id = R.id.band_setting_sync_data)
    private TextView mBtnSyncData;
    @ViewBinding(id = R.id.sn_value)
    private TextView mSNText;
    @ViewBinding(id = R.id.power_img)
    private ImageView mPowerImg;
    @ViewBinding(id = R.id.power_text)
    private TextView mPowerText;
    @ViewBinding(id = R.id.band_fast_check)
    private TextView mBtnFastCheck;
    @ViewBinding(id = R.id.band_setting_find)
    private TextView mBtnFindBand;
    @ViewBinding(id = R.id.band_setting_screen_ly)
    private View mCheckBtnScreenLy;
    @ViewBinding(id = R.id.band_setting_screen)
    private CheckedTextView mCheckBtnScreen;
    @ViewBinding(id = R.id.band_setting_screen_img)
    private ImageView mCheckBtnScreenImg;
    @ViewBinding(id = R.id.band_setting_auto_ly)
    private View mCheckBtnAutoLy;
    @ViewBinding(id = R.id.band_setting_auto)
    private CheckedTextView mCheckBtnAuto;
    @ViewBinding(id = R.id.band_setting_auto_img)
    private ImageView mCheckBtnAutoImg;
    @ViewBinding(id = R.id.band_setting_sit)
    private CheckedTextView mCheckBtnSit;
    @ViewBinding(id = R.id.band_setting_alarm_ly)
    private View mCheckBtnAlarmLy;
    @ViewBinding(id = R.id.band_setting_alarm)
    private CheckedTextView mCheckBtnAlarm;
    @ViewBinding(id = R.id.band_setting_alarm_img)
    private ImageView mCheckBtnAlarmImg;
    @ViewBinding(id = R.id.band_setting_alarm_time)
    private TextView mBtnSetAlarmTime;
    @ViewBinding(id = R.id.btn_unbind)
    private TextView mBtnUnbindBand;
    @ViewBinding(id = R.id.btn_buy)
    private TextView mBtnBuy;
    @ViewBinding(id = R.id.btn_help)
    private TextView mBtnHelp;
    /**
     * Its running animation doubles as an in-progress flag: ConnectBand_withoutGoBind skips a new
     * scan while getAnimation is non-null, and stopAnim clears it.
     */
    @ViewBinding(id = R.id.imgAnim)
    private View imgAnim;
 
    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        setTitle(getString(R.string.cc_usercenter_my_band));
        // Without a logged-in user name this opens the login screen, otherwise a web page whose
        // query string carries the URL-encoded user name and password.
        getCCSupportActionBar().setNaviBtn("兑换手环", new OnClickListener() {
            @Override
            public void onClick(View view) {
                UserInfo u = BloodApp.getInstance().getCCUser();
                if (TextUtils.isEmpty(u.Username)) {
                    NV.open(BandTestActivity.this, CChongLoginActivity40.class);
                } else {
                    String url = "http://www.app-host.example/api/do_coin.php?Action=openCoinStore_db&username=" + Uri.encode(u.Username);
                    url += "&password=";
                    url += Uri.encode(u.Password);
                    NV.open(BandTestActivity.this, CommonWebViewActivity40.class, "z5", url, "z666", false, "z6", getString(R.string.cc_health_coin_store));
                }
            }
        });
        // Checks for a bound band, passing TEST_ACTION on to BandBindActivity; the rest of setup
        // here proceeds whatever that check finds.
        BandBindActivity.checkBandBinded_goBind(this, BandBindActivity.TEST_ACTION);
        // Lets onEventMainThread receive BandEvent connection changes; onDestroy unregisters it,
        // so the two calls must stay paired.
        EventBus.getDefault().register(this);
        // Assigned before any listener is attached, since every command button and grid cell calls
        // the manager.
        manager = CommandManager.getInstance(this);
        Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
        // mBluetoothLeService stays null until onServiceConnected runs, and onActivityResult calls
        // connect on it, so a device must not be returned before the binding completes.
        bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
        // All three GATT actions in the filter reach onReceive, but only the data-available action
        // is processed there.
        LocalBroadcastManager.getInstance(this).registerReceiver(BLEStatusChangeReceiver, makeGattUpdateIntentFilter());
        android.os.Handler waitHandler = new android.os.Handler(Looper.getMainLooper());
        Runnable r = new Runnable() {
            @Override
            public void run() {
                ConnectBand_withoutGoBind();
            }
        };
        // Waits one second on the main looper before the first automatic scan, giving the service
        // binding above time to complete.
        waitHandler.postDelayed(r, 1000);
        // Manual retry of the scan; the guards in ConnectBand_withoutGoBind stop a second scan
        // while one is running or the band is connected.
        mFindBT.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ConnectBand_withoutGoBind();
            }
        });
        mSNText.setText(BandBindActivity.getBandedSN(BandTestActivity.this));
        // Must run before the grid adapter is created below, because the adapter keeps the list
        // reference it is given.
        initdata();

        mBtnSyncTime.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                manager.setTimeSync();
            }
        });
        // Requests records from the last seven days. 7*24*60*60*1000 is 604,800,000 ms in int
        // arithmetic, below the int limit of 2,147,483,647; a window of 25 days would overflow
        // before the subtraction.
        mBtnSyncData.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //同步7天内的数据
                manager.setSyncData(System.currentTimeMillis() - (7 * 24 * 60 * 60 * 1000));
            }
        });
        // Opens the quick-check screen; like the other command buttons it stays disabled until a
        // connection is reported.
        mBtnFastCheck.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                NV.open(BandTestActivity.this, BandFastCheckActivity.class);
            }
        });
        mBtnFindBand.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                manager.findBand();
            }
        });
        // Flips the checked state locally, sends the matching 1 or 0 and swaps the switch image;
        // the band's state is not read back here, so the view reflects only the last command sent
        // from this screen.
        mCheckBtnScreenLy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCheckBtnScreen.isChecked()) {
                    mCheckBtnScreen.setChecked(false);
                    manager.upHandLightScreen(0);
                    mCheckBtnScreenImg.setImageResource(R.drawable.icon_switch_off);
                } else {
                    mCheckBtnScreen.setChecked(true);
                    manager.upHandLightScreen(1);
                    mCheckBtnScreenImg.setImageResource(R.drawable.icon_switch_on);
                }

            }
        });
        // Same toggle pattern for the automatic timed measurement switch, sending 1 to turn it on
        // and 0 to turn it off.
        mCheckBtnAutoLy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCheckBtnAuto.isChecked()) {
                    mCheckBtnAuto.setChecked(false);
                    manager.onTimeMeasure(0);
                    mCheckBtnAutoImg.setImageResource(R.drawable.icon_switch_off);
                } else {
                    mCheckBtnAuto.setChecked(true);
                    manager.onTimeMeasure(1);
                    mCheckBtnAutoImg.setImageResource(R.drawable.icon_switch_on);
                }
            }
        });
        mCheckBtnSit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // Reads the alarm time from mBtnSetAlarmTime, so that text must be two integers joined by
        // a colon; any other text makes parseInt or the array index throw.
        mCheckBtnAlarmImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String str = mBtnSetAlarmTime.getText().toString();
                String arrs[] = str.split(":");
                int hour = Integer.parseInt(arrs[0]);
                int min = Integer.parseInt(arrs[1]);
                // Always programs identifier 1 with all seven weekdays on; only the status changes
                // between clicks, taken from the flipped checked state.
                AlertModel m = new AlertModel();
                m.setHour(hour);
                m.setMinute(min);
                m.setIdentifier(1);
                m.setMondayWarnOn(true);
                m.setTuesdayWarnOn(true);
                m.setWednesdayWarnOn(true);
                m.setThursdayWarnOn(true);
                m.setSaturdayWarnOn(true);
                m.setFridayWarnOn(true);
                m.setSundayWarnOn(true);
                if (mCheckBtnAlarm.isChecked()) {
                    mCheckBtnAlarm.setChecked(false);
                    mCheckBtnAlarmImg.setImageResource(R.drawable.icon_switch_off);
                    m.setStatus(false);
                } else {
                    mCheckBtnAlarm.setChecked(true);
                    mCheckBtnAlarmImg.setImageResource(R.drawable.icon_switch_on);
                    m.setStatus(true);
                }
                manager.setAlertClock(m);
            }
        });

        mBtnSetAlarmTime.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // pvTime is created later in onContinueCreate, but a click can only arrive after
                // that method returns, so it is set by then.
                pvTime.show();
            }
        });
        mBtnUnbindBand.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fragment tag check keeps a second confirm dialog from stacking up on
                // repeated taps.
                if (getSupportFragmentManager().findFragmentByTag("unband") == null) {
                    AlertDialogFragment dialog = new AlertDialogFragment()
                            .setCanCancel(false)
                            .setTitle(getString(R.string.hw_unbind))
                            .setMessage(getString(R.string.hw_unbind) + "?")
                            .setButtons(getString(R.string.confirm), getString(R.string.cancel))
                            .setOnButtonClickListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Index 0 is the confirm label passed first to setButtons; the
                                    // stored device_mac is set to an empty string before this
                                    // screen finishes and the bind screen opens.
                                    if (which == 0) {//confirm
                                        PreferenceUtils.set(getApplicationContext(), "device_mac", "");
                                        finish();
                                        NV.open(BandTestActivity.this, BandBindActivity.class);
                                    }
                                }
                            });
                    showDialog(dialog, "unband");
                }
            }
        });
        // Buy and help open fixed pages in the shared web view screen and do not need a
        // connection.
        mBtnBuy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                NV.open(BandTestActivity.this, CommonWebViewActivity40.class, "z6", "兑换手环", "z666", true, "z5", "http://app-host.example/store/band.php");
            }
        });
        mBtnHelp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                NV.open(BandTestActivity.this, CommonWebViewActivity40.class, "z6", "手环使用帮助", "z5", "http://app-host.example/band/help.html");
            }
        });
        GridAdapter gridAdapter = new GridAdapter(list);
        gridview.setAdapter(gridAdapter);
        // Each position maps to one CommandManager call in the order initdata added the labels, so
        // inserting a label shifts every later command.
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            //grid按钮的响应方法
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                switch (position) {
                    case 0:
                        Log.i("test", getString(R.string.wristband_find_band));
                        manager.findBand();
                        break;
                    case 1:
                        Log.i("test", "下拉同步");
                        //同步7天内的数据
                        manager.setSyncData(System.currentTimeMillis() - (7 * 24 * 60 * 60 * 1000));
                        break;
                    case 2:
                        Log.i("test", "智能提醒");
                        manager.smartWarnInfo(7, 2, "体检宝APP");
                        break;
                    case 3:
                        Log.i("test", "抬手亮屏");
                        manager.upHandLightScreen(1);
                        break;
                    case 4:
                        Log.i("test", "摇摇拍照");
                        manager.sharkTakePhoto(1);
                        break;
                    case 5:
                        //防止丢失开关
                        Log.i("test", "防丢");
                        manager.antiLost(1);
                        break;
                    case 6:
                        Log.i("test", "电量");
                        manager.getBattery();
                        break;
                    case 7:
                        Log.i("test", "版本号");
                        manager.versionInfo();
                        break;
                    case 8:
                        //同步本地时间
                        Log.i("test", "同步时间");
                        manager.setTimeSync();
                        break;
                    case 9:
                        Log.i("test", "清除手环数据");
                        manager.clearData();
                        break;
                    case 10:
                        Log.i("test", "跌倒");
                        manager.falldownWarn(1);
                        break;
                    case 11:
                        Log.i("test", "心率单次测量");
                        manager.realTimeAndOnceMeasure(9, 1);
                        break;
                    case 12:
                        Log.i("test", "心率实时测量");
                        manager.realTimeAndOnceMeasure(10, 1);
                        break;
                    case 13:
                        Log.i("test", "血氧单次测量");
                        // The single oxygen and single blood pressure cases send oneKeyMeasure(1)
                        // before their single-measure request, unlike the single heart rate case
                        // at position 11.
                        manager.oneKeyMeasure(1);
                        manager.realTimeAndOnceMeasure(17, 1);
                        break;
                    case 14:
                        Log.i("test", "血氧实时测量");
                        manager.realTimeAndOnceMeasure(18, 1);
                        break;
                    case 15:
                        Log.i("test", "血压单次测量");
                        manager.oneKeyMeasure(1);
                        manager.realTimeAndOnceMeasure(33, 1);
                        break;
                    case 16:
                        Log.i("test", "血压实时测量");
                        manager.realTimeAndOnceMeasure(34, 1);
                        break;
                    case 17:
                        Log.i("test", "一键测量");
                        manager.oneKeyMeasure(1);
                        break;
                }
            }
        });
        // Asks the user to turn Bluetooth on when an adapter exists but is off; devices without an
        // adapter skip the request. onActivityResult switches only on resultCode, not on this
        // request code.
        if (BluetoothAdapter.getDefaultAdapter() != null && !BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, 1);
        }
        // Hour-and-minute picker for the alarm, starting at the current time and cancellable.
        pvTime = new TimePickerView(this, TimePickerView.Type.HOURS_MINS);
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                calendar.setTime(date);
                // Builds an unpadded string, so 7:05 becomes "7:5" before getTimeShow re-formats
                // it for display.
                String timeStr = calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE);

                mBtnSetAlarmTime.setText(getTimeShow(timeStr));
            }
        });
        // Commands stay disabled until a BLUETOOTH_CONNECTED event re-enables them; the grid cells
        // are not covered by setBtnsEnable.
        setBtnsEnable(false);
    }

    public static String getTimeShow(String str) {
        // Splits on the colon, parses both parts and passes each through
        // RecordFormatter.LeftPad_Tow_Zero before rejoining them; for "7:5" the values 7 and 5 are
        // formatted separately. Text without a colon or with non-numeric parts throws.
        String[] arrs = str.split(":");
        String text = RecordFormatter.LeftPad_Tow_Zero(Integer.parseInt(arrs[0])) + ":" + RecordFormatter.LeftPad_Tow_Zero(Integer.parseInt(arrs[1]));
        return text;
    }

    /**
     * 不需要去绑定设备
     */
    private void ConnectBand_withoutGoBind() {
        // Skips the scan when a band is already connected, a scan or connect is in progress as
        // shown by the running animation, or the activity is closing.
        if (mbConnectBT || imgAnim.getAnimation() != null || isFinishing()) {
            return;
        }

        mBtnText.setText(getString(R.string.wristband_connect_band) + "...");
        startAnim();
        // findBandedDevices is passed to the scan screen as true; on return only the result code
        // is checked, not request code 0.
        Intent serverIntent = new Intent(BandTestActivity.this, DeviceScanActivity.class);
        serverIntent.putExtra("findBandedDevices", true);
        startActivityForResult(serverIntent, 0);
    }

    private void initdata() {
        list = new ArrayList<String>();
        list.add(getString(R.string.wristband_find_band));
        list.add("下拉同步");
        list.add("智能提醒");
        list.add("抬手亮屏");
        list.add("摇摇拍照");
        list.add("防丢");
        list.add("电量");
        list.add("版本号");
        list.add("同步时间");
        list.add("清除数据");
        list.add("跌倒");
        list.add("心率单次测量");
        list.add("心率实时测量");
        list.add("血氧单次测量");
        list.add("血氧实时测量");
        list.add("血压单次测量");
        list.add("血压实时测量");
        list.add("一键测量");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 carries the chosen MAC and starts a connection, leaving the animation
        // running until the connected event stops it; result code 2 ends the attempt and
        // re-enables the connect text. Any other code changes nothing.
        switch (resultCode) {
            case 1:
                mDeviceAddress = data.getStringExtra("mac");
                mBluetoothLeService.connect(mDeviceAddress, false);
                mValuesShow.setText("正在连接...");
                mBtnText.setText("正在连接...");
                mBtnText.setEnabled(false);
                break;
            case 2:
                stopAnim();
                mBtnText.setText(getString(R.string.wristband_connect_band));
                mBtnText.setEnabled(true);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the EventBus, broadcast receiver and service registrations made in
        // onContinueCreate; the service field is cleared because it is no longer bound.
        EventBus.getDefault().unregister(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(BLEStatusChangeReceiver);
        unbindService(mServiceConnection);
        mBluetoothLeService = null;
    }


    private BluetoothLeService mBluetoothLeService;
    private CommandManager manager;
    /**
     * Holds the service between bind and unbind; if initialize reports failure the screen closes,
     * since every connection goes through this service.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
            Log.i("bandlog", "onServiceConnected---==---");
            if (!mBluetoothLeService.initialize()) {
                finish();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mBluetoothLeService = null;
            Log.i("bandlog", "onServiceDisconnected");
        }
    };

    //蓝牙连接状态的回调
    public void onEventMainThread(BandEvent event) {
        // EventBus calls this method on the main thread, so the view updates need no handler. A
        // disconnect clears mbConnectBT and disables the controls; a connect also stops the
        // animation, enables them and sends a time sync one second later.
        switch (event.getEventType()) {
            case BLUETOOTH_DISCONNECTED:
                Log.e("bandlog", "BLUETOOTH_DISCONNECTED");
                mValuesShow.setText("连接断开...");
                mBtnText.setText("连接断开...");
                mbConnectBT = false;
                setBtnsEnable(false);
                break;
            case BLUETOOTH_CONNECTED:
                mValuesShow.setText(mDeviceAddress + "  已连接");
                mBtnText.setText("已连接...");
                stopAnim();
                mbConnectBT = true;
                setBtnsEnable(true);
                android.os.Handler mHandler = new android.os.Handler(Looper.getMainLooper());
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        manager.setTimeSync();
                    }
                }, 1000);
                break;
            default:
                break;
        }
    }

    /**
     * 设置各操作按钮是否可用
     *
     * @param enabled
     */
    private void setBtnsEnable(boolean enabled) {
        // Covers the command buttons and the alarm, screen and auto switches; the grid and
        // mCheckBtnSit keep their state.
        mBtnFastCheck.setEnabled(enabled);
        mBtnFindBand.setEnabled(enabled);
        mBtnSyncTime.setEnabled(enabled);
        mBtnSyncData.setEnabled(enabled);
        mCheckBtnAlarmLy.setEnabled(enabled);
        mCheckBtnAlarmImg.setEnabled(enabled);
        mBtnSetAlarmTime.setEnabled(enabled);
        mCheckBtnScreenLy.setEnabled(enabled);
        mCheckBtnAutoLy.setEnabled(enabled);
    }

    /**
     * Caches the label view of each recycled grid cell so getView skips findViewById on reuse.
     */
    class ViewHolder {
        TextView text;
    }

    /**
     * Shows the label list in the grid; getItem returns null and getItemId returns 0, so the click
     * listener relies on position alone.
     */
    class GridAdapter extends BaseAdapter {
        private List<String> items;

        public GridAdapter(List<String> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null list gives an empty grid instead of an exception.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Inflates and tags a new cell only when the grid has no recycled view to hand back.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(BandTestActivity.this).inflate(R.layout.channel_item, null);
                viewHolder.text = (TextView) convertView.findViewById(R.id.channel_text);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.text.setText(items.get(position));
            return convertView;
        }
    }

    //更新UI
    private final BroadcastReceiver BLEStatusChangeReceiver = new BroadcastReceiver() {
        @SuppressLint("UseValueOf")
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only data-available broadcasts are read for a BroadcastData extra; connection state
            // comes from BandEvent instead of the other two actions.
            if (intent.getAction().equals("co.megachps.chignonmonitor.ACTION_DATA_AVAILABLE")) {
                BroadcastData serializable = (BroadcastData) intent.getSerializableExtra("command");
                int commandID = serializable.commandID;
                // Only command ID 2 carries a DataPacket decoded below; other command IDs are
                // dropped.
                if (commandID == 2) {
                    DataPacket dataPacket = (DataPacket) serializable.data;
                    //读取到所有的数据内容
                    ArrayList<Byte> databytes = dataPacket.data;
                    ArrayList<Integer> heartRates = new ArrayList<Integer>();
                    for (int i = 0; i < databytes.size(); i++) {
                        // Masking with 0xFF turns each signed byte into 0 to 255, so a byte of
                        // -111 becomes 145 and can be compared with the header values below.
                        heartRates.add(databytes.get(i) & 0xFF);
                    }
                    StringBuffer sb = new StringBuffer();
                    sb.append("接收的数据：");
                    for (int i = 0; i < heartRates.size(); i++) {
                        sb.append(heartRates.get(i) + " ");
                    }
                    // Appends each packet as a new line to the status text, so the log grows for
                    // the life of the screen.
                    String str = mValuesShow.getText().toString();
                    mValuesShow.setText(str + "\n" + sb.toString());

                    //电量
                    if (heartRates.get(0) == 145 && heartRates.size() > 3) {
                        // With a first value of 145 and at least four values, the fourth is shown
                        // as text; the image changes only for exactly 0, 20, 40, 60, 80 or 100, so
                        // a value of 50 updates the text but keeps the previous icon.
                        mPowerText.setText(heartRates.get(3) + "");
                        if (heartRates.get(3) == 0) {
                            mPowerImg.setImageResource(R.drawable.icon_battery_0);
                        } else if (heartRates.get(3) == 20) {
                            mPowerImg.setImageResource(R.drawable.icon_battery_20);
                        } else if (heartRates.get(3) == 40) {
                            mPowerImg.setImageResource(R.drawable.icon_battery_40);
                        } else if (heartRates.get(3) == 60) {
                            mPowerImg.setImageResource(R.drawable.icon_battery_60);
                        } else if (heartRates.get(3) == 80) {
                            mPowerImg.setImageResource(R.drawable.icon_battery_80);
                        } else if (heartRates.get(3) == 100) {
                            mPowerImg.setImageResource(R.drawable.icon_battery_100);
                        }
                    }

                    if (heartRates.get(0) == 146) {

                    }

                    //设备测量记录：年、月、日、时，第12~15位为心率、血氧、高压、低压，写入本地数据
                    if (heartRates.get(0) == 81) {
                        // Records whose first two values are 81 and 32 hold a year offset, month,
                        // day and hour at indexes 2 to 5 and four readings at 12 to 15, so the
                        // packet needs at least 16 values.
                        if (heartRates.get(1) == 32) {
                            int year = heartRates.get(2) + 2000;
                            int month = heartRates.get(3);
                            int day = heartRates.get(4);
                            int hour = heartRates.get(5);
                            int heartRate = heartRates.get(12);
                            int oxygen = heartRates.get(13);
                            int highPressure = heartRates.get(14);
                            int lowPressure = heartRates.get(15);
                            Calendar cal = Calendar.getInstance();
                            // Calendar months start at 0, so a month value of 3 is set as index 2;
                            // minutes and seconds are zeroed because the record gives only the
                            // hour.
                            cal.set(year, month - 1, day, hour, 0, 0);
                            // Zero readings are not written. Blood pressure needs both parts above
                            // zero and is stored as "high/low", for example 120/80; each record
                            // carries the same device type extra.
                            if (highPressure > 0 && lowPressure > 0) {
                                DataWriter.writeDataWithExtra_IF(context, "bloodPressure", highPressure + "/" + lowPressure, "type:" + "device" + ";", cal);
                            }
                            if (oxygen > 0) {
                                DataWriter.writeDataWithExtra_IF(context, "oxygen", oxygen + "", "type:" + "device" + ";", cal);
                            }
                            if (heartRate > 0) {
                                DataWriter.writeDataWithExtra_IF(context, "heartRate", heartRate + "", "type:" + "device" + ";", cal);
                            }
                        }
                        if (dataPacket.commandID == 0) {

                        }
                    }

                    if (heartRates.get(0) == 49) {//测量命令
                        if (heartRates.get(1) == 9 || heartRates.get(1) == 0x11 || heartRates.get(1) == 0x21) {//单次测量
                            if (heartRates.get(1) == 9 || heartRates.get(1) == 0x11) {

                            } else if (heartRates.get(1) == 0x21) {

                            }
                        } else if (heartRates.get(1) == 10 || heartRates.get(1) == 18) {
                            //实时测量

                        } else if (heartRates.get(1) == 34) {

                        }
                    }

                    if (heartRates.get(0) == 50) {

                    }

                }

            }
        }
    };

    /**
     * The action strings must match those the service broadcasts, or onReceive never runs.
     */
    private IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("co.megachps.chignonmonitor.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("co.megachps.chignonmonitor.ACTION_GATT_CONNECTED");
        intentFilter.addAction("co.megachps.chignonmonitor.ACTION_GATT_DISCONNECTED");
        return intentFilter;
    }

    /**
     * Loaded fresh on every startAnim call.
     */
    private Animation operatingAnim;

    public void startAnim() {
        operatingAnim = AnimationUtils.loadAnimation(this, R.anim.tip);
        LinearInterpolator lin = new LinearInterpolator();
        // The linear interpolator keeps the tip animation at a constant speed.
        operatingAnim.setInterpolator(lin);
        imgAnim.startAnimation(operatingAnim);

    }

    public void stopAnim() {
        // Clearing the animation makes getAnimation return null again, which lets
        // ConnectBand_withoutGoBind start a new scan.
        imgAnim.clearAnimation();
    }

    /**
     * Its selection rewrites the alarm time text, which the alarm switch later parses.
     */
    private TimePickerView pvTime;
}
