package com.vion.vionapp.core

import android.app.Activity
import android.view.WindowManager
import org.videolan.libvlc.MediaPlayer

class CustomSpeedDialog(private val activity: Activity, private val windowManager: WindowManager, private val mediaPlayer: MediaPlayer?) {
    fun show() {
    }
}
