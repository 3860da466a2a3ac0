/*
 * Gathers build and device details into an annotated payload and turns the payload into a single
 * encrypted string for a device-info endpoint. getParam fills the payload from android.os.Build
 * and ConnectivityHelper, then passes its string form to CryptoUtils.encrypt. getUrl supplies the
 * endpoint path, and getScheduler makes an OperationScheduler for a context. hasSend reads only a
 * boolean resource.
 */
package com.zenbetra.BloodApp;

import android.content.Context;
import android.os.Build;

import com.zenbetra.Common.Utility.ConnectivityHelper;
import com.zenbetra.Common.Utility.CryptoUtils;
import com.zenbetra.G7Annotation.Annotation.JSONDict;
import com.zenbetra.G7Annotation.Json.JSONableObject;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.network.OperationScheduler;

public class DeviceInfoUploader {
    private final static String DEVICE_INFO_SEND = "deviceinfosend";
    /**
     * Returns the inverse of the on_test boolean resource: false when that resource is true and
     * true otherwise. No stored state is consulted.
     */
    public static boolean hasSend(final Context ctx) {
        return !ctx.getResources().getBoolean(R.bool.on_test);
    }

    private static String getUrl() {
        return "/api/android/device_info/";
    }

    /**
     * Copies the static Build fields and the helper's readings into a new payload on each call, so
     * the result reflects the moment the method is called.
     */
    private static String getParam(final Context ctx) {
        final ConnectivityHelper helper = ConnectivityHelper.getInstance(ctx);
        final DeviceInfoPayload p = new DeviceInfoPayload();
        p.board = Build.BOARD;
        p.brand = Build.BRAND;
        p.display = Build.DISPLAY;
        p.fingerprint = Build.FINGERPRINT;
        p.hardware = Build.HARDWARE;
        p.host = Build.HOST;
        p.model = Build.MODEL;
        p.product = Build.PRODUCT;
        p.manufacturer = Build.MANUFACTURER;
        p.sdk = Build.VERSION.SDK;
        p.release = Build.VERSION.RELEASE;
        p.clientId = helper.getClientId();
        p.imei = helper.getDeviceId();
        p.network = helper.getConnectionType();
        p.operator = helper.getImsi();
        p.resolution = helper.getScreenResolution();
        p.packages = helper.getPackages();
        // The density field is a String, so the helper's value is converted with String.valueOf
        // before it is assigned.
        p.density = String.valueOf(helper.getScreenDensity());
        // Returns whatever CryptoUtils.encrypt makes of the payload's toString output, not the
        // payload object itself.
        return CryptoUtils.encrypt(p.toString());
    }

    /**
     * Creates a new OperationScheduler on every call, and nothing is cached between calls.
     */
    private static OperationScheduler getScheduler(final Context ctx) {
        return new OperationScheduler(ctx);
    }

    public static void sendDeviceInfo(final Context ctx) {
    }

    /**
     * Each public field carries a JSONDict key equal to its own name, so renaming a field by
     * itself leaves its key unchanged.
     */
    public static class DeviceInfoPayload extends JSONableObject {
        @JSONDict(key = "board")
        public String board;

        @JSONDict(key = "brand")
        public String brand;

        @JSONDict(key = "device")
        public String device;

        @JSONDict(key = "display")
        public String display;

        @JSONDict(key = "fingerprint")
        public String fingerprint;

        @JSONDict(key = "hardware")
        public String hardware;

        @JSONDict(key = "host")
        public String host;

        @JSONDict(key = "model")
        public String model;

        @JSONDict(key = "product")
        public String product;

        @JSONDict(key = "manufacturer")
        public String manufacturer;

        @JSONDict(key = "sdk")
        public String sdk;

        @JSONDict(key = "release")
        public String release;

        @JSONDict(key = "clientId")
        public String clientId;

        @JSONDict(key = "imei")
        public String imei;

        @JSONDict(key = "network")
        public String network;

        @JSONDict(key = "operator")
        public String operator;

        @JSONDict(key = "resolution")
        public String resolution;

        @JSONDict(key = "packages")
        public String packages;

        @JSONDict(key = "density")
        public String density;
    }
}
