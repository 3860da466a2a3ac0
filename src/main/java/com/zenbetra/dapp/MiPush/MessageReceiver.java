/*
 * Handles push SDK callbacks. Pass-through message content is parsed as JSON and classified by
 * PushPayload; the matching goTo method then builds an Intent, and displayNotification posts it as
 * a system notification. Command and registration results record the latest registration id,
 * alias, account, topic and accept-time window in instance fields, and some of them also set
 * preference flags. Permission requests from the SDK are forwarded to PermissionActivity. Every
 * notification call in this class passes id 49838141, so each new push replaces the one still
 * showing.
 */
package com.zenbetra.dapp.MiPush;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.zenbetra.BBS.BBSDetailActivity;
import com.zenbetra.BBS.News.NewsDetailActivity;
import com.zenbetra.BBS.News.NewsListActivity;
import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.Common.BaseActivity.CommonWebViewActivity40;
import com.zenbetra.Common.Utility.LogUtils;
import com.zenbetra.G7Annotation.Navigator.NV;
import com.zenbetra.G7Annotation.Utils.PreferenceUtils;
import com.zenbetra.PersonCenter.MyMsg.UserMsgActivity;
import com.zenbetra.PersonCenter.helper.PushIntentFactory;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.push.model.PushPayload;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class MessageReceiver extends PushMessageReceiver {

    public static final int REPLY_NOTIFICATION_ID = 49838139;
    /**
     * Reads nManager, so the caller must assign it first or this call throws. Callers also guard
     * with an API 26 check, because NotificationChannel exists only from that level.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel(String id, String name, int importance) {
        NotificationChannel channel = new NotificationChannel(id, name, importance);
        nManager.createNotificationChannel(channel);
    }

    /**
     * hh is the 12-hour field and the pattern has no am/pm marker, so a morning time and an
     * evening time format the same.
     */
    @SuppressLint("SimpleDateFormat")
    private static String getSimpleDate() {
        return new SimpleDateFormat("MM-dd hh:mm:ss").format(new Date());
    }

    /**
     * Opens the news detail for the payload's id, passed under the z0 extra. A missing id or an id
     * of zero or less posts nothing. When the content key is absent, the text falls back to a
     * fixed default string.
     */
    private void goToInfo(Context context, JSONObject json) {
        try {
            String strContentTitle = json.optString("content", "新闻标题");
            int intValue = json.optInt("id", -1);
            if (intValue > 0)
                displayNotification(context, 49838141,
                        NV.buildIntent(context.getApplicationContext(), NewsDetailActivity.class, "z0", Integer.valueOf(intValue)),
                        context.getString(R.string.app_name), strContentTitle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same news-detail target as goToInfo, but the notification text is the payload's cmd value,
     * or an empty string when cmd is absent.
     */
    private void goToMsg(Context context, JSONObject json) {
        try {
            String cmd = json.optString("cmd", "");
            int intValue = json.optInt("id", -1);
            if (intValue > 0)
                displayNotification(context, 49838141,
                        NV.buildIntent(context.getApplicationContext(), NewsDetailActivity.class, "z0", Integer.valueOf(intValue)),
                        context.getString(R.string.app_name), cmd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like goToInfo, but it opens the forum detail screen, with the id passed under topic_id.
     */
    private void goToTopic(Context context, JSONObject json) {
        try {
            String strContentTitle = json.optString("content", "新闻标题");
            int intValue = json.optInt("id", -1);
            if (intValue > 0)
                displayNotification(context, 49838141,
                        NV.buildIntent(context.getApplicationContext(), BBSDetailActivity.class, "topic_id", Integer.valueOf(intValue)),
                        context.getString(R.string.app_name), strContentTitle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * target_type defaults to check when absent. In every branch, an empty title or content is
     * replaced by a string resource specific to that target type, so the notification is never
     * blank.
     */
    private void gotoCallCmdAction(Context context, JSONObject json) {
        String targetType = json.optString("target_type", "check");
        String target = json.optString("target", "");
        String targetId = json.optString("target_id", "");
        String title = json.optString("title", "");
        String content = json.optString("content", "");
        // Outside Chinese, the English keys are read only when the main title or content is empty;
        // a non-empty main value always wins.
        if (!BloodApp.getInstance().isLanguageCN()) {
            if (TextUtils.isEmpty(title))
                title = json.optString("title_en", "");
            if (TextUtils.isEmpty(content))
                content = json.optString("conten_en", "");
        }
        // Integer.parseInt throws on a non-numeric target_id. Nothing catches it here, so it
        // reaches onHandleMessage's catch, and no notification is posted. When target_id is empty,
        // the news list opens instead.
        if (targetType.equals("news"))
            if (!TextUtils.isEmpty(targetId)) {
                Intent intent = NV.buildIntent(context, NewsDetailActivity.class, "z0", Integer.valueOf(Integer.parseInt(targetId)));
                displayNotification(context, 49838141, intent,
                        !TextUtils.isEmpty(title) ? title : context.getString(R.string.cc_push_def_news_title),
                        !TextUtils.isEmpty(content) ? content : context.getString(R.string.cc_push_def_news_content));
            } else {
                displayNotification(context, 49838141,
                        NV.buildIntent(context, NewsListActivity.class),
                        !TextUtils.isEmpty(title) ? title : context.getString(R.string.cc_push_def_news_title),
                        !TextUtils.isEmpty(content) ? content : context.getString(R.string.cc_push_def_news_content));
            }
        // Same shape as the news branch. An empty id opens the forum detail screen with no
        // topic_id extra.
        if (targetType.equals("topic"))
            if (!TextUtils.isEmpty(targetId)) {
                Intent intent = NV.buildIntent(context, BBSDetailActivity.class, "topic_id", Integer.valueOf(Integer.parseInt(targetId)));
                displayNotification(context, 49838141, intent,
                        !TextUtils.isEmpty(title) ? title : context.getString(R.string.cc_push_def_topic_title),
                        !TextUtils.isEmpty(content) ? content : context.getString(R.string.cc_push_def_topic_content));
            } else {
                displayNotification(context, 49838141,
                        NV.buildIntent(context, BBSDetailActivity.class),
                        !TextUtils.isEmpty(title) ? title : context.getString(R.string.cc_push_def_topic_title),
                        !TextUtils.isEmpty(content) ? content : context.getString(R.string.cc_push_def_topic_content));
            }
        // PushIntentFactory chooses the destination screen from target. Only the notification's
        // default texts differ between the check, view_data_list and exe_plan branches.
        if (targetType.equals("check")) {
            displayNotification(context, 49838141, PushIntentFactory.getCheckIntentByType(context, target),
                    !TextUtils.isEmpty(title) ? title : context.getString(R.string.cc_push_def_check_title),
                    !TextUtils.isEmpty(content) ? content : context.getString(R.string.cc_push_def_check_content));
        } else if (targetType.equals("view_data_list")) {
            displayNotification(context, 49838141, PushIntentFactory.getDataListIntentByType(context, target),
                    !TextUtils.isEmpty(title) ? title : context.getString(R.string.cc_push_def_data_title),
                    !TextUtils.isEmpty(content) ? content : context.getString(R.string.cc_push_def_data_content));
        } else if (targetType.equals("exe_plan")) {
            displayNotification(context, 49838141, PushIntentFactory.getExeIntentByType(context, target),
                    !TextUtils.isEmpty(title) ? title : context.getString(R.string.cc_push_def_exe_title),
                    !TextUtils.isEmpty(content) ? content : context.getString(R.string.cc_push_def_exe_content));
        } else if (targetType.equals("msg")) {
            // Picks the message tab. For example, tixing and tongzhi give 0, shixin and chat give
            // 1, and any other target also gives 0.
            int i;
            if (target.equals("tixing")) {
                i = 0;
            } else if (target.equals("tongzhi")) {
                i = 0;
            } else {
                i = 1;
                if (target.equals("shixin")) {
                    i = 1;
                } else {
                    i = 0;
                    if (target.equals("chat"))
                        i = 1;
                }
            }
            displayNotification(context, 49838141,
                    NV.buildIntent(context, UserMsgActivity.class, "tabID", i),
                    !TextUtils.isEmpty(title) ? title : context.getString(R.string.cc_push_def_msg_title),
                    !TextUtils.isEmpty(content) ? content : context.getString(R.string.cc_push_def_msg_content));
        }
    }

    /**
     * The web view receives the url under z5 and the title under z6. There are no fallback
     * strings, so an absent title or content shows as empty text.
     */
    private void gotoCallURLPush(Context context, JSONObject json) {
        String title = json.optString("title", "");
        String content = json.optString("content", "");
        String url = json.optString("url", "");
        displayNotification(context, 49838141,
                NV.buildIntent(context, CommonWebViewActivity40.class, "z5", url, "z6", title),
                title, content);
    }

    /**
     * Latest values reported by SDK callbacks. They live only as long as this receiver instance;
     * of these, only the registration id is also written to preferences, in
     * onReceiveRegisterResult.
     */
    private String mAlias;
    private String mTopic;
    private String mStartTime;
    private String mEndTime;
    private String mAccount;
    private String mRegId;
    /**
     * Reassigned on every display call before a channel is created, since
     * createNotificationChannel depends on it.
     */
    private NotificationManager nManager = null;

    /**
     * Starts with a space and puts a space after each item, so {"a","b"} gives " a b ". A null
     * array throws NullPointerException.
     */
    public String arrayToString(String[] items) {
        String str = " ";
        int i = items.length;
        for (int j = 0; j < i; j++)
            str += items[j] + " ";
        return str;
    }

    public void displayNotification(Context context, int notificationId, Intent intent, String title, String content) {
        // Request code 0 together with FLAG_UPDATE_CURRENT means intents that compare equal share
        // one PendingIntent, and its extras are overwritten with the newest ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        nManager = (NotificationManager) context.getSystemService("notification");
        String channelId = "hdch_push";
        // From API 26 a notification is shown only on an existing channel, so the channel is
        // created before posting, named after the app with high importance.
        if (Build.VERSION.SDK_INT >= 26) {
            String channleName = context.getResources().getString(R.string.app_name);
            createNotificationChannel(channelId, channleName,
                    NotificationManager.IMPORTANCE_HIGH);
        }
        // The later setContentTitle replaces the app-name title, so the title passed in is what
        // shows. setOnlyAlertOnce keeps an update under the same id from sounding again.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_app))
                .setSmallIcon(R.drawable.icon_app)
                .setContentTitle(context.getResources().getString(R.string.app_name))
                .setTicker(title)
                .setContentTitle(title)
                .setContentText(content)
                .setSound(RingtoneManager.getDefaultUri(2))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setOnlyAlertOnce(true);

        Notification notification = builder.build();
        nManager.notify(notificationId, notification);
    }

    /**
     * Identical to displayNotification except for the sound, which comes from the app's raw nf
     * resource rather than the system default.
     */
    public void displayNotification_token(Context context, int notificationId, Intent intent, String title, String content) {
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        nManager = (NotificationManager) context.getSystemService("notification");
        String channelId = "hdch_push";
        if (Build.VERSION.SDK_INT >= 26) {
            String channleName = context.getResources().getString(R.string.app_name);
            createNotificationChannel(channelId, channleName,
                    NotificationManager.IMPORTANCE_HIGH);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_app))
                .setSmallIcon(R.drawable.icon_app)
                .setContentTitle(context.getResources().getString(R.string.app_name))
                .setTicker(title)
                .setContentTitle(title)
                .setContentText(content)
                .setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.nf))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setOnlyAlertOnce(true);

        Notification notification = builder.build();
        nManager.notify(notificationId, notification);
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage commandResult) {
        String tag = "MessageReceiver";
        StringBuilder logBuilder = new StringBuilder();
        logBuilder.append("onCommandResult is called. ");
        logBuilder.append(commandResult.toString());
        Log.v(tag, logBuilder.toString());
        String command = commandResult.getCommand();
        List<String> arguments = commandResult.getCommandArguments();
        // Missing or short argument lists give null instead of throwing, so a command with no
        // arguments stores null.
        String cmdArg1 = ((arguments != null) && (arguments.size() > 0)) ? arguments.get(0) : null;
        String cmdArg2 = ((arguments != null) && (arguments.size() > 1)) ? arguments.get(1) : null;
        // Only a zero result code updates a field. set-alias also sets preference m2, and
        // subscribe-topic sets m5. For any other command the reason is fetched and discarded.
        if ("register".equals(command)) {
            if (commandResult.getResultCode() == 0L) {
                mRegId = cmdArg1;
            }
        } else if ("set-alias".equals(command)) {
            if (commandResult.getResultCode() == 0L) {
                mAlias = cmdArg1;
                PreferenceUtils.set(context, "m2", Boolean.valueOf(true));
            }
        } else if ("unset-alias".equals(command)) {
            if (commandResult.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("set-account".equals(command)) {
            if (commandResult.getResultCode() == 0L) {
                mAccount = cmdArg1;
            }
        } else if ("unset-account".equals(command)) {
            if (commandResult.getResultCode() == 0L) {
                mAccount = cmdArg1;
            }
        } else if ("subscribe-topic".equals(command)) {
            if (commandResult.getResultCode() == 0L) {
                mTopic = cmdArg1;
                PreferenceUtils.set(context, "m5", Boolean.valueOf(true));
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (commandResult.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("accept-time".equals(command)) {
            if (commandResult.getResultCode() == 0L) {
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
            }
        } else {
            commandResult.getReason();
        }

    }

    /**
     * PushPayload's checks run in a fixed order, and only the first match is handled; a payload
     * matching none posts nothing. Malformed JSON and any exception from the handlers are caught
     * and logged here.
     */
    public void onHandleMessage(Context context, String message) {
        try {
            JSONObject json = new JSONObject(message);
            PushPayload payload = new PushPayload(json);
            if (payload.isCmdActionPush()) {
                gotoCallCmdAction(context, json);
            } else if (payload.isURLPush()) {
                gotoCallURLPush(context, json);
            } else if (payload.isInfoPush()) {
                goToInfo(context, json);
            } else if (payload.isTopicPush()) {
                goToTopic(context, json);
            } else if (payload.isMsgPush()) {
                goToMsg(context, json);
            }
        } catch (Exception e) {
            LogUtils.debug(e);
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage commandResult) {
        String tag = "MessageReceiver";
        StringBuilder logBuilder = new StringBuilder();
        logBuilder.append("onNotificationMessageArrived is called. ");
        logBuilder.append(commandResult.toString());
        Log.v(tag, logBuilder.toString());
        // The topic takes precedence. The alias is recorded only when the message carries no
        // topic.
        if (!TextUtils.isEmpty(commandResult.getTopic())) {
            mTopic = commandResult.getTopic();
        } else if (!TextUtils.isEmpty(commandResult.getAlias())) {
            mAlias = commandResult.getAlias();
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage commandResult) {
        String tag = "MessageReceiver";
        StringBuilder logBuilder = new StringBuilder();
        logBuilder.append("onNotificationMessageClicked is called. ");
        logBuilder.append(commandResult.toString());
        Log.v(tag, logBuilder.toString());
        if (!TextUtils.isEmpty(commandResult.getTopic())) {
            mTopic = commandResult.getTopic();
        } else if (!TextUtils.isEmpty(commandResult.getAlias())) {
            mAlias = commandResult.getAlias();
        }
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage commandResult) {
        String tag = "MessageReceiver";
        StringBuilder logBuilder = new StringBuilder();
        logBuilder.append("onReceivePassThroughMessage is called. ");
        logBuilder.append(commandResult.toString());
        Log.v(tag, logBuilder.toString());
        if (!TextUtils.isEmpty(commandResult.getTopic())) {
            mTopic = commandResult.getTopic();
        } else if (!TextUtils.isEmpty(commandResult.getAlias())) {
            mAlias = commandResult.getAlias();
        }
        // Only pass-through messages reach onHandleMessage, so this is the only callback here that
        // can post a notification.
        onHandleMessage(context, commandResult.getContent());
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        String tag = "MessageReceiver";
        StringBuilder logBuilder = new StringBuilder();
        logBuilder.append("onReceiveRegisterResult is called. ");
        logBuilder.append(message.toString());
        Log.v(tag, logBuilder.toString());
        String cmd = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null) && (arguments.size() > 0)) ? arguments.get(0) : null;
        // On success, the id is kept in mRegId and also stored in preferences under regID, with
        // flag m1 set.
        if ("register".equals(cmd)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                PreferenceUtils.set(context, "m1", Boolean.valueOf(true));
                PreferenceUtils.set(context, "regID", mRegId);
            }
        } else {
            message.getReason();
        }

    }

    @Override
    public void onRequirePermissions(Context context, String[] permissions) {
        super.onRequirePermissions(context, permissions);
        Log.e("MessageReceiver", "onRequirePermissions is called. need permission" + arrayToString(permissions));
        // Runtime permissions exist only from API 23, and only apps targeting 23 or later use
        // them. NEW_TASK is required to start an activity from a receiver's context, and
        // SINGLE_TOP with CLEAR_TOP reuses an existing PermissionActivity instead of stacking
        // another one.
        if ((Build.VERSION.SDK_INT >= 23) && (context.getApplicationInfo().targetSdkVersion >= 23)) {
            Intent intent = new Intent();
            intent.putExtra("permissions", permissions);
            intent.setComponent(new ComponentName(context.getPackageName(), PermissionActivity.class.getCanonicalName()));
            int i = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP;
            intent.addFlags(i);
            context.startActivity(intent);
        }
    }
}
