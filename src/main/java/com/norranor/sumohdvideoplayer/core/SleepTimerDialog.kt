/*
 * Offers six durations. A tap cancels whatever the shared handler still holds, then posts one
 * callback that sends two broadcasts from the application context once the delay ends. Example:
 * the 15 entry posts with 15 × 60 000 = 900 000 ms.
 */
package com.norranor.sumohdvideoplayer.core

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.DialogFragment
import com.norranor.sumohdvideoplayer.R

/** Pauses playback (both services) when the chosen minutes run out; a new choice replaces the old one. */
class SleepTimerDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val minutes = intArrayOf(5, 10, 15, 30, 45, 60)
        val context = requireContext().applicationContext
        return AlertDialog.Builder(requireContext()).setTitle(R.string.sleep_timer)
            .setItems(minutes.map { getString(R.string.minutes, it) }.toTypedArray()) { _, i ->
                handler.removeCallbacksAndMessages(null)
                handler.postDelayed({
                    context.sendBroadcast(Intent("2"))
                    context.sendBroadcast(Intent("51"))
                }, minutes[i] * 60_000L)
            }.create()
    }

    companion object {
        /**
         * Kept in the companion so the pending callback outlives the dialog, and a later dialog
         * instance can still cancel it.
         */
        private val handler = Handler(Looper.getMainLooper())
    }
}
