/*
 * The single static method initGif does no work.
 */
package com.zenbetra.Measure;

import android.support.v4.app.FragmentActivity;

public class GifHelper {

    public static void initGif(FragmentActivity activity) {
    }
}
