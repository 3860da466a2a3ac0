/*
 * Opens MainActivity, whose first tab is the wallet, for a given username, and checks the
 * balances, the collectable drops and the screens the tab's buttons start. walletTab sets the
 * user, builds the activity and settles. follow taps a view, takes the intent the tap started and
 * builds that activity from it, so a test reaches a second screen the way the app does. drop polls
 * the five drop slots through the server helper until one is shown, and fails after 10 s.
 */
package com.zenbetra.hdch;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.MainPage.MainActivity;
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
import static org.robolectric.Shadows.shadowOf;

/** The wallet tab's jobs, from MainActivity's first tab. */
@RunWith(RobolectricTestRunner.class)
public class HdcTabTest {

    @Before
    public void setUp() {
        StubServerHelper.start();
    }

    private static MainActivity walletTab(String username) {
        UserInfo user = new UserInfo();
        user.Username = username;
        BloodApp.getInstance().setCCUser(user);
        // setup runs create through resume; settle then lets the tab's delayed loads run and be
        // answered.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        settle();
        return main;
    }

    /** Lets the screen's delayed starts run, then waits for the replies. */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        StubServerHelper.settle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps view in a and opens the screen it starts. */
    private static Activity follow(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        // getNextStartedActivity is null when the tap started nothing, and the next line then
        // throws; the class named in the intent must be an Activity and is built with that same
        // intent.
        Intent next = shadowOf(a).getNextStartedActivity();
        Activity b = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        settle();
        return b;
    }

    private static View drop(final Activity a) {
        final int[] slots = {R.id.hdc_pos_1, R.id.hdc_pos_2, R.id.hdc_pos_3, R.id.hdc_pos_4, R.id.hdc_pos_5};
        final View[] found = new View[1];
        StubServerHelper.waitFor(new StubServerHelper.Condition() {
            public boolean met() {
                // Every slot is checked on each poll and a later visible one overwrites an earlier
                // one, so the highest-numbered visible slot is returned; the one-element array
                // lets the anonymous Condition hand back what it found.
                for (int id : slots) if (a.findViewById(id).getVisibility() == View.VISIBLE) found[0] = a.findViewById(id);
                return found[0] != null;
            }
        });
        return found[0];
    }

    @Test
    public void walletTab_showsTheBalancesAndCollectingADropRaisesTheHdch() {
        MainActivity main = walletTab("demo@example.com");
        assertEquals("33", text(main, R.id.id_hdc_cur_power));
        assertEquals("3.5", text(main, R.id.id_hdc_cur_hdch));
        assertEquals("$1.25", text(main, R.id.id_hdc_cur_usdt));
        View drop = drop(main);
        // The label is the drop's child tagged text; 0.033 is the amount this user's drop is
        // expected to carry.
        assertEquals("0.033", ((TextView) drop.findViewWithTag("text")).getText().toString());
        drop.performClick();
        settle();
        // 3.5 + 0.033 = 3.533.
        assertEquals("3.533", text(main, R.id.id_hdc_cur_hdch));
        drop.performClick();            // the collected drop is not sent again
        settle();
        assertEquals("3.533", text(main, R.id.id_hdc_cur_hdch));
    }

    @Test
    public void powerRecord_listsTheEarnedPowerAndItsValidity() throws Exception {
        Activity record = follow(walletTab("demo@example.com"), R.id.id_hdc_cur_power_layout);
        assertEquals("33", text(record, R.id.id_hdc_cur_power));
        ListAdapter earned = ((ListView) record.findViewById(R.id.listView)).getAdapter();
        // Six earned entries are expected for this user.
        assertEquals(6, earned.getCount());
        View first = earned.getView(0, null, null);       // sorted by validity: the expired one first
        assertEquals("15", ((TextView) first.findViewById(R.id.power_inc_value)).getText().toString());
        // Instead of a date, the first row's validity shows the expired text.
        assertEquals(record.getString(R.string.hdc_power_has_expired), ((TextView) first.findViewById(R.id.power_valide_date)).getText().toString());
    }

    @Test
    public void earnPower_marksTheTasksDoneAndATaskOpensItsScreen() throws Exception {
        Activity earn = follow(walletTab("demo@example.com"), R.id.id_hdc_inc_power);
        assertEquals("33", text(earn, R.id.id_hdc_cur_power));
        ListAdapter tasks = ((ListView) earn.findViewById(R.id.listView_measure)).getAdapter();
        // One row per entry of the measure list in HdchUtils.
        assertEquals(HdchUtils.getMeasureArrayList().size(), tasks.getCount());
        View heartRate = tasks.getView(2, null, null);
        // Row 2 is marked done and row 3 not done; the topic and reply tasks outside the list are
        // checked the same way.
        assertEquals(View.VISIBLE, heartRate.findViewById(R.id.ly_power_has_done).getVisibility());
        assertEquals(View.VISIBLE, tasks.getView(3, null, null).findViewById(R.id.ly_power_no_do).getVisibility());
        assertEquals(View.VISIBLE, earn.findViewById(R.id.topic_power_has_done).getVisibility());
        assertEquals(View.VISIBLE, earn.findViewById(R.id.reply_power_no_do).getVisibility());

        // Tapping a row's background starts that task's measuring screen.
        heartRate.findViewById(R.id.power_item_bkg).performClick();
        assertEquals("com.zenbetra.Measure.heartrate.HeartRateMeasureActivity", shadowOf(earn).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void walletTab_withoutDropsCountsDownToTheNextBatch() {
        MainActivity main = walletTab("pw@example.com");     // no power: the new batch is empty
        // One more second of looper time on top of settle's, after which the countdown should read
        // 29 minutes 59 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("29 " + main.getString(R.string.bbs_date_minutes) + " 59 " + main.getString(R.string.bbs_date_seconds),
                text(main, R.id.hdch_gen_gif_time));
    }
}
