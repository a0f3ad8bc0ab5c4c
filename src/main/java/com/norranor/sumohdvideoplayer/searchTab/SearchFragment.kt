package com.norranor.sumohdvideoplayer.searchTab

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.norranor.sumohdvideoplayer.R
import com.norranor.sumohdvideoplayer.core.database.NixonDao
import com.norranor.sumohdvideoplayer.core.database.NixonDatabase

/**
 * A search page: the library items whose names contain the query.
 */
abstract class SearchFragment : Fragment() {
    /** Lists in recyclerView the items matching query, looked up off the main thread. */
    abstract fun search(recyclerView: RecyclerView, dao: NixonDao, query: String)

    fun withQuery(query: String, param2: String) = apply {
        arguments = Bundle().apply {
            putString("query", query)
            putString("param2", param2)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val recyclerView = inflater.inflate(R.layout.fragment_list, container, false) as RecyclerView
        search(recyclerView, NixonDatabase.getInstance(requireContext()).dao, requireArguments().getString("query", ""))
        return recyclerView
    }
}
