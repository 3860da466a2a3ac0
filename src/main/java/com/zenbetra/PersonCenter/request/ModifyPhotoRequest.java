/*
 * Builds the request that sets a user's photo. Name, password and the photo string go into the
 * query exactly as given, and no response parser is overridden here.
 */
package com.zenbetra.PersonCenter.request;

import com.zenbetra.dapp.network.Operation.OperationCallback;
import com.zenbetra.dapp.network.api.ApiRequest;

public class ModifyPhotoRequest extends ApiRequest {
	private String mUsername;
	private String mPassword;
	private String mPhoto;

	public ModifyPhotoRequest(String username, String password, String photo,
			OperationCallback callback) {
		super(callback);
		this.mUsername = username;
		this.mPassword = password;
		this.mPhoto = photo;
	}

	@Override
	public String buildUrlQuery() {
		return String
				.format("http://www.service.example/api/do_default_en.php?Action=modify_photo&username=%s&password=%s&photo=%s",
						mUsername, mPassword, mPhoto);
	}
}
