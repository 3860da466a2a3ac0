/*
 * Builds the login call with the name and password passed through Uri.encode. The reply is parsed
 * into a LoginResult, whose res field holds the user's UserInfo.
 */
package com.zenbetra.PersonCenter.request;

import android.content.Context;
import android.net.Uri;

import com.zenbetra.dapp.network.Operation.OperationCallback;
import com.zenbetra.dapp.network.Operation.OperationResult;
import com.zenbetra.dapp.network.api.ApiRequest;

public class LoginRequest extends ApiRequest {
	private String mUsername;
	private String mPassword;

	public LoginRequest(String username, String password,
			OperationCallback callback) {
		super(callback);
		mUsername = username;
		mPassword = password;
	}

	@Override
	public String buildUrlQuery() {
		return String
				.format("http://www.service.example/api/do_default_en.php?Action=userLogin&username=%s&password=%s",
						Uri.encode(mUsername), Uri.encode(mPassword));
	}

	/**
	 * RegisterRequest parses its reply the same way, also into a LoginResult.
	 */
	@Override
	protected OperationResult parseResponseString(Context c, String data) {
		return new OperationResult(new LoginResult().fromJSONString(data));
	}
}
