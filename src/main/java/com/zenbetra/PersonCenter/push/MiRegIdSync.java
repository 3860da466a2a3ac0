package com.zenbetra.PersonCenter.push;

import android.content.Context;
import android.text.TextUtils;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.G7Annotation.Utils.PreferenceUtils;
import com.zenbetra.PersonCenter.request.SyncRegIdRequest;
import com.zenbetra.banner.UserInfo;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.OperationScheduler;

import java.util.TimeZone;

/**
 * Tells the server which push registration id (pref "regID", written by MessageReceiver) belongs to
 * the logged-in user. Nothing is sent without a user or an id.
 */
public class MiRegIdSync {

	public static void trySyncMiRegID(Context context) {
		String regId = PreferenceUtils.get(context, "regID", "");
		UserInfo user = BloodApp.getInstance().getCCUser();
		if (TextUtils.isEmpty(regId) || TextUtils.isEmpty(user.Username)) {
			return;
		}
		new OperationScheduler(context).sendOperation(new SyncRegIdRequest(user.Username, regId,
				TimeZone.getDefault().getID(), new Operation.OperationCallback() {
			@Override
			public void operationExecutedSuccess(Operation op, Operation.OperationResult result) {
			}

			@Override
			public void operationExecutedFailed(Operation op, Exception e) {
			}
		}));
	}
}
