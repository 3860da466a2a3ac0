/*
 * Builds the GET query for one news article plus one page of its comments, choosing the Chinese or
 * English action from the app language, and gives the request base class a NewsDetailResponse to
 * fill.
 */
package com.zenbetra.BBS.News;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.G7Annotation.Json.JSONableObject;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.api.ApiRequest;

public class NewsDetailOperation extends ApiRequest {
	public NewsDetailOperation(int infoid,int start, int pagecount, Operation.OperationCallback callback) {
		super(callback);
		this.mNewsId=infoid;
		this.mSize=pagecount;
		this.mStart=start;
	}
	private  int mNewsId;
	private  int mSize;
	private  int mStart;
	@Override
	public String buildUrlQuery() 
	{
		String dataUrl = (BloodApp.getInstance().isLanguageCN() 
				? "http://www.forum.example/api/do_bbs.php?Action=" +"getInfoContent"
				: "http://www.forum.example/api/do_bbs.php?Action=" + "getInfoContent_en"
				);
	
		dataUrl+="&info_id="+mNewsId;
		// Converts the item offset to a 1-based page: start 24 with pagecount 12 gives page 3, and
		// a pagecount of 0 throws.
		dataUrl+="&pages="+(mStart/mSize+1);
		dataUrl+="&nums="+mSize;
		return dataUrl;
	}
	
	  @Override
	  protected JSONableObject prepareResultObject()
	  {
	    return new NewsDetailResponse();
	  }

}
