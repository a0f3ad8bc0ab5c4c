package com.skymediaplayer.player

import android.app.Activity
import org.videolan.libvlc.MediaPlayer

object PlayerUtils {
    fun showAudioTrackDialog(activity: Activity, mediaPlayer: MediaPlayer?) {
    }

    fun showSubtitlesTrackDialog(activity: Activity, mediaPlayer: MediaPlayer?) {
    }
}
