/*
 * A song row holder that reuses the video row layout, views and click binding, swapping only the
 * icon.
 */
package com.norranor.sumohdvideoplayer.tabMusic.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.norranor.sumohdvideoplayer.R
import com.norranor.sumohdvideoplayer.tabVideo.adapters.VideosAdapter

class VHMusic(itemView: View) : VideosAdapter.VHVideo(itemView) {
    companion object {
        fun getInstance(parent: ViewGroup): VHMusic {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_video, parent, false)
            // Set once at inflation, so recycled holders keep the music icon.
            itemView.findViewById<ImageView>(R.id.iv_icon).setImageResource(R.drawable.ic_music)
            return VHMusic(itemView)
        }
    }
}
