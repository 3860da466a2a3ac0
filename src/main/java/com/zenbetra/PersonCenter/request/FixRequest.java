package com.zenbetra.PersonCenter.request;

import com.zenbetra.G7Annotation.Annotation.JSONDict;
import com.zenbetra.G7Annotation.Json.JSONableObject;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.api.ApiRequest;

/** GET of a whole URL the caller built (Action and values included); the reply is a FixResult. */
public class FixRequest extends ApiRequest {
	private final String mUrl;

	public FixRequest(String url, Operation.OperationCallback callback) {
		super(callback);
		mUrl = url;
	}

	@Override
	public String buildUrlQuery() {
		return mUrl;
	}

	@Override
	protected JSONableObject prepareResultObject() {
		return new FixResult();
	}

	public static class FixResult extends JSONableObject {
		@JSONDict(key = "status")
		public String status;
		@JSONDict(key = "msg")
		public String msg;
	}
}
