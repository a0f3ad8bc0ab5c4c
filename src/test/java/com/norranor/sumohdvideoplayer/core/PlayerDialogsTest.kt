/*
 * Robolectric tests of three dialogs on a bare FragmentActivity. The speed picker sets the
 * player's rate, and the sleep timer broadcasts once its time runs out. The file picker lists
 * folders and supported files and returns the chosen one.
 */
package com.norranor.sumohdvideoplayer.core

import android.app.AlertDialog
import android.os.Looper
import android.widget.ListView
import androidx.fragment.app.FragmentActivity
import com.norranor.sumohdvideoplayer.R
import com.norranor.sumohdvideoplayer.dialogFilePicker.model.DialogConfig
import com.norranor.sumohdvideoplayer.dialogFilePicker.model.SupportFile
import com.norranor.sumohdvideoplayer.dialogFilePicker.view.FilePickerDialogFragment
import com.vion.vionapp.core.CustomSpeedDialog
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.videolan.libvlc.LibVLC
import org.videolan.libvlc.MediaPlayer

@RunWith(RobolectricTestRunner::class)
class PlayerDialogsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    /**
     * Runs the main looper for 10 ms plus the given minutes of clock time, firing any delayed
     * posts due by then.
     */
    private fun idle(minutes: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10).plusMinutes(minutes))

    private fun dialogList() = ShadowDialog.getLatestDialog().findViewById<ListView>(android.R.id.list)

    private fun tap(list: ListView, i: Int) = list.performItemClick(null, i, 0).also { idle() }

    /**
     * Labels come from the adapter's items, not from views drawn on screen.
     */
    private fun labels(list: ListView) = (0 until list.adapter.count).map { list.adapter.getItem(it) }

    @Test
    fun speedSetsRate() {
        val player = MediaPlayer(LibVLC(app, null))
        CustomSpeedDialog(activity, activity.windowManager, player).show()
        // Row 5 is the last of the six rates, 2x.
        tap((ShadowDialog.getLatestDialog() as AlertDialog).listView, 5)
        assertEquals(2f, player.rate)
    }

    @Test
    fun sleepTimerPausesWhenTimeRunsOut() {
        SleepTimerDialog().show(activity.supportFragmentManager, "")
        idle()
        // Option 0 runs out after more than four minutes and at most about five. Nothing with
        // action 51 is sent at four minutes, and after one more minute the broadcasts are 2, then
        // 51.
        tap((ShadowDialog.getLatestDialog() as AlertDialog).listView, 0)
        idle(4)
        val actions = { shadowOf(app).broadcastIntents.map { it.action } }
        assertFalse("51" in actions())
        idle(1)
        assertEquals(listOf("2", "51"), actions())
    }

    @Test
    fun pickerListsFoldersAndSupportedFilesAndHandsOnTheChosen() {
        val root = File(app.cacheDir, "pick")
        File(root, "sub").mkdirs()
        File(root, "a.srt").writeText("")
        File(root, "b.txt").writeText("")
        var chosen: List<File>? = null
        val config = DialogConfig.Builder().initialDirectory(root.path).supportFiles(SupportFile(".srt", R.drawable.ic_cc)).build()
        val picker = FilePickerDialogFragment.Builder().configs(config).onFilesSelected { chosen = it }.build()
        picker.show(activity.supportFragmentManager, null)
        idle()
        val list = dialogList()
        // b.txt is left out because only .srt is supported; the parent entry .. comes first, and
        // here the folder comes before the file.
        assertEquals(listOf("..", "sub", "a.srt"), labels(list))
        // Tapping sub enters it, where only .. shows.
        tap(list, 1)
        assertEquals(listOf(".."), labels(list))
        // This goes back up through ..; tapping a.srt then passes it to the callback and closes
        // the picker.
        tap(list, 0)
        tap(list, 2)
        assertEquals(listOf(File(root, "a.srt")), chosen)
        assertFalse(picker.isAdded)
    }
}
