/*
 * Builds the request that updates a user's age and sex. The four strings go into the query exactly
 * as passed in, and no response parser is overridden here.
 */
package com.zenbetra.PersonCenter.request;

import com.zenbetra.dapp.network.Operation.OperationCallback;
import com.zenbetra.dapp.network.api.ApiRequest;

public class ModifyAgeSexRequest extends ApiRequest {
	private String mUsername;
	private String mPassword;
	private String mAge;
	private String mSex;

	public ModifyAgeSexRequest(String username, String password, String age,
			String sex, OperationCallback callback) {
		super(callback);
		this.mUsername = username;
		this.mPassword = password;
		this.mAge = age;
		this.mSex = sex;
	}

	@Override
	public String buildUrlQuery() {
		return String
				.format("http://www.service.example/api/do_default_en.php?Action=modify_age_sex&username=%s&password=%s&age=%s&sex=%s",
						mUsername, mPassword, mAge, mSex);
	}

}
