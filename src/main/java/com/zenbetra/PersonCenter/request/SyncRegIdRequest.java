/*
 * Sends a user id, a registration id and a time zone to the sync endpoint, joined by plain string
 * concatenation.
 */
package com.zenbetra.PersonCenter.request;

import com.zenbetra.dapp.network.Operation.OperationCallback;
import com.zenbetra.dapp.network.api.ApiRequest;

import java.net.URLEncoder;

public class SyncRegIdRequest extends ApiRequest {
	private String mUseID;
	private String mRegID;
	private String mTimezone;

	public SyncRegIdRequest(String mUseID, String mRegID,
			String mTimezone, OperationCallback callback) {
		super(callback);
		this.mUseID = mUseID;
		this.mRegID = mRegID;

		this.mTimezone = mTimezone;
	}

	@Override
	public String buildUrlQuery() {
		// Of the three values, only the time zone is escaped; for example America/New_York becomes
		// America%2FNew_York.
		return "http://www.service.example/api/do_v2.php?Action=syncRegID&user_id="
				+ mUseID + "&reg_id=" + mRegID + "&timezone=" + URLEncoder.encode(mTimezone);
	}

}
