/*
 * Opens the shared seek-bar dialog on the music stream, with the stream's maximum and current
 * level, and sets the stream to each value chosen.
 */
package com.norranor.sumohdvideoplayer.core

import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.view.WindowManager
import com.norranor.sumohdvideoplayer.R
import com.norranor.sumohdvideoplayer.seekBarDialog

class VolumeDialog(private val activity: Activity, private val windowManager: WindowManager) {
    fun show() {
        val audio = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val stream = AudioManager.STREAM_MUSIC
        seekBarDialog(activity, R.string.volume, audio.getStreamMaxVolume(stream), audio.getStreamVolume(stream)) {
            // Flags 0: no system volume panel is shown.
            audio.setStreamVolume(stream, it, 0)
        }
    }
}
