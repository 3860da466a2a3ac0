package com.zenbetra.BloodApp;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.zenbetra.G7Annotation.Service.SV;
import com.zenbetra.G7Annotation.Utils.PreferenceUtils;
import com.zenbetra.PersonCenter.LangChgDialogFragment;
import com.zenbetra.banner.UserInfo;
import com.zenbetra.dapp.Modules.HealthTools.StepCounter.storage.StepCounterManager;
import com.zenbetra.dapp.database.DataWriter;
import com.zenbetra.dapp.MiPush.MiPushConfig;

/**
 * The application: the logged-in user (restored at start from the keys login and register write,
 * cc1..cc4), the language and unit settings, the ad and update flags, and the push set-up.
 */
public abstract class BloodApp extends Application {

    public static boolean DEBUG = false;

    /** Sent by the launcher and by a screen opened from outside it: finish the start-up (initApp). */
    public static final String ACTION_APP_INIT = "com.zenbetra.BloodApp.ACTION_APP_INIT";

    private static BloodApp sInstance;

    public boolean mbResultAD, mbMeasureAD, mbIndexAD, mbHdchAD, mbNewsAD;
    public boolean ForceUpdate, hasNewVersion;
    public String ForceVersion = "", LatestVersion = "", UpdateUrl = "", UpdatePkg = "";
    public String mInviteCode = "";

    private UserInfo mUser = new UserInfo();

    public static BloodApp getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        mUser.Username = PreferenceUtils.get(this, "cc1", "");
        mUser.Password = PreferenceUtils.get(this, "cc2", "");
        mUser.Fix = PreferenceUtils.get(this, "cc3", "");
        mUser.FixTime = PreferenceUtils.get(this, "cc4", "");
        DataWriter.getInstance(this).initDatabaseNew();
        LangChgDialogFragment.applyLanguage(this);
        StepCounterManager.sharedInstance(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                initApp();
            }
        }, new IntentFilter(ACTION_APP_INIT));
    }

    /** Push registration with its helper service, and the step counter's services. */
    private void initApp() {
        initMiPush();
        SV.startService(this, "replies_push");
        if (StepCounterManager.sharedInstance().isRunning(this)) {
            SV.startService(this, "pedometer");
            SV.startService(this, "pedometer_semi_hour");
            SV.startService(this, "step_counter_local");
        }
    }

    public UserInfo getCCUser() {
        return mUser;
    }

    public void setCCUser(UserInfo user) {
        mUser = user;
    }

    /** The app shows Chinese (the server's Chinese actions, Chinese help pages and currency). */
    public boolean isLanguageCN() {
        return "zh".equals(getResources().getConfiguration().locale.getLanguage());
    }

    public boolean isLanguageCN_rpc() {
        return isLanguageCN();
    }

    public boolean isRPCUser() {
        return isLanguageCN();
    }

    public boolean isChinaUser() {
        return isLanguageCN();
    }

    /** Unit setting of UnitChgDialogFragment: 1 is inch/pound, 0 (the default) metric. */
    public boolean isUSUnit() {
        return PreferenceUtils.get(this, "unit_setting", 0) == 1;
    }

    public void initMiPush() {
        MiPushConfig config = getMiPushConf();
        MiPushClient.registerPush(this, config.getAppId(), config.getAppKey());
    }

    public static void reInitPush(Context context) {
        ((BloodApp) context.getApplicationContext()).initMiPush();
    }

    public abstract int appId();

    public abstract boolean isTelecomVip();

    public abstract boolean showUnicomVip();

    protected abstract MiPushConfig getMiPushConf();
}
