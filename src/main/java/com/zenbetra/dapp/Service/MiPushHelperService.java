/*
 * Drives three push setup steps in order, client init, alias and news topic subscription, each
 * tracked by a boolean preference: m1, m2 and m5. A start with all flags set stops at once;
 * otherwise a background task runs the pending steps with 5-second pauses and, if any flag is
 * still false afterwards, schedules another start about 15 seconds later before stopping.
 * resetAllSteps clears all three so the sequence runs again.
 */
package com.zenbetra.dapp.Service;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.Common.BroadcastReceiver.AlarmReceiver;
import com.zenbetra.Common.Utility.ConnectivityHelper;
import com.zenbetra.Common.Utility.CryptoUtils;
import com.zenbetra.Common.Utility.LogUtils;
import com.zenbetra.G7Annotation.Service.ServiceRegister;
import com.zenbetra.G7Annotation.Utils.PreferenceUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

@ServiceRegister(id = "replies_push")
public class MiPushHelperService extends CChongPollingService {
	private static final long INTERVAL_SLEEP = 5 * 1000;
	private static final long INTERVAL_RESTART = 15; // 15 seconds wait check
	private static final long NEWS_GROUP = 120L;
	public static final String TOPIC_NEWS_PREFIX = "cy_news_";

	private String buildNewsTopicName(Context context) {
		ConnectivityHelper ch = ConnectivityHelper.getInstance(context);
		// Spreads devices over 120 topics: the MD5 string of the device id is hashed, made
		// non-negative and reduced modulo 120, e.g. a hash of 1234 gives cy_news_34.
		return TOPIC_NEWS_PREFIX + Math.abs(CryptoUtils.encodeMD5String(ch.getDeviceId()).hashCode()) % NEWS_GROUP;
	}

	public static void resetAllSteps(Context context) {
		PreferenceUtils.set(context, "m1", false,
				"m2", false,
				"m5", false);
	}

	/**
	 * An interruption is logged and the pause simply ends early.
	 */
	private void sleep(long millis) {
		try {
			Thread.sleep(millis);
		}
		catch (Exception e) {
			LogUtils.debug(e);
		}
	}

	@Override
	protected void doMyJob(Intent intent) {
		LogUtils.debug("doMyJob");
		if (isAllStepsDone()) {
			stopSelf();
		} else {
			LogUtils.debug("execute service");
			new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					// Runs on a worker thread, so these pauses do not block the main thread.
					sleep(INTERVAL_SLEEP);
					if (PreferenceUtils.get(getApplicationContext(), "m1", false) == false) {
						LogUtils.debug("do init");
						try {
							((BloodApp)getApplication()).initMiPush();
						} catch (Exception e) {
							e.printStackTrace();
						}
						sleep(INTERVAL_SLEEP);
					}

					// Read again because init may have set m1; while it stays false, alias and
					// subscription wait for a later run.
					if (PreferenceUtils.get(getApplicationContext(), "m1", false)) {
						try {
							if (PreferenceUtils.get(getApplicationContext(), "m2", false) == false) {
								LogUtils.debug("do set alias");
								setAlias(getApplicationContext());
								sleep(INTERVAL_SLEEP);
							}

							if (PreferenceUtils.get(getApplicationContext(), "m5", false) == false) {
								LogUtils.debug("do subscribe");
								sleep(INTERVAL_SLEEP);
								subscribeNews(getApplicationContext());
							}
						} catch (Exception e) {
							// A failure is only logged; onPostExecute still reschedules while any
							// flag is unset.
							LogUtils.debug(e);
						}
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);

					// putAlarm skips scheduling if an alarm with request code 100 is already
					// pending.
					if (!isAllStepsDone()) {
						LogUtils.debug("not all steps done");
						putAlarm(INTERVAL_RESTART);
					}

					stopSelf();
				}
			}.execute();
		}
	}

	@Override
	protected Class<?> getAlarmReceiverClass() {
		return AlarmReceiver.class;
	}

	@Override
	protected int getRequestCode() {
		return 100;
	}

	public boolean isAllStepsDone() {
		boolean doneInitPush = PreferenceUtils.get(getApplicationContext(), "m1", false).booleanValue();
		boolean doneSetAlias = PreferenceUtils.get(getApplicationContext(), "m2", false).booleanValue();
		boolean doneSubscribe = PreferenceUtils.get(getApplicationContext(), "m5", false).booleanValue();
		return (doneInitPush && doneSetAlias && doneSubscribe);
	}
	
	public void setAlias(Context context) {
		ConnectivityHelper detector = ConnectivityHelper.getInstance(context);
		String did = detector.getDeviceId();
		String faliasKey = CryptoUtils.encodeMD5String(did);
		// The alias is the MD5 string of the device id, the same input buildNewsTopicName hashes.
		MiPushClient.setAlias(context, faliasKey, null);
		LogUtils.debug("alias: " + faliasKey);
	}

	public void subscribeNews(Context context) {
		String input = buildNewsTopicName(context);
		MiPushClient.subscribe(context, input, null);
		LogUtils.debug("subscribe topic: " + input);
	}
}
