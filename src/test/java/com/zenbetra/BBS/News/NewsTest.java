/*
 * Robolectric tests of the news list, the article screen with its comments, liking, and the news
 * block that other screens embed, all answered by StubServerHelper's server, which is started
 * before each test. open builds a screen from NV extras and lets its first load be posted. rows
 * then polls the adapter until enough items of one class are present, so tests wait for data
 * rather than for time. article bypasses the screens: it sends a NewsDetailOperation through an
 * OperationScheduler and waits for its callback, which lets the like test compare server counts
 * directly.
 */
package com.zenbetra.BBS.News;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.G7Annotation.Navigator.NV;
import com.zenbetra.banner.UserInfo;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.network.DefaultOperationCallback;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.OperationScheduler;
import com.zenbetra.testing.StubServerHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    @Before
    public void setUp() {
        StubServerHelper.start();
    }

    /**
     * Extras go to NV.buildIntent as alternating keys and values, as in
     * open(NewsDetailActivity.class, "z0", 2).
     */
    private static <T extends Activity> T open(Class<T> cls, Object... extras) {
        T a = Robolectric.buildActivity(cls, NV.buildIntent(RuntimeEnvironment.getApplication(), cls, extras)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the first load is posted 100 ms later
        return a;
    }

    /** The list's rows showing items of the class, once at least min of them are there. */
    private static List<View> rows(final ListView list, final Class<?> item, final int min) {
        final List<View> rows = new ArrayList<View>();
        StubServerHelper.waitFor(new StubServerHelper.Condition() {
            public boolean met() {
                // The list is cleared on each poll, so the rows returned come from the last,
                // successful check.
                rows.clear();
                ListAdapter a = list.getAdapter();
                // A null adapter counts as no rows. Items of other classes are skipped, and
                // getView gets the adapter position, not the filtered index.
                for (int i = 0; a != null && i < a.getCount(); i++)
                    if (item.isInstance(a.getItem(i))) rows.add(a.getView(i, null, list));
                return rows.size() >= min;
            }
        });
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Replaces the app singleton's user, and screens built after the call act as this user.
     */
    private static void loginAs(String username, boolean admin) {
        UserInfo user = new UserInfo();
        user.Username = username;
        user.isAdmin = admin;
        BloodApp.getInstance().setCCUser(user);
    }

    @Test
    public void newsListShowsTheClassPinnedFirstAndOpensAnArticle() {
        // hdch.PowerCenterHelper opens it with the title only.
        NewsListActivity a = open(NewsListActivity.class, "d5", "News");
        List<View> rows = rows((ListView) a.findViewById(R.id.refreshable_listview_listview), NewsListResponse.NewsItem.class, 3);
        assertEquals("News", a.getTitle().toString());
        assertEquals("Five habits for a steady blood pressure", text(rows.get(0), R.id.cell_newslist_textview_title));
        // The pinned row hides its time with INVISIBLE, which keeps the space the time takes up.
        assertEquals(View.INVISIBLE, rows.get(0).findViewById(R.id.cell_newslist_textview_time).getVisibility());
        assertEquals("Screen time and tired eyes", text(rows.get(1), R.id.cell_newslist_textview_title));

        // Tapping row 1 starts the detail screen with article id 3 under "z0".
        rows.get(1).findViewById(R.id.cell_news_list).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("z0", 0));
    }

    @Test
    public void articleIsSharedAndAReplyToACommentIsListed() {
        loginAs("demo@example.com", false);
        NewsDetailActivity a = open(NewsDetailActivity.class, "z0", 2);
        ListView list = (ListView) a.findViewById(R.id.refreshable_listview_listview);
        List<View> rows = rows(list, NewsDetailResponse.ReplyItem.class, 2);
        // Row 0 is Bob's comment, and row 1 is a reply whose quoted header names him.
        assertEquals("Bob(bob@example.com)", text(rows.get(0), R.id.gendor_topic_detail_nickname_tv));
        assertEquals("Bob(bob@example.com)", text(rows.get(1), R.id.at_title));
        a.getCCSupportActionBar().getNaviButton().performClick();
        // Fragment transactions run on the main looper, so it is idled before the share fragment
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("DAUshare"));

        rows.get(0).findViewById(R.id.gendor_topic_detail_reply_btn_iv).performClick();
        EditText edit = (EditText) a.findViewById(R.id.et_sendmessage);
        // Replying to row 0 turns the field's hint into the reply prompt plus the first-level
        // suffix.
        assertEquals(a.getString(R.string.bbs_reply) + a.getString(R.string.bbs_reply_level_1), edit.getHint().toString());
        edit.setText("Same here");
        a.findViewById(R.id.btn_send).performClick();
        // Settles the post request, then a second of looper time lets the screen restart itself
        // with the same article, z0 2.
        StubServerHelper.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(a.isFinishing());
        Intent again = shadowOf(a).getNextStartedActivity();
        assertEquals(2, again.getIntExtra("z0", 0));

        NewsDetailActivity b = open(NewsDetailActivity.class, "z0", 2);
        // A new screen is read while waiting for three replies; the newest is last and quotes the
        // comment it answers.
        rows = rows((ListView) b.findViewById(R.id.refreshable_listview_listview), NewsDetailResponse.ReplyItem.class, 3);
        View last = rows.get(rows.size() - 1);
        assertEquals("Same here", text(last, R.id.gendor_topic_detail_content_tv));
        assertEquals("Mine is 58, good to know", text(last, R.id.at_content));
    }

    @Test
    public void adminDeletesAComment() {
        loginAs("admin@example.com", true);
        NewsDetailActivity a = open(NewsDetailActivity.class, "z0", 3);
        // As admin, the comment row shows a delete button.
        View row = rows((ListView) a.findViewById(R.id.refreshable_listview_listview), NewsDetailResponse.ReplyItem.class, 1).get(0);
        assertEquals("Buy cheap pills at example.net", text(row, R.id.gendor_topic_detail_content_tv));
        row.findViewById(R.id.btn_del).performClick();
        StubServerHelper.settle();

        // Without comments the list shows the "sofa" row.
        NewsDetailActivity b = open(NewsDetailActivity.class, "z0", 3);
        // The single ReplyItem is now the placeholder, found by the same rows call.
        row = rows((ListView) b.findViewById(R.id.refreshable_listview_listview), NewsDetailResponse.ReplyItem.class, 1).get(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.gendor_topic_detail_sofa_view_tv).getVisibility());
    }

    private static NewsListResponse.NewsItem article(int id) {
        // A one-element array lets the anonymous callback hand its result out, since the callback
        // can only capture effectively final locals.
        final NewsDetailResponse[] got = new NewsDetailResponse[1];
        new OperationScheduler(RuntimeEnvironment.getApplication()).sendOperation(new NewsDetailOperation(id, 0, 12,
                new DefaultOperationCallback(RuntimeEnvironment.getApplication()) {
                    @Override
                    public void operationExecutedSuccess(Operation op, Operation.OperationResult result) {
                        got[0] = (NewsDetailResponse) result.getData();
                    }
                }));
        // Blocks until the callback has run, then returns the article part of the reply.
        StubServerHelper.waitFor(new StubServerHelper.Condition() {
            public boolean met() {
                return got[0] != null;
            }
        });
        return got[0].result.topic;
    }

    @Test
    public void likeRaisesTheSupportCount() {
        int before = Integer.parseInt(article(1).info_support_number);
        // An empty callback is enough, because the test reads the effect through a fresh article
        // request.
        new OperationScheduler(RuntimeEnvironment.getApplication()).sendOperation(new PostSupportOperation(1,
                new DefaultOperationCallback(RuntimeEnvironment.getApplication()) {
                    @Override
                    public void operationExecutedSuccess(Operation op, Operation.OperationResult result) {
                    }
                }));
        StubServerHelper.settle();
        // settle waited for the like, so a new read must show one more support.
        assertEquals(before + 1, Integer.parseInt(article(1).info_support_number));
    }

    @Test
    public void newsBlockInAnotherScreen() {
        // The measure result screens call NewsListHelper.getList(this, mListView) from their network activity.
        NewsListActivity host = open(NewsListActivity.class);
        // The list is given a parent so that it has layout params; the test expects the helper to
        // set a positive height on them.
        LinearLayout parent = new LinearLayout(host);
        final ListView listView = new ListView(host);
        parent.addView(listView);
        NewsListHelper.getList(host, listView);
        // Advances the looper 100 ms before polling for the adapter and three items.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        StubServerHelper.waitFor(new StubServerHelper.Condition() {
            public boolean met() {
                return listView.getAdapter() instanceof NewsListAdapter && listView.getAdapter().getCount() >= 3;
            }
        });
        assertTrue(listView.getLayoutParams().height > 0);
        View row = listView.getAdapter().getView(0, null, listView);
        assertEquals("Five habits for a steady blood pressure", text(row, R.id.cell_newslist_textview_title));
        // Row 0 is article 1, and tapping it opens that article.
        row.performClick();
        assertEquals(1, shadowOf(host).getNextStartedActivity().getIntExtra("z0", 0));
    }
}
