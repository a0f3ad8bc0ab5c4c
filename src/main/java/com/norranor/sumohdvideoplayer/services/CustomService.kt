package com.norranor.sumohdvideoplayer.services

import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Binder
import android.os.IBinder
import androidx.lifecycle.MutableLiveData
import com.norranor.sumohdvideoplayer.models.ModelVideo
import com.norranor.sumohdvideoplayer.tabVideo.CustomPlayerActivity
import org.videolan.libvlc.MediaPlayer

class CustomService : Service() {
    inner class VideoBinder : Binder() {
        val service: CustomService get() = this@CustomService
    }

    val isSeekable = MutableLiveData<Boolean>()
    val abRepeat = MutableLiveData(false)
    val currentVideo = MutableLiveData<ModelVideo?>()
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
        var instance: CustomService? = null
        private var queue: List<ModelVideo> = emptyList()
        private var queuePosition = 0

        /** Plays the tapped item with the rest of its list as the queue, in the player. */
        fun play(context: Context, list: List<ModelVideo>, position: Int) {
            queue = ArrayList(list)
            queuePosition = position
            context.startActivity(Intent(context, CustomPlayerActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
