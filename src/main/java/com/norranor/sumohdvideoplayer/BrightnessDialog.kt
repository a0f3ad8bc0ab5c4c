package com.norranor.sumohdvideoplayer

import android.app.Activity
import android.view.WindowManager

class BrightnessDialog(private val activity: Activity, private val windowManager: WindowManager) {
    fun show() {
    }
}
