/*
 * Wraps a request for one data item of a user, sent to a caller-built URL. The reply is read into
 * a status, a message, a value and a tick.
 */
package com.zenbetra.PersonCenter.UserPage;

import com.zenbetra.G7Annotation.Annotation.JSONDict;
import com.zenbetra.G7Annotation.Json.JSONableObject;
import com.zenbetra.dapp.network.Operation.OperationCallback;
import com.zenbetra.dapp.network.api.ApiRequest;

public class UserDataItemOperation extends ApiRequest {
	private String mURL;
	public static final int DEFAULT_BOARD_ID = 1;

	public UserDataItemOperation(String url,OperationCallback callback) {
		super(callback);
		mURL=url;
	}	

	@Override
	protected JSONableObject prepareResultObject() {
		return new UserDataItemResult();
	}

	@Override
	public String buildUrlQuery() {
		return  mURL;
		
	}
	
	public class UserDataItemResult extends JSONableObject {
		@JSONDict(key = "status")
		public String status;
		
		@JSONDict(key = "msg")
		public String msg;
		
		/**
		 * UserPageWorkoutDataListFragment shows this text only for the "stepCounterValue" type.
		 */
		@JSONDict(key = "value")
		public String value;
		
		/**
		 * Starts as "0", while the other strings here start null.
		 */
		@JSONDict(key = "tick")
		public String tick = "0";
	}
}
