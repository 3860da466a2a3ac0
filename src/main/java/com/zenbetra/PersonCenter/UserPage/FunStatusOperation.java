/*
 * Wraps a request to a caller-built URL and declares what its reply is read into: status and
 * message strings, "fun_num" kept as text, and an "is_fun" flag.
 */
package com.zenbetra.PersonCenter.UserPage;

import com.zenbetra.G7Annotation.Annotation.JSONDict;
import com.zenbetra.G7Annotation.Json.JSONableObject;
import com.zenbetra.dapp.network.Operation.OperationCallback;
import com.zenbetra.dapp.network.api.ApiRequest;

@SuppressWarnings("serial")
public class FunStatusOperation extends ApiRequest {
	private String mURL;
	public static final int DEFAULT_BOARD_ID = 1;

	public FunStatusOperation(String url,OperationCallback callback) {
		super(callback);
		mURL=url;
	}	

	@Override
	protected JSONableObject prepareResultObject() {
		return new FunStatusResult();
	}

	@Override
	public String buildUrlQuery() {
		return  mURL;
		
	}
	
	public class FunStatusResult extends JSONableObject {
		@JSONDict(key = "status")
		public String status = "";
		
		@JSONDict(key = "msg")
		public String msg = "";
		
		@JSONDict(key="fun_num")
		public String fun_num = "";
		
		@JSONDict(key="is_fun")
		public boolean is_fun = false;
	}
}
