/*
 * Passes a MusicsAdapter's selection calls on to a SelectBar. The SelectBar is built with the
 * adapter's selected collection, a setter for its selectMode, and toVideo to turn each song into a
 * ModelVideo.
 */
package com.norranor.sumohdvideoplayer.multiselect

import android.app.Activity
import android.view.View
import com.norranor.sumohdvideoplayer.interfaces.BaseSelectConnectorMusic
import com.norranor.sumohdvideoplayer.models.ModelMusic
import com.norranor.sumohdvideoplayer.tabMusic.adapters.MusicsAdapter

class MusicSelectConnector(private val activity: Activity, private val adapter: MusicsAdapter, private val selectModeView: View) :
    BaseSelectConnectorMusic {
    private val bar = SelectBar(activity, selectModeView, adapter, adapter.selected, { adapter.selectMode = it }, { it.toVideo() }, true)

    init {
        // Registered at construction, so the adapter reaches this connector from then on.
        adapter.selectConnector = this
    }

    override fun startSelectMode() = bar.setMode(true)

    override fun endSelectMode() = bar.setMode(false)

    override fun removeAll() = bar.removeAll()

    override fun addItem(item: ModelMusic) = bar.add(item)

    override fun removeItem(item: ModelMusic) = bar.remove(item)
}
