/*
 * Status and message fields parsed from the change-password response.
 */
package com.zenbetra.PersonCenter.request;

import com.zenbetra.G7Annotation.Annotation.JSONDict;
import com.zenbetra.G7Annotation.Json.JSONableObject;

public class ChangePasswordResult extends JSONableObject {
	@JSONDict(key = "status")
	public String status;
	@JSONDict(key = "msg")
	public String msg;
}
