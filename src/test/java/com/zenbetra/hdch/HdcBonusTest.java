/*
 * Drives the bonus centre, deposit and withdrawal screens under Robolectric against the shared
 * stub server, logged in as a seeded user with code 1007. Each test opens a screen with open,
 * fills fields with type and presses buttons with click. Both open and click settle, so the
 * server's replies and their callbacks have reached the views before any assertion reads them.
 * setUp builds a new user object every time, so a username one test switches to does not carry
 * into the next. Tests that add rows with store call reset once the screen has loaded.
 */
package com.zenbetra.hdch;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.banner.UserInfo;
import com.zenbetra.dapp.R;
import com.zenbetra.testing.StubServerHelper;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Bonus centre, deposit address and withdrawals as carol (HDCH 0.5, bonus 40 in the seed). */
@RunWith(RobolectricTestRunner.class)
public class HdcBonusTest {
    /**
     * Typed as the withdrawal address, expected as the address the deposit screen shows for its
     * user, and used as the name of the QR image file.
     */
    private static final String ADDR = "0x00000000000000000000000000000000000003e8";

    @Before
    public void setUp() {
        // Starts the shared server only on its first call in the JVM; it must already be running
        // when a screen opens, because screens send requests during setup.
        StubServerHelper.start();
        UserInfo user = new UserInfo();
        user.Username = "carol@example.com";
        user.UserCode = "1007";
        BloodApp.getInstance().setCCUser(user);
    }

    /**
     * setup runs create through resume; settling afterwards means the screen's first requests have
     * been answered before it is returned.
     */
    private static <T extends Activity> T open(Class<T> cls) {
        T a = Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls)).setup().get();
        settle();
        return a;
    }

    /**
     * Moves the main looper's clock on 1.2 s so delayed posts run, then waits until the server has
     * been quiet and the looper is idle.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        StubServerHelper.settle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /**
     * Settles after every tap, so a toast or a changed value can be asserted on the very next
     * line.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        settle();
    }

    /** Asks for the e-mail code and reads it from the stand-in's outbox. */
    private static String mailedCode(Activity a) throws Exception {
        // The click settles first, so the code file exists before it is read; the file in the temp
        // dir's stubserver-mail folder is named after the username, and its whole content is typed
        // back as the code.
        click(a, R.id.hdc_withdrawal_code_btn);
        return new String(Files.readAllBytes(new File(new File(System.getProperty("java.io.tmpdir"), "stubserver-mail"), "carol@example.com").toPath()), "UTF-8");
    }

    @Test
    public void bonusCentre_registerBonusOnce_todaysShareOnce() {
        Activity a = open(HdcBonusActivity.class);
        // substring(1) drops the one-character prefix before the number; BigDecimal keeps the sums
        // exact.
        BigDecimal start = new BigDecimal(text(a, R.id.hdc_my_bonus_total).substring(1));
        click(a, R.id.btn_register_bonus);
        // compareTo rather than equals, so 41 and 41.0 count as the same; registering must add
        // exactly 1, for example 40 to 41.
        assertEquals(0, start.add(BigDecimal.ONE).compareTo(new BigDecimal(text(a, R.id.hdc_my_bonus_total).substring(1))));
        // The register button hides once used, which is what limits the registration bonus to one
        // claim.
        assertEquals(View.GONE, a.findViewById(R.id.btn_register_bonus).getVisibility());
        String before = text(a, R.id.hdc_my_bonus_total);
        // The daily share button reads receive before the tap and received after it, and the total
        // must rise; its amount isn't fixed.
        assertEquals(a.getString(R.string.hdc_usdt_receive), text(a, R.id.bonus_btn));
        click(a, R.id.bonus_btn);
        assertTrue(new BigDecimal(text(a, R.id.hdc_my_bonus_total).substring(1)).compareTo(new BigDecimal(before.substring(1))) > 0);
        assertEquals(a.getString(R.string.hdc_usdt_received), text(a, R.id.bonus_btn));
        ListView records = (ListView) a.findViewById(R.id.listView);
        // Passing no recycled view makes the adapter build row 0 fresh; the newest record, the
        // share just taken, is expected first.
        View newest = records.getAdapter().getView(0, null, records);
        assertEquals(a.getString(R.string.hdc_inc_bonus_type_daily), ((TextView) newest.findViewById(R.id.usdt_modify_type)).getText().toString());
    }

    /** Stores a row in the stand-in's table: key, value, key, value, ... */
    @SuppressWarnings("unchecked")
    private static void store(String table, Object... kv) throws Exception {
        Map<String, Object> row = new HashMap<String, Object>();
        // Pairs are read two at a time, so an odd count throws on the last key, and every key must
        // be a String.
        for (int i = 0; i < kv.length; i += 2) row.put((String) kv[i], kv[i + 1]);
        ((List<Map<String, Object>>) ClassLoader.getSystemClassLoader().loadClass("stubserver.Script")
                .getMethod("table", String.class).invoke(null, table)).add(row);
    }

    @Test
    public void bonusCentre_usernameWithAPlus_showsThatUsersBonus() throws Exception {
        // Stored with 7 as its bonus, the screen can only show 7 if the server gets this username
        // with its plus sign intact and matches this row.
        store("users", "Username", "carol+bonus@example.com", "UserCode", "1107", "usdt_value", "7");
        BloodApp.getInstance().getCCUser().Username = "carol+bonus@example.com";
        Activity a = open(HdcBonusActivity.class);
        // Reset comes after the screen has loaded: the value is already on screen, and the extra
        // row doesn't reach later tests.
        StubServerHelper.reset();
        assertEquals("7", text(a, R.id.hdc_my_bonus_total).substring(1));
    }

    @Test
    public void bonusRecords_oneWholePage_loadMoreEndsWithNoMore() throws Exception {
        BloodApp.getInstance().getCCUser().Username = "dora@example.com";
        // Twelve ledger rows with value_total 0 to 11; the test expects them to fill exactly one
        // page.
        for (int i = 0; i < 12; i++) store("usdt_ledger", "username", "dora@example.com", "inc_type", "daily", "inc_value", "1", "value_total", "" + i, "inc_date", "2024-01-01 08:00");
        Activity a = open(HdcBonusActivity.class);
        // The footer still offers more after the first load, although all 12 rows are already in.
        assertEquals(View.VISIBLE, a.findViewById(R.id.footer_load_more).getVisibility());
        click(a, R.id.footer_load_more);
        StubServerHelper.reset();
        // The second request adds nothing: the count stays 12, with no duplicates, and the footer
        // hides behind the no-more text.
        assertEquals(12, ((ListView) a.findViewById(R.id.listView)).getAdapter().getCount());
        assertEquals(View.GONE, a.findViewById(R.id.footer_load_more).getVisibility());
        assertEquals(a.getString(R.string.bbs_no_more), text(a, R.id.footer_text));
    }

    @Test
    public void deposit_showsTheAddressAndItsQrCode() {
        BloodApp.getInstance().getCCUser().Username = "demo@example.com";
        // Only created and built without an intent, so the decor view can be measured and laid out
        // at 480 by 800 before start and resume run.
        ActivityController<HdcDepositActivity> c = Robolectric.buildActivity(HdcDepositActivity.class).create();
        Activity a = c.get();
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        c.start().postCreate(null).resume().visible();
        settle();
        assertEquals(ADDR, text(a, R.id.id_hdch_addr_text));
        // The QR image is written to external storage under the address plus .jpg; a nonzero
        // length shows it was saved.
        assertTrue(new File(Environment.getExternalStorageDirectory(), ADDR + ".jpg").length() > 0);
    }

    @Test
    public void bonusWithdrawal_minimumTenNet_codeAndBalanceChecked() throws Exception {
        Activity a = open(HdcUsdtWithdrawalActivity.class);
        // The balance is read from the screen, because the server is shared and earlier
        // withdrawals in the same JVM may have changed it.
        BigDecimal before = new BigDecimal(text(a, R.id.id_hdc_cur_hdch));
        type(a, R.id.id_hdc_withdrawal_addr, ADDR);
        // The code is wrong, yet the toast is about the amount, so the amount check comes before
        // the code check; 10 falls below the minimum.
        type(a, R.id.hdc_withdrawal_code, "1");
        type(a, R.id.hdc_withdrawal_value, "10");
        click(a, R.id.commit);
        assertEquals(a.getString(R.string.hdc_withdrawal_value_low), ShadowToast.getTextOfLatestToast());

        type(a, R.id.hdc_withdrawal_value, "12");
        // 12 passes the amount check, so the wrong code is now what gets refused.
        String code = mailedCode(a);
        click(a, R.id.commit);
        assertEquals("Wrong e-mail code", ShadowToast.getTextOfLatestToast());
        type(a, R.id.hdc_withdrawal_code, code);
        click(a, R.id.commit);
        assertEquals(a.getString(R.string.hdc_withdrawal_had_submit), ShadowToast.getTextOfLatestToast());
        // The balance falls by the typed 12, not by the net left after the fee.
        assertEquals(0, before.subtract(new BigDecimal("12")).compareTo(new BigDecimal(text(a, R.id.id_hdc_cur_hdch))));
        assertEquals(1, ((ListView) a.findViewById(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void bonusWithdrawal_noAmountOrAClearedOne_isRefused() {
        Activity a = open(HdcUsdtWithdrawalActivity.class);
        String before = text(a, R.id.id_hdc_cur_hdch);
        type(a, R.id.id_hdc_withdrawal_addr, ADDR);
        type(a, R.id.hdc_withdrawal_code, "1");
        // With the amount never filled, the low-amount toast appears instead of a crash on empty
        // input.
        click(a, R.id.commit);
        assertEquals(a.getString(R.string.hdc_withdrawal_value_low), ShadowToast.getTextOfLatestToast());
        type(a, R.id.hdc_withdrawal_value, "12");
        // Typing 12 and then clearing it checks that the amount is read from the current text, not
        // kept from an earlier edit.
        type(a, R.id.hdc_withdrawal_value, "");
        click(a, R.id.commit);
        assertEquals(a.getString(R.string.hdc_withdrawal_value_low), ShadowToast.getTextOfLatestToast());
        assertEquals(before, text(a, R.id.id_hdc_cur_hdch));
    }

    @Test
    public void bonusWithdrawal_justAboveTheBalance_netIsTheBalanceLessTheFee() {
        Activity a = open(HdcUsdtWithdrawalActivity.class);
        double balance = Double.parseDouble(text(a, R.id.id_hdc_cur_hdch));
        type(a, R.id.hdc_withdrawal_value, String.valueOf(balance + 0.1));
        // Example: with a balance of 30 the field gets 30.1 and the net should read 29.85, the
        // balance less the 0.15 fee; the delta absorbs double rounding.
        assertEquals(balance - 0.15, Double.parseDouble(text(a, R.id.hdc_withdrawal_value_out)), 1e-9);
    }

    @Test
    public void withdrawalAmountOfALoneDot_isRefusedWithoutACrash() {
        Activity a = open(HdcUsdtWithdrawalActivity.class);
        type(a, R.id.hdc_withdrawal_value, ".");
        // A lone dot gives a net of zero with six decimals, and the screen stays up.
        assertEquals("0.000000", text(a, R.id.hdc_withdrawal_value_out));
        Activity p = open(HdcUsdtWithdrawalPaypalActivity.class);
        type(p, R.id.id_hdc_withdrawal_addr, "http://paypal.me/carol");
        type(p, R.id.hdc_withdrawal_code, "1");
        type(p, R.id.hdc_withdrawal_value, ".");
        click(p, R.id.commit);
        // This payout screen refuses the same input only on commit, with its own message.
        assertEquals("Input value error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void alipayAndPaypal_atLeastTwentyAndNoMoreThanTheBalance() throws Exception {
        Activity a = open(HdcUsdtWithdrawalAlipayActivity.class);
        type(a, R.id.id_hdc_withdrawal_addr, "carol@example.com");
        type(a, R.id.hdc_withdrawal_code, "1");
        type(a, R.id.hdc_withdrawal_value, "15");
        click(a, R.id.commit);
        // 15 falls below this screen's minimum; 20 is accepted further down.
        assertEquals(a.getString(R.string.hdc_withdrawal_value_low), ShadowToast.getTextOfLatestToast());
        type(a, R.id.hdc_withdrawal_value, "500");
        click(a, R.id.commit);
        // 500 passes the minimum but is refused with a different toast.
        assertEquals("\u63d0\u73b0\u91d1\u989d\u9519\u8bef", ShadowToast.getTextOfLatestToast());

        Activity p = open(HdcUsdtWithdrawalPaypalActivity.class);
        type(p, R.id.id_hdc_withdrawal_addr, "http://paypal.me/carol");
        type(p, R.id.hdc_withdrawal_code, "1");
        type(p, R.id.hdc_withdrawal_value, "15");
        click(p, R.id.commit);
        assertEquals(p.getString(R.string.hdc_withdrawal_value_low), ShadowToast.getTextOfLatestToast());
        BigDecimal before = new BigDecimal(text(p, R.id.id_hdc_cur_hdch));
        // The code is fetched before the amount changes to 20; the click inside mailedCode leaves
        // the fields alone.
        type(p, R.id.hdc_withdrawal_code, mailedCode(p));
        type(p, R.id.hdc_withdrawal_value, "20");
        click(p, R.id.commit);
        assertEquals(p.getString(R.string.hdc_withdrawal_had_submit), ShadowToast.getTextOfLatestToast());
        // The balance drops by the full 20.
        assertEquals(0, before.subtract(new BigDecimal("20")).compareTo(new BigDecimal(text(p, R.id.id_hdc_cur_hdch))));
        assertEquals(1, ((ListView) p.findViewById(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void hdchWithdrawal_lowersTheBalance_refusesMoreThanIt() throws Exception {
        Activity a = open(HdcWithdrawalActivity.class);
        // 0.5 is this user's seeded HDCH balance.
        assertEquals("0.5", text(a, R.id.id_hdc_cur_hdch));
        type(a, R.id.id_hdc_withdrawal_addr, ADDR);
        // The code is a real one from the start, so 5 is refused only for the balance, and the
        // same code still works for the 0.2 that follows.
        type(a, R.id.hdc_withdrawal_code, mailedCode(a));
        type(a, R.id.hdc_withdrawal_value, "5");
        click(a, R.id.commit);
        assertEquals("Not enough balance", ShadowToast.getTextOfLatestToast());
        type(a, R.id.hdc_withdrawal_value, "0.2");
        click(a, R.id.commit);
        // 0.5 - 0.2 leaves 0.3, shown without trailing zeros.
        assertEquals("0.3", text(a, R.id.id_hdc_cur_hdch));
    }
}
