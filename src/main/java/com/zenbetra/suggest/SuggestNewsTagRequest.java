/*
 * Asks a suggestion service for news tags for a title and content, using a fixed server address
 * and path. getPostData supplies the form fields, and the reply maps to SuggestResult's error
 * number and content string.
 */
package com.zenbetra.suggest;

import com.zenbetra.G7Annotation.Annotation.JSONDict;
import com.zenbetra.G7Annotation.Json.JSONableObject;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.api.ApiRequest2;

/**
 * custom request 
 * 
 *
 */
public class SuggestNewsTagRequest extends ApiRequest2 {

	private String mTitle;
	private String mContent;
	
	public SuggestNewsTagRequest(String title, String content, Operation.OperationCallback handler){
		super(handler);
		this.mContent = content;
		this.mTitle = title;
	}

	@Override
	public String buildUrlQuery() {
		return "/suggest/news_tag";
	}

	@Override
	protected String getServerAddress() {
		return "http://sug.m.so.com";
	}

	@Override
	protected JSONableObject prepareResultObject() {
		return new SuggestResult();
	}
	
	public static class SuggestResult extends JSONableObject{
		@JSONDict(key = "errno")
		public int errorNo;
		
		@JSONDict(key = "content")
		public String content;
	}


	@Override
	protected String[] getPostData() {
		// Entries alternate name then value, so they must be added in pairs; site and uid are
		// fixed values.
		return new String[]{
				"title", mTitle,
				"content", mContent,
				"site", "newsapp.example",
				"uid", "sampleuser"
		};
	}

}
