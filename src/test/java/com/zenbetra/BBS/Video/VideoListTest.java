/*
 * Drives the video list screen under Robolectric with the stub server started. It opens the screen
 * with an intent from NV.buildIntent and advances the main looper past the delayed first load. It
 * then waits until at least two rows follow the list headers and checks the title, the first row's
 * text, and that tapping that row starts the video player with the clip's URL.
 */
package com.zenbetra.BBS.Video;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbetra.G7Annotation.Navigator.NV;
import com.zenbetra.Measure.VideoHelpActivity;
import com.zenbetra.dapp.R;
import com.zenbetra.testing.StubServerHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoListTest {

    @Test
    public void listsTheVideosAndATapPlaysOne() {
        StubServerHelper.start();
        Intent intent = NV.buildIntent(RuntimeEnvironment.getApplication(), VideoListActivity.class);
        VideoListActivity activity = Robolectric.buildActivity(VideoListActivity.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.refreshable_listview_listview);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the first load is posted 100 ms later
        StubServerHelper.waitFor(new StubServerHelper.Condition() {
            public boolean met() {
                // The adapter's count includes header views, so with one header this wait needs a
                // count of at least 3: the header plus two video rows.
                return list.getAdapter() != null && list.getAdapter().getCount() >= list.getHeaderViewsCount() + 2;
            }
        });
        assertEquals(activity.getString(R.string.cc_health_video), activity.getTitle().toString());

        // Position getHeaderViewsCount() is the first video row after the headers, and getView
        // builds it with no recycled view.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("Morning stretches", ((TextView) row.findViewById(R.id.cell_newslist_textview_title)).getText().toString());
        row.findViewById(R.id.cell_news_list).performClick();
        StubServerHelper.settle();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoHelpActivity.class.getName(), play.getComponent().getClassName());
        // The started intent carries the clip's URL in the extra "z5".
        assertEquals("http://media.vendor.example/videos/stretch.mp4", play.getStringExtra("z5"));
    }
}
