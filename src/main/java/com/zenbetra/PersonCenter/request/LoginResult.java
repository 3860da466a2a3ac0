/*
 * Login and registration reply: status, message, and the user record under res as a nested
 * UserInfo.
 */
package com.zenbetra.PersonCenter.request;

import com.zenbetra.G7Annotation.Annotation.JSONDict;
import com.zenbetra.G7Annotation.Json.JSONableObject;
import com.zenbetra.banner.UserInfo;

public class LoginResult extends JSONableObject {
	@JSONDict(key = "status")
	public String status;
	@JSONDict(key = "msg")
	public String msg;
	@JSONDict(key = "res")
	public UserInfo res;
}
