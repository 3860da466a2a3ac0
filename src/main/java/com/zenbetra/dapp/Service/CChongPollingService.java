/*
 * Base for services that do one job per start and reschedule themselves with a one-shot wake-up
 * alarm. onStartCommand runs the subclass's doMyJob only when no alarm for its receiver class and
 * request code is pending, otherwise it stops at once; putAlarm sets that alarm, carrying the
 * subclass name in extra n.
 */
package com.zenbetra.dapp.Service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;

import com.zenbetra.dapp.R;

import java.util.Random;

public abstract class CChongPollingService extends Service {
	private SharedPreferences mPref = null;
	private static Handler handler = new Handler();

	protected boolean alarmExists() {
		Intent intent = new Intent(CChongPollingService.this, getAlarmReceiverClass());
		intent.putExtra("n", getClass().getName());
		// FLAG_NO_CREATE returns null rather than creating one; extras are ignored in
		// PendingIntent matching, so receiver class and request code decide.
		PendingIntent alarmIntent = PendingIntent.getBroadcast(CChongPollingService.this, getRequestCode(), intent, PendingIntent.FLAG_NO_CREATE);
		return alarmIntent != null;
	}

	protected abstract void doMyJob(Intent intent);

	protected abstract Class<?> getAlarmReceiverClass();

	protected Handler getHandler() {
		return handler;
	}

	protected SharedPreferences getPref() {
		if (mPref == null) {
			// One preferences file per subclass, named by its class name.
			mPref = getSharedPreferences(this.getClass().getName(), Context.MODE_PRIVATE);
		}
		return mPref;
	}

	protected abstract int getRequestCode();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		if(!alarmExists()) {
			doMyJob(intent);
		}
		else {
			stopSelf();
		}
		// The system may restart a sticky service with a null intent, which then reaches doMyJob.
		return Service.START_STICKY;
	}

	protected void putAlarm(long intervals) {
		if(getResources().getBoolean(R.bool.on_test)) {
			intervals = 60;
		}

		if(!alarmExists()) {
			Intent intent = new Intent(CChongPollingService.this, getAlarmReceiverClass());
			intent.putExtra("n", getClass().getName());

			PendingIntent pendingIntent = PendingIntent.getBroadcast(CChongPollingService.this, getRequestCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			long trigger = System.currentTimeMillis();
			// Fires intervals seconds plus up to 4999 ms of jitter, e.g. 15 gives 15000 to 19999
			// ms from now.
			alarmManager.set(AlarmManager.RTC_WAKEUP, trigger + (intervals * 1000) + new Random(trigger).nextInt(5000), pendingIntent);
		}
	}
}
