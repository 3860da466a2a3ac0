/*
 * Checks MainActivity's tab host and its start from the launcher. An application subclass writes a
 * stored login into the preferences before the app's own onCreate runs. One test follows the
 * launcher intent through WelcomeActivity to MainActivity, checks the user restored from cc1..cc4,
 * and checks that a record can be written at once. The other test selects tabs through the f0
 * extra, jumpToTabAt, a tab click and a new intent. assertTab is the shared check: for each tab,
 * both the button's selected state and the visibility of the fragment tagged tab<i> must match the
 * expected index.
 */
package com.zenbetra.MainPage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.G7Annotation.Utils.PreferenceUtils;
import com.zenbetra.dapp.BloodDoctorApp;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.database.DataWriter;
import com.zenbetra.testing.AndroidHost;
import com.zenbetra.testing.StubServerHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = MainActivityTest.LoggedInApp.class)
public class MainActivityTest {

    /**
     * Tab buttons in display order; a position in this array is the same number used in the tab<i>
     * fragment tag and in the f0 extra.
     */
    private static final int[] TABS = {R.id.main_tab_hdc, R.id.main_tab_measure, R.id.main_tab_workout, R.id.main_tab_news, R.id.main_tab_me};

    /** The app started again after a log-in: cc1..cc4 are in the preferences. */
    public static class LoggedInApp extends BloodDoctorApp {
        @Override
        public void onCreate() {
            // Written before super.onCreate() so the stored login is already in the preferences
            // when the base class starts up.
            PreferenceUtils.set(this, "cc1", "demo@example.com", "cc2", "demo123", "cc3", "120,80", "cc4", "2024-05-01");
            super.onCreate();
        }
    }

    @Before
    public void setUp() {
        StubServerHelper.start();
        AndroidHost.prepare();
    }

    @Test
    public void launcherOpensTheTabsWithTheStoredUser() {
        Context app = RuntimeEnvironment.getApplication();
        // Resolving the launch intent through the package manager also checks the manifest's
        // launcher entry, not just the activity class.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        // With a stored user, WelcomeActivity forwards to MainActivity and finishes itself; the
        // intent it started is reused below so any extras it carries reach MainActivity.
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertTrue(welcome.isFinishing());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        StubServerHelper.settle();
        // The forwarded start is expected to open on the first tab.
        assertTab(main, 0);
        assertEquals("demo@example.com", BloodApp.getInstance().getCCUser().Username);
        assertEquals("demo123", BloodApp.getInstance().getCCUser().Password);
        assertEquals("120,80", BloodApp.getInstance().getCCUser().Fix);
        assertEquals("2024-05-01", BloodApp.getInstance().getCCUser().FixTime);
        DataWriter.writeData(main, "heartRate", "72");      // the tables exist from the start
        StubServerHelper.settle();
        // The record written above is read back as the first entry of its type.
        assertEquals("72", DataWriter.getUserRecords(main, "heartRate").get(0).getValue());
    }

    @Test
    public void tabIndexAndJumpsSelectTheTabsTheirCallersMean() {
        // Integer.valueOf picks putExtra's Serializable overload, while the later call uses the
        // int overload; both store the same boxed value, and the test expects tab 1 from either.
        Intent pedometerBack = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("f0", Integer.valueOf(1));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, pedometerBack).setup();
        MainActivity main = controller.get();
        assertTab(main, 1);
        main.jumpToTabAt(2);
        assertTab(main, 2);
        main.jumpToTabAt(3);
        assertTab(main, 3);
        // A click on the last tab button must select it the same way jumpToTabAt does.
        main.findViewById(R.id.main_tab_me).performClick();
        assertTab(main, 4);
        // newIntent hands the extra to the running activity, so the tab must switch without a new
        // MainActivity being built.
        controller.newIntent(new Intent(main, MainActivity.class).putExtra("f0", 1));
        assertTab(main, 1);
    }

    private static void assertTab(MainActivity main, int index) {
        // Settles first so that tab changes posted to the looper have run before the views are
        // checked.
        StubServerHelper.settle();
        for (int i = 0; i < TABS.length; i++) {
            assertEquals(i == index, main.findViewById(TABS[i]).isSelected());
            Fragment page = main.getSupportFragmentManager().findFragmentByTag("tab" + i);
            // A tab that was never opened has no fragment, and the null check counts it as not
            // shown; only the expected index may pass both checks.
            assertEquals(i == index, page != null && page.isAdded() && !page.isHidden());
        }
    }
}
