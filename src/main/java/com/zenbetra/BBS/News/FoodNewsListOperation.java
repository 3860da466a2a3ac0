package com.zenbetra.BBS.News;

import com.zenbetra.dapp.network.Operation;

/** NewsListFragment's food mode list; no screen switches that mode on, so it lists the default class. */
public class FoodNewsListOperation extends NewsListOperation {
	public FoodNewsListOperation(int index, Operation.OperationCallback callback) {
		super(index, callback);
	}
}
