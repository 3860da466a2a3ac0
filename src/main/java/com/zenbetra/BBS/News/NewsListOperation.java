/*
 * Requests one page of the news list for an info class, using a Chinese or English action chosen
 * by app language; the constructor without a class id falls back to board 1.
 */
package com.zenbetra.BBS.News;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.G7Annotation.Json.JSONableObject;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.api.ApiRequest;

public class NewsListOperation extends ApiRequest
{
	public static final int DEFAULT_BOARD_ID = 1;
	public NewsListOperation(int access_id,int index,
			Operation.OperationCallback callback)
	{
		super(callback);
		// Converts the offset to a 1-based page with a fixed size of 12: index 0 gives page 1 and
		// index 24 gives page 3.
		mPageNum=(index/12+1);
		this.mInfoClassId=access_id;
	}
	public NewsListOperation(int index,
			Operation.OperationCallback callback)
	{
		super(callback);
		mPageNum=(index/12+1);
		this.mInfoClassId=DEFAULT_BOARD_ID;
	}

	private int mPageNum;
	private int mInfoClassId;
	@Override
	public String buildUrlQuery()
	{
		String dataUrl = (BloodApp.getInstance().isLanguageCN() 
				? "http://www.forum.example/api/do_bbs.php?Action=" +"getInfoList_weixin"
				: "http://www.forum.example/api/do_bbs.php?Action=" + "getInfoList_en"
				);
		dataUrl += "&class_id=" + mInfoClassId ;
		dataUrl += "&pages=" + mPageNum ;
		// The page size is always 12, the same value the constructors divide by.
		dataUrl += "&nums=" + 12 ;
		return dataUrl;
	}
	@Override
	protected JSONableObject prepareResultObject()
	{
		return new NewsListResponse();
	}
}
