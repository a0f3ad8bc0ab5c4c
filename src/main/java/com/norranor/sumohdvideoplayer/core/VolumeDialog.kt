package com.norranor.sumohdvideoplayer.core

import android.app.Activity
import android.view.WindowManager

class VolumeDialog(private val activity: Activity, private val windowManager: WindowManager) {
    fun show() {
    }
}
