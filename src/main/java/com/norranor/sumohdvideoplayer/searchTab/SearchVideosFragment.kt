package com.norranor.sumohdvideoplayer.searchTab

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.norranor.sumohdvideoplayer.R
import com.norranor.sumohdvideoplayer.core.database.NixonDatabase
import com.norranor.sumohdvideoplayer.tabVideo.adapters.VideosAdapter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The library's videos whose names contain the query.
 */
class SearchVideosFragment : Fragment() {
    companion object {
        fun newInstance(query: String, param2: String) = SearchVideosFragment().apply {
            arguments = Bundle().apply {
                putString("query", query)
                putString("param2", param2)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val recyclerView = inflater.inflate(R.layout.fragment_list, container, false) as RecyclerView
        val adapter = VideosAdapter(requireContext())
        recyclerView.adapter = adapter
        val query = requireArguments().getString("query", "")
        val dao = NixonDatabase.getInstance(requireContext()).dao
        CoroutineScope(Dispatchers.Main).launch {
            val found = withContext(Dispatchers.IO) { dao.searchVideos(query) }
            adapter.changeList(ArrayList(found))
        }
        return recyclerView
    }
}
