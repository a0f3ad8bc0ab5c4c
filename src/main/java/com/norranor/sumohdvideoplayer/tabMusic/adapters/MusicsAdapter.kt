/*
 * Holds the song list, the selection and the select-mode flag, which SelectBar changes through the
 * connector. In select mode a tap toggles the row by path; otherwise the whole list is turned into
 * ModelVideo and played from the tapped position. A long press enters select mode and adds the
 * row. "More" opens RowOptions with the music flag set. On bind, the name colour is reset, and the
 * row whose path matches the service's current video turns green.
 */
package com.norranor.sumohdvideoplayer.tabMusic.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.norranor.sumohdvideoplayer.R
import com.norranor.sumohdvideoplayer.core.RowOptions
import com.norranor.sumohdvideoplayer.interfaces.BaseSelectConnectorMusic
import com.norranor.sumohdvideoplayer.interfaces.ClickListener
import com.norranor.sumohdvideoplayer.interfaces.MusicIsPlayingListener
import com.norranor.sumohdvideoplayer.models.ModelMusic
import com.norranor.sumohdvideoplayer.services.CustomService
import com.norranor.sumohdvideoplayer.tabMusic.viewholder.VHMusic

/**
 * Song rows, as VideosAdapter; the row of the song now playing is marked.
 */
class MusicsAdapter(private val context: Context) : RecyclerView.Adapter<VHMusic>() {
    var list = ArrayList<ModelMusic>()
    var selectConnector: BaseSelectConnectorMusic? = null
    var selectMode = false
    /**
     * Mutated by the connector's bar, and only read here.
     */
    val selected = ArrayList<ModelMusic>()

    private val musicIsPlayingListener = object : MusicIsPlayingListener {
        override fun onSuccess(holder: VHMusic) {
            holder.tvName.setTextColor(context.resources.getColor(R.color.green, null))
        }
    }

    /**
     * The given list becomes the adapter's own, without a copy, and every row is redrawn.
     */
    fun changeList(newList: ArrayList<ModelMusic>) {
        list = newList
        notifyDataSetChanged()
    }

    private val clickListener = object : ClickListener {
        override fun onClick(position: Int, v: View) {
            val item = list[position]
            val connector = selectConnector
            if (selectMode && connector != null) {
                // Membership is tested by path, not by object equality.
                if (selected.any { it.path == item.path }) connector.removeItem(item) else connector.addItem(item)
            } else {
                // Mapping keeps the order, so position still points at the tapped song.
                CustomService.play(context, list.map { it.toVideo() }, position)
            }
        }

        override fun onLongClick(position: Int, v: View) {
            val connector = selectConnector ?: return
            if (!selectMode) connector.startSelectMode()
            // A long press on a row that is already selected adds nothing.
            if (selected.none { it.path == list[position].path }) connector.addItem(list[position])
        }

        override fun onMoreClick(position: Int, v: View) {
            RowOptions.show(v.context, list[position].toVideo(), true)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = VHMusic.getInstance(parent)

    override fun onBindViewHolder(holder: VHMusic, position: Int) {
        val item = list[position]
        holder.tvName.text = item.name
        // Resets to the subtitle colour, because a recycled holder may still be green from another
        // row.
        holder.tvName.setTextColor(holder.tvSubtitle.currentTextColor)
        // Null parts are dropped. Artist "A" with no album gives "A"; neither gives an empty line.
        holder.tvSubtitle.text = listOfNotNull(item.artist, item.album).joinToString(" - ")
        holder.rootView.isActivated = selectMode && selected.any { it.path == item.path }
        // Reads the running service's current path; no service means no row is marked.
        if (CustomService.instance?.currentVideo?.value?.path == item.path) musicIsPlayingListener.onSuccess(holder)
        holder.bind(clickListener)
    }

    override fun getItemCount() = list.size
}
