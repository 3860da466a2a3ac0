/*
 * Declares the JSON shape of a news-detail reply: a status flag, a message, and a result that
 * holds the article item and its list of comments, with each field bound to its key through
 * JSONDict.
 */
package com.zenbetra.BBS.News;

import com.zenbetra.G7Annotation.Annotation.JSONDict;
import com.zenbetra.G7Annotation.Json.JSONableObject;

import java.util.ArrayList;

public class NewsDetailResponse extends JSONableObject
{
	@JSONDict(key="status")
	public boolean isSuccess;
	

	@JSONDict(key="msg")
	public String msg;
	
	
	@JSONDict(key="res")
	public NewsDetail result;
	
	
	public static class NewsDetail extends JSONableObject
	{
		/**
		 * Reuses the news list item type, so the article header carries the same fields as a row
		 * in the list.
		 */
		@JSONDict(key="info")
		public NewsListResponse.NewsItem topic;
		
		
		@JSONDict(key="comments")
		public ArrayList<ReplyItem> replys;
	}

	public static class ReplyItem extends JSONableObject
	{
		//////////////////////reply content start//////////////////////
		@JSONDict(key="comment_id")
		public int comment_id;
		
		@JSONDict(key="comment_date_server")
		public String comment_date;
		
		/**
		 * This is the reply text that ReplyViewHolder renders through the emoji helper.
		 */
		@JSONDict(key="content")
		public String itemContent;

		@JSONDict(key="comment_support_number")
		public int comment_support_number;
		
		
		@JSONDict(key="comment_order")
		public int comment_order;
		
	  //////////////////////reply content end//////////////////////
		
		
		//////////////////////at comment start//////////////////////
		
		@JSONDict(key="at_id")
		  public String atUseiID;
		  
		  /**
		   * The at_ fields describe the comment being answered, and ReplyViewHolder shows them
		   * only when atUseiID parses to a positive integer.
		   */
		  @JSONDict(key="at_username_show")
		  public String atUserName;
		  
		  @JSONDict(key="at_nickname")
		  public String atNickName;
		  
		  @JSONDict(key="at_date_server")
		  public String atDate;
		  
		  @JSONDict(key="at_content")
		  public String atUserContent;
		  
		//////////////////////at comment end//////////////////////
		  
		  //////////////////////comment user  start//////////////////////
		  
		  
		  @JSONDict(key="content")
		  public String content;

		  @JSONDict(key="Photo")
		  public String Photo;

		  @JSONDict(key="Nickname")
		  public String Nickname;
		  
		  @JSONDict(key="user_id_show")
		  public String user_id;
		  
		  /**
		   * The usercode, not user_id, is what opens the user page and is sent when blocking a
		   * user.
		   */
		  @JSONDict(key="usercode")
		  public String usercode;
		  
		  @JSONDict(key="gendor")
		  public String gendor;

		  /**
		   * Not bound to JSON; when it is true, ReplyViewHolder shows only the sofa placeholder
		   * and hides the reply body.
		   */
		  public boolean isSofa=false;
		//////////////////////comment user end//////////////////////		  
	}
}
