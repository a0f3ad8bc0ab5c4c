/*
 * Robolectric tests of deleting in select mode. A long click starts the selection and taps add
 * rows. Deleting runs behind a progress dialog and reports its result by toast.
 */
package com.norranor.sumohdvideoplayer

import android.app.ProgressDialog
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SelectModeTest {
    @After
    fun close() = closeAll()

    @Test
    fun deleteThreeSelectedVideos() {
        val (dir, folder) = openFolder("a.mp4", "b.mp4", "c.mp4")
        folder.recyclerView.row(0).performLongClick()
        folder.recyclerView.row(1).performClick()
        folder.recyclerView.row(2).performClick()
        // The long-clicked row counts too, which gives 3.
        assertEquals("3 selected", folder.findViewById<TextView>(R.id.tv_select_count).text.toString())
        folder.findViewById<View>(R.id.btn_select_delete).performClick()
        assertTrue(ShadowDialog.getLatestDialog() is ProgressDialog)
        waitFor { folder.adapter.itemCount == 0 }
        assertEquals(0, dir.list()!!.size)
        assertEquals("Success", ShadowToast.getTextOfLatestToast())
        // A finished delete leaves select mode.
        assertEquals(View.GONE, folder.findViewById<View>(R.id.layout_select_mode).visibility)
    }

    @Test
    fun failedDeletionIsReportedAndKeepsTheRow() {
        val (dir, folder) = openFolder("a.mp4")
        // Replacing the file with a non-empty folder makes the deletion fail, since File.delete
        // cannot remove such a folder.
        File(dir, "a.mp4").run { delete(); mkdir(); File(this, "x").writeText("x") }
        folder.recyclerView.row(0).performLongClick()
        folder.findViewById<View>(R.id.btn_select_delete).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "Error" }
        // The failed video stays counted in the database for its folder.
        assertEquals(1, onDb { countFolderVideos(dir.path) })
    }
}
