/*
 * Application subclass that gives this build's answers to the base app's hooks: app id 0, telecom
 * VIP off, Unicom VIP shown, and a push config.
 */
package com.zenbetra.dapp;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.dapp.MiPush.MiPushConfig;
import com.zenbetra.dapp.Modules.HealthTools.StepCounter.Algorithm.core.StepCounterContext;

public class BloodDoctorApp extends BloodApp {
    @Override
    public int appId() {
        return 0;
    }

    @Override
    public boolean isTelecomVip() {
        return false;
    }
    @Override
    public boolean showUnicomVip(){
        return true;
    }

    @Override
    protected MiPushConfig getMiPushConf() {
        return new MiPushConfig("YOUR_MIPUSH_APP_ID","YOUR_MIPUSH_APP_KEY");
    }

    @Override
    public void onCreate() {
        // The base onCreate runs first. Only then does the step counter get the application
        // context and DEBUG get copied from the build config.
        super.onCreate();
        StepCounterContext.setContext(getApplicationContext());
        DEBUG = BuildConfig.DEBUG;
        StepCounterContext.setContext(getApplicationContext());
    }
}
