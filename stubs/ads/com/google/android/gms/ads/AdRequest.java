// Stand-in for Google Mobile Ads (which can't run here): a request for an ad (no targeting).
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
