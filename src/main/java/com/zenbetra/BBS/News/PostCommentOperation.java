/*
 * Posts a comment on a news article, optionally answering another comment through at_id, with
 * every parameter carried in the URL query rather than the body. The reply is read into
 * PostCommentResult.
 */
package com.zenbetra.BBS.News;

import com.zenbetra.G7Annotation.Annotation.JSONDict;
import com.zenbetra.G7Annotation.Json.JSONableObject;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.api.ApiRequest2;

import java.net.URLEncoder;

public class PostCommentOperation extends ApiRequest2
{
	public PostCommentOperation(int infoID, String userIDEncoded, int atID, String content,
			Operation.OperationCallback callback)
	{
		super(callback);
		this.mInfoID = infoID;
		// This value is appended to the query as given, so the caller must supply it already
		// encoded.
		this.mUserID = userIDEncoded;
		this.mAtID = atID;
		// The content is encoded once here so that spaces and symbols survive in the query.
		this.mContent=URLEncoder.encode(content);
	}
	private String mImagePath;
	private String mContent;
	private int mInfoID;
	private String mUserID;
	private int mAtID;
	@Override
	public String buildUrlQuery()
	{
		String dataUrl = "http://www.forum.example/api/do_bbs.php?Action=postInfoComment";
		
		dataUrl +=  "&at_id=" + mAtID;
		dataUrl += "&user_id=" + mUserID;
		dataUrl += "&info_id=" + mInfoID;
		dataUrl += "&content=" + mContent; 
		
		return dataUrl;
	}
	 @Override
	  protected JSONableObject prepareResultObject()
	  {
	    return new PostCommentResult();
	  }
	@Override
	protected String[] getPostData()
	{
		// Returns an empty array, so nothing goes in the request body.
		return new String[0];
	}
	
	public class PostCommentResult extends JSONableObject
	{
		  @JSONDict(key = "status")
		  public String status="";
		  
		  @JSONDict(key = "msg")
		  public String msg="";
		  
		  @JSONDict(key = "hadAddCoin")
		  public boolean hadAddCoin=false;
		  
	}
}
