package com.zenbetra.Common.Utility;

import android.content.Context;

import com.zenbetra.dapp.net.AppConfig;

public class VendorUtils {

    /** Whether this is the "baiduxi" vendor build. */
    public static boolean isVendorBaiduXi(Context context) {
        return "baiduxi".equals(AppConfig.Vendor);
    }
}
