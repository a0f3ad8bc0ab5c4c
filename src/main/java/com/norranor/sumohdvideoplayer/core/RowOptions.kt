/*
 * Shows a row's option menu and carries out the chosen action: renaming through askText, a
 * properties dialog, the playlist dialog, or a move into the private folder. File work goes
 * through background, and results come back on the main thread through RenameTaskListener or
 * MyListener. On success the user sees a toast, and a context that is a
 * SwipeRefreshLayout.OnRefreshListener is refreshed.
 */
package com.norranor.sumohdvideoplayer.core

import android.content.Context
import android.text.format.Formatter
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.norranor.sumohdvideoplayer.R
import com.norranor.sumohdvideoplayer.core.NixonUtils.Companion.formatMillis
import com.norranor.sumohdvideoplayer.core.database.NixonDatabase
import com.norranor.sumohdvideoplayer.interfaces.MyListener
import com.norranor.sumohdvideoplayer.interfaces.RenameTaskListener
import com.norranor.sumohdvideoplayer.models.ModelVideo
import java.io.File
import java.text.DateFormat
import java.util.Date

/** A row's options: rename, properties and, for videos only, add to playlist and move to the private folder. */
object RowOptions {
    fun show(context: Context, video: ModelVideo, music: Boolean) {
        // Music rows keep only the first two items, so the indices in the when below match the
        // labels, and 2 and 3 can only be reached for videos.
        val items = listOf(R.string.rename, R.string.properties, R.string.add_to_playlist, R.string.move_to_private)
            .take(if (music) 2 else 4).map { context.getString(it) }.toTypedArray()
        val toast = { message: String -> NixonUtils.showToast(context, message) }
        // After a change, a screen that loads its rows once (a playlist's) reloads them.
        val changed: (String) -> Unit = { toast(it); (context as? SwipeRefreshLayout.OnRefreshListener)?.onRefresh() }
        AlertDialog.Builder(context).setTitle(video.name).setItems(items) { _, which ->
            when (which) {
                // The field starts with the current name. askText trims the input before it
                // reaches rename.
                0 -> askText(context, R.string.rename, video.name) {
                    rename(context, video, music, it, object : RenameTaskListener {
                        override fun onRenameSuccess(context: Context, message: String) = changed(message)
                        override fun onRenameFailed(context: Context, err: String) = toast(err)
                    })
                }
                1 -> showProperties(context, video)
                2 -> PlaylistDialog.show(context, listOf(video))
                else -> moveToPrivate(context, video, object : MyListener {
                    override fun onSuccess() = changed(context.getString(R.string.success))
                    override fun onFailure() = toast(context.getString(R.string.title_error))
                })
            }
        }.show()
    }

    /** Renames the file in its folder and its database rows; an empty or taken name is refused. */
    private fun rename(context: Context, video: ModelVideo, music: Boolean, name: String, listener: RenameTaskListener) {
        val from = File(video.path)
        // The target stays in the same folder as the source.
        val to = File(from.parentFile, name)
        // 0 means nothing is refused. An empty name gives empty_name, and a name that already
        // exists in the folder gives name_taken.
        val refusal = if (name.isEmpty()) R.string.empty_name else if (to.exists()) R.string.name_taken else 0
        // A refusal is reported at once on the caller's thread, without touching the file.
        if (refusal != 0) return listener.onRenameFailed(context, context.getString(refusal))
        background({
            // The database changes only if the file rename succeeds. Music updates its own rows,
            // while a video updates its row and then its playlist entries.
            from.renameTo(to).also {
                if (it) NixonDatabase.getInstance(context).dao.run {
                    if (music) renameMusic(from.path, to.path, name)
                    else renameVideo(from.path, to.path, name).also { renamePlaylistVideo(from.path, to.path) }
                }
            }
        }) {
            // The result of the file rename decides which callback runs.
            if (it) listener.onRenameSuccess(context, context.getString(R.string.success))
            else listener.onRenameFailed(context, context.getString(R.string.title_error))
        }
    }

    private fun showProperties(context: Context, video: ModelVideo) {
        // dateAdded is in seconds, as MediaStore stores it, so it is multiplied by 1000 for Date.
        val rows = listOf(
            R.string.name to video.name, R.string.path to video.path,
            R.string.size to Formatter.formatFileSize(context, video.size), R.string.duration to video.duration.formatMillis(),
            R.string.date to DateFormat.getDateTimeInstance().format(Date(video.dateAdded * 1000))
        )
        val list = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = object : RecyclerView.Adapter<VHProperties>() {
                override fun getItemCount() = rows.size
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = VHProperties.getInstance(parent)
                override fun onBindViewHolder(holder: VHProperties, position: Int) {
                    // first is a string resource id, and second is already text.
                    holder.tvTitle.setText(rows[position].first)
                    holder.tvSubtitle.text = rows[position].second
                }
            }
        }
        AlertDialog.Builder(context).setTitle(R.string.properties).setView(list).setPositiveButton(android.R.string.ok, null).show()
    }

    /** Moves the file into the private folder (copy and delete when renaming fails) and drops its row. */
    private fun moveToPrivate(context: Context, video: ModelVideo, listener: MyListener) {
        val from = File(video.path)
        // The file keeps its name. If the private folder already holds a file with that name, the
        // move fails and neither file is touched.
        val to = File(NixonUtils.getPrivateFolder(context), from.name)
        // A rename is tried first, then a copy followed by delete. runCatching turns an exception
        // from copyTo into false, and the move counts only if delete also succeeds. The database
        // row is removed only on success.
        background({
            (!to.exists() && (from.renameTo(to) || runCatching { from.copyTo(to); from.delete() }.getOrDefault(false)))
                .also { if (it) NixonDatabase.getInstance(context).dao.deleteVideo(video.path) }
        }) { if (it) listener.onSuccess() else listener.onFailure() }
    }
}
