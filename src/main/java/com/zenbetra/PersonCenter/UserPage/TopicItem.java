/*
 * Holds one post as read from JSON: its id, title, body, date and image; the author's username,
 * user code, nickname and face picture; a comment count; and a showAddNotice flag.
 */
package com.zenbetra.PersonCenter.UserPage;

import com.zenbetra.G7Annotation.Annotation.JSONDict;
import com.zenbetra.G7Annotation.Json.JSONableObject;

public class TopicItem extends JSONableObject{
	@JSONDict(key = "topic_id")
	public String topic_id="";
	
	@JSONDict(key = "topic_title")
	public String topic_title = "";
	
	@JSONDict(key = "topic_content")
	public String topic_content = "";
	
	@JSONDict(key = "topic_date")
	public String topic_date = "";
	
	@JSONDict(key = "topic_image")
	public String topic_image = "";

	@JSONDict(key = "username")
	public String username = "";
	
	@JSONDict(key = "usercode")
	public String usercode = "";
	
	@JSONDict(key = "nickname")
	public String nickname = "";
	
	@JSONDict(key = "userface")
	public String userface = "";
	
	/**
	 * Starts at 0, and showAddNotice starts false, so an item that no response has filled shows no
	 * comments and no notice.
	 */
	@JSONDict(key = "comment_number")
	public int comment_number = 0;
	
	@JSONDict(key = "showAddNotice")
	public boolean showAddNotice = false;
}
