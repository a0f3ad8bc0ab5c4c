/*
 * Provides the add-to-playlist dialog and two helpers that it and RowOptions use: background for
 * database work and askText for entering a name. PlaylistDialog.show first computes, off the main
 * thread, every playlist together with whether it already holds all the given videos, then lists
 * them in a RecyclerView inside an AlertDialog. Toggling a row writes the change to the database
 * straight away. The neutral button creates a playlist and appends it unchecked.
 */
package com.norranor.sumohdvideoplayer.core

import android.content.Context
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norranor.sumohdvideoplayer.R
import com.norranor.sumohdvideoplayer.core.database.NixonDatabase
import com.norranor.sumohdvideoplayer.interfaces.ShouldCheckListener
import com.norranor.sumohdvideoplayer.models.ModelPlaylist
import com.norranor.sumohdvideoplayer.models.ModelPlaylistVideo
import com.norranor.sumohdvideoplayer.models.ModelVideo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Runs [work] off the main thread, then hands its result to [done] on the main thread. */
fun <T> background(work: () -> T, done: (T) -> Unit = {}) {
    // Each call launches in a fresh scope that is tied to no lifecycle, so nothing cancels the
    // work.
    CoroutineScope(Dispatchers.IO).launch { val result = work(); withContext(Dispatchers.Main) { done(result) } }
}

/** Asks for a text (trimmed) in a dialog with an EditText. */
fun askText(context: Context, title: Int, text: String, onOk: (String) -> Unit) {
    val edit = EditText(context).apply { setText(text) }
    AlertDialog.Builder(context).setTitle(title).setView(edit)
        .setPositiveButton(android.R.string.ok) { _, _ -> onOk(edit.text.toString().trim()) }
        .setNegativeButton(android.R.string.cancel, null).show()
}

/** Lists the playlists, each checked when it holds all the given videos; a toggle adds or removes them. */
object PlaylistDialog {
    fun show(context: Context, videos: List<ModelVideo>) {
        val dao = NixonDatabase.getInstance(context).dao
        val listener = object : ShouldCheckListener {
            // An empty list of videos is never checked. Otherwise there is one count query per
            // video for each playlist, run on the IO thread inside background.
            override fun shouldCheck(playlistId: Int) = videos.isNotEmpty() && videos.all { dao.countInPlaylist(playlistId, it.path) > 0 }
            // Each toggle starts its own background task, which adds or removes every given video.
            override fun checkChanged(checked: Boolean, playlistId: Int) = background({
                videos.forEach { if (checked) dao.addToPlaylist(ModelPlaylistVideo(playlistId, it.path)) else dao.removeFromPlaylist(playlistId, it.path) }
            })
        }
        background({ dao.getPlaylistsNow().map { it to listener.shouldCheck(it.id) }.toMutableList() }) { rows ->
            val adapter = object : RecyclerView.Adapter<VHPlaylistDialog>() {
                override fun getItemCount() = rows.size
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = VHPlaylistDialog.getInstance(parent)
                override fun onBindViewHolder(holder: VHPlaylistDialog, position: Int) {
                    val (playlist, checked) = rows[position]
                    holder.tvName.text = playlist.name
                    // The old listener is removed before isChecked is set, so binding a recycled
                    // holder does not write to the database.
                    holder.checkBox.setOnCheckedChangeListener(null)
                    holder.checkBox.isChecked = checked
                    // rows is updated so a row scrolled away and back keeps the user's choice.
                    holder.checkBox.setOnCheckedChangeListener { _, on -> rows[position] = playlist to on; listener.checkChanged(on, playlist.id) }
                    // Clicking anywhere on the row toggles the box, which then fires the listener
                    // above.
                    holder.rootView.setOnClickListener { holder.checkBox.toggle() }
                }
            }
            val list = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context); this.adapter = adapter }
            // The neutral button's listener is replaced after show, so the dialog stays open while
            // a new playlist is named. OK simply closes it.
            AlertDialog.Builder(context).setTitle(R.string.add_to_playlist).setView(list)
                .setPositiveButton(android.R.string.ok, null).setNeutralButton(R.string.new_playlist, null).show()
                .getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener {
                    askText(context, R.string.new_playlist, "") { name ->
                        if (name.isEmpty()) NixonUtils.showToast(context, R.string.empty_name)
                        else background({ ModelPlaylist(dao.insertPlaylist(ModelPlaylist(name = name)).toInt(), name) }) {
                            rows.add(it to false)
                            // The new row is added last and is inserted unchecked.
                            adapter.notifyItemInserted(rows.size - 1)
                        }
                    }
                }
        }
    }
}
