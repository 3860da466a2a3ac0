/*
 * Turns headset plug broadcasts into messages on a Handler the caller supplies. A "state" of 0
 * sends what=1 and a state of 1 sends what=0, while any other value or a missing extra sends
 * nothing. setSendHandler has to be called before a broadcast carrying a state arrives, because
 * onReceive sends straight to the field.
 */
package com.zenbetra.Measure.listening;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

public class HeadsetPlugReceiver extends BroadcastReceiver {

    private static final String   TAG = "HeadsetPlugReceiver";
    Handler sendHandler;

    public HeadsetPlugReceiver() {

    }

    public Handler getSendHandler() {
        return sendHandler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.hasExtra("state")) {
            if (intent.getIntExtra("state", 0) == 0) {
                Message msg = new Message();
                msg.what = 1;
                sendHandler.sendMessage(msg);
            } else if (intent.getIntExtra("state", 0) == 1) {
                Message msg = new Message();
                msg.what = 0;
                sendHandler.sendMessage(msg);
            }
        }
    }

    public void setSendHandler(Handler sendHandler) {
        this.sendHandler = sendHandler;
    }
}
