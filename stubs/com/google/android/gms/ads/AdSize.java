// Stand-in for Google's mobile ads SDK, which no registry here serves: nothing ever fills.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
