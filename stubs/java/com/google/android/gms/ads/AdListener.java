// Stand-in for the mobile-ads listener; the stand-in AdView never loads an ad, so it is not called.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
