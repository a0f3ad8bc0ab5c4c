/*
 * Holds one playlist row for a RecyclerView. getInstance inflates item_playlist against the parent
 * without attaching it, and the constructor looks up the root view, name label and checkbox once,
 * so an adapter can bind rows without repeated lookups.
 */
package com.norranor.sumohdvideoplayer.core

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norranor.sumohdvideoplayer.R

class VHPlaylistDialog(itemView: View) : RecyclerView.ViewHolder(itemView) {
    companion object {
        @JvmStatic
        fun getInstance(parent: ViewGroup): VHPlaylistDialog {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_playlist, parent, false)
            return VHPlaylistDialog(itemView)
        }
    }

    /**
     * These are non-null properties, so the layout must contain all three ids or construction
     * fails.
     */
    var rootView: View = itemView.findViewById(R.id.root_view)
    var tvName: TextView = itemView.findViewById(R.id.tv_name)
    var checkBox: CheckBox = itemView.findViewById(R.id.checkbox)
}
