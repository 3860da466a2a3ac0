/*
 * Holds a push app id and app key, set once in the constructor and only read afterwards through
 * getters.
 */
package com.zenbetra.dapp.MiPush;

public class MiPushConfig {
    private String mAppId;
    private String mAppKey;

    public MiPushConfig(String mAppId, String mAppKey) {
        this.mAppId = mAppId;
        this.mAppKey = mAppKey;
    }

    public String getAppKey() {
        return mAppKey;
    }

    public String getAppId() {
        return mAppId;
    }
}
