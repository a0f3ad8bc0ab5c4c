package com.norranor.sumohdvideoplayer.multiselect

import android.app.Activity
import android.view.View
import com.norranor.sumohdvideoplayer.interfaces.BaseSelectConnectorVideo
import com.norranor.sumohdvideoplayer.models.ModelVideo
import com.norranor.sumohdvideoplayer.tabVideo.adapters.VideosAdapter

class VideoSelectConnector(private val activity: Activity, private val adapter: VideosAdapter, private val selectModeView: View) :
    BaseSelectConnectorVideo {
    override fun startSelectMode() {
    }

    override fun endSelectMode() {
    }

    override fun removeAll() {
    }

    override fun addItem(item: ModelVideo) {
    }

    override fun removeItem(item: ModelVideo) {
    }
}
