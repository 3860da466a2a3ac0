package com.zenbetra.Common.BroadcastReceiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenbetra.Common.Utility.LogUtils;

import java.lang.reflect.Method;

/**
 * The alarm a CChongPollingService set has fired: its PendingIntent is cleared (so the service sees no
 * pending alarm and does its job), then the service named in extra "n" is started.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String name = intent.getStringExtra("n");
        if (name == null) return;
        try {
            Class<?> service = Class.forName(name);
            // The alarm was registered under the service's own request code.
            Method getRequestCode = service.getDeclaredMethod("getRequestCode");
            getRequestCode.setAccessible(true);
            int requestCode = (Integer) getRequestCode.invoke(service.newInstance());
            Intent alarm = new Intent(context, AlarmReceiver.class).putExtra("n", name);
            PendingIntent pending = PendingIntent.getBroadcast(context, requestCode, alarm,
                    PendingIntent.FLAG_NO_CREATE);
            if (pending != null) {
                ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pending);
                pending.cancel();
            }
            context.startService(new Intent(context, service));
        } catch (Exception e) {
            LogUtils.debug(e);
        }
    }
}
