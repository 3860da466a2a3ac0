/*
 * Builds the request that changes a user's nickname; the nickname is the only value escaped.
 */
package com.zenbetra.PersonCenter.request;

import com.zenbetra.dapp.network.Operation.OperationCallback;
import com.zenbetra.dapp.network.api.ApiRequest;

import java.net.URLEncoder;

public class ModifyNicknameRequest extends ApiRequest {
	private String mUsername;
	private String mPassword;
	private String mNickname;

	public ModifyNicknameRequest(String username, String password,
			String nickname, OperationCallback callback) {
		super(callback);
		this.mUsername = username;
		this.mPassword = password;
		// Encoded once here with URLEncoder's platform-default charset, which turns spaces into
		// '+', so buildUrlQuery must not encode it again.
		this.mNickname = URLEncoder.encode(nickname);
	}

	@Override
	public String buildUrlQuery() {
		return String
				.format("http://www.service.example/api/do_default_en.php?Action=modify_nickname&username=%s&password=%s&nickname=%s",
						mUsername, mPassword, mNickname);
	}

}
