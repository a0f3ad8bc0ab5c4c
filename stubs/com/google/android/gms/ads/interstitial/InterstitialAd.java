// Stand-in for the Google Mobile Ads SDK's InterstitialAd. No ad server is reachable here, so no
// load ever reaches onAdLoaded and no full-screen ad is ever shown.
package com.google.android.gms.ads.interstitial;

import android.content.Context;
import com.google.android.gms.ads.AdRequest;

public abstract class InterstitialAd {
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
    }

    public abstract void show(android.app.Activity activity);

    public abstract static class InterstitialAdLoadCallback {
        public void onAdLoaded(InterstitialAd ad) {
        }
    }
}
