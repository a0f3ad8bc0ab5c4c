/*
 * Updates the consent information and then shows the consent form only when the User Messaging
 * Platform requires it. The callback always runs exactly once, with the form or request error, or
 * null on success. The other two methods read the consent information's current state.
 */
package com.norranor.sumohdvideoplayer.ads

import android.app.Activity
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform

/**
 * Gathers consent through the User Messaging Platform before ads are requested.
 */
class ConsentManager(private val activity: Activity) {
    private val consentInformation = UserMessagingPlatform.getConsentInformation(activity)

    fun gatherConsent(onConsentGatheringComplete: (FormError?) -> Unit) {
        consentInformation.requestConsentInfoUpdate(activity, ConsentRequestParameters.Builder().build(), {
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { formError ->
                onConsentGatheringComplete(formError)
            }
        }, { requestError -> onConsentGatheringComplete(requestError) })
    }

    fun canRequestAds(): Boolean = consentInformation.canRequestAds()

    fun areGDPRConsentMessagesRequired(): Boolean =
        consentInformation.privacyOptionsRequirementStatus == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED
}
