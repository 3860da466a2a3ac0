/*
 * Builds the GET URL for one page of the video list, picking the Chinese or the English action
 * from the app language. It declares NewsListResponse as the object the reply is parsed into,
 * which VideoListFragment later casts to.
 */
package com.zenbetra.BBS.Video;

import com.zenbetra.BBS.News.NewsListResponse;
import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.G7Annotation.Json.JSONableObject;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.api.ApiRequest;

public class VideoListRequest extends ApiRequest {

    private int mPageNum = 0;
    private int mClassID = 0;

    public VideoListRequest(int class_id, int page, Operation.OperationCallback callback) {
        super (callback);
        // The incoming page is treated as an item offset in steps of 10. For example, 0 through 9
        // map to page 1 and 10 maps to page 2, which matches the fixed nums=10 below.
        mPageNum = page / 10 + 1;
        mClassID = class_id;
    }

    @Override
    public String buildUrlQuery() {
        String url = "http://www.forum-host.example/api/do_bbs.php?Action=";
        // getVideoList is used when isLanguageCN is true, and getVideoList_en for every other
        // language.
        if (BloodApp.getInstance().isLanguageCN()) {
            url += "getVideoList";
        } else {
            url += "getVideoList_en";
        }
        url += "&pages=";
        url += mPageNum;
        url += "&class_id=";
        url += mClassID;
        url += "&nums=";
        url += "10";
        return url;
    }

    @Override
    protected JSONableObject prepareResultObject() {
        // The reply is parsed into this NewsListResponse, so the fragment reads the same item
        // model that the news list uses.
        NewsListResponse res = new NewsListResponse();
        return res;
    }
}
