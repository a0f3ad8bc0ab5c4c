/*
 * Holds one properties row for a RecyclerView. getInstance inflates item_properties without
 * attaching it to the parent, and the constructor resolves the root view, title, subtitle and
 * separator once, so an adapter only sets text and visibility when binding.
 */
package com.norranor.sumohdvideoplayer.core

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norranor.sumohdvideoplayer.R

class VHProperties(itemView: View) : RecyclerView.ViewHolder(itemView) {
    companion object {
        @JvmStatic
        fun getInstance(parent: ViewGroup): VHProperties {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_properties, parent, false)
            return VHProperties(itemView)
        }
    }
    var rootView: View = itemView.findViewById(R.id.root_view)
    var tvTitle: TextView = itemView.findViewById(R.id.tv_title)
    var tvSubtitle: TextView = itemView.findViewById(R.id.tv_subtitle)
    /**
     * A separate view, so an adapter can show or hide the divider for each row.
     */
    var vSeparator: View = itemView.findViewById(R.id.view_separator)
}
