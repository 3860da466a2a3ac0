/*
 * End-to-end Robolectric tests of the forum screens against StubServerHelper's server, which is
 * started before each test with bob logged in. Each test sets the user on the BloodApp singleton
 * through loginAs, builds screens and clicks their views. It calls load to let delayed loads fire
 * and answers arrive. Lists are read by asking their adapters for every row view and then
 * filtering by text. Tests that change server data by posting, replying, pinning, deleting or
 * following reopen a screen to see the stored change.
 */
package com.zenbetra.BBS;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.Common.View.NiceSpinner.NiceSpinner;
import com.zenbetra.Emoji.EmojiItem;
import com.zenbetra.G7Annotation.Navigator.NV;
import com.zenbetra.MainPage.MainActivity;
import com.zenbetra.PersonCenter.Account.ConfirmPhotoActivity;
import com.zenbetra.banner.UserInfo;
import com.zenbetra.dapp.R;
import com.zenbetra.testing.StubServerHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // pictures are decoded from files
public class ForumTest {

    /**
     * Each test starts with bob, a non-admin, and a test that needs someone else calls loginAs
     * again, which replaces him.
     */
    @Before
    public void setUp() {
        StubServerHelper.start();
        loginAs("bob@example.com", "bob123", "1005", false);
    }

    /**
     * Replaces the user held by the BloodApp singleton. Screens built after the call act as this
     * user, which is why the follow test builds a new forum tab after switching to admin.
     */
    private static void loginAs(String username, String password, String code, boolean admin) {
        UserInfo user = new UserInfo();
        user.Username = username;
        user.Password = password;
        user.UserCode = code;
        user.isAdmin = admin;
        BloodApp.getInstance().setCCUser(user);
    }

    /** Lets the screens' delayed loads start, then waits for the answers. */
    private static void load() {
        // Each round advances the main looper's clock by 1100 ms so posted loads fire, sleeps 150
        // ms so the background request reaches the server, then waits for the answers. The second
        // round covers a load that is posted only once the first answer is handled.
        for (int i = 0; i < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            try {
                Thread.sleep(150);
            } catch (InterruptedException e) {
                // Rethrown unchecked so that load and its callers need no throws clause.
                throw new IllegalStateException(e);
            }
            StubServerHelper.settle();
        }
    }

    /** The forum tab of the main screen, its forum page shown. */
    private static MainActivity forumTab() {
        // Clicks the news tab, then the second entry of the tab strip, loading after each so both
        // pages have their data; the hub test checks that this entry is the forum tab.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_news).performClick();
        load();
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.msg_tabs_layout_tabs);
        tabs.getChildAt(1).performClick();
        load();
        return main;
    }

    /** The rows a list shows (headers and footers included), as its adapter builds them. */
    private static List<View> rows(View list) {
        ListAdapter adapter = ((ListView) list).getAdapter();
        List<View> rows = new ArrayList<View>();
        // Passing null as convertView makes the adapter build a new view for each position,
        // independent of what the list has laid out. Header rows count, which is why a topic's
        // header sits at index 1.
        for (int i = 0; i < adapter.getCount(); i++) rows.add(adapter.getView(i, null, (ViewGroup) list));
        return rows;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The topic rows whose text contains s. */
    private static List<View> topics(View list, String s) {
        List<View> found = new ArrayList<View>();
        for (View row : rows(list)) {
            TextView content = (TextView) row.findViewById(R.id.gendor_bbs_content_content_tv);
            // Headers and footers lack the content view, so the null check drops them.
            if (content != null && content.getText().toString().contains(s)) found.add(row);
        }
        return found;
    }

    private static List<String> replies(List<View> rows) {
        List<String> texts = new ArrayList<String>();
        for (View row : rows) {
            // Only reply rows have this view, so a position in the returned list is not a row
            // index; the reply test adds 2 to map it back.
            if (row.findViewById(R.id.gendor_topic_detail_content_tv) != null) texts.add(text(row, R.id.gendor_topic_detail_content_tv));
        }
        return texts;
    }

    private static <T extends Activity> T open(Intent intent, Class<T> cls) {
        // Checks that the intent names cls before building, so a wrong navigation fails with both
        // class names instead of at a cast.
        assertNotNull(intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        load();
        return a;
    }

    private static View forumList(MainActivity main) {
        // Fails unless the pager is on page 1, then takes the fragment at that position from the
        // adapter and returns its list view.
        ViewPager pager = (ViewPager) main.findViewById(R.id.measure_viewpager);
        assertEquals(1, pager.getCurrentItem());
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, 1);
        assertTrue(page instanceof BBSHomeFragment);
        return page.getView().findViewById(R.id.refreshable_listview_listview);
    }

    @Test
    public void hub_showsItsTabsAndSwitchesPages() {
        MainActivity main = forumTab();
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.msg_tabs_layout_tabs);
        assertEquals(7, tabs.getChildCount());
        assertEquals(main.getString(R.string.tab_bar_forum_forum), ((TextView) tabs.getChildAt(1)).getText().toString());
        assertEquals("Medium", ((TextView) tabs.getChildAt(6)).getText().toString());
        // The current tab is the disabled one, so after moving to page 2 the forum tab is enabled
        // again.
        assertFalse(tabs.getChildAt(1).isEnabled());

        tabs.getChildAt(2).performClick();
        assertEquals(2, ((ViewPager) main.findViewById(R.id.measure_viewpager)).getCurrentItem());
        assertTrue(tabs.getChildAt(1).isEnabled());
    }

    @Test
    public void home_listsLatestTopicsAndBoards() {
        MainActivity main = forumTab();
        View list = forumList(main);
        assertEquals(1, topics(list, "Five kilometres before breakfast").size());
        assertEquals(1, topics(list, "higher after dinner").size());

        // The header's board shortcuts open a board.
        ViewGroup boards = (ViewGroup) rows(list).get(1).findViewById(R.id.container);
        assertEquals("Measuring", text(boards.getChildAt(1), R.id.forum_txt));
        boards.getChildAt(1).performClick();
        Intent board = shadowOf(main).getNextStartedActivity();
        assertEquals(2, board.getIntExtra("forum_id", 0));
        assertEquals("Measuring", board.getStringExtra("forum_name"));
    }

    @Test
    public void board_showsItsHeaderAndPinnedTopicsFirst() {
        BBSForumAcitivity board = open(NV.buildIntent(RuntimeEnvironment.getApplication(), BBSForumAcitivity.class,
                "forum_id", 1, "forum_name", "Health talk"), BBSForumAcitivity.class);
        assertEquals("Health talk", board.getTitle().toString());
        List<View> rows = rows(board.findViewById(R.id.refreshable_listview_listview));
        assertEquals("Health talk", text(rows.get(1), R.id.forum_name));
        // Row 2 is the first topic, the pinned one, with its top marker showing.
        assertTrue(text(rows.get(2), R.id.gendor_bbs_content_content_tv).contains("Read the board rules"));
        assertEquals(View.VISIBLE, rows.get(2).findViewById(R.id.bbs_content_title_top).getVisibility());

        // The navigation image starts another screen that carries this board's id 1.
        board.findViewById(R.id.action_bar_navi_img).performClick();
        assertEquals(1, shadowOf(board).getNextStartedActivity().getIntExtra("forum_id", 0));
    }

    @Test
    public void topic_showsRepliesRefusesAnEmptyReplyAndPostsOne() throws Exception {
        MainActivity main = forumTab();
        topics(forumList(main), "Five kilometres before breakfast").get(0)
                .findViewById(R.id.gendor_bbs_content_whole_ll).performClick();
        BBSDetailActivity detail = open(shadowOf(main).getNextStartedActivity(), BBSDetailActivity.class);
        View list = detail.findViewById(R.id.refreshable_listview_listview);
        List<View> rows = rows(list);
        assertTrue(text(rows.get(1), R.id.gendor_detail_header_content_tv).contains("Five kilometres"));
        assertEquals("Bob(bob@example.com)", text(rows.get(2), R.id.gendor_topic_detail_nickname_tv));
        assertEquals(View.VISIBLE, rows.get(3).findViewById(R.id.at_layout).getVisibility());
        // The reply count is read before posting and compared after the reload.
        String count = text(rows.get(1), R.id.gendor_bbs_content_reply_tv);

        detail.findViewById(R.id.btn_send).performClick();
        assertEquals(detail.getString(R.string.bbs_start_post_please_input_content), ShadowToast.getTextOfLatestToast());

        // Position 1 of the chooser dialog starts a picker for a result, and receiveResult then
        // hands back the file URI of a fresh PNG as if one had been picked.
        detail.findViewById(R.id.gendor_reply_footer_choose_pic_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        choose.getListView().performItemClick(null, 1, 1);
        Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        Thread.sleep(850); // the screen ignores a second tap within 800 ms
        ((TextView) detail.findViewById(R.id.et_sendmessage)).setText("Count me in tomorrow");
        detail.findViewById(R.id.btn_send).performClick();
        load();
        // Sending starts a fresh detail screen, which is opened to read the stored topic.
        BBSDetailActivity again = open(shadowOf(detail).getNextStartedActivity(), BBSDetailActivity.class);
        rows = rows(again.findViewById(R.id.refreshable_listview_listview));
        assertEquals(String.valueOf(Integer.parseInt(count) + 1), text(rows.get(1), R.id.gendor_bbs_content_reply_tv));
        // Reply rows start at row 2, so reply index 0 is row 2, and a reply at reply index 3 would
        // be row 5. The image view of the new reply must show the attached picture.
        View reply = rows.get(replies(rows).indexOf("Count me in tomorrow") + 2);
        assertEquals(View.VISIBLE, reply.findViewById(R.id.gendor_topic_detail_image_wiv).getVisibility());
    }

    @Test
    public void topic_adminPinsATopic() {
        // An admin sees the pin button, and topic 3 starts unpinned.
        loginAs("admin@example.com", "admin123", "1006", true);
        BBSDetailActivity detail = open(NV.buildIntent(RuntimeEnvironment.getApplication(), BBSDetailActivity.class,
                "topic_id", 3), BBSDetailActivity.class);
        View header = rows(detail.findViewById(R.id.refreshable_listview_listview)).get(1);
        assertEquals(View.GONE, header.findViewById(R.id.bbs_content_title_top).getVisibility());
        header.findViewById(R.id.btn_admin_top).performClick();
        load();
        // The toast text expected after the pin request succeeds.
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());

        // A new screen reloads the topic, so the marker reflects the stored pin.
        detail = open(NV.buildIntent(RuntimeEnvironment.getApplication(), BBSDetailActivity.class, "topic_id", 3), BBSDetailActivity.class);
        header = rows(detail.findViewById(R.id.refreshable_listview_listview)).get(1);
        assertEquals(View.VISIBLE, header.findViewById(R.id.bbs_content_title_top).getVisibility());
    }

    @Test
    public void compose_postsATopicWithAPhotoToTheChosenBoard() throws Exception {
        loginAs("alice@example.com", "alice123", "1004", false);
        // Built as alice; the post button sits beside the forum list, in its parent view.
        MainActivity main = forumTab();
        ((View) forumList(main).getParent()).findViewById(R.id.post_news_btn).performClick();
        // The compose screen opened from the forum tab. Spinner index 1 is chosen next, the board
        // that is later started with forum_id 2.
        BBSStartPostActivity post = open(shadowOf(main).getNextStartedActivity(), BBSStartPostActivity.class);
        ((NiceSpinner) post.findViewById(R.id.spinner1)).setSelectedIndex(1);

        post.findViewById(R.id.btn_select_pic).performClick();
        Intent pick = shadowOf(post).getNextStartedActivityForResult().intent;
        shadowOf(post).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        // A picked picture first goes to ConfirmPhotoActivity for a result.
        Intent confirm = shadowOf(post).getNextStartedActivityForResult().intent;
        ConfirmPhotoActivity c = open(confirm, ConfirmPhotoActivity.class);
        c.getCCSupportActionBar().getNaviButton().performClick();
        // Robolectric does not carry a result between separately built activities, so the confirm
        // screen's result intent is handed to the compose screen by hand.
        shadowOf(post).receiveResult(confirm, Activity.RESULT_OK, shadowOf(c).getResultIntent());
        // The first thumbnail's tag holds the local path of the picture to upload, and served
        // later looks it up by file name.
        String photo = (String) post.findViewById(R.id.post_up_pic_1).getTag();
        assertNotNull(photo);

        ((TextView) post.findViewById(R.id.gendor_bbs_start_post_content_et)).setText("Blood pressure diary, week one");
        // The navigation button sends the topic, after which the screen starts the chosen board.
        post.getCCSupportActionBar().getNaviButton().performClick();
        load();
        Intent next = shadowOf(post).getNextStartedActivity();
        assertEquals(2, next.getIntExtra("forum_id", 0));
        BBSForumAcitivity board = open(next, BBSForumAcitivity.class);
        List<View> mine = topics(board.findViewById(R.id.refreshable_listview_listview), "Blood pressure diary");
        assertEquals(1, mine.size());
        assertEquals(View.VISIBLE, mine.get(0).findViewById(R.id.userpage_pic_1).getVisibility());
        // A new forum tab shows the topic among the latest ones too.
        assertEquals(1, topics(forumList(forumTab()), "Blood pressure diary").size());
        // A positive byte count means the picture reached the server under its file name.
        assertTrue(served(new File(photo).getName()) > 0);
    }

    @Test
    public void compose_replyModeHidesTheBoardsAndPostsTheReply() {
        loginAs("demo@example.com", "demo123", "1000", false);
        // With topic_id set, the screen composes a reply, so the board chooser is hidden.
        BBSStartPostActivity post = open(NV.buildIntent(RuntimeEnvironment.getApplication(), BBSStartPostActivity.class,
                "topic_id", 3, "hx3", "Blood pressure in the evening", "d5", "Reply to Bob"), BBSStartPostActivity.class);
        assertEquals(View.GONE, post.findViewById(R.id.ly_spinner).getVisibility());
        TextView content = (TextView) post.findViewById(R.id.gendor_bbs_start_post_content_et);
        content.requestFocus();
        post.findViewById(R.id.btn_face).performClick();
        assertEquals(View.VISIBLE, post.findViewById(R.id.ll_facechoose).getVisibility());
        load();
        // The caret is then moved to the end, so emoji tags are appended after "Mine too ".
        content.setText("Mine too ");
        ((EditText) content).setSelection(content.length());
        ViewPager pager = (ViewPager) post.findViewById(R.id.vp_contains);
        assertEquals(1, pager.getCurrentItem());
        GridView faces = null;
        // Pages are found by content, not by position: the grid whose first item is "[e1]".
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page instanceof GridView && "[e1]".equals(
                    ((EmojiItem) ((GridView) page).getAdapter().getItem(0)).getCharacter())) {
                faces = (GridView) page;
            }
        }
        // Item 1 adds its tag, the delete key removes it whole, and item 0 adds "[e1]", which
        // leaves "Mine too [e1]".
        faces.performItemClick(null, 1, 1);
        faces.performItemClick(null, 20, 20); // the delete key takes the whole tag
        faces.performItemClick(null, 0, 0);
        assertEquals("Mine too [e1]", content.getText().toString());

        // Sending a reply starts the topic's detail screen, where the reply must be listed.
        post.getCCSupportActionBar().getNaviButton().performClick();
        load();
        BBSDetailActivity detail = open(shadowOf(post).getNextStartedActivity(), BBSDetailActivity.class);
        List<View> rows = rows(detail.findViewById(R.id.refreshable_listview_listview));
        assertTrue(replies(rows).contains("Mine too [e1]"));
    }

    @Test
    public void compose_aRefusedReplyCanBeSentAgain() {
        // Topic 999 makes the server refuse the reply with a message, which is shown as a toast.
        BBSStartPostActivity post = open(NV.buildIntent(RuntimeEnvironment.getApplication(), BBSStartPostActivity.class,
                "topic_id", 999, "hx3", "A deleted topic", "d5", "Reply to Bob"), BBSStartPostActivity.class);
        ((TextView) post.findViewById(R.id.gendor_bbs_start_post_content_et)).setText("Still there?");
        post.getCCSupportActionBar().getNaviButton().performClick();
        load();
        assertEquals("The topic was deleted", ShadowToast.getTextOfLatestToast());
        // After a refusal the send button is enabled again, so the user can retry.
        assertTrue(post.getCCSupportActionBar().getNaviButton().isEnabled());
    }

    @Test
    public void compose_keepsAVerySmallPicture() throws Exception {
        // With no extras, the screen composes a new topic rather than a reply.
        BBSStartPostActivity post = open(NV.buildIntent(RuntimeEnvironment.getApplication(), BBSStartPostActivity.class),
                BBSStartPostActivity.class);
        post.findViewById(R.id.btn_select_pic).performClick();
        Intent pick = shadowOf(post).getNextStartedActivityForResult().intent;
        shadowOf(post).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(2, 2))));
        Intent confirm = shadowOf(post).getNextStartedActivityForResult().intent;
        // The confirm screen is not run; its own intent is returned as the result, and a 2x2
        // picture must still be kept.
        shadowOf(post).receiveResult(confirm, Activity.RESULT_OK, confirm);
        assertNotNull(post.findViewById(R.id.post_up_pic_1).getTag());
    }

    @Test
    public void picture_opensFromTheTopicAndClosesOnTap() {
        // Topic 2 has a picture in its header, and tapping it passes the full address under "g8".
        BBSDetailActivity detail = open(NV.buildIntent(RuntimeEnvironment.getApplication(), BBSDetailActivity.class,
                "topic_id", 2), BBSDetailActivity.class);
        View header = rows(detail.findViewById(R.id.refreshable_listview_listview)).get(1);
        header.findViewById(R.id.gendor_detail_header_image_iv2).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals("http://images.bbs-server.example/xyzsup_seed_park.jpg", intent.getStringExtra("g8"));
        PictureDetailActivity picture = open(intent, PictureDetailActivity.class);
        // Tapping the picture finishes the viewer.
        picture.findViewById(R.id.photo_container_image_click).performClick();
        assertTrue(picture.isFinishing());
    }

    @Test
    public void row_deletesAnOwnTopicAndFollowsAnAuthor() {
        loginAs("demo@example.com", "demo123", "1000", false);
        MainActivity main = forumTab();
        View own = topics(forumList(main), "Ten days of focus training").get(0);
        // On the user's own topic the follow button is hidden, and a delete button is offered
        // behind a confirm dialog.
        assertEquals(View.GONE, own.findViewById(R.id.btn_add_title).getVisibility());
        own.findViewById(R.id.btn_del_self).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        load();
        // The same list, not a new tab, no longer shows the topic after the delete.
        assertEquals(0, topics(forumList(main), "Ten days of focus training").size());

        loginAs("admin@example.com", "admin123", "1006", true);
        // A new tab is needed so that rows are built for the admin.
        View follow = topics(forumList(forumTab()), "higher after dinner").get(0).findViewById(R.id.btn_add_title);
        assertEquals(View.VISIBLE, follow.getVisibility());
        follow.performClick();
        load();
        // The button hides right after following and stays hidden on a new tab, which shows the
        // follow was stored.
        assertEquals(View.GONE, follow.getVisibility());
        assertEquals(View.GONE, topics(forumList(forumTab()), "higher after dinner").get(0)
                .findViewById(R.id.btn_add_title).getVisibility());
    }

    private static File picture() throws Exception {
        return picture(60, 40);
    }

    /**
     * Always writes walk.png in the cache, replacing the previous one; the no-argument form uses
     * 60x40.
     */
    private static File picture(int width, int height) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "walk.png");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /** Bytes the stand-in serves for an uploaded picture under the app's picture address. */
    private static int served(String name) throws Exception {
        // Fetches the media address directly, with the xyzsup_ prefix before the file name, and
        // returns the body length on HTTP 200, otherwise -1.
        HttpURLConnection c = (HttpURLConnection)
                new URL("http://media.cdn.example/xyzsup_" + name).openConnection();
        return c.getResponseCode() == 200 ? c.getInputStream().readAllBytes().length : -1;
    }
}
