package com.zenbetra.Common.Utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.UUID;

/** Facts about this device and its network, for device reports and push registration. */
public class ConnectivityHelper {
    private static ConnectivityHelper sInstance;
    private final Context mContext;

    private ConnectivityHelper(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized ConnectivityHelper getInstance(Context context) {
        if (sInstance == null) sInstance = new ConnectivityHelper(context);
        return sInstance;
    }

    /** An id made once per installation and kept in the preferences. */
    public String getClientId() {
        SharedPreferences prefs = mContext.getSharedPreferences("connectivity", Context.MODE_PRIVATE);
        String id = prefs.getString("client_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("client_id", id).apply();
        }
        return id;
    }

    /** The device's Android id, or the client id where the system gives none. */
    public String getDeviceId() {
        String id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(id) ? getClientId() : id;
    }

    /** "wifi", "mobile", another network's type name in lower case, or "none". */
    public String getConnectionType() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return "none";
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return "wifi";
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) return "mobile";
        return info.getTypeName().toLowerCase();
    }

    /** The mobile operator code (MCC+MNC); "" without a SIM. */
    public String getImsi() {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String op = tm == null ? null : tm.getNetworkOperator();
        return op == null ? "" : op;
    }

    /** "width x height" in pixels, e.g. "1080x1920". */
    public String getScreenResolution() {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    public float getScreenDensity() {
        return mContext.getResources().getDisplayMetrics().density;
    }

    /** The installed package names, comma separated. */
    public String getPackages() {
        StringBuilder sb = new StringBuilder();
        for (PackageInfo info : mContext.getPackageManager().getInstalledPackages(0)) {
            if (sb.length() > 0) sb.append(',');
            sb.append(info.packageName);
        }
        return sb.toString();
    }
}
