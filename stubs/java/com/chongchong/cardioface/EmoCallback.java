// Stand-in for the camera measuring library's emotion callback: gets the heart-rate series of a
// body reading as a list text ("[72, 75, 80]").
package com.chongchong.cardioface;

public interface EmoCallback {

    void syncResult(String heartRateSeries);
}
