/*
 * Offers six fixed playback rates, from 0.5x to 2x, in a dialog and sets the chosen one on the
 * player.
 */
package com.vion.vionapp.core

import android.app.Activity
import android.app.AlertDialog
import android.view.WindowManager
import com.norranor.sumohdvideoplayer.R
import org.videolan.libvlc.MediaPlayer

class CustomSpeedDialog(private val activity: Activity, private val windowManager: WindowManager, private val mediaPlayer: MediaPlayer?) {
    fun show() {
        val speeds = listOf(0.5f, 0.75f, 1f, 1.25f, 1.5f, 2f)
        // The current rate is found by exact float match, so a rate like 1.1 checks no row; a null
        // player counts as 1x.
        AlertDialog.Builder(activity).setTitle(R.string.speed)
            .setSingleChoiceItems(speeds.map { "${it}x" }.toTypedArray(), speeds.indexOf(mediaPlayer?.rate ?: 1f)) { d, i ->
                mediaPlayer?.rate = speeds[i]
                d.dismiss()
            }.show()
    }
}
