/*
 * Drives the user-page, follower, topic, ranking and active-user screens through Robolectric,
 * using data served by StubServerHelper. login sets the current user on BloodApp, and open or
 * follow build each screen from an Intent. settle then runs delayed main-looper work and waits for
 * the server replies. Screen content is compared as text, with texts and rows flattening each view
 * tree into a single string.
 */
package com.zenbetra.discovery;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbetra.BBS.BBSStartPostActivity;
import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.PersonCenter.Family.FamilyChatDetailActivity;
import com.zenbetra.PersonCenter.MyTopic.UserTopicActivity;
import com.zenbetra.PersonCenter.UserPage.UserPageNoticeListActivity;
import com.zenbetra.banner.UserInfo;
import com.zenbetra.dapp.R;
import com.zenbetra.testing.StubServerHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** User pages, followers, timelines, rankings and active users, from the Intents their callers build. */
@RunWith(RobolectricTestRunner.class)
public class UserPageTest {

    @Before
    public void setUp() {
        // Each test needs the server running before any screen starts its first load.
        StubServerHelper.start();
    }

    /**
     * The user code identifies the logged-in user, and the tests compare it with the "user_code"
     * extra to open their own page or someone else's.
     */
    private static void login(String username, String password, String code) {
        UserInfo user = new UserInfo();
        user.Username = username;
        user.Password = password;
        user.UserCode = code;
        BloodApp.getInstance().setCCUser(user);
    }

    /**
     * Extras come as alternating name and value pairs, so the count must be even. Integer values
     * are put as int extras and every other value is cast to String.
     */
    private static <T extends Activity> T open(Class<T> cls, Object... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof Integer) intent.putExtra((String) extras[i], (Integer) extras[i + 1]);
            else intent.putExtra((String) extras[i], (String) extras[i + 1]);
        }
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return a;
    }

    /** Lets delayed first loads start, then waits for the replies. */
    private static void settle() {
        // Advances the main looper's clock by 1100 ms so posted delayed work runs, then waits for
        // the requests it sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        StubServerHelper.settle();
    }

    /** Taps the view and opens the screen it starts. */
    private static Activity follow(Activity a, View v) throws Exception {
        v.performClick();
        // Returns and consumes the Intent that the click started. If the click started nothing,
        // next is null and the following line throws.
        Intent next = shadowOf(a).getNextStartedActivity();
        // Builds the started screen from the Intent's component class name, so it gets exactly the
        // extras the caller set.
        Activity b = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        settle();
        return b;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The texts of every TextView under the view, joined by '|'. */
    private static String texts(View v) {
        // Buttons and CheckBoxes extend TextView, so their labels also appear in the joined text.
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    private static String rows(ListView list) {
        StringBuilder b = new StringBuilder();
        // Passing a null convertView makes the adapter build each row fresh, so rows are read
        // without being attached to the list.
        for (int i = 0; i < list.getAdapter().getCount(); i++) b.append(texts(list.getAdapter().getView(i, null, list))).append('\n');
        return b.toString();
    }

    @Test
    public void userPage_showsTheUser_followAndUnfollow() {
        login("name@example.com", "name123", "1003");
        UserPageActivity page = open(UserPageActivity.class, "user_code", "1004");
        assertEquals("Alice(alice@example.com)", text(page, R.id.nickname));
        assertEquals("2", text(page, R.id.fun_num));
        assertEquals("1", text(page, R.id.notice_num));
        // The page's counters show the opened user's followers, followed users and power value
        // from the seed data.
        assertEquals("75", text(page, R.id.power_num));

        page.findViewById(R.id.btn_attention).performClick();
        settle();
        // Following raises the follower count from 2 to 3 and switches the button to its unfollow
        // label.
        assertEquals("3", text(page, R.id.fun_num));
        assertEquals(page.getString(R.string.cc_userpage_cancel_notice), text(page, R.id.btn_attention));

        page.findViewById(R.id.btn_attention).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals("2", text(page, R.id.fun_num));
        assertEquals(page.getString(R.string.cc_userpage_add_notice), text(page, R.id.btn_attention));

        page.findViewById(R.id.btn_msg).performClick();
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertEquals(FamilyChatDetailActivity.class.getName(), chat.getComponent().getClassName());
        // The message button opens the chat screen keyed by the shown user's user name, not by the
        // user code.
        assertEquals("alice@example.com", chat.getStringExtra("user_name"));
    }

    @Test
    public void userPage_timelineTab_listsTheUsersTopics() {
        login("name@example.com", "name123", "1003");
        UserPageActivity page = open(UserPageActivity.class, "user_code", "1004", "tabID", 1);
        ListView list = (ListView) page.findViewById(R.id.userpage_viewpager).findViewById(R.id.listView);
        // Topic rows join the title and body with "\r\n" inside a single TextView.
        assertTrue(rows(list), rows(list).contains("Morning walk\r\nFive kilometres before breakfast every day|"));
    }

    @Test
    public void userPage_ownHealthDataTab_listsMeasuredTypes() {
        login("alice@example.com", "alice123", "1004");
        UserPageActivity page = open(UserPageActivity.class, "user_code", "1004", "tabID", 2);
        View data = page.findViewById(R.id.data_list);
        // The own-page data tab lists only the measured types, here one heart-rate row showing 72.
        assertEquals(page.getString(R.string.cc_data_heartrate) + "  72|", texts(data));
    }

    @Test
    public void ownPage_workoutTab_andPostButton() {
        login("alice@example.com", "alice123", "1004");
        UserPageActivity page = open(UserPageActivity.class, "user_code", "1004", "tabID", 3);
        // The workout tab shows the step counter as checked, with its value, 6100, from the seed
        // data.
        assertTrue(((CheckBox) page.findViewById(R.id.cb_data_stepcounter)).isChecked());
        assertEquals("6100", text(page, R.id.value_data_stepcounter));

        ((ViewPager) page.findViewById(R.id.userpage_viewpager)).setCurrentItem(1);
        page.findViewById(R.id.post_news_btn).performClick();
        assertEquals(BBSStartPostActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fans_listFromTheUserPage_andFollowARow() throws Exception {
        login("name@example.com", "name123", "1003");
        UserPageActivity page = open(UserPageActivity.class, "user_code", "1004");
        Activity fans = follow(page, page.findViewById(R.id.ly_fun));
        assertTrue(fans instanceof UserPageNoticeListActivity);
        ListView list = (ListView) fans.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        View bob = list.getAdapter().getView(0, null, list);
        // A row starts with the nickname and ends with its value and the follow label, which texts
        // picks up because the button is a TextView.
        assertTrue(texts(bob), texts(bob).startsWith("Bob(") && texts(bob).endsWith("|$0.3|" + fans.getString(R.string.cc_userpage_add_notice) + "|"));

        bob.findViewById(R.id.btn_notice).performClick();
        settle();
        // After a successful follow, the row hides its follow button instead of relabeling it.
        assertEquals(View.INVISIBLE, bob.findViewById(R.id.btn_notice).getVisibility());
    }

    @Test
    public void myTopics_andTheFollowedUsersTopics() {
        login("alice@example.com", "alice123", "1004");
        UserTopicActivity a = open(UserTopicActivity.class);
        ListView mine = (ListView) a.findViewById(R.id.user_topic_content).findViewById(R.id.refreshable_listview_listview);
        assertTrue(rows(mine), rows(mine).contains("Morning walk"));

        // Switching to the following tab reloads the same list container with topics from followed
        // users.
        a.findViewById(R.id.user_topic_tab_following).performClick();
        settle();
        ListView followed = (ListView) a.findViewById(R.id.user_topic_content).findViewById(R.id.refreshable_listview_listview);
        assertTrue(rows(followed), rows(followed).contains("Eye training streak"));
    }

    @Test
    public void stepRanking_highestFirst_rowOpensTheUserPage() throws Exception {
        login("name@example.com", "name123", "1003");
        HdcTopListActivity top = open(HdcTopListActivity.class, "top_type", HdcTopListActivity.TOP_STEP);
        ListView list = (ListView) top.findViewById(R.id.listView);
        View first = list.getAdapter().getView(0, null, list);
        // A ranking row reads rank, nickname with user name, and step total, with the highest
        // total first.
        assertEquals("1|Bob(bob@example.com)|9300|", texts(first));
        Activity page = follow(top, first);
        assertEquals("Bob(bob@example.com)", text(page, R.id.nickname));
    }

    @Test
    public void activeUsers_listTheirValues_headerOpensARanking() throws Exception {
        login("name@example.com", "name123", "1003");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment users = new UserListFragment();
        // commitNow attaches the fragment synchronously, so its first load starts before settle
        // runs.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, users).commitNow();
        settle();
        ListView list = (ListView) users.getView().findViewById(R.id.refreshable_listview_listview);
        // An active-user row shows the nickname, the HDCH value, the bonus and the power value.
        assertTrue(rows(list), rows(list).contains("Alice(alice@example.com)|HDCH 8.25|" + host.getString(R.string.hdc_bonus) + " $2.5|75|"));

        // Position getHeaderViewsCount is the first item after the list's header views, and that
        // row holds the control that opens the HDCH ranking.
        View header = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        Activity ranking = follow(host, header.findViewById(R.id.top_hdch));
        // The screen title identifies which ranking the control opened.
        assertEquals(host.getString(R.string.hdc_top_hdch_list), ranking.getTitle().toString());
    }
}
