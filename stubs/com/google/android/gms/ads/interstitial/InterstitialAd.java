// Stand-in for the Google Mobile Ads SDK's InterstitialAd. No ad server is reachable here, so every
// load ends in onAdFailedToLoad and no full-screen ad is ever shown.
package com.google.android.gms.ads.interstitial;

import android.content.Context;
import com.google.android.gms.ads.AdRequest;

public abstract class InterstitialAd {
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        callback.onAdFailedToLoad("No fill");
    }

    public abstract void show(android.app.Activity activity);

    public abstract static class InterstitialAdLoadCallback {
        public void onAdLoaded(InterstitialAd ad) {
        }

        public void onAdFailedToLoad(String error) {
        }
    }
}
