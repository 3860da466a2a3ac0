/*
 * Requests the forum's class list with a fixed query that takes no parameters; the base request
 * fills the ClassListResult that prepareResultObject supplies.
 */
package com.zenbetra.BBS;

import com.zenbetra.G7Annotation.Json.JSONableObject;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.api.ApiRequest;

public class ClassListRequest extends ApiRequest {

    public ClassListRequest(Operation.OperationCallback callback) {
        super(callback);
    }

    @Override
    public String buildUrlQuery() {
        // String.format gets no arguments here, so the string comes back unchanged.
        return String.format("http://www.forum-service.example/api/do_bbs.php?Action=getClassList");
    }

    @Override
    protected JSONableObject prepareResultObject() {
        return new ClassListResult();
    }


}
