package com.norranor.sumohdvideoplayer.localization

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

/**
 * Binds Language items to VhLanguage rows, highlighting the selected one and forwarding taps to
 * languageListener.
 */
class LanguagesAdapter : RecyclerView.Adapter<VhLanguage>() {
    private var items: ArrayList<Language> = ArrayList(0)
    var languageListener: LanguageListener? = null

    /**
     * Keeps the caller's list object itself, so later changes to it show up only after another
     * notify call.
     */
    fun setList(otherItems: ArrayList<Language>) {
        items = otherItems
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VhLanguage {
        return VhLanguage.getNewInstance(parent)
    }

    override fun onBindViewHolder(holder: VhLanguage, position: Int) {
        val item = items[position]
        holder.tvName.text = item.name
        // The selected state drives the row's highlight drawable.
        holder.rootView.isSelected = item.selected

        // Captures this position's item, so a tap reports that language; with no listener set,
        // taps do nothing.
        holder.rootView.setOnClickListener {
            languageListener?.onLanguageSelected(item)
        }
    }

    override fun getItemCount(): Int {
        return try {
            items.size
        } catch (t: Throwable) {
            0
        }
    }
}
