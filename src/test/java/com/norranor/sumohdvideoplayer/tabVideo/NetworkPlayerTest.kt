/*
 * Plays an HTTP stream from a local server through NetworkService and NetworkPlayerActivity under
 * Robolectric. The server answers /stream with status 200 and no body, and any other path gets its
 * default not-found response. The open helper enters the URL through the Me tab's network stream
 * button and binds a created NetworkService to the shadow application. It then builds the player
 * from the intent MainActivity started and runs the service's start command. The tests cover
 * buffering, toggling and seeking, favourite, the repeat mode at the end of the stream, and a
 * failing URL.
 */
package com.norranor.sumohdvideoplayer.tabVideo

import android.content.ComponentName
import android.content.Intent
import android.media.MediaMetadataRetriever.METADATA_KEY_DURATION
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import com.norranor.sumohdvideoplayer.R
import com.norranor.sumohdvideoplayer.answer
import com.norranor.sumohdvideoplayer.core.MainActivity
import com.norranor.sumohdvideoplayer.core.NixonUtils
import com.norranor.sumohdvideoplayer.core.NixonUtils.Companion.formatMillis
import com.norranor.sumohdvideoplayer.services.NetworkService
import com.norranor.sumohdvideoplayer.waitFor
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class NetworkPlayerTest {
    /**
     * Port 0 lets the system pick a free port, which the tests read back through
     * server.address.port.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        // A length of -1 means the response has no body.
        createContext("/stream") { it.sendResponseHeaders(200, -1); it.close() }
        start()
    }

    @After
    fun stop() = server.stop(0)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Types the URL into the Me tab's "Network stream" entry and opens the player it starts. */
    private fun open(path: String): Pair<NetworkPlayerActivity, NetworkService> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.inflate(R.id.item_me)
        // The Me fragment appears after the tab change, so the test waits for its view before
        // finding the button.
        waitFor { main.supportFragmentManager.findFragmentByTag("me")?.view != null }
        shadowOf(main).clearNextStartedActivities()
        main.findViewById<View>(R.id.btn_network_stream).performClick()
        answer("http://127.0.0.1:${server.address.port}$path")
        val service = Robolectric.buildService(NetworkService::class.java).create()
        // Binding to NetworkService returns this service's binder, so the activity and the test
        // share one service.
        shadowOf(main.application).setComponentNameAndServiceForBindService(ComponentName(main, NetworkService::class.java), service.get().onBind(Intent()))
        val activity = Robolectric.buildActivity(NetworkPlayerActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // The activity's startService, which Robolectric only records.
        return activity to service.startCommand(0, 0).get()
    }

    @Test
    fun streamBuffersPlaysTogglesAndSeeks() {
        val (activity, service) = open("/stream")
        val progress = activity.bindingWrapper.progressBar
        assertEquals(View.VISIBLE, progress.visibility)
        waitFor { progress.visibility == View.GONE }
        assertEquals(true, service.isPlaying.value)
        activity.binding.btnToggle.performClick()
        idle()
        assertEquals(false, service.isPlaying.value)
        activity.binding.btnToggle.performClick()
        idle()
        assertEquals(true, service.isPlaying.value)
        val before = service.mediaPlayer!!.time
        // A drag from x 100 to 300, with distanceX -200, moves rightward and must seek forward;
        // the seeking text then starts with the new time.
        val down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100f, 100f, 0)
        activity.onScroll(down, MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 300f, 100f, 0), -200f, 0f)
        idle()
        assertTrue(service.mediaPlayer!!.time > before)
        assertTrue(activity.bindingWrapper.tvSeeking.text.startsWith(service.mediaPlayer!!.time.formatMillis()))
    }

    @Test
    fun favouriteButtonTogglesTheStream() {
        val button = open("/stream").first.binding.btnFavourite
        for (icon in listOf(R.drawable.ic_favorite, R.drawable.ic_not_favourite)) {
            button.performClick()
            waitFor { shadowOf(button.drawable).createdFromResId == icon }
        }
    }

    @Test
    fun streamEndFollowsRepeatMode() {
        // Gives the stream URL a 1000 ms duration, so its end falls within the 1500 ms idle below.
        addMetadata("http://127.0.0.1:${server.address.port}/stream", METADATA_KEY_DURATION, "1000")
        val (_, service) = open("/stream")
        // Mode 2 replays from the start and keeps playing, while mode 4 stops with the time at or
        // past 1000 ms.
        for ((mode, replays) in listOf(2 to true, 4 to false)) {
            NixonUtils.storeRepeat(service, mode)
            waitFor { service.isPlaying.value == true }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
            waitFor { service.isPlaying.value == replays && service.mediaPlayer!!.time < 1000 == replays }
        }
    }

    @Test
    fun failingStreamDoesNotPlay() {
        val (activity, service) = open("/none")
        // The 404 from /none makes the activity finish, with playback off and an "Error" toast.
        waitFor { activity.isFinishing }
        assertFalse(service.isPlaying.value!!)
        assertEquals("Error", ShadowToast.getTextOfLatestToast())
    }
}
