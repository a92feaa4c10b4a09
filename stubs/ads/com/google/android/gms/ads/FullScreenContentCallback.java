// Stand-in for Google Mobile Ads (which can't run here): events of a full-screen ad on screen.
// No ad is ever served here, so none of them fires.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
