/*
 * Plays scanned video files through CustomService and checks CustomPlayerActivity's controls under
 * Robolectric. The play helper gives each file metadata of 60 s at 640x360, starts the service
 * queue at an index and opens the activity the service started. It also keeps the service
 * instance, through which mp reaches the media player. The idle helper advances the main looper by
 * a given number of milliseconds, and the tests rely on it for seeks, track changes and
 * end-of-item handling to take effect. The tests cover the transport buttons, favourite, repeat
 * modes at the end of an item, the A-B loop and the crop cycle.
 */
package com.norranor.sumohdvideoplayer.tabVideo

import android.media.MediaMetadataRetriever.METADATA_KEY_DURATION
import android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT
import android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatDelegate
import com.norranor.sumohdvideoplayer.R
import com.norranor.sumohdvideoplayer.core.NixonUtils
import com.norranor.sumohdvideoplayer.models.ModelVideo
import com.norranor.sumohdvideoplayer.openPlayer
import com.norranor.sumohdvideoplayer.scanMedia
import com.norranor.sumohdvideoplayer.services.CustomService
import com.norranor.sumohdvideoplayer.waitFor
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata

@RunWith(RobolectricTestRunner::class)
class CustomPlayerTest {
    @get:Rule
    val tmp = TemporaryFolder()
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var service: CustomService
    /**
     * Throws if the service holds no media player, so it is read only after play has run.
     */
    private val mp get() = service.mediaPlayer!!
    private lateinit var videos: List<ModelVideo>

    /** Scans the files, taps the one at [at] and opens the player the tap starts, bound to its service. */
    private fun play(names: List<String>, at: Int): CustomPlayerActivity {
        // Each file gets a duration of 60000 ms and a 640x360 size in the shadow metadata
        // retriever, keyed by its path, before the service reads them.
        videos = scanMedia(tmp.root, names).map { f ->
            listOf(METADATA_KEY_DURATION to "60000", METADATA_KEY_VIDEO_WIDTH to "640", METADATA_KEY_VIDEO_HEIGHT to "360")
                .forEach { addMetadata(f.path, it.first, it.second) }
            ModelVideo(f.path, f.name, f.parent)
        }
        // As in a fresh process: the player's setNightModeYes then changes the night mode.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        // The service's play call starts the player activity, and the test reads that intent from
        // the shadow application.
        CustomService.play(app, videos, at)
        return openPlayer(shadowOf(app).nextStartedActivity).get().also {
            service = CustomService.instance!!
            idle()
        }
    }

    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun playsQueueWithControlsAndFavourite() {
        val player = play(listOf("v/a.mp4", "v/b.mp4"), 0)
        val b = player.binding
        assertEquals("a.mp4", b.tvName.text)
        assertTrue(mp.isPlaying)
        // A pause must update both the media player and the service's isPlaying value.
        b.btnToggle.performClick(); idle()
        assertTrue(!mp.isPlaying && service.isPlaying.value == false)
        b.btnFf.performClick(); idle()
        // Fast forward moves 10 s, from 0 to 10000 ms, shown as "00:10 / 01:00" against the 60 s
        // duration; rewind then takes it back by 10 s to 0.
        assertEquals(10000L, mp.time)
        assertEquals("00:10 / 01:00", player.bindingWrapper.tvSeeking.text)
        b.btnRw.performClick(); idle()
        assertEquals(0L, mp.time)
        b.btnNext.performClick(); idle()
        assertEquals("b.mp4", b.tvName.text)
        b.btnFavourite.performClick()
        // Favouriting completes later, so the test polls until the current video reports it.
        waitFor { service.currentVideo.value!!.isFavourite }
        // From b, the first prev goes to a and the second wraps back to b, whose favourite must
        // survive the round trip and show the filled icon.
        b.btnPrev.performClick(); idle()
        b.btnPrev.performClick()
        waitFor { service.currentVideo.value!!.isFavourite && b.tvName.text == "b.mp4" }
        assertEquals(R.drawable.ic_favorite, shadowOf(b.btnFavourite.drawable).createdFromResId)
    }

    @Test
    fun endOfItemFollowsRepeatMode() {
        play(listOf("v/a.mp4", "v/b.mp4"), 1)
        // Each triple is a stored repeat mode, the name expected after b ends, and whether it
        // plays. Mode 1 moves on to a, mode 2 replays b, mode 3 moves on to a, and mode 4 stays on
        // b and stops; the time is 0 in every case.
        for ((mode, next, playing) in listOf(Triple(1, "a.mp4", true), Triple(2, "b.mp4", true), Triple(3, "a.mp4", true), Triple(4, "b.mp4", false))) {
            NixonUtils.storeRepeat(app, mode)
            // Restarts the queue at b for each mode; onStartCommand is called directly because
            // Robolectric only records startService.
            CustomService.play(app, videos, 1)
            service.onStartCommand(null, 0, 0)
            // Sets the time 100 ms before the 60000 ms end and advances 250 ms, so the end falls
            // within the idle.
            mp.time = 59900; idle(250)
            assertEquals("mode $mode", Triple(next, playing, 0L), Triple(service.currentVideo.value!!.name, mp.isPlaying, mp.time))
        }
    }

    @Test
    fun abRepeatLoopsBetweenMarks() {
        val player = play(listOf("v/a.mp4"), 0)
        val layout = player.abRepeatCon.layoutAbRepeat
        // Mark A is set at about 1000 ms of playback and mark B at about 2000 ms.
        idle(1000); layout.findViewById<View>(R.id.btn_a).performClick()
        idle(1000); layout.findViewById<View>(R.id.btn_b).performClick(); idle()
        assertTrue(player.binding.btnAbRepeat.isActivated)
        // After 2600 ms more, playback that passed B must have jumped back to A, leaving the time
        // between 1000 and 2000.
        idle(2600)
        assertTrue(mp.time in 1000L until 2000L)
        // Clearing the marks lets playback run on past 3000 ms and turns the service's abRepeat
        // off.
        layout.findViewById<View>(R.id.btn_clear_ab).performClick(); idle(3000)
        assertTrue(mp.time > 3000L && service.abRepeat.value == false)
    }

    @Test
    fun cropCyclesAspect() {
        val player = play(listOf("v/a.mp4"), 0)
        val texts = (1..4).map {
            player.binding.btnCrop.performClick()
            player.bindingWrapper.tvSeeking.text.trim().toString()
        }
        // Each tap shows the new mode's label on the seeking text; four taps run Stretched,
        // Cropped, 100% and back to Fit.
        assertEquals(listOf("Stretched", "Cropped", "100%", "Fit"), texts)
    }
}
