package com.norranor.sumohdvideoplayer.multiselect

import android.app.Activity
import android.view.View
import com.norranor.sumohdvideoplayer.interfaces.BaseSelectConnectorMusic
import com.norranor.sumohdvideoplayer.models.ModelMusic
import com.norranor.sumohdvideoplayer.tabMusic.adapters.MusicsAdapter

class MusicSelectConnector(private val activity: Activity, private val adapter: MusicsAdapter, private val selectModeView: View) :
    BaseSelectConnectorMusic {
    override fun startSelectMode() {
    }

    override fun endSelectMode() {
    }

    override fun removeAll() {
    }

    override fun addItem(item: ModelMusic) {
    }

    override fun removeItem(item: ModelMusic) {
    }
}
