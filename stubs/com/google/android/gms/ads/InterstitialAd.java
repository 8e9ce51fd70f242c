// Stand-in for Google's mobile ads SDK, which no registry here serves: every load fails with no
// fill, unless a test's own call sets fillForTest.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    /** Set only by a test: later loads fill instead of failing. */
    public static boolean fillForTest;
    private static InterstitialAd shown;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Always false, unlike the real SDK while loading.
     */
    public boolean isLoading() {
        return false;
    }

    /**
     * Answers at once, on the calling thread, unlike the SDK's asynchronous load.
     */
    public void loadAd(AdRequest request) {
        loaded = fillForTest;
        if (loaded) {
            adListener.onAdLoaded();
        } else {
            adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }

    public void show() {
        if (loaded) {
            loaded = false;
            shown = this;
            adListener.onAdOpened();
        }
    }

    /** A test's stand-in for the person closing the interstitial that is shown. */
    public static void closeShownForTest() {
        InterstitialAd ad = shown;
        shown = null;
        ad.adListener.onAdClosed();
    }
}
