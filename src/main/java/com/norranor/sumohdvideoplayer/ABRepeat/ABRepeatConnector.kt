package com.norranor.sumohdvideoplayer.ABRepeat

import android.app.Activity
import android.view.View
import com.norranor.sumohdvideoplayer.R
import com.norranor.sumohdvideoplayer.services.CustomService

/** A and B take the current time (B also turns the loop on); clear resets both and hides the layout. */
class ABRepeatConnector(activity: Activity, service: CustomService?, layout: View) {
    init {
        layout.findViewById<View>(R.id.btn_a).setOnClickListener { service?.run { aMark = mediaPlayer?.time ?: -1L } }
        layout.findViewById<View>(R.id.btn_b).setOnClickListener {
            service?.run { bMark = mediaPlayer?.time ?: -1L; abRepeat.value = true }
        }
        layout.findViewById<View>(R.id.btn_clear_ab).setOnClickListener {
            service?.run { aMark = -1L; bMark = -1L; abRepeat.value = false }
            layout.visibility = View.GONE
        }
    }
}
