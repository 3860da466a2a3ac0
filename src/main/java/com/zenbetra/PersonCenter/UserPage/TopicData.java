/*
 * JSON-mapped record for one timeline entry, filled through the JSONDict keys and read by
 * TimelineItemHolder.
 */
package com.zenbetra.PersonCenter.UserPage;

import com.zenbetra.G7Annotation.Annotation.JSONDict;
import com.zenbetra.G7Annotation.Json.JSONableObject;

public class TopicData extends JSONableObject {
	@JSONDict(key = "user_nickname")
	public String user_nickname;

	@JSONDict(key = "class_id")
	public int class_id = 1;

	@JSONDict(key = "user_gender")
	public String user_gender;
	
	@JSONDict(key = "topic_id")
	public String topic_id;
	
	@JSONDict(key = "topic_title")
	public String topic_title;
	
	@JSONDict(key = "topic_content")
	public String topic_content;
	/**
	 * An empty value makes the holder hide the image row; otherwise the value holds image names
	 * separated by '|'.
	 */
	@JSONDict(key = "topic_image")
	public String topic_image = "";

	@JSONDict(key = "comment_number")
	public int comment_number = 0;
	
	/**
	 * Read from the key topic_date_server and shown by the holder as a relative time.
	 */
	@JSONDict(key = "topic_date_server")
	public String topic_date;
	
	@JSONDict(key = "user_avatar")
	public String user_avatar;
	
	@JSONDict(key = "user_showname")
	public String user_showname;
	
	@JSONDict(key = "user_usercode")
	public String user_usercode;
	
	@JSONDict(key = "class_name")
	public String class_name;
	
	@JSONDict(key = "isSofa")
	public boolean isSofa = false;

}
