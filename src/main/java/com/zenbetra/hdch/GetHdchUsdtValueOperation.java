package com.zenbetra.hdch;

import com.zenbetra.dapp.network.Operation;

/** The Me tab's name for UsdtValueRequest (same request, same UsdtValueResult). */
public class GetHdchUsdtValueOperation extends UsdtValueRequest {
    public GetHdchUsdtValueOperation(Operation.OperationCallback callback) {
        super(callback);
    }
}
