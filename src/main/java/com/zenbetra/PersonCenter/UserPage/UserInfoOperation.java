/*
 * Wraps a request to a caller-built URL for a user's profile and reads the reply into one object.
 * It holds a status and a message, face picture, nickname, gender and username, several counts and
 * values kept as strings, the "is_fun" and "is_friend" flags, and a friend name. Every field
 * starts as an empty string or false, so it keeps that value until a response sets it.
 */
package com.zenbetra.PersonCenter.UserPage;

import com.zenbetra.G7Annotation.Annotation.JSONDict;
import com.zenbetra.G7Annotation.Json.JSONableObject;
import com.zenbetra.dapp.network.Operation.OperationCallback;
import com.zenbetra.dapp.network.api.ApiRequest;

@SuppressWarnings("serial")
public class UserInfoOperation extends ApiRequest {
	private String mURL;
	public static final int DEFAULT_BOARD_ID = 1;

	public UserInfoOperation(String url,OperationCallback callback) {
		super(callback);
		mURL=url;
	}	

	@Override
	protected JSONableObject prepareResultObject() {
		return new UserInfoResult();
	}

	@Override
	public String buildUrlQuery() {
		// The URL is returned exactly as it was passed to the constructor.
		return  mURL;
		
	}
	
	public class UserInfoResult extends JSONableObject {
		@JSONDict(key = "status")
		public String status = "";
		
		@JSONDict(key = "msg")
		public String msg = "";
		
		@JSONDict(key="userface")
		public String userface = "";
		
		@JSONDict(key="nickname")
		public String nickname = "";
		
		@JSONDict(key="gender")
		public String gender = "";
		
		@JSONDict(key="username")
		public String username = "";

		@JSONDict(key="notice_num")
		public String notice_num = "";
		
		@JSONDict(key="fun_num")
		public String fun_num = "";
		
		@JSONDict(key="power_value")
		public String power_value = "";
		
		@JSONDict(key="hdch_value")
		public String hdch_value = "";
		
		@JSONDict(key="usdt_value")
		public String usdt_value = "";
		
		@JSONDict(key="is_fun")
		public boolean is_fun = false;
		
		@JSONDict(key="is_friend")
		public boolean is_friend = false;
		
		@JSONDict(key="friend_name")
		public String friend_name = "";
		
	}
}
