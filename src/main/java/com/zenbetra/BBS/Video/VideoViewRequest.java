/*
 * Builds the URL for the addVideoView action with the given video id appended. No result object is
 * declared here.
 */
package com.zenbetra.BBS.Video;

import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.api.ApiRequest;

public class VideoViewRequest extends ApiRequest {

    private int mID = 0;

    public VideoViewRequest(int id, Operation.OperationCallback callback) {
        super (callback);
        mID = id;
    }

    @Override
    public String buildUrlQuery() {
        String url = "http://www.forum-host.example/api/do_bbs.php?Action=";
        url += "addVideoView";
        url += "&video_id=";
        url += mID;
        return url;
    }
}
