// Stand-in for the Unity Ads SDK, which no registry here serves: initialize records that it ran,
// and no video is ever ready.
package com.unity3d.ads;

import android.app.Activity;

public final class UnityAds {
    private static IUnityAdsListener listener;

    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { SHOW_ERROR }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener unityAdsListener) {
        listener = unityAdsListener;
    }

    public static boolean isInitialized() {
        return listener != null;
    }

    /**
     * Always false here, so no video ever becomes ready.
     */
    public static boolean isReady(String placementId) {
        return false;
    }

    public static void show(Activity activity, String placementId) {
        if (listener != null) {
            listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, placementId + " is not ready");
        }
    }
}
