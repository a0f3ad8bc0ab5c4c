/*
 * Plays local files from a queue with LibVLC and exposes player state as LiveData for bound
 * screens. play stores the queue, the position and a pending flag in the companion and opens the
 * player activity. The service starts the pending item on its first start or bind, then clears the
 * flag. Numbered broadcast actions and player events change playback, and each one is followed by
 * publish, which copies time, length and playing state into LiveData. When a file ends, the next
 * item is picked by the repeat preference. instance lets other code reach the running service.
 */
package com.norranor.sumohdvideoplayer.services

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import androidx.lifecycle.MutableLiveData
import com.norranor.sumohdvideoplayer.core.NixonUtils.Companion.getRepeat
import com.norranor.sumohdvideoplayer.core.database.NixonDatabase
import com.norranor.sumohdvideoplayer.core.fragments.myRegisterReceiver
import com.norranor.sumohdvideoplayer.models.ModelVideo
import com.norranor.sumohdvideoplayer.tabVideo.CustomPlayerActivity
import java.io.File
import kotlin.concurrent.thread
import org.videolan.libvlc.LibVLC
import org.videolan.libvlc.Media
import org.videolan.libvlc.MediaPlayer

class CustomService : Service() {
    inner class VideoBinder : Binder() {
        /**
         * Bound clients read the service itself through the binder.
         */
        val service: CustomService get() = this@CustomService
    }

    val isSeekable = MutableLiveData<Boolean>()
    val abRepeat = MutableLiveData(false)
    val currentVideo = MutableLiveData<ModelVideo?>()
    val isPlaying = MutableLiveData(false)
    val vidWidth = MutableLiveData<Int>()
    /**
     * Set only after a seek action, to the player's time after the jump.
     */
    val timeSeeked = MutableLiveData<Long>()
    val position = MutableLiveData<Long>()
    val duration = MutableLiveData<Long>()
    /**
     * Null until onCreate.
     */
    var mediaPlayer: MediaPlayer? = null
    private var libVLC: LibVLC? = null

    /** The A-B repeat marks in ms; -1 when unset. */
    var aMark = -1L
    var bMark = -1L

    /**
     * "1" is registered but matches no branch, so it only republishes state.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Without a player, broadcasts are ignored.
            val mp = mediaPlayer ?: return
            when (intent.action) {
                "2" -> mp.pause()
                "3" -> if (mp.isPlaying) mp.pause() else mp.play()
                "4" -> open(queuePosition - 1)
                "5" -> open(queuePosition + 1)
                "16" -> { mp.stop(); stopSelf() }
                "14", "15", "24", "25" -> {
                    // Steps: 14 is +1 s, 15 is -1 s, 24 is +10 s, 25 is -10 s.
                    mp.time += when (intent.action) { "14" -> 1000L; "15" -> -1000L; "24" -> 10000L; else -> -10000L }
                    timeSeeked.value = mp.time
                }
            }
            // Runs after every action, so LiveData reflects the pause or the seek.
            publish()
        }
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        libVLC = LibVLC(this, ArrayList())
        mediaPlayer = MediaPlayer(libVLC).apply {
            setEventListener { e ->
                when (e.type) {
                    MediaPlayer.Event.EndReached -> onEnd()
                    // 0 when the media has no video track.
                    MediaPlayer.Event.Vout -> vidWidth.value = currentVideoTrack?.width ?: 0
                    MediaPlayer.Event.TimeChanged ->
                        if (abRepeat.value == true && aMark in 0 until bMark && e.timeChanged >= bMark) time = aMark
                }
                publish()
            }
        }
        myRegisterReceiver(this, receiver, IntentFilter().apply {
            // The same action strings the receiver handles, plus "1".
            listOf("1", "2", "3", "4", "5", "14", "15", "16", "24", "25").forEach { addAction(it) }
        })
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Starting the service plays the pending item; START_NOT_STICKY keeps it from being
        // recreated with no queue.
        playPending()
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent): IBinder {
        // Binding also plays the pending item. Whichever comes first wins, because playPending
        // clears the flag.
        playPending()
        return VideoBinder()
    }

    override fun onDestroy() {
        unregisterReceiver(receiver)
        mediaPlayer?.release()
        libVLC?.release()
        instance = null
        super.onDestroy()
    }

    fun addSubtitles(uri: Uri) {
        // The true flag selects the added subtitle track.
        mediaPlayer?.addSlave(Media.Slave.Type.Subtitle, uri, true)
    }

    private fun playPending() {
        // The flag is cleared after open, so a later start or bind does not restart the current
        // item.
        if (pending) open(queuePosition)
        pending = false
    }

    /** Plays the queue's item i (wrapping round) from its start. */
    private fun open(i: Int) {
        // An empty queue leaves the position and the player unchanged.
        if (queue.isEmpty()) return
        // Wraps both ways. With 5 items, -1 becomes 4 and 5 becomes 0.
        queuePosition = Math.floorMod(i, queue.size)
        val video = queue[queuePosition]
        // Marks are cleared so an A-B range from the last file does not apply here.
        aMark = -1L
        bMark = -1L
        currentVideo.value = video
        mediaPlayer?.media = Media(libVLC, Uri.fromFile(File(video.path)))
        mediaPlayer?.play()
        // Announces the change to any receiver of the "notify" action.
        sendBroadcast(Intent("notify"))
        thread {
            // The database row replaces the queue's model when it exists. If there is no row, the
            // queue's model stays.
            val row = NixonDatabase.getInstance(this).dao.getVideo(video.path) ?: return@thread
            // The check on path keeps a late lookup for an earlier item from overwriting the item
            // now playing.
            Handler(mainLooper).post { if (currentVideo.value?.path == row.path) currentVideo.value = row }
        }
    }

    // repeat modes: 1 = all, 2 = one, 3 = shuffle, 4 = off
    private fun onEnd() = when (getRepeat(this)) {
        // Repeat one: restart the same item.
        2 -> open(queuePosition)
        // Shuffle picks a random index other than the current one. With a single item the set is
        // empty, so the same item replays.
        3 -> open((queue.indices - queuePosition).randomOrNull() ?: queuePosition)
        // Off: advance until the last item, then stop.
        4 -> if (queuePosition < queue.size - 1) open(queuePosition + 1) else mediaPlayer?.stop()
        else -> open(queuePosition + 1)
    }

    private fun publish() {
        val mp = mediaPlayer ?: return
        isPlaying.value = mp.isPlaying
        position.value = mp.time
        duration.value = mp.length
        // Length is 0 or negative when it is unknown, and such media is reported as not seekable.
        isSeekable.value = mp.length > 0
    }

    companion object {
        /**
         * Non-null only between onCreate and onDestroy.
         */
        var instance: CustomService? = null
        /**
         * Kept in the companion so play can fill it before the service exists.
         */
        private var queue: List<ModelVideo> = emptyList()
        private var queuePosition = 0
        private var pending = false

        /** Plays the tapped item with the rest of its list as the queue, in the player. */
        fun play(context: Context, list: List<ModelVideo>, position: Int) {
            // Copied, so later changes to the caller's list do not alter the queue.
            queue = ArrayList(list)
            queuePosition = position
            pending = true
            // NEW_TASK lets a non-activity context start the player.
            context.startActivity(Intent(context, CustomPlayerActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
