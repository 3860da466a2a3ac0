/*
 * Checks the invite screen and the HDCH ledger against the stub server, logging in with a username
 * and user code before each test. open only builds the activity and does not settle, so each test
 * calls settle itself before reading any view. The ledger test switches to a second user, whose
 * single deposit must show both in the ledger and in the deposit list.
 */
package com.zenbetra.hdch;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.banner.UserInfo;
import com.zenbetra.dapp.R;
import com.zenbetra.testing.StubServerHelper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HdcWalletTest {

    @Before
    public void setUp() {
        StubServerHelper.start();
        logIn("demo@example.com", "1000");
    }

    private static void logIn(String username, String code) {
        UserInfo user = new UserInfo();
        user.Username = username;
        user.UserCode = code;
        BloodApp.getInstance().setCCUser(user);
    }

    private static <T extends Activity> T open(Class<T> cls) {
        return Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls)).setup().get();
    }

    /** Lets the screen's delayed starts run, then waits for the replies. */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        StubServerHelper.settle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void inviteFriends_showsTheLinkAndTheFriendsWithTheirPower() {
        Activity a = open(HdcInviteFriendActivity.class);
        settle();
        // The invite link ends with the logged-in user code, 1000 from setUp.
        assertTrue(text(a, R.id.edittext_content).endsWith("reg.php?i=1000"));
        assertEquals("2", text(a, R.id.id_hdc_invite_number));
        assertEquals("15", text(a, R.id.id_hdc_invite_power_number));
        assertEquals(2, ((ListView) a.findViewById(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void hdchLedger_showsTheBalanceAndTheChanges() {
        logIn("bob@example.com", "1005");
        Activity a = open(HdcIncListActivity.class);
        settle();
        assertEquals("1", text(a, R.id.id_hdc_my_hdc));
        assertEquals("Deposit", text(a, R.id.hdch_modify_type));
        // The row shows the total before the change and the change itself: 0 + 1 gives the balance
        // of 1 shown above.
        assertEquals("0 + 1", text(a, R.id.hdch_value_total));

        a.findViewById(R.id.id_hdc_deposit).performClick();
        // Only the deposit button's intent is checked; the deposit list is then opened directly
        // rather than by a tap.
        Intent deposit = shadowOf(a).getNextStartedActivity();
        assertEquals(HdcDepositActivity.class.getName(), deposit.getComponent().getClassName());
        Activity list = open(HdcHdchDepositListActivity.class);
        settle();
        assertEquals(1, ((ListView) list.findViewById(R.id.listView)).getAdapter().getCount());
    }
}
