package com.zenbetra.BBS.News;

import com.zenbetra.dapp.network.Operation;

/** The first page of the default news class, as NewsListHelper shows it in other screens. */
public class NewsListRequest extends NewsListOperation {
	public NewsListRequest(Operation.OperationCallback callback) {
		super(0, callback);
	}
}
