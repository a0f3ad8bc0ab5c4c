package com.norranor.sumohdvideoplayer.core

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.norranor.sumohdvideoplayer.inAppBilling.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun grantedPermissionsScanAndOpenMain() {
        val app = RuntimeEnvironment.getApplication()
        val controller = Robolectric.buildActivity(SplashActivity::class.java).setup()
        val activity = controller.get()
        assertFalse(Prefs.getActivationYearly(app))
        shadowOf(app).grantPermissions(*SplashActivity.REQUIRED_PERMISSIONS_13)
        activity.onRequestPermissionsResult(323, SplashActivity.REQUIRED_PERMISSIONS_13, IntArray(4) { PackageManager.PERMISSION_GRANTED })
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS)
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component?.className)
    }
}
