/*
 * Connects a BillingClient in onCreate. Once setup succeeds, it looks up existing in-app
 * purchases, so a past purchase restores the activation. The buy button starts the purchase flow,
 * whose result arrives in onPurchasesUpdated. Both paths go through activate, which stores the
 * flag and shows the status. The connection ends in onDestroy.
 */
package com.norranor.sumohdvideoplayer.inAppBilling

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryPurchasesParams
import com.norranor.sumohdvideoplayer.R
import com.norranor.sumohdvideoplayer.core.MediaBaseActivity

/** Offers the yearly activation; only a purchase in state PURCHASED activates the app. */
class ActivateActivity : MediaBaseActivity(), PurchasesUpdatedListener {
    private lateinit var billingClient: BillingClient
    private lateinit var status: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_activate)
        status = findViewById(R.id.tv_status)
        billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build()
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // On any other code nothing is queried and the status stays unchanged.
                if (billingResult.responseCode != BillingResponseCode.OK) return
                billingClient.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()
                ) { result, purchases -> activate(result, purchases) }
            }

            // Empty: no reconnect is tried after a disconnect.
            override fun onBillingServiceDisconnected() {}
        })
        findViewById<View>(R.id.btn_buy).setOnClickListener { billingClient.launchBillingFlow(this, "activation_yearly") }
    }

    private fun activate(result: BillingResult, purchases: List<Purchase>?): Boolean {
        // A purchase in any other state, such as PENDING, or a non-OK code such as USER_CANCELED,
        // gives false.
        val bought = result.responseCode == BillingResponseCode.OK &&
                purchases.orEmpty().any { it.purchaseState == Purchase.PurchaseState.PURCHASED }
        if (bought) {
            // Only true is ever written here; this screen never clears the flag.
            Prefs.putActivationYearly(this, true)
            status.setText(R.string.activated)
        }
        return bought
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        // The restore query drops activate's result, so only this path shows not_bought.
        if (!activate(billingResult, purchases)) status.setText(R.string.not_bought)
    }

    override fun onDestroy() {
        billingClient.endConnection()
        super.onDestroy()
    }
}
