/*
 * Requests one page of the logged-in user's USDT list and parses the reply into a BonusInfoResult.
 */
package com.zenbetra.hdch;

import android.net.Uri;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.G7Annotation.Json.JSONableObject;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.api.ApiRequest;

public class UsdtListRequest extends ApiRequest {
    /**
     * The page number sent to the server. Example: offsets 0 to 19 give page 1, 20 gives page 2,
     * and 45 gives page 3.
     */
    private int mPageNum;

    /**
     * page is an item offset, such as a count of rows already loaded, not a page number.
     */
    public UsdtListRequest(int page, Operation.OperationCallback callback) {
        super(callback);
        // 20 items per page; the server counts pages from 1
        mPageNum = (page/20) + 1;
    }

    @Override
    public String buildUrlQuery() {
        String url = "http://www.wallet.example/api/do_usdt.php?Action=get_usdt_list&username=" + Uri.encode(BloodApp.getInstance().getCCUser().Username);
        url += "&pages=";
        url += mPageNum;
        return url;
    }

    @Override
    protected JSONableObject prepareResultObject() {
        return new BonusInfoResult();
    }
}
