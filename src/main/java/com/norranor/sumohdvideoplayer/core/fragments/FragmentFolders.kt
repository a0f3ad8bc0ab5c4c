/*
 * Subclasses supply the folder list and a counting query, and the base fragment does the rest.
 * Each folders emission rebuilds the adapter's (path, label) pairs, extra entries first, and
 * redraws all rows. Binding a row starts its count on the IO dispatcher and posts the number back
 * on the main thread, dropping it if the holder has moved on. A tap opens FolderBrowserActivity
 * with the path, label and media type.
 */
package com.norranor.sumohdvideoplayer.core.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import com.norranor.sumohdvideoplayer.R
import com.norranor.sumohdvideoplayer.core.NixonUtils
import com.norranor.sumohdvideoplayer.core.database.NixonDao
import com.norranor.sumohdvideoplayer.core.database.NixonDatabase
import com.norranor.sumohdvideoplayer.interfaces.CountSuccessListener
import com.norranor.sumohdvideoplayer.tabVideo.FolderBrowserActivity
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A tab listing the folders that hold one kind of media, each with its count; a folder opens
 * FolderBrowserActivity.
 */
abstract class FragmentFolders(private val mediaType: String) : Fragment() {
    abstract fun folders(dao: NixonDao): LiveData<List<String>>
    /**
     * Runs on the IO dispatcher, so it may block on the database.
     */
    abstract fun count(dao: NixonDao, folderPath: String): Int
    /**
     * Pairs of (path, label) placed before the database folders; their path reaches count and the
     * browser like any other.
     */
    open fun extraFolders(): List<Pair<String, String>> = emptyList()

    /**
     * Made once per fragment, so it outlives view recreation and receives the next emission.
     */
    private val adapter = FoldersAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this the menu callbacks below are not called.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val recyclerView = inflater.inflate(R.layout.fragment_list, container, false) as RecyclerView
        recyclerView.adapter = adapter
        val dao = NixonDatabase.getInstance(requireContext()).dao
        // Each label is the last path segment: "/sdcard/Movies" becomes ("/sdcard/Movies",
        // "Movies").
        folders(dao).observe(viewLifecycleOwner) { paths ->
            adapter.folders = extraFolders() + paths.map { it to File(it).name }
            adapter.notifyDataSetChanged()
        }
        return recyclerView
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.video_music_menu, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Returns true for every item, so no item reaches other handlers.
        NixonUtils.onOptionsItemSelected(requireActivity(), item.itemId)
        return true
    }

    /** Counts a folder's items off the main thread and hands the number on. */
    private fun countAsync(folderPath: String, listener: CountSuccessListener) {
        val dao = NixonDatabase.getInstance(requireContext()).dao
        CoroutineScope(Dispatchers.IO).launch {
            val count = count(dao, folderPath)
            // The listener writes to views, so it runs on the main thread.
            withContext(Dispatchers.Main) { listener.onSuccess(count) }
        }
    }

    inner class FoldersAdapter : RecyclerView.Adapter<FoldersAdapter.VHFolder>() {
        var folders = listOf<Pair<String, String>>()

        inner class VHFolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val tvName: TextView = itemView.findViewById(R.id.tv_name)
            val tvCount: TextView = itemView.findViewById(R.id.tv_count)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            VHFolder(LayoutInflater.from(parent.context).inflate(R.layout.item_folder, parent, false))

        override fun onBindViewHolder(holder: VHFolder, position: Int) {
            val (path, name) = folders[position]
            holder.tvName.text = name
            // Clears the number a recycled holder still shows until the new count arrives.
            holder.tvCount.text = ""
            countAsync(path, object : CountSuccessListener {
                override fun onSuccess(count: Int) {
                    // Suppose a holder bound at 3 is rebound at 10 before the count returns. Its
                    // position is then 10, so the count for 3 is dropped.
                    if (holder.bindingAdapterPosition == position) holder.tvCount.text = count.toString()
                }
            })
            holder.itemView.setOnClickListener {
                startActivity(
                    Intent(requireContext(), FolderBrowserActivity::class.java)
                        .putExtra("Folder_Path", path)
                        .putExtra("Folder_Name", name)
                        .putExtra("Media_Type", mediaType)
                )
            }
        }

        override fun getItemCount() = folders.size
    }
}
