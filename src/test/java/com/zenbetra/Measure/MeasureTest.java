/*
 * Covers manual blood pressure calibration and the help video screen. Each test starts with a
 * fresh database and a logged-in user. Calibration sends the chosen values with the user's
 * credentials to the server, shows a toast and keeps the result in the cc3 preference; settle()
 * must follow each click before the toast is read. Every screen is built directly from an intent
 * with its extras.
 */
package com.zenbetra.Measure;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Gallery;

import com.android.tedcoder.wkvideoplayer.view.SuperVideoPlayer;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.G7Annotation.Utils.PreferenceUtils;
import com.zenbetra.banner.UserInfo;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.database.DataWriter;
import com.zenbetra.testing.StubServerHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MeasureTest {

    @Before
    public void setUp() {
        StubServerHelper.start();
        // Each test starts with a set-up database, so the screens have somewhere to store records.
        DataWriter.getInstance(RuntimeEnvironment.getApplication()).initDatabaseNew();
        UserInfo user = new UserInfo();
        user.Username = "demo@example.com";
        user.Password = "demo123";
        BloodApp.getInstance().setCCUser(user);
    }

    @Test
    public void calibrateByHand_storesTheServersCalibration_andRefusesHighBelowLow() {
        // average_hr becomes the last part of the stored calibration, as 130/85/72 shows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MeasureFixByHandActivity.class).putExtra("average_hr", 72);
        Activity a = Robolectric.buildActivity(MeasureFixByHandActivity.class, intent).setup().get();
        ((Gallery) a.findViewById(R.id.gallary_height)).setSelection(80 - 50);
        ((Gallery) a.findViewById(R.id.gallary_weight)).setSelection(100 - 30);
        // The galleries now hold 80 for the high value and 100 for the low one (index plus the
        // starting values 50 and 30); high below low must be refused with the fail toast, and the
        // screen stays open.
        a.findViewById(R.id.buttonEnter).performClick();
        StubServerHelper.settle();
        assertEquals(a.getString(R.string.jiaozhun_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        ((Gallery) a.findViewById(R.id.gallary_height)).setSelection(130 - 50);
        ((Gallery) a.findViewById(R.id.gallary_weight)).setSelection(85 - 30);
        a.findViewById(R.id.buttonEnter).performClick();
        StubServerHelper.settle();
        assertEquals(a.getString(R.string.jiaozhun_suc), ShadowToast.getTextOfLatestToast());
        // Stored under cc3 as high/low/average heart rate.
        assertEquals("130/85/72", PreferenceUtils.get(a, "cc3", ""));
        assertTrue(a.isFinishing());
    }

    @Test
    public void calibrateByHand_worksForAUsernameWithAPlus() throws Exception {
        // Registers the plus-sign user first; in the query, %2B stands for the plus and %40 for
        // the at sign, so the server sees a literal plus and not a space.
        new URL("http://www.service.example/api/do_default_en.php?Action=userRegister"
                + "&username=demo%2Bfix%40example.com&password=demo123").openStream().close();
        // The calibration request must carry the plus as well, or the server would look up a name
        // with a space.
        BloodApp.getInstance().getCCUser().Username = "demo+fix@example.com";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MeasureFixByHandActivity.class).putExtra("average_hr", 72);
        Activity a = Robolectric.buildActivity(MeasureFixByHandActivity.class, intent).setup().get();
        ((Gallery) a.findViewById(R.id.gallary_height)).setSelection(130 - 50);
        ((Gallery) a.findViewById(R.id.gallary_weight)).setSelection(85 - 30);
        a.findViewById(R.id.buttonEnter).performClick();
        StubServerHelper.settle();
        assertEquals(a.getString(R.string.jiaozhun_suc), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void helpVideo_playsAndClosesTheVideo() {
        // z5 carries the video address and z6 the title, which the screen uses as its activity
        // title.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoHelpActivity.class)
                .putExtra("z5", "http://cdn.example/videos/help/hr.mp4").putExtra("z6", "Heart rate - help");
        Activity a = Robolectric.buildActivity(VideoHelpActivity.class, intent).setup().get();
        SuperVideoPlayer player = (SuperVideoPlayer) a.findViewById(R.id.video_player_item);
        assertEquals("Heart rate - help", a.getTitle().toString());
        a.findViewById(R.id.video_play_btn).performClick();
        assertEquals(View.VISIBLE, player.getVisibility());
        assertTrue(player.getSuperVideoView().isPlaying());
        // The player's second child is its close control; clicking it must hide the player and
        // bring back the play button.
        player.getChildAt(1).performClick();
        assertEquals(View.GONE, player.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.video_play_btn).getVisibility());
    }
}
