/*
 * Robolectric tests of MainActivity's tab bar, drawer, double back to exit and daily
 * ActivateActivity prompt. Within a test, default preferences are shared between launches.
 */
package com.norranor.sumohdvideoplayer.core

import android.content.Intent
import android.view.View
import androidx.core.view.GravityCompat
import androidx.preference.PreferenceManager
import com.norranor.sumohdvideoplayer.R
import com.norranor.sumohdvideoplayer.core.fragments.FragmentMusic
import com.norranor.sumohdvideoplayer.core.fragments.FragmentVideo
import com.norranor.sumohdvideoplayer.inAppBilling.ActivateActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    /**
     * Robolectric gives each test a fresh application, so preferences written in one test do not
     * reach the other.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)

    private fun startMain() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    @Test
    fun tabsDrawerBackAndDailyPrompt() {
        val main = startMain()
        assertEquals(View.VISIBLE, main.binding.btmNav.visibility)
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.main_container) is FragmentVideo)
        // The prompt opens on the first launch.
        assertEquals(ActivateActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)

        main.binding.btmNav.selectedItemId = R.id.item_music
        ShadowLooper.idleMainLooper()
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.main_container) is FragmentMusic)
        // Picking a tab stores it as the default tab, as audio for music.
        assertEquals("audio", prefs.getString(app.getString(R.string.key_default_tab), null))

        main.bindingWrapper.drawerLayout.openDrawer(GravityCompat.START, false)
        // Back with the drawer open shows no toast; the drawer is then closed directly.
        main.onBackPressed()
        assertNull(ShadowToast.getLatestToast())
        main.bindingWrapper.drawerLayout.closeDrawer(GravityCompat.START, false)
        main.onBackPressed()
        // The first back with the drawer closed only warns; the second one finishes the activity.
        assertEquals(app.getString(R.string.press_back_again), ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)

        // music is now the default tab, and the prompt does not open again within 24 h
        val second = startMain()
        assertTrue(second.supportFragmentManager.findFragmentById(R.id.main_container) is FragmentMusic)
        assertNull(shadowOf(second).nextStartedActivity)
        // A broadcast with action 17 makes the activity finish once the looper runs.
        second.sendBroadcast(Intent("17"))
        ShadowLooper.idleMainLooper()
        assertTrue(second.isFinishing)
    }

    @Test
    fun oneTabHidesTheBar() {
        // With the music tab off, only one tab is left, so the bar is hidden and the video tab
        // shows.
        prefs.edit().putBoolean(app.getString(R.string.key_music_tab), false).commit()
        val main = startMain()
        assertEquals(View.GONE, main.binding.btmNav.visibility)
        ShadowLooper.idleMainLooper()
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.main_container) is FragmentVideo)
    }
}
