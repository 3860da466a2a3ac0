/*
 * Record for one item in a user's topic list. The @JSONDict keys map JSON onto the public fields,
 * and every field starts as an empty string.
 */
package com.zenbetra.PersonCenter.UserPage;

import com.zenbetra.G7Annotation.Annotation.JSONDict;
import com.zenbetra.G7Annotation.Json.JSONableObject;

public class UserTopicReplyData extends JSONableObject {
	@JSONDict(key = "topic_id")
	public String topic_id;
	/**
	 * comment_content and comment_date are read from the topic_title and topic_date keys, and
	 * UserTopicReplyHolder shows them as the title and the time.
	 */
	@JSONDict(key = "topic_title")
	public String comment_content;
	@JSONDict(key = "topic_date")
	public String comment_date;
	@JSONDict(key = "topic_base")
	public String topic_base;
	@JSONDict(key = "usercode")
	public String usercode;
	@JSONDict(key = "username")
	public String username;
	@JSONDict(key = "nickname")
	public String nickname;
	@JSONDict(key = "userface")
	public String userface;

	public UserTopicReplyData() { 
		this.topic_id="";
		this.comment_content = "";
		this.comment_date = "";
		this.topic_base="";
		this.usercode="";
		this.username="";
		this.nickname="";
		this.userface = "";
	}
}
