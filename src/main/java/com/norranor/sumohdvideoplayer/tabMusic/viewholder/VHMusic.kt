package com.norranor.sumohdvideoplayer.tabMusic.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norranor.sumohdvideoplayer.R
import com.norranor.sumohdvideoplayer.interfaces.ClickListener

class VHMusic(itemView: View) : RecyclerView.ViewHolder(itemView) {
    companion object {
        fun getInstance(parent: ViewGroup): VHMusic {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_video, parent, false)
            itemView.findViewById<ImageView>(R.id.iv_icon).setImageResource(R.drawable.ic_music)
            return VHMusic(itemView)
        }
    }

    val rootView: View = itemView.findViewById(R.id.root_view)
    val tvName: TextView = itemView.findViewById(R.id.tv_name)
    val tvSubtitle: TextView = itemView.findViewById(R.id.tv_subtitle)
    val btnMore: View = itemView.findViewById(R.id.btn_more)

    fun bind(listener: ClickListener) {
        rootView.setOnClickListener { listener.onClick(bindingAdapterPosition, it) }
        rootView.setOnLongClickListener { listener.onLongClick(bindingAdapterPosition, it); true }
        btnMore.setOnClickListener { listener.onMoreClick(bindingAdapterPosition, it) }
    }
}
