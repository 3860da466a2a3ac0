/*
 * Checks how measurement records move between local storage, the stub server and the history
 * screens. Records are written with DataWriter for the current user, and the stub server is
 * settled. The tests then read the history lists, built from intents a plain caller activity
 * starts, and the server's data list fetched over HTTP. Other tests cover deleting by long press,
 * a hand-entered weight, the wave and emotion lists, and a bar chart filled from another user's
 * server data.
 */
package com.zenbetra.DataRecorder.MPChart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.DataRecorder.RecordDialogHelper;
import com.zenbetra.Measure.emoface.EmoFaceOperation;
import com.zenbetra.banner.UserInfo;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.database.DataWriter;
import com.zenbetra.testing.StubServerHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class HistoryGrapActivityTest {

    /**
     * A bare activity that the history openers start from, so shadowOf(caller) can return the
     * intents they start.
     */
    private Activity caller;

    @Before
    public void setUp() {
        StubServerHelper.start();
        caller = Robolectric.setupActivity(Activity.class);
    }

    /**
     * Sets only the username on a new current user; records below are stored and listed under this
     * name.
     */
    private static void login(String name) {
        UserInfo user = new UserInfo();
        user.Username = name;
        BloodApp.getInstance().setCCUser(user);
    }

    private ListView openHeartRateHistory() {
        HistoryGrapActivity.openHistoryGrapActivity_HeartRate(caller);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        HistoryGrapActivity activity = Robolectric.buildActivity(HistoryGrapActivity.class, intent).setup().get();
        return (ListView) activity.findViewById(R.id.history_list);
    }

    private static String rowText(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The \\A delimiter matches only at the input's start, so next() returns the whole response
     * body as one string.
     */
    private static String serverList(String user, String type) throws Exception {
        InputStream in = new URL("http://www.app-server.example/api/do_userpage.php?Action=getDataList&username="
                + user + "&type=" + type).openStream();
        return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
    }

    @Test
    public void storedReadingShowsInItsHistoryForItsUserOnly() throws Exception {
        login("hist_a");
        DataWriter.writeDataWithExtra(caller, "heartRate", "72", "type:mobile;");
        StubServerHelper.settle();
        assertTrue(serverList("hist_a", "heartRate").contains("\"value\":\"72\""));

        ListView list = openHeartRateHistory();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("72", rowText(list, 0, R.id.record_value));

        login("hist_b");
        // The same heartRate list under another login has no rows, so history is read for the
        // current user only.
        assertEquals(0, openHeartRateHistory().getAdapter().getCount());
    }

    @Test
    public void longPressDeletesARecordHereAndOnTheServer() throws Exception {
        login("hist_del");
        DataWriter.writeDataWithExtra(caller, "heartRate", "65", "type:mobile;");
        StubServerHelper.settle();
        ListView list = openHeartRateHistory();

        // Calls the long-press listener directly for position 0, passing a null row view.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        // Confirming with the positive button deletes the record from the list, the local records
        // and the server list, as the checks below show.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StubServerHelper.settle();

        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, DataWriter.getUserRecords(caller, "heartRate").size());
        assertTrue(serverList("hist_del", "heartRate").contains("\"res\":[]"));
    }

    @Test
    public void handEnteredWeightIsStoredWithItsUnit() {
        login("hist_hand");
        // Opens the weight dialog with an empty value and null arguments; its view is the text
        // field for the number.
        RecordDialogHelper.addWeightDlg(caller, "", null, null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) shadowOf(dialog).getView()).setText("70");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets queued work from the button run before the record is read.
        shadowOf(Looper.getMainLooper()).idle();

        // The typed 70 is stored with its unit appended, as 70kg.
        assertEquals("70kg", DataWriter.getUserRecords(caller, "weight").get(0).getValue());
    }

    @Test
    public void storedWavesAndEmotionsAreListed() {
        login("hist_wave");
        DataWriter.writeDataWithExtra(caller, "wave", "[0.1, 0.5, 0.2]", "type:mobile;");
        // The emotion value has three ';'-separated fields, and the list row shows the text
        // EmoFaceOperation gives for the first field, 1.
        DataWriter.writeDataWithExtra(caller, "emo", "1;2;[70, 72]", "type:mobile;");
        ListView waves = (ListView) Robolectric.setupActivity(WaveListActivity.class).findViewById(R.id.record_list);
        ListView emos = (ListView) Robolectric.setupActivity(EmoListActivity.class).findViewById(R.id.record_list);

        assertEquals(1, waves.getAdapter().getCount());
        assertEquals(EmoFaceOperation.getStrBy_rc(caller, "1"), rowText(emos, 0, R.id.record_value));
    }

    @Test
    public void anotherUsersHistoryComesFromTheServer() {
        login("hist_viewer");
        // The username extra names a user other than the one logged in, so the chart's data come
        // from the server.
        Intent intent = new Intent(caller, WebHistoryBarChatActivity.class)
                .putExtra("type", "stepCounterValue").putExtra("type_name", "stepCounterValue")
                .putExtra("username", "demo@example.com").putExtra("d5", "Data");
        WebHistoryBarChatActivity activity = Robolectric.buildActivity(WebHistoryBarChatActivity.class, intent).setup().get();
        StubServerHelper.settle();

        LinearLayout bars = (LinearLayout) activity.findViewById(R.id.bar_chart_bars);
        // The server's data give two bars, and the second bar's value reads 8400.
        assertEquals(2, bars.getChildCount());
        assertEquals("8400", ((TextView) bars.getChildAt(1).findViewById(R.id.record_value)).getText().toString());
    }
}
