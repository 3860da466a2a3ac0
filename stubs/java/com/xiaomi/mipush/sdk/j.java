// Stand-in for the push service client under the obfuscated name the helper service calls:
// b = set alias, f = subscribe topic. Each is answered with a successful command result.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class j extends MiPushClient {

    public static void b(Context context, String alias, String category) {
        answer(context, "set-alias", alias);
    }

    public static void f(Context context, String topic, String category) {
        answer(context, "subscribe-topic", topic);
    }
}
