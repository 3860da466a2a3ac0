/*
 * Builds the registration call from one of four constructor forms. The reply is parsed as a
 * LoginResult, the same shape the login call returns.
 */
package com.zenbetra.PersonCenter.request;

import android.content.Context;

import com.zenbetra.dapp.network.Operation.OperationCallback;
import com.zenbetra.dapp.network.Operation.OperationResult;
import com.zenbetra.dapp.network.api.ApiRequest;

import java.net.URLEncoder;

public class RegisterRequest extends ApiRequest {
	/**
	 * Every field starts empty, so values a constructor leaves out still appear as empty
	 * parameters. The two-argument form sends "usertype=&nickname=&userface=&invitecode=".
	 */
	private String mUsername = "";
	private String mPassword = "";
	private String mUserType = "";
	private String mNickname = "";
	private String mUserFace = "";
	private String mInviteCode = "";

	public RegisterRequest(String username, String password,
			OperationCallback callback) {
		super(callback);
		this.mUsername = username;
		this.mPassword = password;
	}

	public RegisterRequest(String username, String password,
			String invite_code, OperationCallback callback) {
		super(callback);
		this.mUsername = username;
		this.mPassword = password;
		this.mInviteCode = invite_code;
	}

	public RegisterRequest(String username, String password, String usertype,
			String nickname, OperationCallback callback) {
		super(callback);
		this.mUsername = username;
		this.mPassword = password;
		this.mUserType = usertype;
		// Nickname and userface are escaped here in the constructor. Username and password are
		// escaped only when the URL is built, and usertype and invite code go in as given.
		this.mNickname = URLEncoder.encode(nickname);
	}

	public RegisterRequest(String username, String password, String usertype,
			String nickname, String userface, OperationCallback callback) {
		super(callback);
		this.mUsername = username;
		this.mPassword = password;
		this.mUserType = usertype;
		this.mNickname = URLEncoder.encode(nickname);
		this.mUserFace = URLEncoder.encode(userface);
	}

	/**
	 * The six arguments fill the format string's placeholders by position, so their order must
	 * match the parameter order in the URL.
	 */
	@Override
	public String buildUrlQuery() {
		/*
		 * "Action" : "userRegister", "username" : "XXX", "password" : "XXX",
		 * "usertype" : "XXX", "nickname" : "XXX", "userface" : "XXX"
		 */
		return String
				.format("http://www.service.example/api/do_default_en.php?Action=userRegister&username=%s&password=%s&usertype=%s&nickname=%s&userface=%s&invitecode=%s",
						URLEncoder.encode(mUsername), URLEncoder.encode(mPassword), mUserType, mNickname, mUserFace,
						mInviteCode);
	}

	@Override
	protected OperationResult parseResponseString(Context c, String data) {
		return new OperationResult(new LoginResult().fromJSONString(data));
	}
}
