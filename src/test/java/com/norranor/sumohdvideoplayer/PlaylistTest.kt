/*
 * Shared helpers for the folder, row-option and select-mode tests, plus one Robolectric test that
 * makes, fills, edits and opens playlists. Activities are launched through a tracked list so
 * closeAll can destroy them after each test. Lists are forced through layout before rows are read,
 * and dialogs are found as the latest one shown. Database reads run through onDb, while waitFor
 * idles the main looper until asynchronous work shows.
 */
package com.norranor.sumohdvideoplayer

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.norranor.sumohdvideoplayer.core.MainActivity
import com.norranor.sumohdvideoplayer.core.database.NixonDao
import com.norranor.sumohdvideoplayer.core.database.NixonDatabase
import com.norranor.sumohdvideoplayer.tabVideo.FolderBrowserActivity
import com.norranor.sumohdvideoplayer.tabVideo.VideoPlaylistActivity
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.nio.file.Files
import java.util.concurrent.CompletableFuture

/**
 * Runs the DAO block on another thread and blocks on its result; an exception thrown in the block
 * comes out of get wrapped in an ExecutionException.
 */
fun <T> onDb(block: NixonDao.() -> T): T =
    CompletableFuture.supplyAsync { NixonDatabase.getInstance(RuntimeEnvironment.getApplication()).dao.block() }.get()

private val started = ArrayList<ActivityController<*>>()

/** Starts an activity that [closeAll] destroys, so that none outlives its test. */
fun <T : Activity> launch(c: Class<T>, intent: Intent): T = Robolectric.buildActivity(c, intent).setup().also { started += it }.get()

/**
 * Takes each tracked activity through pause, stop and destroy, then empties the list for the next
 * test.
 */
fun closeAll() = started.apply { forEach { it.pause().stop().destroy() } }.clear()

/** Scans a temp folder of video files into the library and opens it in FolderBrowserActivity. */
fun openFolder(vararg names: String): Pair<File, FolderBrowserActivity> {
    val dir = Files.createTempDirectory("v").toFile()
    scanMedia(dir, names.toList())
    val intent = Intent(RuntimeEnvironment.getApplication(), FolderBrowserActivity::class.java).putExtra("Folder_Path", dir.path)
    val activity = launch(FolderBrowserActivity::class.java, intent)
    // Returns only when the folder shows one row per file name.
    waitFor { activity.adapter.itemCount == names.size }
    return dir to activity
}

fun RecyclerView.row(i: Int): View {
    // Forces a measure and layout at 1000 by 2000 pixels so view holders exist; a row outside that
    // area has none, and the !! throws.
    measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1000, 2000)
    return findViewHolderForAdapterPosition(i)!!.itemView
}

fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

fun <T : View> AlertDialog.find(c: Class<T>): T {
    // Depth-first walk that lists a view and all its descendants, parents before children.
    fun all(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: listOf())
    return all(window!!.decorView).filterIsInstance(c).first()
}

/** Picks option [item] of a row's "more" button; waits for the dialog it [opens]. */
fun options(list: RecyclerView, row: Int, item: Int, opens: Boolean = true): AlertDialog {
    list.row(row).findViewById<View>(R.id.btn_more).performClick()
    val options = dialog()
    options.listView.performItemClick(null, item, 0)
    // Dialogs are compared by identity. With opens false it returns at once, and the result is
    // whatever dialog is latest.
    waitFor { !opens || ShadowDialog.getLatestDialog() !== options }
    return dialog()
}

fun answer(text: String) {
    // After pressing positive it idles so the answer's effects are applied before the caller
    // checks them.
    dialog().run { find(EditText::class.java).setText(text); getButton(AlertDialog.BUTTON_POSITIVE).performClick() }
    shadowOf(Looper.getMainLooper()).idle()
}

/** Makes a playlist through the dialog's button and checks the box of row [check]. */
fun newPlaylist(d: AlertDialog, name: String, check: Int) {
    val list = d.find(RecyclerView::class.java)
    val n = list.adapter!!.itemCount
    d.getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
    answer(name)
    // Waits for the new playlist's row before ticking the box, so that the row exists.
    waitFor { list.adapter!!.itemCount == n + 1 }
    list.row(check).findViewById<View>(R.id.checkbox).performClick()
    d.dismiss()
}

@RunWith(RobolectricTestRunner::class)
class PlaylistTest {
    @After
    fun close() = closeAll()

    @Test
    fun makeFillAndOpenPlaylists() {
        val (_, folder) = openFolder("a.mp4", "b.mp4")
        // A long click enters select mode with the first video, and the playlist button opens the
        // dialog where Full is made.
        folder.recyclerView.row(0).performLongClick()
        val before = ShadowDialog.getLatestDialog()
        folder.findViewById<View>(R.id.btn_select_playlist).performClick()
        waitFor { ShadowDialog.getLatestDialog() !== before }
        newPlaylist(dialog(), "Full", 0)
        // Option 2 of the second row opens a playlist dialog for b.mp4. Empty is made there while
        // row 0 is ticked, and Full ends with both videos.
        newPlaylist(options(folder.recyclerView, 1, 2), "Empty", 0)
        val full = onDb { getPlaylistsNow().first { it.name == "Full" }.id }
        waitFor { onDb { getPlaylistVideos(full).size } == 2 }
        folder.recyclerView.row(0).performClick()
        val shown = ShadowDialog.getLatestDialog()
        folder.findViewById<View>(R.id.btn_select_playlist).performClick()
        waitFor { ShadowDialog.getLatestDialog() !== shown }
        val none = dialog().find(RecyclerView::class.java)
        waitFor { none.adapter?.itemCount == 2 }
        // After that tap, the dialog for the selection shows both playlists unticked.
        assertEquals(listOf(false, false), (0..1).map { none.row(it).findViewById<CheckBox>(R.id.checkbox).isChecked })
        dialog().dismiss()

        val main = launch(MainActivity::class.java, Intent())
        // The Me tab lists the playlists; its fragment is found by the tag me.
        main.inflate(R.id.item_me)
        waitFor { main.supportFragmentManager.findFragmentByTag("me")?.view != null }
        val me = main.supportFragmentManager.findFragmentByTag("me")!!.requireView().findViewById<ListView>(R.id.list_playlists)
        waitFor { me.adapter?.count == 2 }
        // Opens a playlist by tapping its row and then launching the intent that the tap started.
        fun open(row: Int): VideoPlaylistActivity {
            shadowOf(main).clearNextStartedActivities()
            me.performItemClick(null, row, 0)
            return launch(VideoPlaylistActivity::class.java, shadowOf(main).nextStartedActivity)
        }
        val playlist = open(1)
        assertEquals("Full", playlist.title)
        waitFor { playlist.adapter.itemCount == 2 }
        // Ticking row 1's box in the video's playlist dialog takes the video out of Full, which
        // drops to one.
        options(playlist.recyclerView, 0, 2).find(RecyclerView::class.java).row(1).findViewById<View>(R.id.checkbox).performClick()
        waitFor { onDb { getPlaylistVideos(full).size } == 1 }
        playlist.onRefresh()
        waitFor { playlist.adapter.itemCount == 1 }
        // Option 0 renames the video through a text prompt.
        options(playlist.recyclerView, 0, 0)
        answer("c.mp4")
        waitFor { playlist.adapter.list[0].name == "c.mp4" }
        playlist.recyclerView.row(0).performLongClick()
        playlist.findViewById<View>(R.id.btn_select_delete).performClick()
        waitFor { playlist.adapter.itemCount == 0 }
        assertEquals(View.VISIBLE, playlist.findViewById<View>(R.id.tv_empty_list_hint).visibility)

        // Row 0 is the playlist that never got a video, so it shows the empty hint.
        val empty = open(0)
        waitFor { empty.findViewById<View>(R.id.tv_empty_list_hint).visibility == View.VISIBLE }
    }
}
