/*
 * Builds the change-password call. The current name, the current password and the new password
 * each pass through Uri.encode into one query URL, and the response text is parsed into a
 * ChangePasswordResult.
 */
package com.zenbetra.PersonCenter.request;

import android.content.Context;
import android.net.Uri;

import com.zenbetra.dapp.network.Operation.OperationCallback;
import com.zenbetra.dapp.network.Operation.OperationResult;
import com.zenbetra.dapp.network.api.ApiRequest;

public class ChangePasswordRequest extends ApiRequest {
	private String mUsername;
	private String mPassword;
	private String mNewPassword;

	public ChangePasswordRequest(String username, String password,
			String newpassword, OperationCallback callback) {
		super(callback);
		this.mUsername = username;
		this.mPassword = password;
		this.mNewPassword = newpassword;
	}

	@Override
	public String buildUrlQuery() {
		return String
				.format("http://www.service.example/api/do_default_en.php?Action=userChangePassword&username=%s&password=%s&new_password=%s",
						Uri.encode(mUsername), Uri.encode(mPassword), Uri.encode(mNewPassword));
	}

	/**
	 * Wraps the parsed object in an OperationResult, so the callback finds a ChangePasswordResult
	 * as its data.
	 */
	@Override
	protected OperationResult parseResponseString(Context c, String data) {
		return new OperationResult(new ChangePasswordResult()
				.fromJSONString(data));
	}
}
