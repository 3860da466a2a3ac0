/*
 * Requests one page of the get_hdch_modify_list action for the current user, turning a row offset
 * into a page number, and supplies an HdchResponse for the reply.
 */
package com.zenbetra.hdch;

import android.net.Uri;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.G7Annotation.Json.JSONableObject;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.api.ApiRequest;

/** One batch of 20 of the user's HDCH ledger, newest first, from startIndex. */
public class IncListOperation extends ApiRequest {
    private static final int NUMS = 20;
    private int mStartIndex;

    public IncListOperation(int startIndex, Operation.OperationCallback callback) {
        super(callback);
        mStartIndex = startIndex;
    }

    @Override
    public String buildUrlQuery() {
        // Integer division maps the offset to the page that holds it: startIndex 0 gives pages=1,
        // 20 gives 2, and 25 also gives 2, so an offset that is not a multiple of 20 gets its
        // whole page.
        return "http://www.app-service.example/api/do_hdch.php?Action=get_hdch_modify_list&username=" + Uri.encode(BloodApp.getInstance().getCCUser().Username)
                + "&pages=" + (mStartIndex / NUMS + 1) + "&nums=" + NUMS;
    }

    @Override
    protected JSONableObject prepareResultObject() {
        return new HdchResponse();
    }
}
