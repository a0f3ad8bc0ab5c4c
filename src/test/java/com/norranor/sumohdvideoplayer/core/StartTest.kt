package com.norranor.sumohdvideoplayer.core

import android.content.DialogInterface
import android.content.pm.PackageManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.norranor.sumohdvideoplayer.inAppBilling.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private fun launch() = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

    @Test
    fun grantedPermissionsScanAndOpenMain() {
        val app = RuntimeEnvironment.getApplication()
        val activity = launch()
        assertFalse(Prefs.getActivationYearly(app))
        shadowOf(app).grantPermissions(*SplashActivity.REQUIRED_PERMISSIONS_13)
        activity.onRequestPermissionsResult(323, SplashActivity.REQUIRED_PERMISSIONS_13, IntArray(4) { PackageManager.PERMISSION_GRANTED })
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun refusedPermissionsShowRationaleThatAsksAgain() {
        val activity = launch()
        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(SplashActivity.REQUIRED_PERMISSIONS[0], true)
        activity.onRequestPermissionsResult(323, SplashActivity.REQUIRED_PERMISSIONS_13, IntArray(4) { PackageManager.PERMISSION_DENIED })
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Permissions are required", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(SplashActivity.REQUIRED_PERMISSIONS.toList(), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
    }
}
