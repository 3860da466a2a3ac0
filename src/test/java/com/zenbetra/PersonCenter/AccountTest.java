package com.zenbetra.PersonCenter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.G7Annotation.Utils.PreferenceUtils;
import com.zenbetra.DataRecorder.model.HealthRecord;
import com.zenbetra.G7Annotation.Navigator.NV;
import com.zenbetra.PersonCenter.Account.AddDetailInfoActivity;
import com.zenbetra.PersonCenter.Account.BindPhoneActivity;
import com.zenbetra.PersonCenter.Account.BmiCalActivity;
import com.zenbetra.PersonCenter.Account.CChongLoginActivity40;
import com.zenbetra.PersonCenter.Account.FatRateCalActivity;
import com.zenbetra.PersonCenter.Account.ModifyPasswordActivity;
import com.zenbetra.PersonCenter.Account.RegisterActivity40;
import com.zenbetra.banner.UserInfo;
import com.zenbetra.dapp.Modules.CoinModule.SetNameDialogActivity;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.database.DataWriter;
import com.zenbetra.testing.StubServerHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() {
        StubServerHelper.start();
    }

    private static <T extends Activity> T open(Class<T> cls, Object... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof Boolean) intent.putExtra((String) extras[i], (Boolean) extras[i + 1]);
            else intent.putExtra((String) extras[i], (String) extras[i + 1]);
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static void loginAs(String username, String password) {
        UserInfo user = new UserInfo();
        user.Username = username;
        user.Password = password;
        BloodApp.getInstance().setCCUser(user);
    }

    @Test
    public void login_refusesWrongPassword_thenKeepsTheUser() {
        final CChongLoginActivity40 a = open(CChongLoginActivity40.class, "j8", false);
        type(a, R.id.login_edittext_username, "demo@example.com");
        type(a, R.id.login_edittext_password, "wrong-pw");
        a.findViewById(R.id.login_button_login).performClick();
        StubServerHelper.settle();
        assertEquals("Wrong username or password", ShadowToast.getTextOfLatestToast());
        assertEquals("", BloodApp.getInstance().getCCUser().Username);

        type(a, R.id.login_edittext_password, "demo123");
        a.findViewById(R.id.login_button_login).performClick();
        StubServerHelper.settle();
        assertEquals("1000", BloodApp.getInstance().getCCUser().UserCode);
        assertEquals("demo@example.com", PreferenceUtils.get(a, "cc1", ""));
        assertTrue(a.isFinishing());
    }

    @Test
    public void register_keepsTheNewUser() {
        RegisterActivity40 a = open(RegisterActivity40.class);
        type(a, R.id.register_edittext_username, "new@example.com");
        type(a, R.id.register_edittext_password, "newpass1");
        a.findViewById(R.id.register_button_reg).performClick();
        StubServerHelper.settle();
        assertEquals("new@example.com", BloodApp.getInstance().getCCUser().Username);
        assertEquals("newpass1", PreferenceUtils.get(a, "cc2", ""));
        assertTrue(a.isFinishing());
    }

    @Test
    public void changePassword_refusesTooShort_thenChanges() {
        loginAs("pw@example.com", "secret1");
        ModifyPasswordActivity a = open(ModifyPasswordActivity.class);
        type(a, R.id.modifypassword_edittext_psw, "secret1");
        type(a, R.id.modifypassword_edittext_new_psw, "abc");
        type(a, R.id.modifypassword_edittext_confirm_psw, "abc");
        a.findViewById(R.id.modifypassword_button_save).performClick();
        View toast = ShadowToast.getLatestToast().getView();
        assertEquals(a.getString(R.string.register_password_err), ((TextView) toast).getText().toString());

        type(a, R.id.modifypassword_edittext_new_psw, "secret2");
        type(a, R.id.modifypassword_edittext_confirm_psw, "secret2");
        a.findViewById(R.id.modifypassword_button_save).performClick();
        StubServerHelper.settle();
        assertEquals("secret2", BloodApp.getInstance().getCCUser().Password);
        assertEquals("secret2", PreferenceUtils.get(a, "cc2", ""));
    }

    @Test
    public void nickname_refusesMoreThan12Units_thenSaves() {
        loginAs("name@example.com", "name123");
        SetNameDialogActivity a = open(SetNameDialogActivity.class);
        type(a, R.id.modifyname_et, "\u5065\u5eb7\u5065\u5eb7\u5065\u5eb7\u5065");
        a.findViewById(R.id.modifyname_btn_save).performClick();
        assertEquals(a.getString(R.string.dialog_set_name_too_long), ShadowToast.getTextOfLatestToast());

        type(a, R.id.modifyname_et, "\u5065\u5eb7 Demo 7");
        a.findViewById(R.id.modifyname_btn_save).performClick();
        StubServerHelper.settle();
        assertEquals("\u5065\u5eb7 Demo 7", BloodApp.getInstance().getCCUser().Nickname);
    }

    @Test
    public void bindPhone_refusesBadNumber_thenBindsTheThirdPartyAccount() {
        UserInfo qq = new UserInfo();
        qq.Username = "qq_4712";
        qq.Type = "qq";
        BloodApp.getInstance().setCCUser(qq);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(),
                NV.getActivityByURL(RuntimeEnvironment.getApplication(), "cchong://register/bindphone/"));
        Activity a = Robolectric.buildActivity(BindPhoneActivity.class, intent).setup().get();
        type(a, R.id.bindphone_textedit_phone, "12");
        type(a, R.id.login_edittext_password, "bindpw1");
        a.findViewById(R.id.bindphone_button_submit).performClick();
        assertEquals(a.getString(R.string.register_username_err), ShadowToast.getTextOfLatestToast());

        type(a, R.id.bindphone_textedit_phone, "13800000000");
        a.findViewById(R.id.bindphone_button_submit).performClick();
        StubServerHelper.settle();
        assertEquals("13800000000", BloodApp.getInstance().getCCUser().Username);
        assertEquals("bindpw1", PreferenceUtils.get(a, "cc2", ""));
    }

    @Test
    public void details_savesAgeSexAndHeight() {
        loginAs("name@example.com", "name123");
        AddDetailInfoActivity a = open(AddDetailInfoActivity.class);
        StubServerHelper.settle();
        a.findViewById(R.id.ly_age).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(41);
        a.findViewById(R.id.ly_gendor).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        a.findViewById(R.id.ly_height).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(179);
        a.findViewById(R.id.modifypassword_button_save).performClick();
        StubServerHelper.settle();
        assertEquals(42, BloodApp.getInstance().getCCUser().Age);
        assertEquals("female", BloodApp.getInstance().getCCUser().Sex);
        HealthRecord stature = DataWriter.getInstance(a).getTijianItemByDay(DataWriter.getCurrentDate(), "stature");
        assertTrue(stature.getValue().startsWith("180"));
    }

    @Test
    public void bmiAndFatRate_areShownAndStored() {
        loginAs("name@example.com", "name123");
        BmiCalActivity bmi = open(BmiCalActivity.class);
        type(bmi, R.id.cal_edittext_height, "180");
        type(bmi, R.id.cal_edittext_weight, "81");
        bmi.findViewById(R.id.cal_button_calculate).performClick();
        assertEquals("25.0", ((TextView) bmi.findViewById(R.id.cal_textview_result)).getText().toString());
        assertEquals("25.0", DataWriter.getInstance(bmi).getTijianItemByDay(DataWriter.getCurrentDate(), "bmi").getValue());

        FatRateCalActivity fat = open(FatRateCalActivity.class);
        type(fat, R.id.cal_edittext_height, "180");
        type(fat, R.id.cal_edittext_weight, "81");
        type(fat, R.id.cal_edittext_age, "40");
        fat.findViewById(R.id.cal_button_calculate).performClick();
        assertEquals("23.0", ((TextView) fat.findViewById(R.id.cal_textview_result)).getText().toString());
    }
}
