/*
 * Runs the account screens end to end under Robolectric against the stub server started by
 * StubServerHelper. Each test opens a screen the way the app does, mostly by clicking through
 * MainActivity's Me tab, then types into fields and clicks. It then checks toasts, the user held
 * by BloodApp, the "cc1" and "cc2" preferences and rows the server stored. click() and next()
 * chain screens: a click records the started Intent on the current activity's shadow, and next()
 * builds the target from that same Intent so its extras carry over. StubServerHelper.settle()
 * follows each action that sends a request, so replies have landed before the asserts run.
 */
package com.zenbetra.PersonCenter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.DataRecorder.model.HealthRecord;
import com.zenbetra.G7Annotation.Navigator.NV;
import com.zenbetra.G7Annotation.Utils.PreferenceUtils;
import com.zenbetra.MainPage.MainActivity;
import com.zenbetra.MainPage.WelcomeActivity;
import com.zenbetra.PersonCenter.Account.AddDetailInfoActivity;
import com.zenbetra.PersonCenter.Account.BindPhoneActivity;
import com.zenbetra.PersonCenter.Account.BmiCalActivity;
import com.zenbetra.PersonCenter.Account.CChongLoginActivity40;
import com.zenbetra.PersonCenter.Account.FatRateCalActivity;
import com.zenbetra.PersonCenter.Account.ModifyPasswordActivity;
import com.zenbetra.PersonCenter.Account.RegisterActivity40;
import com.zenbetra.PersonCenter.UserPage.UserPageNoticeListActivity;
import com.zenbetra.banner.UserInfo;
import com.zenbetra.dapp.Modules.CoinModule.SetNameDialogActivity;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.database.DataWriter;
import com.zenbetra.discovery.UserPageActivity;
import com.zenbetra.hdch.HdcInviteFriendActivity;
import com.zenbetra.hdch.PowerListAdapter;
import com.zenbetra.hdch.PowerListResponse;
import com.zenbetra.testing.StubServerHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs, each from where the app opens it: mostly the Me tab of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Set only by openMeTab, and kept so a test can pause and resume MainActivity and see the Me
     * tab again after a login or registration done on another screen; tests that build
     * MainActivity themselves leave it alone.
     */
    private ActivityController<MainActivity> mMain;

    @Before
    public void setUp() {
        // Started before any activity is built, so requests sent while a screen is set up reach
        // the server.
        StubServerHelper.start();
    }

    @After
    public void tearDown() {
        // Reset after each test, since tests such as the registrations and password changes write
        // rows on the server.
        StubServerHelper.reset();
    }

    private MainActivity openMeTab() {
        // setup() runs create, start and resume, so the tab bar exists for the click below.
        mMain = Robolectric.buildActivity(MainActivity.class).setup();
        mMain.get().findViewById(R.id.main_tab_me).performClick();
        // The Me tab fetches the user's data on opening; settling here lets callers read counters
        // without settling again.
        StubServerHelper.settle();
        return mMain.get();
    }

    /** The screen that from started last, built from the Intent it sent. */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Takes the oldest started Intent not yet consumed. With none it returns null, and the
        // getComponent() call below then fails with a NullPointerException instead of an
        // assertion.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Comparing class names makes a wrong target fail here, showing both names.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Building from the same Intent passes its extras, such as user_code, to the new screen.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static <T extends Activity> T click(Activity a, int id, Class<T> cls) {
        // performClick runs the listener at once, so any startActivity it makes is already
        // recorded when next() reads it.
        a.findViewById(id).performClick();
        return next(a, cls);
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Sets the user straight on BloodApp, bypassing the login screen and the server; fields other
     * than the two set keep UserInfo's defaults.
     */
    private static void loginAs(String username, String password) {
        UserInfo user = new UserInfo();
        user.Username = username;
        user.Password = password;
        BloodApp.getInstance().setCCUser(user);
    }

    @Test
    public void login_refusesWrongPassword_thenKeepsTheUser() {
        MainActivity main = openMeTab();
        CChongLoginActivity40 a = click(main, R.id.user_center_linear_layout_login_button, CChongLoginActivity40.class);
        type(a, R.id.login_edittext_username, "demo@example.com");
        type(a, R.id.login_edittext_password, "wrong-pw");
        // The first attempt uses a wrong password, so the server refuses it.
        a.findViewById(R.id.login_button_login).performClick();
        StubServerHelper.settle();
        assertEquals("Wrong username or password", ShadowToast.getTextOfLatestToast());
        // An empty username afterwards shows the refused login stored no user.
        assertEquals("", BloodApp.getInstance().getCCUser().Username);

        type(a, R.id.login_edittext_password, "demo123");
        a.findViewById(R.id.login_button_login).performClick();
        StubServerHelper.settle();
        // On success the login screen finishes itself.
        assertTrue(a.isFinishing());
        // "cc1" keeps the username, so the app can restore the login later.
        assertEquals("demo@example.com", PreferenceUtils.get(a, "cc1", ""));
        // Pausing and resuming MainActivity makes the Me tab refresh with the newly logged-in
        // user.
        mMain.pause().resume();
        StubServerHelper.settle();
        assertEquals("demo@example.com", text(main, R.id.usercenter_username));
        assertEquals(View.GONE, main.findViewById(R.id.user_center_linear_layout_logout).getVisibility());
    }

    @Test
    public void register_keepsTheNewUser() {
        RegisterActivity40 a = click(openMeTab(), R.id.user_center_linear_layout_register_button, RegisterActivity40.class);
        type(a, R.id.register_edittext_username, "new@example.com");
        type(a, R.id.register_edittext_password, "newpass1");
        a.findViewById(R.id.register_button_reg).performClick();
        StubServerHelper.settle();
        // Registration also logs the new user in on BloodApp.
        assertEquals("new@example.com", BloodApp.getInstance().getCCUser().Username);
        // "cc2" keeps the password, beside the username kept under "cc1".
        assertEquals("newpass1", PreferenceUtils.get(a, "cc2", ""));
        assertTrue(a.isFinishing());

        mMain.pause().resume();
        StubServerHelper.settle();
        // ly_post opens the current user's own page.
        UserPageActivity page = click(mMain.get(), R.id.ly_post, UserPageActivity.class);
        StubServerHelper.settle();
        // The page was opened for the registered user's code, taken from BloodApp after
        // registration.
        assertEquals(BloodApp.getInstance().getCCUser().UserCode, page.getIntent().getStringExtra("user_code"));
        // The follow button is hidden on one's own page.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.btn_attention).getVisibility());
    }

    @Test
    public void register_keepsAPasswordWithSymbols() {
        RegisterActivity40 a = click(openMeTab(), R.id.user_center_linear_layout_register_button, RegisterActivity40.class);
        type(a, R.id.register_edittext_username, "symbols@example.com");
        type(a, R.id.register_edittext_password, "a+b&c#12");
        a.findViewById(R.id.register_button_reg).performClick();
        StubServerHelper.settle();
        // Reads the row the server stored. Sent unescaped in a query or form body, '+' would
        // arrive as a space, '&' would split the field and '#' would cut off the rest, so only an
        // exact match passes.
        assertEquals("a+b&c#12", StubServerHelper.find("users", "Username", "symbols@example.com").get("Password"));
    }

    /** The Me tab's counters lead to the user who has just logged in, here through the register screen's Log in. */
    @Test
    public void login_pointsTheCountersAtTheNewUser() {
        MainActivity main = openMeTab();
        RegisterActivity40 register = click(main, R.id.user_center_linear_layout_register_button, RegisterActivity40.class);
        // The register screen's action bar button leads to the login screen.
        CChongLoginActivity40 a = click(register, R.id.action_bar_navi_btn, CChongLoginActivity40.class);
        type(a, R.id.login_edittext_username, "demo@example.com");
        type(a, R.id.login_edittext_password, "demo123");
        a.findViewById(R.id.login_button_login).performClick();
        StubServerHelper.settle();
        mMain.pause().resume();
        StubServerHelper.settle();

        // ly_fun opens the list of the user's fans.
        final UserPageNoticeListActivity fans = click(main, R.id.ly_fun, UserPageNoticeListActivity.class);
        // Polls until the list has an adapter, because the list is filled only when its request
        // answers.
        StubServerHelper.waitFor(new StubServerHelper.Condition() {
            public boolean met() {
                return ((ListView) fans.findViewById(R.id.listView)).getAdapter() != null;
            }
        });
        // "Alice" is a fan of demo in the server's data.
        assertTrue(hasText(fans.findViewById(R.id.listView), "Alice"));
        UserPageActivity page = click(main, R.id.ly_post, UserPageActivity.class);
        StubServerHelper.settle();
        // The page reached through ly_post is demo's own, so the follow button is hidden.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.btn_attention).getVisibility());
    }

    @Test
    public void register_withAnInviteCode_joinsTheInvitersFriends() {
        RegisterActivity40 a = click(openMeTab(), R.id.user_center_linear_layout_register_button, RegisterActivity40.class);
        // This click reveals the invite code field typed into below.
        a.findViewById(R.id.id_input_invite_code_btn).performClick();
        type(a, R.id.register_edittext_username, "invited@example.com");
        type(a, R.id.register_edittext_password, "invited1");
        // "1000" is demo's user code, set below, so the new user is invited by demo.
        type(a, R.id.register_edittext_invite_code, "1000");
        a.findViewById(R.id.register_button_reg).performClick();
        StubServerHelper.settle();

        // The test then switches to the inviter, demo, to see the invitation from their side.
        UserInfo demo = new UserInfo();
        demo.Username = "demo@example.com";
        demo.Password = "demo123";
        demo.UserCode = "1000";
        BloodApp.getInstance().setCCUser(demo);
        // A fresh MainActivity is built for demo, so it loads demo's data instead of the newly
        // registered user's.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StubServerHelper.settle();
        HdcInviteFriendActivity invite = click(main, R.id.id_hdc_invite_friend, HdcInviteFriendActivity.class);
        // Advances the main looper 200 ms so delayed posts, such as the screen's first load, run
        // before the settle waits for replies.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        StubServerHelper.settle();
        // The count and the list both have to reflect the registration just made.
        assertEquals("3", text(invite, R.id.id_hdc_invite_number));
        assertTrue(hasText(invite.findViewById(R.id.listView), "invited@example.com"));
    }

    /**
     * Depth-first search returning on the first TextView whose text contains the substring; the
     * loop's instanceof test keeps views that are not groups from being walked.
     */
    private static boolean hasText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++)
            if (hasText(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    @Test
    public void meTab_showsTheUsersCountersAndValues() {
        // The counters and values checked below come from what the server holds for this user.
        loginAs("metab@example.com", "metab123");
        MainActivity main = openMeTab();
        assertEquals("1", text(main, R.id.fun_num));
        assertEquals("2", text(main, R.id.notice_num));
        assertEquals("0", text(main, R.id.post_num));
        assertEquals("4", text(main, R.id.power_num));
        assertEquals("2.5", text(main, R.id.hdch_num));
        // The bonus line joins the hdc_bonus label with the formatted amount.
        assertEquals(main.getString(R.string.hdc_bonus) + ": $ 0.75", text(main, R.id.id_item_bonus));
        assertEquals(View.VISIBLE, main.findViewById(R.id.msg_status).getVisibility());
    }

    @Test
    public void changePassword_refusesTooShort_thenChanges() {
        loginAs("pw@example.com", "secret1");
        SettingsActivity settings = click(openMeTab(), R.id.title_setting, SettingsActivity.class);
        ModifyPasswordActivity a = click(settings, R.id.settings_text_view_local_password, ModifyPasswordActivity.class);
        type(a, R.id.modifypassword_edittext_psw, "secret1");
        // "abc" has three characters and is refused before any request is sent, so the toast can
        // be read without settling.
        type(a, R.id.modifypassword_edittext_new_psw, "abc");
        type(a, R.id.modifypassword_edittext_confirm_psw, "abc");
        a.findViewById(R.id.modifypassword_button_save).performClick();
        // This toast is read through its view, so the cast needs that view to be a TextView.
        View toast = ShadowToast.getLatestToast().getView();
        assertEquals(a.getString(R.string.register_password_err), ((TextView) toast).getText().toString());

        type(a, R.id.modifypassword_edittext_new_psw, "secret2");
        type(a, R.id.modifypassword_edittext_confirm_psw, "secret2");
        a.findViewById(R.id.modifypassword_button_save).performClick();
        StubServerHelper.settle();
        // The accepted change updates the password on BloodApp and in "cc2".
        assertEquals("secret2", BloodApp.getInstance().getCCUser().Password);
        assertEquals("secret2", PreferenceUtils.get(a, "cc2", ""));
    }

    @Test
    public void changePassword_refusedByTheServer_canBeRetried() {
        // The old password given here does not match the one the server has, so the server refuses
        // the change.
        loginAs("pw@example.com", "stale12");
        SettingsActivity settings = click(openMeTab(), R.id.title_setting, SettingsActivity.class);
        ModifyPasswordActivity a = click(settings, R.id.settings_text_view_local_password, ModifyPasswordActivity.class);
        type(a, R.id.modifypassword_edittext_psw, "stale12");
        type(a, R.id.modifypassword_edittext_new_psw, "secret2");
        type(a, R.id.modifypassword_edittext_confirm_psw, "secret2");
        a.findViewById(R.id.modifypassword_button_save).performClick();
        StubServerHelper.settle();
        // No fragment tagged "a" remains after the refusal, so nothing blocks a second attempt.
        assertEquals(null, a.getSupportFragmentManager().findFragmentByTag("a"));
    }

    @Test
    public void details_keepsTheChoicesOverTheNicknameScreen() {
        loginAs("name@example.com", "name123");
        MainActivity main = openMeTab();
        main.findViewById(R.id.usercenter_detail_info_edit).performClick();
        // The controller is kept so the screen can be paused and resumed as when returning from
        // the nickname screen.
        ActivityController<AddDetailInfoActivity> c = Robolectric.buildActivity(AddDetailInfoActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        StubServerHelper.settle();
        c.get().findViewById(R.id.ly_age).performClick();
        // Item 41 is shown as age 42, so the age list starts at 1.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(41);
        c.get().findViewById(R.id.ly_nickname).performClick();
        // Leaving for the nickname screen and coming back must not drop the age chosen before.
        c.pause().resume();
        StubServerHelper.settle();
        assertEquals("42", text(c.get(), R.id.value_age));
    }

    @Test
    public void details_savesAgeSexAndHeight() {
        loginAs("name@example.com", "name123");
        AddDetailInfoActivity a = click(openMeTab(), R.id.usercenter_detail_info_edit, AddDetailInfoActivity.class);
        StubServerHelper.settle();
        a.findViewById(R.id.ly_age).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(41);
        a.findViewById(R.id.ly_gendor).performClick();
        // Item 1 of the gender list is stored as "female".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        a.findViewById(R.id.ly_height).performClick();
        // Item 179 gives height 180, the list starting at 1 like the age list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(179);
        a.findViewById(R.id.modifypassword_button_save).performClick();
        StubServerHelper.settle();
        assertEquals(42, BloodApp.getInstance().getCCUser().Age);
        assertEquals("female", BloodApp.getInstance().getCCUser().Sex);
        // The height is kept as today's "stature" health record in the local database, not on the
        // user.
        HealthRecord stature = DataWriter.getInstance(a).getTijianItemByDay(DataWriter.getCurrentDate(), "stature");
        // startsWith accepts any suffix after 180, such as decimals in the stored value.
        assertTrue(stature.getValue().startsWith("180"));
    }

    @Test
    public void nickname_refusesMoreThan12Units_thenSaves() {
        loginAs("name@example.com", "name123");
        AddDetailInfoActivity details = click(openMeTab(), R.id.usercenter_detail_info_edit, AddDetailInfoActivity.class);
        SetNameDialogActivity a = click(details, R.id.ly_nickname, SetNameDialogActivity.class);
        // Seven escaped characters are refused, while the nine-character name below is accepted,
        // so the limit does not count every character as one.
        type(a, R.id.modifyname_et, "\u5065\u5eb7\u5065\u5eb7\u5065\u5eb7\u5065");
        a.findViewById(R.id.modifyname_btn_save).performClick();
        // The refusal comes without a request, so no settle is needed.
        assertEquals(a.getString(R.string.dialog_set_name_too_long), ShadowToast.getTextOfLatestToast());

        type(a, R.id.modifyname_et, "\u5065\u5eb7 Demo 7");
        a.findViewById(R.id.modifyname_btn_save).performClick();
        StubServerHelper.settle();
        assertEquals("\u5065\u5eb7 Demo 7", BloodApp.getInstance().getCCUser().Nickname);
    }

    @Test
    public void logout_forgetsTheUserAndReturnsToWelcome() {
        loginAs("demo@example.com", "demo123");
        // "cc1" is set so the test can see logout clear it.
        PreferenceUtils.set(RuntimeEnvironment.getApplication(), "cc1", "demo@example.com");
        SettingsActivity settings = click(openMeTab(), R.id.title_setting, SettingsActivity.class);
        WelcomeActivity welcome = click(settings, R.id.user_center_button_logout, WelcomeActivity.class);
        assertEquals("", BloodApp.getInstance().getCCUser().Username);
        // The default "x" would come back if the key were removed; getting "" shows it was written
        // as empty.
        assertEquals("", PreferenceUtils.get(welcome, "cc1", "x"));
    }

    @Test
    public void language_chineseChosenOnTheMeTab() {
        // Choosing Chinese can change the JVM's default Locale, which would last into later tests;
        // the finally block restores it even when an assert fails.
        Locale before = Locale.getDefault();
        try {
            MainActivity main = openMeTab();
            main.findViewById(R.id.settings_text_lang).performClick();
            // Idling lets the language dialog appear before it is looked up.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            ShadowDialog.getLatestDialog().findViewById(R.id.lang_cn).performClick();
            assertTrue(BloodApp.getInstance().isLanguageCN());
            assertEquals("zh", PreferenceUtils.get(main, "lang_setting", ""));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void bindPhone_refusesBadNumber_thenBindsTheThirdPartyAccount() {
        // A third-party login of type "qq" with no password, as the bind-phone screen expects.
        UserInfo qq = new UserInfo();
        qq.Username = "qq_4712";
        qq.Type = "qq";
        BloodApp.getInstance().setCCUser(qq);
        // NV resolves the screen's URL to its activity class, as the app does when opening it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(),
                NV.getActivityByURL(RuntimeEnvironment.getApplication(), "cchong://register/bindphone/"));
        BindPhoneActivity a = Robolectric.buildActivity(BindPhoneActivity.class, intent).setup().get();
        // "12" is too short to be a phone number, so the screen refuses it locally with the
        // username error.
        type(a, R.id.bindphone_textedit_phone, "12");
        type(a, R.id.login_edittext_password, "bindpw1");
        a.findViewById(R.id.bindphone_button_submit).performClick();
        assertEquals(a.getString(R.string.register_username_err), ShadowToast.getTextOfLatestToast());

        type(a, R.id.bindphone_textedit_phone, "13800000000");
        a.findViewById(R.id.bindphone_button_submit).performClick();
        StubServerHelper.settle();
        // Binding replaces the third-party username with the phone number.
        assertEquals("13800000000", BloodApp.getInstance().getCCUser().Username);
        // The password chosen while binding is kept under "cc2", as after login.
        assertEquals("bindpw1", PreferenceUtils.get(a, "cc2", ""));
    }

    /** Both are opened by the power-task list's "bmi" and "fatPercent" tasks. */
    @Test
    public void bmiAndFatRate_areShownAndStored() {
        loginAs("name@example.com", "name123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The adapter's list is empty; onItemClick is given only the task key and opens the
        // matching calculator.
        PowerListAdapter tasks = new PowerListAdapter(main, new ArrayList<PowerListResponse.PowerIncItem>());
        tasks.onItemClick(main, "bmi");
        BmiCalActivity bmi = next(main, BmiCalActivity.class);
        type(bmi, R.id.cal_edittext_height, "180");
        type(bmi, R.id.cal_edittext_weight, "81");
        bmi.findViewById(R.id.cal_button_calculate).performClick();
        // BMI is weight over height in metres squared: 81 / (1.80 × 1.80) = 81 / 3.24 = 25.0,
        // shown and also stored as today's "bmi" record.
        assertEquals("25.0", text(bmi, R.id.cal_textview_result));
        assertEquals("25.0", DataWriter.getInstance(bmi).getTijianItemByDay(DataWriter.getCurrentDate(), "bmi").getValue());

        tasks.onItemClick(main, "fatPercent");
        FatRateCalActivity fat = next(main, FatRateCalActivity.class);
        type(fat, R.id.cal_edittext_height, "180");
        type(fat, R.id.cal_edittext_weight, "81");
        type(fat, R.id.cal_edittext_age, "40");
        fat.findViewById(R.id.cal_button_calculate).performClick();
        // The fat rate uses the same height and weight plus the age.
        assertEquals("23.0", text(fat, R.id.cal_textview_result));
    }
}
