/*
 * Sets this window's brightness from a SeekBar running 0 to 100 and saves it under "bright" in the
 * shared preferences. seekBarDialog builds the dialog and reports only the user's own changes.
 */
package com.norranor.sumohdvideoplayer

import android.app.Activity
import android.app.AlertDialog
import android.view.WindowManager
import android.widget.SeekBar
import com.norranor.sumohdvideoplayer.core.NixonUtils

class BrightnessDialog(private val activity: Activity, private val windowManager: WindowManager) {
    fun show() {
        val lp = activity.window.attributes
        // A window that has no brightness override gives a negative value here, which the SeekBar
        // clamps to 0.
        seekBarDialog(activity, R.string.brightness, 100, (lp.screenBrightness * 100).toInt()) {
            // The value is clamped to at least 1 so the screen is never set fully dark: 0 becomes
            // 0.01 and 55 becomes 0.55. Assigning attributes back applies the change.
            lp.screenBrightness = maxOf(it, 1) / 100f
            activity.window.attributes = lp
            NixonUtils.getPrefs(activity)?.edit()?.putFloat("bright", lp.screenBrightness)?.apply()
        }
    }
}

/** A dialog holding one SeekBar that reports every change the user makes. */
fun seekBarDialog(activity: Activity, title: Int, max: Int, progress: Int, onChange: (Int) -> Unit) {
    val bar = SeekBar(activity)
    bar.max = max
    bar.progress = progress
    bar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(s: SeekBar?, p: Int, fromUser: Boolean) {
            // Changes made in code are not passed on, only moves made by the user.
            if (fromUser) onChange(p)
        }

        override fun onStartTrackingTouch(s: SeekBar?) {}
        override fun onStopTrackingTouch(s: SeekBar?) {}
    })
    AlertDialog.Builder(activity).setTitle(title).setView(bar).show()
}
