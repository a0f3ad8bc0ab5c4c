/*
 * Plays one network stream with LibVLC. play stores the URL in the companion and opens the player
 * activity. onStartCommand takes the URL once, builds a ModelVideo for it and starts playback.
 * LiveData is updated straight from player events, and action "50" pulls a full snapshot. Other
 * broadcast actions pause, toggle or seek. Errors and destruction both broadcast "53".
 */
package com.norranor.sumohdvideoplayer.services

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Binder
import android.os.IBinder
import androidx.lifecycle.MutableLiveData
import com.norranor.sumohdvideoplayer.R
import com.norranor.sumohdvideoplayer.core.NixonUtils
import com.norranor.sumohdvideoplayer.core.fragments.myRegisterReceiver
import com.norranor.sumohdvideoplayer.models.ModelVideo
import com.norranor.sumohdvideoplayer.tabVideo.NetworkPlayerActivity
import org.videolan.libvlc.LibVLC
import org.videolan.libvlc.Media
import org.videolan.libvlc.MediaPlayer

class NetworkService : Service() {
    inner class VideoBinder : Binder() {
        val service: NetworkService get() = this@NetworkService
    }

    /**
     * True while the buffering percentage is under 100.
     */
    val isBuffering = MutableLiveData(false)
    val abRepeat = MutableLiveData(false)
    val isPlaying = MutableLiveData(false)
    val currentVideo = MutableLiveData<ModelVideo?>()
    val vidWidth = MutableLiveData<Int>()
    val timeSeeked = MutableLiveData<Long>()
    val position = MutableLiveData<Long>()
    val duration = MutableLiveData<Long>()
    var mediaPlayer: MediaPlayer? = null
    private var libVLC: LibVLC? = null

    // Actions sent by NetworkPlayerActivity, its picture-in-picture buttons and MainActivity.
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Broadcasts are ignored until the player exists.
            val mp = mediaPlayer ?: return
            // "52" toggles play and pause, "16" and "51" pause, and 14/15 and 24/25 seek by ±2 s
            // and ±10 s.
            when (intent?.action) {
                "50" -> {
                    // "50" refreshes playing, length, time and width from the player at once.
                    isPlaying.value = mp.isPlaying
                    duration.value = mp.length
                    position.value = mp.time
                    mp.currentVideoTrack?.let { vidWidth.value = it.width }
                }
                "52" -> if (mp.isPlaying) mp.pause() else mp.play()
                "16", "51" -> mp.pause()
                "14" -> seek(mp, 2000)
                "15" -> seek(mp, -2000)
                "24" -> seek(mp, 10000)
                "25" -> seek(mp, -10000)
            }
        }
    }

    /**
     * timeSeeked is read back after setTime, so it holds the player's resulting time.
     */
    private fun seek(mp: MediaPlayer, step: Long) {
        mp.setTime(mp.time + step)
        timeSeeked.value = mp.time
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        libVLC = LibVLC(this, arrayListOf())
        val player = MediaPlayer(libVLC)
        mediaPlayer = player
        player.setEventListener {
            when (it.type) {
                // Example: 45 % gives true, 100 % gives false.
                MediaPlayer.Event.Buffering -> isBuffering.value = it.buffering < 100f
                MediaPlayer.Event.Playing -> isPlaying.value = true
                MediaPlayer.Event.Paused, MediaPlayer.Event.Stopped -> isPlaying.value = false
                // repeat modes 1 (all), 2 (one) and 3 (shuffle) replay the one stream; 4 (off) stops
                MediaPlayer.Event.EndReached -> if (NixonUtils.getRepeat(this) == 4) isPlaying.value = false
                    else player.run { media = media; play() }
                // Position and duration follow the player's events directly; there is no publish
                // step here.
                MediaPlayer.Event.TimeChanged -> position.value = it.timeChanged
                MediaPlayer.Event.LengthChanged -> duration.value = it.lengthChanged
                MediaPlayer.Event.Vout -> vidWidth.value = player.currentVideoTrack?.width ?: 0
                MediaPlayer.Event.EncounteredError -> {
                    // Clears buffering so the spinner does not stay up after a failed stream.
                    isBuffering.value = false
                    NixonUtils.showToast(this@NetworkService, R.string.title_error)
                    sendBroadcast(Intent("53"))
                }
            }
        }
        myRegisterReceiver(this, receiver, IntentFilter().apply {
            listOf("50", "52", "16", "51", "14", "15", "24", "25").forEach { addAction(it) }
        })
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The URL is cleared once taken, so another start command does not reload the stream.
        url?.let {
            url = null
            // The name is the URL's last path segment, so a URL ending in /clip.mp4 is named
            // clip.mp4. The whole URL is used when there is no segment.
            currentVideo.value = ModelVideo(it, Uri.parse(it).lastPathSegment ?: it, "")
            mediaPlayer?.media = Media(libVLC, Uri.parse(it))
            mediaPlayer?.play()
        }
        return START_NOT_STICKY
    }

    fun addSubtitles(uri: Uri) {
        mediaPlayer?.addSlave(Media.Slave.Type.Subtitle, uri, true)
    }

    /**
     * Unlike onStartCommand, binding does not start playback.
     */
    override fun onBind(intent: Intent): IBinder = VideoBinder()

    override fun onDestroy() {
        // Cleared first, so Favourites no longer finds this service while it shuts down.
        instance = null
        unregisterReceiver(receiver)
        mediaPlayer?.stop()
        mediaPlayer?.release()
        libVLC?.release()
        // Sent on every teardown, the same action as a playback error.
        sendBroadcast(Intent("53"))
        super.onDestroy()
    }

    companion object {
        private var url: String? = null
        var instance: NetworkService? = null

        /** Hands the stream's URL to the service and opens the network player. */
        fun play(context: Context, url: String) {
            // Must be set before the activity starts the service, which reads it in
            // onStartCommand.
            this.url = url
            context.startActivity(Intent(context, NetworkPlayerActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
