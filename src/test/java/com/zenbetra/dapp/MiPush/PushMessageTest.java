/*
 * Checks how push messages and push registration work in the app. notificationFor delivers a raw
 * JSON message through MiPushClient, lets the main looper run, and returns the intent saved in the
 * posted notification's PendingIntent. The tests then match that intent's target screen and
 * extras. The start-up test runs MiPushHelperService until it stops itself and reads each
 * successful command from the broadcasts it sent. The login test checks that the stored
 * registration id reaches the user's server record.
 */
package com.zenbetra.dapp.MiPush;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.zenbetra.BBS.News.NewsDetailActivity;
import com.zenbetra.Common.Utility.ConnectivityHelper;
import com.zenbetra.Common.Utility.CryptoUtils;
import com.zenbetra.G7Annotation.Utils.PreferenceUtils;
import com.zenbetra.MainPage.WelcomeActivity;
import com.zenbetra.Measure.heartrate.HeartRateMeasureActivity;
import com.zenbetra.PersonCenter.Account.CChongLoginActivity40;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.Service.MiPushHelperService;
import com.zenbetra.testing.StubServerHelper;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    @Test
    public void newsPushOpensTheArticle() {
        // A "news" target opens NewsDetailActivity with the article id as an int extra.
        Intent intent = notificationFor("{\"type\":\"cmd\",\"target_type\":\"news\",\"target_id\":\"42\"}");
        assertEquals(NewsDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The string "42" in target_id arrives as the int 42 under "z0". The default of -1 makes a
        // missing extra fail.
        assertEquals(42, intent.getIntExtra("z0", -1));
    }

    @Test
    public void checkPushOpensTheMeasureScreen() {
        // A "check" target names a measurement, here heartRate, and opens its measure screen.
        Intent intent = notificationFor("{\"type\":\"cmd\",\"target_type\":\"check\",\"target\":\"heartRate\"}");
        assertEquals(HeartRateMeasureActivity.class.getName(), intent.getComponent().getClassName());
    }

    private static Intent notificationFor(String message) {
        Context context = RuntimeEnvironment.getApplication();
        // Idling the main looper after delivery lets the handler post its notification before it
        // is read.
        MiPushClient.deliverMessage(context, message, null);
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the notification under that id. If none was posted, the lines below fail.
        Notification n = shadowOf(nm).getNotification(49838141);
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    /** The launcher starts the helper service; it sets the alias and the news topic, then stops. */
    @Test
    public void startUp_registersSetsAliasAndTopic_thenTheHelperStops() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Other services may start first, so started services are skipped until the helper's
        // intent comes up.
        Intent start = shadowOf(app).getNextStartedService();
        while (!MiPushHelperService.class.getName().equals(start.getComponent().getClassName()))
            start = shadowOf(app).getNextStartedService();
        // startCommand(0, 1) runs one start with no flags and start id 1.
        MiPushHelperService helper = Robolectric.buildService(MiPushHelperService.class, start).create().startCommand(0, 1).get();
        // Idles the looper every 50 ms until the service stops itself, for at most 30 seconds.
        for (long end = System.currentTimeMillis() + 30000; !shadowOf(helper).isStoppedBySelf() && System.currentTimeMillis() < end; Thread.sleep(50))
            shadowOf(Looper.getMainLooper()).idle(); // the service pauses 5 s between its steps
        assertTrue(shadowOf(helper).isStoppedBySelf());
        // All three flags must be stored as true once the helper has finished.
        assertTrue(PreferenceUtils.get(app, "m1", false) && PreferenceUtils.get(app, "m2", false) && PreferenceUtils.get(app, "m5", false));

        Map<String, String> confirmed = new HashMap<String, String>();
        // Keeps only broadcasts carrying a command message with result code 0, mapped from command
        // to first argument. A later broadcast for the same command replaces an earlier one.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            MiPushCommandMessage m = (MiPushCommandMessage) sent.getSerializableExtra("command_message");
            if (m != null && m.getResultCode() == 0) confirmed.put(m.getCommand(), m.getCommandArguments().get(0));
        }
        assertEquals(PreferenceUtils.get(app, "regID", ""), confirmed.get("register"));
        // The alias is the MD5 of the device id.
        assertEquals(CryptoUtils.encodeMD5String(ConnectivityHelper.getInstance(app).getDeviceId()), confirmed.get("set-alias"));
        // The topic must be "cy_news_" followed only by digits.
        assertTrue(confirmed.get("subscribe-topic").matches("cy_news_\\d+"));
    }

    @Test
    public void login_sendsTheRegistrationIdToTheServer() {
        StubServerHelper.start();
        Application app = RuntimeEnvironment.getApplication();
        // WelcomeActivity runs first so a registration id is in place before the login.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        CChongLoginActivity40 login = Robolectric.buildActivity(CChongLoginActivity40.class).setup().get();
        ((TextView) login.findViewById(R.id.login_edittext_username)).setText("alice@example.com");
        ((TextView) login.findViewById(R.id.login_edittext_password)).setText("alice123");
        login.findViewById(R.id.login_button_login).performClick();
        StubServerHelper.settle();
        // Looks up the user's row in the "users" table by Username.
        Map<String, Object> alice = StubServerHelper.find("users", "Username", "alice@example.com");
        // The default "x" means an unstored id never matches the server value.
        assertEquals(PreferenceUtils.get(app, "regID", "x"), alice.get("RegID"));
    }
}
