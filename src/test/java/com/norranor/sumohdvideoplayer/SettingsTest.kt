/*
 * Robolectric test that changes preferences on SettingsActivity's screen. It checks that a
 * MainActivity built afterwards follows the default tab and the music-tab switch, and that the
 * player follows the orientation and picture-in-picture settings.
 */
package com.norranor.sumohdvideoplayer

import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import androidx.preference.ListPreference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat
import com.norranor.sumohdvideoplayer.core.MainActivity
import com.norranor.sumohdvideoplayer.core.fragments.FragmentMusic
import com.norranor.sumohdvideoplayer.core.fragments.FragmentVideo
import com.norranor.sumohdvideoplayer.settings.SettingsActivity
import com.norranor.sumohdvideoplayer.tabVideo.CustomPlayerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    /**
     * Idles the main looper after setup so posted fragment work is done before the checks.
     */
    private fun main() = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        .also { shadowOf(Looper.getMainLooper()).idle() }

    @Test
    fun settingsDriveTabsAndOrientation() {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val screen = settings.supportFragmentManager.fragments[0] as PreferenceFragmentCompat
        // Finds a preference by its string-resource key; the !! throws if the screen lacks it.
        fun <T : androidx.preference.Preference> pref(key: Int) = screen.findPreference<T>(settings.getString(key))!!

        pref<ListPreference>(R.string.key_default_tab).value = "audio"
        // Each setting is changed before the next MainActivity is built, so that launch picks it
        // up.
        var main = main()
        assertEquals(View.VISIBLE, main.binding.btmNav.visibility)
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.main_container) is FragmentMusic)

        // This click turns the music tab off, so the bar hides and the video tab shows even though
        // audio is the default.
        pref<SwitchPreferenceCompat>(R.string.key_music_tab).performClick()
        main = main()
        assertEquals(View.GONE, main.binding.btmNav.visibility)
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.main_container) is FragmentVideo)

        pref<ListPreference>(R.string.key_orientation).value = "landscape"
        pref<SwitchPreferenceCompat>(R.string.key_pip).performClick()
        // The device is made to report picture-in-picture support before the player is built.
        shadowOf(settings.packageManager).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true)
        val player = Robolectric.buildActivity(CustomPlayerActivity::class.java).create()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, player.get().requestedOrientation)
        // Leaving with the switch on puts the player into picture-in-picture mode.
        assertTrue(player.userLeaving().get().isInPictureInPictureMode)
    }
}
