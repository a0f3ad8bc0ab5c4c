/*
 * Shows a splash screen that lets the user into MainActivity only once media permissions are
 * granted, and at the same time asks Play Billing for in-app purchases and records the result
 * through Prefs. onCreate starts the billing check, then either requests permissions or, when they
 * are already held below API 33, starts the Loader library scan and launchActivity. Permission
 * outcomes land in onRequestPermissionsResult, which scans and launches, shows a rationale dialog
 * that asks again, or sends the user to the app's settings. Returning from settings re-enters the
 * same check through onActivityResult.
 */
package com.norranor.sumohdvideoplayer.core

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.View
import androidx.core.content.ContextCompat
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryPurchasesParams
import com.norranor.sumohdvideoplayer.R
import com.norranor.sumohdvideoplayer.databinding.ActivitySplashBinding
import com.norranor.sumohdvideoplayer.inAppBilling.Prefs

class SplashActivity : MediaBaseActivity() {
    companion object {
        /**
         * Legacy storage read/write set, asked for below API 33.
         */
        val REQUIRED_PERMISSIONS = arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )

        /**
         * API 33+ set: the per-type media reads plus permission to post notifications.
         */
        val REQUIRED_PERMISSIONS_13 = arrayOf(
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_MEDIA_AUDIO,
            Manifest.permission.POST_NOTIFICATIONS
        )

        /**
         * Returns false at the first permission that is not granted and true otherwise, so an
         * empty array yields true.
         */
        fun hasAllPerms(context: Context, requiredPermissions: Array<String>): Boolean {
            // check if all permissions have been granted
            for (perm in requiredPermissions) {
                val result = ContextCompat.checkSelfPermission(context, perm)
                if (result != PackageManager.PERMISSION_GRANTED) {
                    return false
                }
            }

            return true
        }

        interface ScanCompleteListener {
            fun onScanCompleted()
        }

    }

    lateinit var binding: ActivitySplashBinding
    /**
     * The permission requests and the settings screen launch share this code, so both results feed
     * the same grant check.
     */
    private val PERMISSION_REQUEST_CODE = 323
    /**
     * Picked by SDK level at each read: on API 34 it gives the four-permission set, on API 30 the
     * two storage permissions.
     */
    private val permissionsToAsk get() = if (Build.VERSION.SDK_INT >= 33) REQUIRED_PERMISSIONS_13 else REQUIRED_PERMISSIONS
    // the media the player reads; notifications may be refused
    private val mediaPermissions get() = permissionsToAsk.filter { it != Manifest.permission.POST_NOTIFICATIONS }.toTypedArray()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Runs in the background and does not hold up the permission flow or navigation below.
        checkSubscription()

        if (Build.VERSION.SDK_INT >= 33) {
            // Issued on every start at API 33+; if everything is already granted, the result still
            // arrives in onRequestPermissionsResult, which then scans and launches.
            requestPermissions(REQUIRED_PERMISSIONS_13, PERMISSION_REQUEST_CODE)
        } else {
            // request storage permissions unless they are already granted
            if (!hasAllPerms(this, REQUIRED_PERMISSIONS)) {
                requestPermissions(REQUIRED_PERMISSIONS, PERMISSION_REQUEST_CODE)
            } else {
                Loader.scanLibrary(this)
                launchActivity()
            }
        }
        // Lifecycle-bound observer that shows the scanning progress bar while Loader reports
        // videos loading.
        Loader.allVideosIsLoading.observe(this) {
            binding.progressBarScanning.visibility = if (it) View.VISIBLE else View.GONE
        }
    }

    private lateinit var billingClient: BillingClient
    /**
     * After a successful connection it queries INAPP purchases and stores true if any purchase is
     * in the PURCHASED state, false otherwise (including an empty list). If setup or the query
     * does not return OK, the stored flag is left as it was.
     */
    fun checkSubscription() {
        billingClient = BillingClient.newBuilder(this)
            .enablePendingPurchases()
            .setListener { _, _ -> }
            .build()

        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    val queryPurchasesParams = QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build()
                    billingClient.queryPurchasesAsync(queryPurchasesParams) { billingResult, purchases ->
                        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                            if (purchases.any { it.purchaseState == Purchase.PurchaseState.PURCHASED }) {
                                Prefs.putActivationYearly(this@SplashActivity, true)
                            } else {
                                Prefs.putActivationYearly(this@SplashActivity, false)
                            }
                        }
                    }
                }

            }

            override fun onBillingServiceDisconnected() {
            }
        })
    }

    private fun launchActivity() {
        // After 100 ms on the main looper it opens MainActivity unless the splash is already
        // finishing, then finishes the splash in both cases so it leaves the back stack.
        Handler(mainLooper).postDelayed({
            if (!this.isFinishing) {
                startActivity(Intent(this, MainActivity::class.java))
            }
            finish()
        }, 100)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == PERMISSION_REQUEST_CODE) {
            // check if all permissions have been granted
            if (hasAllPerms(this, REQUIRED_PERMISSIONS) || (Build.VERSION.SDK_INT >= 33 && hasAllPerms(
                    this, mediaPermissions
                ))
            ) {
                Loader.scanLibrary(applicationContext)
                launchActivity()
            } else {
                // The rationale flag is true only after a denial that the system will still prompt
                // for again. When none is set, another request would show no dialog, so the user
                // is sent to settings.
                if (mediaPermissions.any { shouldShowRequestPermissionRationale(it) }) {
                    showPermissionRationaleDialog()
                } else {
                    askForPermissionsInSettings()
                }
            }
        }
    }

    private fun showPermissionRationaleDialog() {
        // The Proceed button asks for the full set again, including notifications on API 33+, and
        // the answer returns to onRequestPermissionsResult.
        NixonUtils.displayHintDialog(
            this, "Permissions are required",
            "For ${getString(R.string.app_name)} to play videos and songs, you need to grant STORAGE access permissions to it.\n\nReady to do that? Please click \"Allow\" in the next screen.",
            "Proceed"
        ) { _, _ ->
            requestPermissions(permissionsToAsk, PERMISSION_REQUEST_CODE)
        }
    }

    private fun askForPermissionsInSettings() {
        NixonUtils.displayHintDialog(
            this, "Permissions are required",
            "For ${getString(R.string.app_name)} to play videos and songs, you need to grant STORAGE access permissions to it.\n\nPlease allow file STORAGE permissions to ${getString(
                R.string.app_name
            )} in the settings.",
            "Go to settings"
        ) { _, _ ->
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            // A "package" URI for this app's own package opens its details page in settings.
            val uri = Uri.fromParts("package", packageName, null)
            intent.data = uri
            startActivityForResult(intent, PERMISSION_REQUEST_CODE)
        }
    }

    // back from the app's settings: check the permissions again
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Empty arrays are enough because the check reads live grant state through hasAllPerms,
        // not grantResults. Any other request code falls through with no effect.
        onRequestPermissionsResult(requestCode, arrayOf(), intArrayOf())
    }

}
