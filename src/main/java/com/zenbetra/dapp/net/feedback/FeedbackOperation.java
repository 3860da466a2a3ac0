/*
 * Posts the feedback fields as form pairs to a path under onlineHost() and reads the reply into a
 * FixResult. Any status other than "success" makes the operation fail.
 */
package com.zenbetra.dapp.net.feedback;

import android.content.Context;

import com.zenbetra.G7Annotation.Json.JSONableObject;
import com.zenbetra.PersonCenter.request.FixRequest;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.api.ApiRequest2;

/** Posts the user's feedback (text, app version, satisfaction score); a reply other than success fails. */
public class FeedbackOperation extends ApiRequest2 {
	private final String[] mPostData;

	public FeedbackOperation(String content, String appVersion, String satisfaction, String username,
							 Operation.OperationCallback callback) {
		super(callback);
		// Alternating key, value pairs, in the order ApiRequest2 posts them.
		mPostData = new String[]{"content", content, "version", appVersion, "satisfaction", satisfaction,
				"username", username};
	}

	@Override
	public String buildUrlQuery() {
		return "/api/do_default_en.php?Action=feedback";
	}

	@Override
	protected String[] getPostData() {
		return mPostData;
	}

	@Override
	protected JSONableObject prepareResultObject() {
		return new FixRequest.FixResult();
	}

	@Override
	protected Operation.OperationResult parseResponseString(Context context, String body) {
		Operation.OperationResult result = super.parseResponseString(context, body);
		// Returning null makes ApiRequest.execute throw a NetworkException. A readable reply with
		// status "error" therefore reaches operationExecutedFailed just like an unreachable
		// server.
		return result != null && "success".equals(((FixRequest.FixResult) result.getData()).status) ? result : null;
	}
}
