/*
 * Behaves the same as GenericUrlRequest. The URL given to the constructor is used verbatim as the
 * query, and each reply is read into a new BonusInfoResult.
 */
package com.zenbetra.hdch;

import com.zenbetra.G7Annotation.Json.JSONableObject;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.api.ApiRequest;

public class GenericUrlRequestCopy extends ApiRequest {
    private String mURL;
    public GenericUrlRequestCopy(String strUrl, Operation.OperationCallback callback) {
        super(callback);
        mURL = strUrl;
    }

    @Override
    public String buildUrlQuery() {
        return mURL;
    }

    @Override
    protected JSONableObject prepareResultObject() {
        return new BonusInfoResult();
    }
}
