/*
 * Routes each scheduled alarm broadcast from the step counter's local push scheduling to its
 * handler by comparing the intent action against the action constants of
 * StepCounterLocalPushService. Nothing runs unless PedometerService.shouldKeepAlive allows it, and
 * an action that matches no constant is ignored.
 */
package com.zenbetra.dapp.Modules.HealthTools.StepCounter.LocalPush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenbetra.G7Annotation.Service.SV;
import com.zenbetra.dapp.Modules.HealthTools.StepCounter.Algorithm.PedometerService;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The gate comes before the action check, so start and stop requests are dropped too while
        // keep-alive is off.
        if (!PedometerService.shouldKeepAlive(context)) {
            return;
        }

        // A null action fails every equals check below, so the broadcast is ignored.
        String action = intent.getAction();
        if (StepCounterLocalPushService.ACTION_STEP_COUNTER_PUSH.equals(action)) {
            StepCounterLocalPushService.sendPush(context);
        } else if (StepCounterLocalPushService.ACTION_PEDOMETER_COMPETITION.equals(action)) {
            StepCounterLocalPushService.sendCompetitionPush(context);
        } else if (StepCounterLocalPushService.ACTION_PEDOMETER_COMPETITION_AFTERNOON.equals(action)) {
            StepCounterLocalPushService.sendCompetitionAfternoonPush(context);
        } else if (StepCounterLocalPushService.ACTION_PEDOMETER_COMPETITION_WEEK.equals(action)) {
            StepCounterLocalPushService.sendCompetitionWeekPush(context);
        } else if (StepCounterLocalPushService.ACTION_PEDOMETER_COMPETITION_EVENING.equals(action)) {
            StepCounterLocalPushService.sendCompetitionEveningPush(context);
        } else if (StepCounterLocalPushService.ACTION_STEP_COUNTER_START_SERVICE.equals(action)) {
            // The start branch goes through SV with the id "pedometer", while the stop branch
            // below names PedometerService directly.
            SV.startService(context, "pedometer");
        } else if (StepCounterLocalPushService.ACTION_STEP_COUNTER_STOP_SERVICE.equals(action)) {
            context.stopService(new Intent(context, PedometerService.class));
        }
    }
}
