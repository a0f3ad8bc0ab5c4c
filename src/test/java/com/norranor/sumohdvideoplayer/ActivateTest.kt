/*
 * Robolectric tests of the ad-removal purchase. With no purchase, MainActivity shows an ad and
 * opens ActivateActivity. Once ActivateActivity sees a purchased state, both the ad and the prompt
 * are gone. Purchases come from a list set on BillingClient before each launch and cleared after
 * each test.
 */
package com.norranor.sumohdvideoplayer

import android.widget.TextView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.norranor.sumohdvideoplayer.core.MainActivity
import com.norranor.sumohdvideoplayer.inAppBilling.ActivateActivity
import com.norranor.sumohdvideoplayer.inAppBilling.Prefs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ActivateTest {
    /**
     * Clears the purchases so the next test starts unpaid.
     */
    @After
    fun noPurchases() = BillingClient.setPurchasesForTest(emptyList())

    @Test
    fun unpaidSeesAdsAndPromptAndBuyingFails() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(1, main.binding.adContainer.childCount)
        // The prompt is started on launch, so it is taken before the button's own intent is read.
        val prompt = shadowOf(main).nextStartedActivity
        assertEquals(ActivateActivity::class.java.name, prompt.component?.className)
        main.findViewById<android.view.View>(R.id.btn_remove_ads).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(ActivateActivity::class.java.name, intent.component?.className)
        val activate = Robolectric.buildActivity(ActivateActivity::class.java, intent).setup().get()
        activate.findViewById<android.view.View>(R.id.btn_buy).performClick()
        // With no purchases set, buying reports not bought and leaves the yearly flag false.
        assertEquals(activate.getString(R.string.not_bought), activate.findViewById<TextView>(R.id.tv_status).text)
        assertFalse(Prefs.getActivationYearly(activate))
    }

    @Test
    fun purchasedActivationStopsAdsAndPrompt() {
        // A pending purchase must not activate.
        BillingClient.setPurchasesForTest(listOf(Purchase(Purchase.PurchaseState.PENDING)))
        val activate = Robolectric.buildActivity(ActivateActivity::class.java).setup().get()
        assertFalse(Prefs.getActivationYearly(activate))
        BillingClient.setPurchasesForTest(listOf(Purchase(Purchase.PurchaseState.PURCHASED)))
        // A fresh ActivateActivity reads the purchased state. The flag is then read through the
        // first activity's context, so it has to be kept beyond that one activity.
        Robolectric.buildActivity(ActivateActivity::class.java).setup()
        assertTrue(Prefs.getActivationYearly(activate))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(0, main.binding.adContainer.childCount)
        assertNull(shadowOf(main).nextStartedActivity)
    }
}
