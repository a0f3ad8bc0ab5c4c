package com.norranor.sumohdvideoplayer.services

import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Binder
import android.os.IBinder
import androidx.lifecycle.MutableLiveData
import org.videolan.libvlc.MediaPlayer

class NetworkService : Service() {
    inner class VideoBinder : Binder() {
        val service: NetworkService get() = this@NetworkService
    }

    val isBuffering = MutableLiveData(false)
    val abRepeat = MutableLiveData(false)
    val isPlaying = MutableLiveData(false)
    val vidWidth = MutableLiveData<Int>()
    val timeSeeked = MutableLiveData<Long>()
    val position = MutableLiveData<Long>()
    val duration = MutableLiveData<Long>()
    var mediaPlayer: MediaPlayer? = null

    fun addSubtitles(uri: Uri) {
    }

    override fun onBind(intent: Intent): IBinder = VideoBinder()

    companion object {
        /** Hands the stream's URL to the service and opens the network player. */
        fun play(context: Context, url: String) {
        }
    }
}
