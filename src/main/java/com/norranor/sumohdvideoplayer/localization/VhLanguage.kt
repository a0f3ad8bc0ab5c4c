package com.norranor.sumohdvideoplayer.localization

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.norranor.sumohdvideoplayer.R

/**
 * Row holder for a language; built only through getNewInstance.
 */
class VhLanguage private constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
    companion object {
        fun getNewInstance(parent: ViewGroup): VhLanguage {
            return VhLanguage(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_language,
                    parent,
                    false
                )
            )
        }
    }

    val rootView: View = itemView.findViewById(R.id.root_view)
    val tvName: TextView = itemView.findViewById(R.id.tv_name)

    init {
        // Focus, e.g. from a remote or keyboard, turns the name green; losing it restores white.
        // Any exception while changing the color is ignored, leaving the current color.
        rootView.setOnFocusChangeListener { view, hasFocus ->
            try {
                if (hasFocus)
                    tvName.setTextColor(view.context.resources.getColor(R.color.green))
                else
                    tvName.setTextColor(Color.WHITE)

            } catch (t: Throwable) {
            }
        }
    }
}
