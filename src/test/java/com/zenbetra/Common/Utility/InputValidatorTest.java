/*
 * Checks the username and password rules for registering and for changing a password, read from
 * the toast each screen shows after its button is tapped. It also calls
 * InputValidator.isPasswordValid directly at its length bounds.
 */
package com.zenbetra.Common.Utility;

import android.widget.EditText;
import android.widget.TextView;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.PersonCenter.Account.ModifyPasswordActivity;
import com.zenbetra.PersonCenter.Account.RegisterActivity40;
import com.zenbetra.banner.UserInfo;
import com.zenbetra.dapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class InputValidatorTest {

    /**
     * Builds a fresh register screen on each call, fills both fields, taps register and returns
     * the latest toast text.
     */
    private String register(String username, String password) {
        RegisterActivity40 activity = Robolectric.buildActivity(RegisterActivity40.class).setup().get();
        ((EditText) activity.findViewById(R.id.register_edittext_username)).setText(username);
        ((EditText) activity.findViewById(R.id.register_edittext_password)).setText(password);
        activity.findViewById(R.id.register_button_reg).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void registerRejectsABadUserNameThenAShortPassword() {
        // This activity is never set up; it serves only to look up string resources.
        RegisterActivity40 a = Robolectric.buildActivity(RegisterActivity40.class).get();
        // A valid password with a bad username still gives the username error. The next two
        // usernames pass, so the 5-character password is what gets rejected.
        assertEquals(a.getString(R.string.register_username_err), register("bob", "secret1"));
        assertEquals(a.getString(R.string.register_password_err), register("13800138000", "12345"));
        assertEquals(a.getString(R.string.register_password_err), register("bob@mail.example", "12345"));
    }

    @Test
    public void modifyPasswordAppliesTheSamePasswordLengths() {
        UserInfo user = new UserInfo();
        user.Username = "13800138000";
        user.Password = "secret1";
        // The current user's stored password matches the old password typed below, so only the new
        // password can fail.
        BloodApp.getInstance().setCCUser(user);
        ModifyPasswordActivity activity = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.modifypassword_edittext_psw)).setText("secret1");
        ((TextView) activity.findViewById(R.id.modifypassword_edittext_new_psw)).setText("12345");
        activity.findViewById(R.id.modifypassword_button_save).performClick();
        // On this screen, the toast text is read from the toast's view cast to TextView.
        TextView toast = (TextView) ShadowToast.getLatestToast().getView();
        assertEquals(activity.getString(R.string.register_password_err), toast.getText().toString());

        assertFalse(InputValidator.isPasswordValid("12345"));
        assertTrue(InputValidator.isPasswordValid("123456"));
        // new char[100] with every NUL replaced by 'a' gives 100 letters. Lengths 6 to 100 pass; 5
        // and 101 fail.
        assertTrue(InputValidator.isPasswordValid(new String(new char[100]).replace('\0', 'a')));
        assertFalse(InputValidator.isPasswordValid(new String(new char[101]).replace('\0', 'a')));
    }
}
