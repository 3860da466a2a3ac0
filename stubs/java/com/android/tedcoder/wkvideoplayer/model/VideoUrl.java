// Stand-in for the video player library's video address.
package com.android.tedcoder.wkvideoplayer.model;

public class VideoUrl {

    private String mFormatUrl;

    /** The address to play. */
    public void setFormatUrl(String formatUrl) {
        mFormatUrl = formatUrl;
    }

    /** Whether the address is online; the stand-in player plays either kind alike. */
    public void setIsOnlineVideo(boolean online) {
    }

    public String getFormatUrl() {
        return mFormatUrl;
    }
}
