/*
 * Screen for a Bluetooth blood pressure meter. It runs in calibration or plain measuring mode,
 * chosen by intent extra "fixMode", which defaults to calibration. On create it binds views and
 * then checks Bluetooth. With no adapter it shows a toast and closes. With the adapter off it asks
 * the system to enable it, and the answer comes back in onActivityResult. With the adapter on it
 * starts the rotating animation. The stop button keeps its state in its own label and toggles
 * between stopping and re-measuring. The mode also picks the title and the help target: a video
 * screen in calibration mode, a web page otherwise.
 */
package com.zenbetra.Measure.bloodpressure;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbetra.Common.BaseActivity.CCSupportNetworkActivity;
import com.zenbetra.Common.BaseActivity.CommonWebViewActivity40;
import com.zenbetra.G7Annotation.Navigator.NV;
import com.zenbetra.Measure.VideoHelpActivity;
import com.zenbetra.dapp.R;

public class BloodPressureBTFixActivity extends CCSupportNetworkActivity implements View.OnClickListener {

    /**
     * Read when the field is set up. It is null on a device without Bluetooth, and setBluetooth
     * checks for that.
     */
    private BluetoothAdapter _bluetooth = BluetoothAdapter.getDefaultAdapter();
    private TextView testResult;

    private TextView tv_connect_state, tv_turgoscope_power, tv_heart;
    /**
     * 停止测量
     */
    private Button btn_stop_measure;
    /**
     * 电子血压计动画
     */
    private View imgAnim;
    /**
     * Replaced by a freshly loaded animation on each startAnim call.
     */
    private Animation operatingAnim;
    /**
     * Chooses the title, the help target and which pair of button labels dealStopMeasureBtn
     * compares.
     */
    private boolean mbFix = true;
    private boolean mbGoDataList =false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blood_pressuare_bt_fix);

        // With no extras the screen runs in calibration mode and goDataList stays false.
        mbFix = getIntent().getBooleanExtra("fixMode", true);
        mbGoDataList =  getIntent().getBooleanExtra("goDataList", false);

        // initView must run before setBluetooth, because startAnim uses imgAnim and it would still
        // be null.
        initView();

        initData();

        setBluetooth();// 开启蓝牙，开启动画
        if (mbFix) {
            setTitle("血压校准");
            getCCSupportActionBar().setNaviImgBtn(R.drawable.icon_video, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // "z5" and "z6" match the IntentArgs keys of VideoHelpActivity: the video URL,
                    // and a title built from this screen's current title.
                    NV.open(BloodPressureBTFixActivity.this, VideoHelpActivity.class,
                            "z5", "http://media.example/videos/help/bp_device.mp4",
                            "z6", BloodPressureBTFixActivity.this.getTitle() + " - 使用帮助视频");
                }
            });
        } else {
            setTitle(getString(R.string.cc_measure_bloodpress_title));
            getCCSupportActionBar().setNaviImgBtn(R.drawable.icon_video, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This mode opens a web page rather than the video screen, with "z5" as the
                    // page URL.
                    NV.open(BloodPressureBTFixActivity.this, CommonWebViewActivity40.class, "z666", true,
                            "z5", "http://www.healthsite.example/video/bp_device_help.htm");

                }
            });
        }

    }

    private void initData() {
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void setBluetooth() {
        // finish() does not end onCreate. The title and action bar button below are still set
        // before the screen closes.
        if (_bluetooth == null) {
            Toast.makeText(this, "本机没有找到蓝牙硬件或驱动！", Toast.LENGTH_LONG)
                    .show();
            this.finish();
        } else {
            // 如果蓝牙没有打开
            if (!_bluetooth.isEnabled()) {
                // Request code 1 must match the check in onActivityResult.
                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // 请求打开蓝牙设备
                startActivityForResult(intent, 1);
            } else {
                // 如果蓝牙已经打开，启动动画
                startAnim();
            }

        }
    }

    //判断是否开启手机蓝牙设备
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK, for example the user declining, closes the screen.
        // Other request codes are ignored.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                //用户选择开启 Bluetooth，Bluetooth 会被开启
                startAnim();
            } else {
                this.finish();
            }
        }
    }

    /**
     * 根据电量来停止动画
     *
     * @param cq
     */
    private void setPower(String cq) {
        // A non-numeric cq throws NumberFormatException. A value above 3600 is shown as remaining
        // charge. For example, "3700" shows it, while "3500" or "3600" stops the animation and
        // shows the low-battery message.
        int xl = Integer.valueOf(cq).intValue();
        if (xl > 3600) {
            tv_turgoscope_power.setText("剩余电量：" + cq);
        } else {
            stopAnim();
            tv_turgoscope_power.setText("血压计电量不足,请及时充电");
        }
    }

    public void initView() {
        imgAnim = findViewById(R.id.imgAnim);
        tv_connect_state = (TextView) findViewById(R.id.tv_connect_state);
        tv_turgoscope_power = (TextView) findViewById(R.id.tv_turgoscope_power);
        tv_heart = (TextView) findViewById(R.id.tv_heart);
        btn_stop_measure = (Button) findViewById(R.id.btn_stop_measure);
        testResult = (TextView) findViewById(R.id.view_test_result);
        // Only the stop button is wired to this listener, and onClick dispatches by view id.
        btn_stop_measure.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_stop_measure:
                //停止测量按钮
                dealStopMeasureBtn();
                break;
        }
    }

    /**
     * 停止测量按钮的点击事件处理
     */
    private void dealStopMeasureBtn() {

        if (mbFix) {
            // The label is the state. When it reads the stop text, a click stops the animation,
            // resets the heart value to "0" and switches the label to re-measure. The next click
            // reverses this. A label that matches neither text makes the click do nothing.
            if (btn_stop_measure.getText().toString().equals(getResources().getString(R.string.stop_measurement_fix))) {
                tv_heart.setText("0");
                stopAnim();
                btn_stop_measure.setText(getResources().getString(R.string.re_measurement_fix));
            } else if (btn_stop_measure.getText().toString().equals(getResources().getString(R.string.re_measurement_fix))) {
                tv_heart.setText("0");
                startAnim();
                btn_stop_measure.setText(getResources().getString(R.string.stop_measurement_fix));
            }

        } else {
            // Same toggle as above, using the plain measuring labels.
            if (btn_stop_measure.getText().toString().equals(getResources().getString(R.string.stop_measurement))) {
                tv_heart.setText("0");
                stopAnim();
                btn_stop_measure.setText(getResources().getString(R.string.re_measurement));
            } else if (btn_stop_measure.getText().toString().equals(getResources().getString(R.string.re_measurement))) {
                tv_heart.setText("0");
                startAnim();
                btn_stop_measure.setText(getResources().getString(R.string.stop_measurement));
            }
        }
    }

    /**
     * 启动动画
     */
    public void startAnim() {
        // The animation is reloaded each time. The linear interpolator gives it a constant speed.
        operatingAnim = AnimationUtils.loadAnimation(this, R.anim.tip);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        imgAnim.startAnimation(operatingAnim);

        // If Bluetooth went off in the meantime, the animation just started is cleared at once, so
        // it runs only while Bluetooth is on.
        if (!_bluetooth.isEnabled()) {
            imgAnim.clearAnimation();
        }
    }

    /**
     * 停止动画
     */
    public void stopAnim() {
        imgAnim.clearAnimation();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen and consumes the event. Other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
