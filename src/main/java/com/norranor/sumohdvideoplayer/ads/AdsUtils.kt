/*
 * Loads a banner into a given container and keeps one interstitial, loaded in advance, for a
 * back-press break. The interstitial stays in backPressAd from loadBackPressAd until adBreak shows
 * it and drops it, so loadBackPressAd must run again before another one can show. Callers set and
 * read showBackPressAdOnResume, and adBreak clears it.
 */
package com.norranor.sumohdvideoplayer.ads

import android.app.Activity
import android.widget.FrameLayout
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.norranor.sumohdvideoplayer.inAppBilling.Prefs

/**
 * Banner and interstitial ads through the Mobile Ads SDK. An activated app requests none.
 */
object AdsUtils {
    private const val INTERSTITIAL_ID = "ca-app-pub-3940256099942544/1033173712"

    var isPlayPauseLoaded = false
    private var showBackPressAdOnResume = false
    private var backPressAd: InterstitialAd? = null

    fun getShowBackPressAdOnResume() = showBackPressAdOnResume

    fun setShowBackPressAdOnResume(show: Boolean) {
        showBackPressAdOnResume = show
    }

    fun loadAdmobBanner(activity: Activity, adUnitId: String, container: FrameLayout?) {
        if (container == null) return
        // The container is cleared before the activation check, so an activated app also loses a
        // banner that was shown earlier.
        container.removeAllViews()
        if (Prefs.getActivationYearly(activity)) return
        val adView = AdView(activity)
        adView.adUnitId = adUnitId
        container.addView(adView)
        adView.loadAd(AdRequest.Builder().build())
    }

    fun loadBackPressAd(activity: Activity) {
        if (Prefs.getActivationYearly(activity)) return
        InterstitialAd.load(activity, INTERSTITIAL_ID, AdRequest.Builder().build(),
            object : InterstitialAd.InterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: InterstitialAd) {
                    // Only a successful load is stored. A failed load leaves backPressAd as it
                    // was.
                    backPressAd = ad
                }
            })
    }

    /** Shows the loaded interstitial, if any, and clears the back-press flag. */
    fun adBreak(activity: Activity) {
        // The flag is cleared before the activation check, so it is reset even when no ad is
        // shown.
        showBackPressAdOnResume = false
        if (Prefs.getActivationYearly(activity)) return
        backPressAd?.show(activity)
        // Set to null after showing, so each loaded interstitial is shown at most once.
        backPressAd = null
    }
}
