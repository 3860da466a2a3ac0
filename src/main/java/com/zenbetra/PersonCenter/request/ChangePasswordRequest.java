package com.zenbetra.PersonCenter.request;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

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
						encode(mUsername), encode(mPassword), encode(mNewPassword));
	}

	private static String encode(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	protected OperationResult parseResponseString(Context c, String data) {
		return new OperationResult(new ChangePasswordResult()
				.fromJSONString(data));
	}
}
