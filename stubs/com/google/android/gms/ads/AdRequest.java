// Stand-in for Google's mobile ads SDK, which no registry here serves: nothing ever fills.
package com.google.android.gms.ads;

public class AdRequest {
    /** The code every load of these stand-ins reports to onAdFailedToLoad. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
