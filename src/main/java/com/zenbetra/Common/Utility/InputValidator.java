package com.zenbetra.Common.Utility;

import android.util.Patterns;

/** The account rules of the register and bind-phone screens. */
public class InputValidator {

    /** A user name is a mobile number (digits, optional leading +) or an e-mail address. */
    public static boolean isUsernameValid(String username) {
        if (username == null) return false;
        return username.matches("\\+?[0-9]{5,20}") || Patterns.EMAIL_ADDRESS.matcher(username).matches();
    }

    /** 6 to 100 characters, the range ModifyPasswordActivity checks with the same message. */
    public static boolean isPasswordValid(String password) {
        return password != null && password.length() >= 6 && password.length() <= 100;
    }
}
