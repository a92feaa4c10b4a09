// Stand-in for Google Mobile Ads (which can't run here): why an ad could not be loaded. Every load
// here fails with "no fill" (code 3).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
