/*
 * Record describing one user row in a follow list. The @JSONDict keys map JSON onto the public
 * fields, and the constructor starts both counts at zero and is_fun at false.
 */
package com.zenbetra.PersonCenter.UserPage;

import com.zenbetra.G7Annotation.Annotation.JSONDict;
import com.zenbetra.G7Annotation.Json.JSONableObject;

public class UserInfoData extends JSONableObject {
	@JSONDict(key = "usercode")
	public String usercode;
	@JSONDict(key = "username")
	public String username;
	@JSONDict(key = "nickname")
	public String nickname;
	@JSONDict(key = "userface")
	public String userface;
	@JSONDict(key = "topic_num")
	public int topic_num;
	@JSONDict(key = "fun_num")
	public int fun_num;
	/**
	 * is_fun decides whether UserNoticeHolder offers a follow button for this user; a true value
	 * hides it.
	 */
	@JSONDict(key = "is_fun")
	public boolean is_fun;
	@JSONDict(key = "user_gender")
	public String user_gender;
	@JSONDict(key = "user_hdch")
	public String user_hdch;
	/**
	 * Power, hdch and usdt are kept as text, and the holder shows power and hdch exactly as
	 * received.
	 */
	@JSONDict(key = "user_power")
	public String user_power;
	@JSONDict(key = "user_usdt")
	public String user_usdt;
	
	public UserInfoData() { 
		this.topic_num = 0;
		this.fun_num = 0;
		this.is_fun=false;
	}
}
