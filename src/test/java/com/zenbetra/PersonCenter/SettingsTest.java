/*
 * Drives SettingsActivity under Robolectric through its rows and checks what each one leaves
 * behind in the current user, the preferences, the stored records and the screens it starts. The
 * rows covered are logout, CSV export, server restore, CSV import, calibration reset, the unit and
 * language dialogs, the update row and the feedback flow. Most tests set BloodApp's current user
 * through openAs before the activity is built, so the screen reads that user during setup. Work
 * that finishes later is awaited with StubServerHelper.waitFor on something visible, such as a
 * toast, a removed fragment or an ended thread. Calls to settle and main-looper idling let the
 * remaining queued work run.
 */
package com.zenbetra.PersonCenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.G7Annotation.Utils.PreferenceUtils;
import com.zenbetra.HealthPlan.reminder.ReminderListActivity;
import com.zenbetra.MainPage.UpdateService;
import com.zenbetra.MainPage.WelcomeActivity;
import com.zenbetra.PersonCenter.MyTopic.MyFeedbackTopicActivity;
import com.zenbetra.banner.UserInfo;
import com.zenbetra.dapp.Modules.HealthTools.StepCounter.storage.PedometerFileManager;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.database.DataWriter;
import com.zenbetra.testing.StubServerHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Gives the import test a file that JUnit deletes once the test is over.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        // Runs before each test, because the tests wait on and read through StubServerHelper.
        StubServerHelper.start();
    }

    /**
     * Puts a UserInfo with the given name, password and Fix on the BloodApp singleton before
     * building the activity. The activity sees that user, because setup() runs create, start and
     * resume only after this. Tests that need no account pass empty strings.
     */
    private static SettingsActivity openAs(String username, String password, String fix) {
        UserInfo user = new UserInfo();
        user.Username = username;
        user.Password = password;
        user.Fix = fix;
        BloodApp.getInstance().setCCUser(user);
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    @Test
    public void logout_clearsTheUserAndReturnsToTheStart() {
        SettingsActivity a = openAs("demo@example.com", "demo123", "");
        // Stores a value under "cc1" so the final checks can see logout clear it.
        PreferenceUtils.set(a, "cc1", "demo@example.com");
        a.findViewById(R.id.user_center_button_logout).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        // Masking the flags lets the check pass even when other flags are set next to
        // FLAG_ACTIVITY_CLEAR_TOP.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals("", BloodApp.getInstance().getCCUser().Username);
        // The default "x" makes a missing key fail. Only a value rewritten to the empty string
        // passes.
        assertEquals("", PreferenceUtils.get(a, "cc1", "x"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void export_writesTheUsersRecordsAsCsv() throws Exception {
        SettingsActivity a = openAs("demo@example.com", "demo123", "");
        a.findViewById(R.id.user_center_export_data).performClick();
        final String prefix = a.getString(R.string.cc_setting_export_data);
        // The export ends with a toast whose text is this prefix followed by the written file's
        // path. Waiting for such a toast is therefore waiting for the file.
        StubServerHelper.waitFor(new StubServerHelper.Condition() {
            public boolean met() {
                return ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith(prefix);
            }
        });
        // Cutting off the prefix leaves only the file's path.
        File csv = new File(ShadowToast.getTextOfLatestToast().substring(prefix.length()));
        String text = new String(Files.readAllBytes(csv.toPath()), StandardCharsets.UTF_8);
        // Expects a row of seven comma-separated fields for the signed-in user. Passing the whole
        // text as the message prints the file when the check fails.
        assertTrue(text, text.contains("visionTrain1,1,demo@example.com,2024-03-02,08:30:00,1709368200,2024-03"));
    }

    @Test
    public void restore_importsTheDownloadedRecords() {
        final SettingsActivity a = openAs("demo@example.com", "demo123", "");
        a.findViewById(R.id.user_center_restore_data).performClick();
        // The wait treats the removal of the fragment tagged "restore_data" as the end of the
        // restore.
        StubServerHelper.waitFor(new StubServerHelper.Condition() {
            public boolean met() {
                return a.getSupportFragmentManager().findFragmentByTag("restore_data") == null;
            }
        });
        // Both values read back for that day can only have come from the records the restore
        // downloaded.
        assertEquals("8400", DataWriter.getInstance(a).getTijianItemByDay("2024-03-02", "stepCounterValue").getValue());
        assertEquals("1", DataWriter.getInstance(a).getTijianItemByDay("2024-03-02", "visionTrain1").getValue());
    }

    @Test
    public void import_skipsRowsWithoutAllSevenFields() throws Exception {
        final SettingsActivity a = openAs("csv@example.com", "csv123", "");
        File file = tmp.newFile("mine.csv");
        FileOutputStream out = new FileOutputStream(file);
        // The first row has 2 fields and the second has 6, so both should be skipped. The third
        // row has 7 fields. In the fourth, the quoted "0,120,340" counts as one field, so that row
        // also has 7.
        out.write(("heartRate,72\n"
                + "oxygen,98,csv@example.com,2024-05-02,08:00:00,1714636800\n"
                + "heartRate,75,csv@example.com,2024-05-02,08:30:00,1714638600,2024-05\n"
                + "stepCounter,\"0,120,340\",csv@example.com,2024-05-02,23:59:00,1714694340,2024-05\n").getBytes("UTF-8"));
        out.close();
        a.findViewById(R.id.user_center_import_data).performClick();
        // Answers the picker the import row started with RESULT_OK and the file's Uri, the way a
        // chooser would.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        StubServerHelper.waitFor(new StubServerHelper.Condition() {
            public boolean met() {
                return a.getSupportFragmentManager().findFragmentByTag("restore_data") == null;
            }
        });
        // Only the seven-field heartRate row gives a value; the two-field heartRate row is not
        // imported.
        assertEquals("75", DataWriter.getInstance(a).getTijianItemByDay("2024-05-02", "heartRate").getValue());
        // The six-field oxygen row is dropped, so no oxygen record is stored at all.
        assertTrue(DataWriter.getUserRecords(a, "oxygen").isEmpty());
        // The step row's quoted list "0,120,340" yields a daily total of 340, its last value.
        assertEquals(340, PedometerFileManager.getPedometerFileManager(a).getDailyStep("2024-05-02"));
        // Scans every live thread's stack until none runs code of a nested SettingsActivity class,
        // so the test does not end while the import thread is still writing.
        StubServerHelper.waitFor(new StubServerHelper.Condition() {
            public boolean met() {
                for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
                    for (StackTraceElement frame : stack)
                        if (frame.getClassName().startsWith(SettingsActivity.class.getName() + "$")) return false;
                return true; // the import's worker thread has ended
            }
        });
    }

    @Test
    public void removeCalibration_clearsTheStoredFix() {
        SettingsActivity a = openAs("demo@example.com", "demo123", "120/80/70");
        // Stores the same value under "cc3" that the user's Fix holds, so both can be seen
        // cleared.
        PreferenceUtils.set(a, "cc3", "120/80/70");
        a.findViewById(R.id.user_center_fix_jiaozhun).performClick();
        // Idling lets the confirmation dialog appear before its positive button is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // settle lets the reset finish before its toast and stored values are checked.
        StubServerHelper.settle();
        assertEquals(a.getString(R.string.reset_success), ShadowToast.getTextOfLatestToast());
        assertEquals("", BloodApp.getInstance().getCCUser().Fix);
        assertEquals("", PreferenceUtils.get(a, "cc3", "x"));
    }

    @Test
    public void unitDialog_setsTheUnitBloodAppReads() {
        SettingsActivity a = openAs("", "", "");
        // This row opens the unit dialog tagged "ChgUnit", not a push setting.
        a.findViewById(R.id.settings_checked_text_view_tip_push).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dlg = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("ChgUnit");
        dlg.getView().findViewById(R.id.unit_inch).performClick();
        assertTrue(BloodApp.getInstance().isUSUnit());
        // img_btn switches the unit back, so both directions are checked.
        dlg.getView().findViewById(R.id.img_btn).performClick();
        assertTrue(!BloodApp.getInstance().isUSUnit());
        // Runs the clock past the dialog's delayed close. A dialog still present after 700 ms
        // fails the last check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertNull(a.getSupportFragmentManager().findFragmentByTag("ChgUnit"));
    }

    @Test
    public void unitDialog_leavingTheScreenRightAfterAChoice_stillCloses() {
        // Builds the screen without openAs, so the user is whatever BloodApp holds at start.
        ActivityController<SettingsActivity> c = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity a = c.get();
        a.findViewById(R.id.settings_checked_text_view_tip_push).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dlg = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("ChgUnit");
        dlg.getView().findViewById(R.id.unit_inch).performClick();
        // State is saved before the delayed close fires. After that point, plain fragment commits
        // are refused. Even so, the dialog must be gone once the screen resumes, and the chosen
        // unit must be kept.
        c.pause().stop().saveInstanceState(new Bundle());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        c.start().resume();
        assertNull(a.getSupportFragmentManager().findFragmentByTag("ChgUnit"));
        assertTrue(BloodApp.getInstance().isUSUnit());
    }

    @Test
    public void rows_openTheLanguageDialogAndTheirScreens() {
        SettingsActivity a = openAs("", "", "");
        a.findViewById(R.id.settings_text_view_language).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The language row opens a dialog fragment tagged "ChgLang". The next two rows each start
        // a screen.
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("ChgLang"));
        a.findViewById(R.id.user_center_download).performClick();
        assertEquals(ShareDownloadActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.settings_text_view_reminder_list).performClick();
        assertEquals(ReminderListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void updateRow_startsTheDownload_aFailedOneOpensTheWebPage() {
        BloodApp app = BloodApp.getInstance();
        // These fields are set before the activity is built, so the update row shows the new
        // version when it is set up.
        app.hasNewVersion = true;
        app.LatestVersion = "3.9.6";
        app.UpdateUrl = "http://downloads.example/download/app/missing.apk";
        SettingsActivity a = openAs("", "", "");
        TextView row = (TextView) a.findViewById(R.id.user_center_text_view_update);
        // The row text is the upgrade string, a space, then the version: "… 3.9.6".
        assertEquals(a.getString(R.string.cc_setting_upgrade_to_latest) + " 3.9.6", row.getText().toString());
        row.performClick();
        // The click starts UpdateService through the application. The test then creates the
        // service from that intent and runs one start command itself.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
        StubServerHelper.settle();
        // The download URL points at a missing file. When the download fails, the next started
        // activity is an ACTION_VIEW of a web page.
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString().startsWith("http://www."));
    }

    @Test
    public void feedback_withScoreAndText_isSentAndListed() {
        SettingsActivity s = openAs("demo@example.com", "demo123", "");
        s.findViewById(R.id.settings_text_view_suggestion).performClick();
        // Each screen in the chain is built from the intent the previous one started.
        SuggestionActivity a = Robolectric.buildActivity(SuggestionActivity.class, shadowOf(s).getNextStartedActivity()).setup().get();
        a.findViewById(R.id.suggestion_layout_satisfaction).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        SatisfactionActivity score = Robolectric.buildActivity(SatisfactionActivity.class, pick).setup().get();
        ((RatingBar) score.findViewById(R.id.satisfaction_rating)).setRating(4);
        // Setting the rating alone finishes SatisfactionActivity; no button is needed.
        assertTrue(score.isFinishing());
        // The score screen's result code and intent are handed back by hand, so SuggestionActivity
        // receives the chosen rating.
        shadowOf(a).receiveResult(pick, shadowOf(score).getResultCode(), shadowOf(score).getResultIntent());
        ((TextView) a.findViewById(R.id.suggestion_edittext_content)).setText("Please add a dark mode");
        a.findViewById(R.id.suggestion_button_submit).performClick();
        StubServerHelper.settle();
        // After the submit settles, the success dialog shows the cc_feedback_msg text.
        assertEquals(a.getString(R.string.cc_feedback_msg), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // The action bar's navigation button leads from the suggestion screen to the feedback
        // list.
        a.getCCSupportActionBar().getNaviButton().performClick();
        final MyFeedbackTopicActivity list = Robolectric.buildActivity(MyFeedbackTopicActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the list loads 100 ms after resume
        // The list fills in after its delayed load, so the test waits until the submitted text is
        // on screen.
        StubServerHelper.waitFor(new StubServerHelper.Condition() {
            public boolean met() {
                return hasText(list.getWindow().getDecorView(), "Please add a dark mode");
            }
        });
        assertTrue(hasText(list.getWindow().getDecorView(), "Demo(demo@example.com)"));
        assertTrue(hasText(list.getWindow().getDecorView(), "HDCH 3.5"));
        // No view may show the literal "null", which a missing field in the listed entry would
        // produce.
        assertFalse(hasText(list.getWindow().getDecorView(), "null"));
    }

    /**
     * Depth-first search for any TextView under v whose text contains the given string.
     */
    private static boolean hasText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        // The instanceof test sits in the loop condition, so a leaf view skips the loop and
        // returns false.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }
}
