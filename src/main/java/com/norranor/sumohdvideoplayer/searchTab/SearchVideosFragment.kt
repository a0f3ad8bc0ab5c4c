/*
 * A video search page: it attaches a VideosAdapter, runs dao.searchVideos with the query in
 * background work, and copies the results into an ArrayList for changeList.
 */
package com.norranor.sumohdvideoplayer.searchTab

import androidx.recyclerview.widget.RecyclerView
import com.norranor.sumohdvideoplayer.core.background
import com.norranor.sumohdvideoplayer.core.database.NixonDao
import com.norranor.sumohdvideoplayer.tabVideo.adapters.VideosAdapter

class SearchVideosFragment : SearchFragment() {
    companion object {
        fun newInstance(query: String, param2: String) = SearchVideosFragment().withQuery(query, param2)
    }

    override fun search(recyclerView: RecyclerView, dao: NixonDao, query: String) {
        val adapter = VideosAdapter(requireContext()).also { recyclerView.adapter = it }
        // The adapter is attached first, so the list stays empty until the results arrive.
        background({ dao.searchVideos(query) }) { adapter.changeList(ArrayList(it)) }
    }
}
