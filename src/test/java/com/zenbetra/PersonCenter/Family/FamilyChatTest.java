/*
 * Drives the family list, the one-to-one chat and the inbox under Robolectric, with demo (code
 * 1000) set as current user before each test and the stub server running. Screens are opened from
 * an Intent built by NV or from the Intent the previous screen started. open() builds whichever
 * class that Intent names, then settles so rows are in place before tests search them. row() finds
 * a list row by its joined texts, and stored() reads what the server kept, so tests can check both
 * the screen and the server-side effect of a click.
 */
package com.zenbetra.PersonCenter.Family;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.G7Annotation.Navigator.NV;
import com.zenbetra.MainPage.MainActivity;
import com.zenbetra.PersonCenter.Account.BmiCalActivity;
import com.zenbetra.PersonCenter.MyMsg.MsgProcDlgActivity;
import com.zenbetra.PersonCenter.MyMsg.UserMsgActivity;
import com.zenbetra.banner.UserInfo;
import com.zenbetra.dapp.R;
import com.zenbetra.discovery.UserPageActivity;
import com.zenbetra.testing.StubServerHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Family list, chat and messages, from the screens that open them, against the stand-in (demo chats with bob). */
@RunWith(RobolectricTestRunner.class)
public class FamilyChatTest {

    @Before
    public void setUp() {
        StubServerHelper.start();
        // Tests that need another user, such as the family-list one, log in again over this.
        login("demo@example.com", "1000");
    }

    private static void login(String username, String code) {
        UserInfo user = new UserInfo();
        user.Username = username;
        user.UserCode = code;
        BloodApp.getInstance().setCCUser(user);
    }

    private static <T extends Activity> T open(Class<T> cls, Object... extras) {
        // Extras are given as alternating keys and values, for example "user_code", "1005".
        return open(NV.buildIntent(RuntimeEnvironment.getApplication(), cls, extras));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Intent intent) {
        try {
            // The class comes from the Intent's component, so Intents started by a screen can be
            // opened without naming their target. asSubclass throws if that class is not an
            // Activity, and a wrong T fails at the caller's assignment.
            T a = (T) Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            settle();
            return a;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets delayed first loads start, then waits for the replies. */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        StubServerHelper.settle();
    }

    private static Intent next(Activity a) {
        // Settling first lets starts posted after a reply be recorded; the result is null if
        // nothing was started.
        settle();
        return shadowOf(a).getNextStartedActivity();
    }

    private static String texts(View v) {
        // Each TextView, Buttons included, gives its text followed by "|" and ends the walk there,
        // so "Qq user|" matches a row whose first text is exactly "Qq user".
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    private static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.refreshable_listview_listview);
    }

    /** The row of the list whose texts contain text. */
    private static View row(Activity a, String text) {
        ListView list = list(a);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are built fresh from the adapter with no view to reuse, so rows off screen are
            // searched too.
            View v = list.getAdapter().getView(i, null, list);
            if (texts(v).contains(text)) return v;
        }
        throw new AssertionError("no row with " + text);
    }

    /** A row of the stand-in's table (read through the system class loader, where the server lives). */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> stored(String table, String key, Object value) throws Exception {
        Class<?> c = ClassLoader.getSystemClassLoader().loadClass("stubserver.Script");
        // Calls the static find(table, key, value) by reflection, since the class is not visible
        // to this class's loader.
        return (Map<String, Object>) c.getMethod("find", String.class, String.class, Object.class).invoke(null, table, key, value);
    }

    private static FamilyChatDetailActivity chatWithBob() {
        // The page of user 1005, whose message button opens the chat.
        UserPageActivity page = open(UserPageActivity.class, "user_code", "1005");
        page.findViewById(R.id.btn_msg).performClick();
        return open(next(page));
    }

    @Test
    public void familyList_showsAnAddedMember_rowsOpenTheUserPage() {
        // This test uses user 1003, whose family list starts out empty.
        login("name@example.com", "1003");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_me).performClick();
        settle();
        main.findViewById(R.id.user_center_text_view_personal_info).performClick();
        FamilyProfileInfoActivity40 a = open(next(main));
        assertEquals(View.VISIBLE, a.findViewById(R.id.refreshable_no_data).getVisibility());
        assertEquals(a.getString(R.string.family_list_empty), ((TextView) a.findViewById(R.id.refreshable_no_data)).getText().toString());

        a.findViewById(R.id.add_family_number).performClick();
        FamilyProfileEditActivity40 edit = open(next(a));
        ((TextView) edit.findViewById(R.id.edit_mobile)).setText("qq_4711");
        ((TextView) edit.findViewById(R.id.edit_relation)).setText("Cousin");
        edit.findViewById(R.id.button_save).performClick();
        settle();
        assertTrue(edit.isFinishing());

        ((FamilyUserListFragment) a.getSupportFragmentManager().findFragmentById(R.id.family_list_fragment)).onRefresh();
        settle();
        assertEquals(View.GONE, a.findViewById(R.id.refreshable_no_data).getVisibility());
        View row = row(a, "Cousin");
        // The first text of the new member's row is the display name, "Qq user".
        assertTrue(texts(row), texts(row).startsWith("Qq user|"));
        row.findViewById(R.id.btn_workout_data).performClick();
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(UserPageActivity.class.getName(), page.getComponent().getClassName());
        // The row's button opens that member's page for user 1002 with tabID 3.
        assertEquals("1002", page.getStringExtra("user_code"));
        assertEquals(3, page.getIntExtra("tabID", 0));
    }

    @Test
    public void chat_listsAndMarksRead_sendShowsTheMessage() throws Exception {
        FamilyChatDetailActivity chat = chatWithBob();
        // Finding the row is the check that the message is listed.
        row(chat, "Hi, how are you?");
        // Opening the chat marks message 3 read on the server.
        assertEquals(Boolean.TRUE, stored("messages", "msg_id", 3).get("read"));

        ((TextView) chat.findViewById(R.id.et_sendmessage)).setText("See you at noon");
        chat.findViewById(R.id.btn_send).performClick();
        // Sending finishes this chat screen and starts a new one, which has to show the sent
        // message.
        FamilyChatDetailActivity again = open(next(chat));
        assertTrue(chat.isFinishing());
        row(again, "See you at noon");
    }

    @Test
    public void chat_inviteToMeasureAndToTrain() throws Exception {
        FamilyChatDetailActivity chat = chatWithBob();
        chat.findViewById(R.id.act_check).performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.layout_check).getVisibility());
        chat.findViewById(R.id.act_heartrate).performClick();
        chat = open(next(chat));
        // The invitation appears in the chat as a row ending with the heart-rate label.
        row(chat, chat.getString(R.string.cc_data_heartrate) + "|");
        // The server stored the invitation addressed to bob with the heart-rate check as its
        // callback.
        assertEquals("bob@example.com", stored("messages", "callback_1", "cchong://check/heartRate").get("target"));

        chat.findViewById(R.id.act_exe).performClick();
        chat.findViewById(R.id.act_exe_eye7).performClick();
        // Settles so the training invitation's request is answered; the started Intent is not
        // checked.
        next(chat);
        assertEquals("bob@example.com", stored("messages", "callback_1", "cchong://exe_plan/visionTrain7").get("target"));
    }

    @Test
    public void chat_followAddAndCancelFamily() {
        FamilyChatDetailActivity chat = chatWithBob();
        chat.findViewById(R.id.btn_add).performClick();
        settle();
        // After following, the follow button is hidden and the relation reads as fan.
        assertEquals(View.INVISIBLE, chat.findViewById(R.id.btn_add).getVisibility());
        assertEquals(chat.getString(R.string.cc_userpage_funs), ((TextView) chat.findViewById(R.id.user_relation)).getText().toString());

        assertEquals(chat.getString(R.string.cc_userpage_add_family), ((TextView) chat.findViewById(R.id.btn_friend)).getText().toString());
        chat.findViewById(R.id.btn_friend).performClick();
        settle();
        assertEquals("Added to your family", ShadowToast.getTextOfLatestToast());

        // Reopening the chat shows the family state the server now holds.
        chat = chatWithBob();
        TextView friend = (TextView) chat.findViewById(R.id.btn_friend);
        assertEquals(chat.getString(R.string.cc_userpage_cancel_family), friend.getText().toString());
        friend.performClick();
        settle();
        // The same button flips back to "add" after cancelling.
        assertEquals(chat.getString(R.string.cc_userpage_add_family), friend.getText().toString());
    }

    @Test
    public void messageButtons_apiCchongAndHttp() throws Exception {
        UserMsgActivity inbox = open(UserMsgActivity.class);
        row(inbox, "Family request").findViewById(R.id.btn_1).performClick();
        Intent dlg = next(inbox);
        assertEquals(MsgProcDlgActivity.class.getName(), dlg.getComponent().getClassName());
        // The notice's button leads to the dialog with the action URL in the "z5" extra.
        assertEquals("http://www.app-server.example/api/do_user_friends.php?Action=tryAddFamily_en&username=alice@example.com&mobile=demo@example.com&relation=Friend&msg_id=1",
                dlg.getStringExtra("z5"));
        // Pressing the button also marks notice 1 read.
        assertEquals(Boolean.TRUE, stored("messages", "msg_id", 1).get("read"));

        row(inbox, "Welcome").findViewById(R.id.item_msg_list).performClick();
        Intent web = next(inbox);
        // An http link is handed to the system as ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.app.example/statement.htm", web.getDataString());

        inbox.findViewById(R.id.msg_tab_chat).performClick();
        settle();
        row(inbox, "BMI").findViewById(R.id.btn_1).performClick();
        // The chat-tab message's button opens the BMI calculator.
        assertEquals(BmiCalActivity.class.getName(), next(inbox).getComponent().getClassName());
    }

    @Test
    public void myMessages_noticesAndChatsTabs() {
        UserMsgActivity inbox = open(UserMsgActivity.class);
        row(inbox, "Alice asks to add you to her family");
        inbox.findViewById(R.id.msg_tab_chat).performClick();
        settle();
        row(inbox, "Hi, how are you?");

        // a chat push opens the chats tab
        row(open(UserMsgActivity.class, "tabID", 1), "Hi, how are you?");
    }
}
