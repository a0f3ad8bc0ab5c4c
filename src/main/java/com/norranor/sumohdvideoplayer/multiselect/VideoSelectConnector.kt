/*
 * Binds a VideosAdapter to a SelectBar: VideoSelectConnector registers itself as the adapter's
 * connector, so row taps and long presses reach it, and it forwards each call to the bar.
 * SelectBar shares the adapter's selected list and routes every change through update, which
 * applies the change, rewrites the count label and redraws all rows. The mode callback sets the
 * adapter's selectMode before each redraw, so rows show the right activated state. Delete copies
 * the selection as ModelVideo items and deletes the files in background work, reporting progress
 * on the UI thread. It then reports the result and leaves select mode.
 */
package com.norranor.sumohdvideoplayer.multiselect

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.norranor.sumohdvideoplayer.R
import com.norranor.sumohdvideoplayer.core.NixonUtils
import com.norranor.sumohdvideoplayer.core.PlaylistDialog
import com.norranor.sumohdvideoplayer.core.background
import com.norranor.sumohdvideoplayer.core.database.NixonDatabase
import com.norranor.sumohdvideoplayer.interfaces.BaseSelectConnectorVideo
import com.norranor.sumohdvideoplayer.interfaces.DeleteTaskListener
import com.norranor.sumohdvideoplayer.models.ModelVideo
import com.norranor.sumohdvideoplayer.tabVideo.adapters.VideosAdapter
import java.io.File

class VideoSelectConnector(private val activity: Activity, private val adapter: VideosAdapter, private val selectModeView: View) :
    BaseSelectConnectorVideo {
    /**
     * The mode callback switches the adapter's selectMode. toVideo is the identity because the
     * items already are ModelVideo. music is false, so the playlist button shows and deleted rows
     * go through deleteVideo.
     */
    private val bar = SelectBar(activity, selectModeView, adapter, adapter.selected, { adapter.selectMode = it }, { it }, false)

    init {
        // Without this, the adapter's long press returns early and select mode can never start.
        adapter.selectConnector = this
    }

    override fun startSelectMode() = bar.setMode(true)

    override fun endSelectMode() = bar.setMode(false)

    override fun removeAll() = bar.removeAll()

    override fun addItem(item: ModelVideo) = bar.add(item)

    override fun removeItem(item: ModelVideo) = bar.remove(item)
}

/** The select-mode bar of a video or music list: the count, close, delete and (videos only) add to playlist. */
class SelectBar<T>(
    private val activity: Activity, private val view: View, private val adapter: RecyclerView.Adapter<*>, private val selected: ArrayList<T>,
    private val mode: (Boolean) -> Unit, private val toVideo: (T) -> ModelVideo, private val music: Boolean
) {
    init {
        // removeAll empties the selection and redraws; setMode(false) then clears the adapter's
        // flag and hides the bar.
        view.findViewById<View>(R.id.btn_close_select).setOnClickListener { removeAll(); setMode(false) }
        view.findViewById<View>(R.id.btn_select_playlist).apply {
            // Music lists hide add-to-playlist.
            visibility = if (music) View.GONE else View.VISIBLE
            // The selection is mapped when the button is clicked, so the dialog gets what is
            // selected at that moment.
            setOnClickListener { PlaylistDialog.show(activity, selected.map(toVideo)) }
        }
        view.findViewById<View>(R.id.btn_select_delete).setOnClickListener { delete() }
    }

    fun setMode(on: Boolean) {
        // The flag is set before update, because update's notifyDataSetChanged redraws rows whose
        // activated state reads selectMode.
        mode(on)
        view.visibility = if (on) View.VISIBLE else View.GONE
        update()
    }

    /**
     * Appends without checking for duplicates; the adapters check paths before calling add.
     */
    fun add(item: T) = update { selected.add(item) }

    fun remove(item: T) = update { selected.remove(item) }

    fun removeAll() = update { selected.clear() }

    /**
     * change returns Any so that add and remove (Boolean) and clear (Unit) all fit. The default
     * no-op lets setMode just refresh the label and the rows.
     */
    private fun update(change: () -> Any = {}) {
        change()
        view.findViewById<TextView>(R.id.tv_select_count).text = activity.getString(R.string.selected_count, selected.size)
        adapter.notifyDataSetChanged()
    }

    /** Deletes the selected files and their rows with a progress dialog, then reports and closes select mode. */
    private fun delete() {
        // A copy of the selection, so clearing the selection in done does not disturb the loop
        // running in the background.
        val items = selected.map(toVideo)
        val dialog = ProgressDialog(activity).apply {
            setTitle(R.string.delete)
            // The horizontal style is needed for max and progress to show as a bar.
            setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
            show()
        }
        val listener = object : DeleteTaskListener {
            override fun onDeletionProcess(context: Context, progress: Int, maxProgress: Int) {
                dialog.max = maxProgress
                dialog.progress = progress
            }

            override fun onDeletionSuccess(context: Context, message: String) = done(context, message)
            override fun onDeletionFailed(context: Context, err: String) = done(context, err)

            // Shared by success and failure: dismiss, toast, clear the selection and leave select
            // mode.
            fun done(context: Context, message: String) {
                dialog.dismiss()
                NixonUtils.showToast(context, message)
                removeAll()
                setMode(false)
                // A screen that loads its rows once (a playlist's) reloads them.
                (activity as? SwipeRefreshLayout.OnRefreshListener)?.onRefresh()
            }
        }
        // The dao is fetched on the calling thread and used inside the background block.
        val dao = NixonDatabase.getInstance(activity).dao
        background({
            // count tallies the items whose lambda returns !deleted, so the result is the number
            // of files that failed. Example: three items where only the second delete fails gives
            // progress 1/3, 2/3, 3/3 and failed = 1, so the error path runs. With nothing
            // selected, no progress is reported and failed is 0.
            items.withIndex().count { (i, item) ->
                val deleted = File(item.path).delete()
                // A database row is dropped only when its file was really deleted. The music flag
                // picks the table.
                if (deleted) if (music) dao.deleteMusic(item.path) else dao.deleteVideo(item.path)
                // Uses i + 1 so the last item reports items.size of items.size.
                activity.runOnUiThread { listener.onDeletionProcess(activity, i + 1, items.size) }
                !deleted
            }
        }) { failed ->
            if (failed == 0) listener.onDeletionSuccess(activity, activity.getString(R.string.success))
            else listener.onDeletionFailed(activity, activity.getString(R.string.title_error))
        }
    }
}
