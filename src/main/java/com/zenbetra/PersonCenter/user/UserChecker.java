package com.zenbetra.PersonCenter.user;

import android.app.Activity;
import android.text.TextUtils;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.G7Annotation.Navigator.NV;
import com.zenbetra.PersonCenter.Account.CChongLoginActivity40;

public class UserChecker {

    /** True when a user is logged in; otherwise opens the login screen and returns false. */
    public static boolean checkUser(Activity activity) {
        if (!TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username)) {
            return true;
        }
        NV.open(activity, CChongLoginActivity40.class);
        return false;
    }
}
