package com.zenbetra.PersonCenter.Account;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.Common.BaseActivity.CCSupportNetworkActivity;
import com.zenbetra.G7Annotation.Utils.PreferenceUtils;
import com.zenbetra.PersonCenter.push.MiRegIdSync;
import com.zenbetra.PersonCenter.request.LoginRequest;
import com.zenbetra.PersonCenter.request.LoginResult;
import com.zenbetra.banner.UserInfo;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.network.Operation;

/**
 * Base of the login and register screens: logs a user in and keeps them as register does (the user,
 * prefs cc1..cc4, the push id on the server). No third-party login SDK is part of the app, so the
 * Weibo, WeChat and QQ buttons end as a failed login.
 */
public abstract class LoginActivity40_V2 extends CCSupportNetworkActivity {

	@Override
	protected void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		parseExtras();
	}

	protected abstract void parseExtras();

	protected void onLoginFailed(Exception e) {
		dismissDialog("login");
		showToast(R.string.default_network_error);
	}

	protected void login(final String username, final String password) {
		showDialog(R.string.loading, "login");
		getScheduler().sendOperation(new LoginRequest(username, password, new Operation.OperationCallback() {
			@Override
			public void operationExecutedSuccess(Operation operation, Operation.OperationResult result) {
				LoginResult d = (LoginResult) result.getData();
				dismissDialog("login");
				Toast.makeText(LoginActivity40_V2.this, d.msg, Toast.LENGTH_LONG).show();
				if ("success".equals(d.status)) {
					UserInfo user = d.res;
					user.setPassword(password);
					BloodApp.getInstance().setCCUser(user);
					PreferenceUtils.set(getApplication(), "cc1", user.Username, "cc2", password,
							"cc3", user.Fix, "cc4", user.FixTime);
					MiRegIdSync.trySyncMiRegID(getApplicationContext());
					setResult(Activity.RESULT_OK);
					finish();
				}
			}

			@Override
			public void operationExecutedFailed(Operation operation, Exception e) {
				onLoginFailed(e);
			}
		}));
	}

	protected void gotoLoginBySina() {
		onLoginFailed(null);
	}

	protected void gotoLoginByTencent() {
		onLoginFailed(null);
	}

	public static void gotoLoginByWeChat(LoginActivity40_V2 activity) {
		activity.onLoginFailed(null);
	}
}
