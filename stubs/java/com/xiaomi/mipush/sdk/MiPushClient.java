// Stand-in for the push service client. There is no push server here: each command is answered
// at once with a successful command result broadcast to the app's PushMessageReceiver, and a
// message given from outside (deliverMessage, or the system property "mipush.message" at
// registration) is handed to the receiver as a pass-through message.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;
import java.util.Arrays;
import java.util.UUID;

public class MiPushClient {

    /** Registers the app; the registration id is derived from the app id, key and package. */
    public static void registerPush(Context context, String appId, String appKey) {
        String regId = UUID.nameUUIDFromBytes((appId + ":" + appKey + ":" + context.getPackageName())
                .getBytes()).toString();
        answer(context, "register", regId);
        String pending = System.getProperty("mipush.message");
        if (pending != null) {
            deliverMessage(context, pending, null);
        }
    }

    /** Hands a message with the given content (and topic, may be null) to the app's receiver. */
    public static void deliverMessage(Context context, String content, String topic) {
        send(context, PushMessageReceiver.EXTRA_MESSAGE, new MiPushMessage(content, topic, null));
    }

    /** Sets the alias; answered as a successful "set-alias" command. */
    public static void setAlias(Context context, String alias, String category) {
        answer(context, "set-alias", alias);
    }

    /** Subscribes to the topic; answered as a successful "subscribe-topic" command. */
    public static void subscribe(Context context, String topic, String category) {
        answer(context, "subscribe-topic", topic);
    }

    static void answer(Context context, String command, String argument) {
        send(context, PushMessageReceiver.EXTRA_COMMAND,
                new MiPushCommandMessage(command, Arrays.asList(argument), 0L, null));
    }

    private static void send(Context context, String key, Serializable value) {
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(key, value);
        context.sendBroadcast(intent);
    }
}
