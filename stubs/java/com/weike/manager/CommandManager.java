// Stand-in for the wristband SDK's command sender. There is no band here: each command is answered
// with the packets given from outside for it in the system property "weike.<command>" (for
// realTimeAndOnceMeasure "weike.realTimeAndOnceMeasure.<type>", type in decimal): packets separated
// by ';', each its bytes in hex separated by spaces, e.g. "31 0A 48;31 0A 4A". Each packet is sent
// as the local broadcast ACTION_DATA_AVAILABLE with the extra "command" =
// BroadcastData(2, DataPacket(bytes)), which the band screens register for.
package com.weike.manager;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.weike.chiginon.BroadcastData;
import com.weike.chiginon.DataPacket;
import com.weike.utils.AlertModel;

public class CommandManager {

    public static final String ACTION_DATA_AVAILABLE = "co.megachps.chignonmonitor.ACTION_DATA_AVAILABLE";

    private static CommandManager sInstance;
    private final Context mContext;

    private CommandManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized CommandManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CommandManager(context);
        }
        return sInstance;
    }

    private void answer(String command) {
        String packets = System.getProperty("weike." + command);
        if (packets == null) {
            return;
        }
        for (String packet : packets.split(";")) {
            String[] hex = packet.trim().split("\\s+");
            byte[] bytes = new byte[hex.length];
            for (int i = 0; i < hex.length; i++) {
                bytes[i] = (byte) Integer.parseInt(hex[i], 16);
            }
            Intent intent = new Intent(ACTION_DATA_AVAILABLE);
            intent.putExtra("command", new BroadcastData(BroadcastData.DATA_RECEIVED, new DataPacket(bytes)));
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }
    }

    public void setUserInfo(int age, String height, String weight, String gender, String birthYear) {
        answer("setUserInfo");
    }

    /** Starts (on 1) a measurement of the given type: 10 heart rate in real time, 34 blood pressure ... */
    public void realTimeAndOnceMeasure(int type, int on) {
        answer("realTimeAndOnceMeasure." + type);
    }

    public void oneKeyMeasure(int on) {
        answer("oneKeyMeasure");
    }

    public void onTimeMeasure(int on) {
        answer("onTimeMeasure");
    }

    public void setTimeSync() {
        answer("setTimeSync");
    }

    /** Asks for the stored measurements since the given time. */
    public void setSyncData(long sinceMillis) {
        answer("setSyncData");
    }

    public void findBand() {
        answer("findBand");
    }

    public void upHandLightScreen(int on) {
        answer("upHandLightScreen");
    }

    public void setAlertClock(AlertModel alert) {
        answer("setAlertClock");
    }

    public void smartWarnInfo(int type, int count, String text) {
        answer("smartWarnInfo");
    }

    public void sharkTakePhoto(int on) {
        answer("sharkTakePhoto");
    }

    public void antiLost(int on) {
        answer("antiLost");
    }

    public void getBattery() {
        answer("getBattery");
    }

    public void versionInfo() {
        answer("versionInfo");
    }

    public void clearData() {
        answer("clearData");
    }

    public void falldownWarn(int on) {
        answer("falldownWarn");
    }
}
