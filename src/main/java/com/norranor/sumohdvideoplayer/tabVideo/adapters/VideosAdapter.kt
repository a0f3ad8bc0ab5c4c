/*
 * Holds the list, the selection and the select-mode flag. The selection is shared with SelectBar,
 * which changes it through the connector and sets selectMode through its callback. One
 * ClickListener serves every row. Each holder reads bindingAdapterPosition at click time, so
 * handlers get the row's current index. A row is drawn activated only while select mode is on and
 * its path is in the selection.
 */
package com.norranor.sumohdvideoplayer.tabVideo.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norranor.sumohdvideoplayer.R
import com.norranor.sumohdvideoplayer.core.RowOptions
import com.norranor.sumohdvideoplayer.core.NixonUtils.Companion.formatMillis
import com.norranor.sumohdvideoplayer.interfaces.BaseSelectConnectorVideo
import com.norranor.sumohdvideoplayer.interfaces.ClickListener
import com.norranor.sumohdvideoplayer.models.ModelVideo
import com.norranor.sumohdvideoplayer.services.CustomService

/**
 * Video rows: a tap plays the list from that row, a long press starts select mode, "more" shows the
 * row's options. The context is read only when a row is used, so the adapter can be made before it.
 */
class VideosAdapter(private val context: Context) : RecyclerView.Adapter<VideosAdapter.VHVideo>() {
    var list = ArrayList<ModelVideo>()
    var selectConnector: BaseSelectConnectorVideo? = null
    var selectMode = false
    val selected = ArrayList<ModelVideo>()

    /**
     * The given list becomes the adapter's own, without a copy, and every row is redrawn.
     */
    fun changeList(newList: ArrayList<ModelVideo>) {
        list = newList
        notifyDataSetChanged()
    }

    private val clickListener = object : ClickListener {
        override fun onClick(position: Int, v: View) {
            val item = list[position]
            val connector = selectConnector
            if (selectMode && connector != null) {
                // Toggles by path. With no connector, a tap plays even in select mode.
                if (selected.any { it.path == item.path }) connector.removeItem(item) else connector.addItem(item)
            } else {
                // The whole list is the queue, starting at the tapped row; CustomService.play
                // copies it.
                CustomService.play(context, list, position)
            }
        }

        override fun onLongClick(position: Int, v: View) {
            val connector = selectConnector ?: return
            if (!selectMode) connector.startSelectMode()
            // A long press on a row that is already selected adds nothing.
            if (selected.none { it.path == list[position].path }) connector.addItem(list[position])
        }

        override fun onMoreClick(position: Int, v: View) {
            // The music flag is false for video rows.
            RowOptions.show(v.context, list[position], false)
        }
    }

    /** A video or song row: name, subtitle and the "more" button. */
    open class VHVideo(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rootView: View = itemView.findViewById(R.id.root_view)
        val tvName: TextView = itemView.findViewById(R.id.tv_name)
        val tvSubtitle: TextView = itemView.findViewById(R.id.tv_subtitle)
        val btnMore: View = itemView.findViewById(R.id.btn_more)

        fun bind(listener: ClickListener) {
            rootView.setOnClickListener { listener.onClick(bindingAdapterPosition, it) }
            // Returns true to consume the long press, so no click follows it.
            rootView.setOnLongClickListener { listener.onLongClick(bindingAdapterPosition, it); true }
            btnMore.setOnClickListener { listener.onMoreClick(bindingAdapterPosition, it) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        VHVideo(LayoutInflater.from(parent.context).inflate(R.layout.item_video, parent, false))

    override fun onBindViewHolder(holder: VHVideo, position: Int) {
        val item = list[position]
        holder.tvName.text = item.name
        // The subtitle is the duration in ms, passed through formatMillis.
        holder.tvSubtitle.text = item.duration.formatMillis()
        // Leaving select mode clears the highlight even before the selection is emptied.
        holder.rootView.isActivated = selectMode && selected.any { it.path == item.path }
        holder.bind(clickListener)
    }

    override fun getItemCount() = list.size
}
