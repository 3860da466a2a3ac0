/*
 * Sends a support vote for a news article as a query that carries only its info_id, and overrides
 * no result object.
 */
package com.zenbetra.BBS.News;

import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.api.ApiRequest;

public class PostSupportOperation extends ApiRequest
{
	public PostSupportOperation(int infoID,
			Operation.OperationCallback callback)
	{
		super(callback);
		this.mInfoId = infoID;
	}
	private int mInfoId;
	@Override
	public String buildUrlQuery()
	{
		String dataUrl = "http://www.forum.example/api/do_bbs.php?Action=infoPostSupport";
		
		dataUrl += "&info_id=" + mInfoId ; 
		
		return dataUrl;
	}
}
