package com.zenbetra.dapp.MiPush;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.zenbetra.BBS.News.NewsDetailActivity;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    @Test
    public void newsPushOpensTheArticle() {
        Context context = RuntimeEnvironment.application;
        MiPushClient.deliverMessage(context, "{\"type\":\"cmd\",\"target_type\":\"news\",\"target_id\":\"42\"}", null);
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(49838141);
        Intent intent = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(NewsDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(42, intent.getIntExtra("z0", -1));
    }
}
