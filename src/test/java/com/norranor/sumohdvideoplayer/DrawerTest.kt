/*
 * Robolectric test that taps each drawer button of MainActivity and checks what it starts: link,
 * store and share intents, app screens, the equalizer panel or, failing that, a toast, and the Me
 * and music fragments.
 */
package com.norranor.sumohdvideoplayer

import android.content.Intent
import android.media.audiofx.AudioEffect
import android.os.Looper
import com.norranor.sumohdvideoplayer.core.MainActivity
import com.norranor.sumohdvideoplayer.core.fragments.FragmentMe
import com.norranor.sumohdvideoplayer.core.fragments.FragmentMusic
import com.norranor.sumohdvideoplayer.inAppBilling.ActivateActivity
import com.norranor.sumohdvideoplayer.localization.LanguagesActivity
import com.norranor.sumohdvideoplayer.privateFolder.PrivateAuthenticateActivity
import com.norranor.sumohdvideoplayer.settings.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DrawerTest {
    @Test
    fun eachButtonStartsItsIntentOrScreen() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val shadow = shadowOf(main)
        // Drops the intents started during setup so that each click reads only its own.
        shadow.clearNextStartedActivities()
        // Idles the main looper after the click so posted work runs; returns null when nothing was
        // started.
        fun click(id: Int): Intent? {
            main.findViewById<android.view.View>(id).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            return shadow.nextStartedActivity
        }
        // Each link button must send ACTION_VIEW whose data is exactly the string resource.
        mapOf(R.id.btn_privacy to R.string.privacy_link, R.id.btn_follow_us to R.string.instafolow, R.id.btn_about to R.string.about_link)
            .forEach { (id, link) -> assertEquals(main.getString(link), click(id)!!.also { assertEquals(Intent.ACTION_VIEW, it.action) }.dataString) }
        assertEquals("market://details?id=${main.packageName}", click(R.id.btn_rate_us)!!.dataString)
        // Sharing wraps an ACTION_SEND intent in a chooser.
        val share = click(R.id.btn_share_us)!!
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        assertEquals(Intent.ACTION_SEND, (share.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java))!!.action)
        mapOf(R.id.btn_secure_folder to PrivateAuthenticateActivity::class.java, R.id.btn_settings to SettingsActivity::class.java,
            R.id.btn_language to LanguagesActivity::class.java, R.id.btn_remove_ads to ActivateActivity::class.java)
            .forEach { (id, screen) -> assertEquals(screen.name, click(id)!!.component?.className) }
        assertEquals(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL, click(R.id.btn_equalizer)!!.action)
        // From here on, Robolectric makes startActivity throw when no activity resolves the
        // intent, so the equalizer click must fall back to the no_equalizer toast.
        shadowOf(main.application).checkActivities(true)
        click(R.id.btn_equalizer)
        assertEquals(main.getString(R.string.no_equalizer), ShadowToast.getTextOfLatestToast())
        // These two buttons swap fragments in main_container instead of starting activities.
        click(R.id.btn_me)
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.main_container) is FragmentMe)
        click(R.id.btn_music_player)
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.main_container) is FragmentMusic)
    }
}
