/*
 * A song search page: it attaches a MusicsAdapter, runs dao.searchMusics with the query in
 * background work, and copies the results into an ArrayList for changeList.
 */
package com.norranor.sumohdvideoplayer.searchTab

import androidx.recyclerview.widget.RecyclerView
import com.norranor.sumohdvideoplayer.core.background
import com.norranor.sumohdvideoplayer.core.database.NixonDao
import com.norranor.sumohdvideoplayer.tabMusic.adapters.MusicsAdapter

class SearchMusicFragment : SearchFragment() {
    companion object {
        fun newInstance(query: String, param2: String) = SearchMusicFragment().withQuery(query, param2)
    }

    override fun search(recyclerView: RecyclerView, dao: NixonDao, query: String) {
        val adapter = MusicsAdapter(requireContext()).also { recyclerView.adapter = it }
        // The adapter is attached first, so the list stays empty until the results arrive.
        background({ dao.searchMusics(query) }) { adapter.changeList(ArrayList(it)) }
    }
}
