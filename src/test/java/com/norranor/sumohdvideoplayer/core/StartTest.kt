/*
 * Drives SplashActivity through its permission request under Robolectric and checks where each
 * answer leads. Each test launches the activity and answers request code 323 through refuse.
 * Refuse grants the chosen permissions on the shadow application, passes a matching result array
 * and reads the latest dialog. A grant of the media permissions without notifications goes
 * straight to MainActivity. A refusal shows a dialog whose positive button either asks again or
 * opens the app's settings page, depending on whether a rationale should be shown.
 */
package com.norranor.sumohdvideoplayer.core

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.provider.Settings
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.norranor.sumohdvideoplayer.inAppBilling.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private fun launch() = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

    /**
     * Holds REQUIRED_PERMISSIONS_13 without POST_NOTIFICATIONS, so a test can grant everything
     * except notifications.
     */
    private val media = SplashActivity.REQUIRED_PERMISSIONS_13.filter { it != Manifest.permission.POST_NOTIFICATIONS }.toTypedArray()

    private fun opensMain(activity: SplashActivity) {
        // Runs main-looper tasks due within 200 ms before reading which activity was started next.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    /** Answers the permission request granting only the given permissions; returns the dialog shown. */
    private fun refuse(activity: SplashActivity, vararg granted: String): AlertDialog? {
        shadowOf(activity.application).grantPermissions(*granted)
        // The result array has four entries, index-matched to REQUIRED_PERMISSIONS_13, and each
        // entry is granted only if passed in granted; with no granted arguments all four are
        // denied.
        activity.onRequestPermissionsResult(323, SplashActivity.REQUIRED_PERMISSIONS_13,
            IntArray(4) { if (SplashActivity.REQUIRED_PERMISSIONS_13[it] in granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED })
        // Returns null when no dialog has been shown, which the first test expects after a media
        // grant.
        return ShadowDialog.getLatestDialog() as AlertDialog?
    }

    @Test
    fun grantedMediaScanAndOpenMainWithoutNotifications() {
        val activity = launch()
        // The yearly activation preference must read false before permissions are answered.
        assertFalse(Prefs.getActivationYearly(activity))
        assertNull(refuse(activity, *media))
        opensMain(activity)
    }

    @Test
    fun refusedPermissionsShowRationaleThatAsksAgain() {
        val activity = launch()
        // With the rationale flag set for READ_MEDIA_VIDEO, the refusal dialog offers "Proceed"
        // and asks again; without it, as in the third test, the button reads "Go to settings".
        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_VIDEO, true)
        val dialog = refuse(activity)!!
        assertEquals("Permissions are required", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).apply { assertEquals("Proceed", text) }.performClick()
        ShadowLooper.idleMainLooper()
        // Asking again must request the full REQUIRED_PERMISSIONS_13 list, in the same order.
        assertEquals(SplashActivity.REQUIRED_PERMISSIONS_13.toList(), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
    }

    @Test
    fun permissionsGrantedInSettingsOpenMainOnReturn() {
        val activity = launch()
        // Drops activities started during launch, so the later reads see only what the refusal
        // dialog starts.
        shadowOf(activity).clearNextStartedActivities()
        refuse(activity)!!.getButton(DialogInterface.BUTTON_POSITIVE).apply { assertEquals("Go to settings", text) }.performClick()
        ShadowLooper.idleMainLooper()
        val settings = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        shadowOf(activity.application).grantPermissions(*media)
        // Returning with RESULT_CANCELED still leads to MainActivity once the media permissions
        // are granted, so the outcome follows the grants rather than the result code.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null)
        opensMain(activity)
    }
}
