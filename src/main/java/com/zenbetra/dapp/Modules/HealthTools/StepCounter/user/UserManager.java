/*
 * getUser copies the logged-in username at call time. isLogin is true when that copy is non-empty,
 * so a User kept after logout still reports its old state.
 */
package com.zenbetra.dapp.Modules.HealthTools.StepCounter.user;

import android.content.Context;
import android.text.TextUtils;

import com.zenbetra.BloodApp.BloodApp;

/** The step counter's view of the app's user. */
public class UserManager {

    public static User getUser(Context context) {
        return new User(BloodApp.getInstance().getCCUser().Username);
    }

    public static class User {
        private final String mUsername;

        User(String username) {
            mUsername = username;
        }

        public boolean isLogin() {
            return !TextUtils.isEmpty(mUsername);
        }
    }
}
