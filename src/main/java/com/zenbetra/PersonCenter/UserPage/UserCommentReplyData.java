/*
 * Plain data record for one reply to a comment. The JSON keys named in each @JSONDict map onto the
 * public fields, and the constructor starts topic_id at -1 and each text field as an empty string.
 */
package com.zenbetra.PersonCenter.UserPage;

import com.zenbetra.G7Annotation.Annotation.JSONDict;
import com.zenbetra.G7Annotation.Json.JSONableObject;

public class UserCommentReplyData extends JSONableObject {
	@JSONDict(key = "topic_id")
	public int topic_id;
	@JSONDict(key = "comment_content")
	public String comment_content="";
	@JSONDict(key = "comment_date")
	public String comment_date="";
	@JSONDict(key = "topic_base")
	public String topic_base="";
	public UserCommentReplyData() { 
		this.topic_id=-1;
		this.comment_content = "";
		this.comment_date = "";
		this.topic_base="";
	}
}
