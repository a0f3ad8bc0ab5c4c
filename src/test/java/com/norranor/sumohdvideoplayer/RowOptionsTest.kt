/*
 * Robolectric tests of a video row's options menu. Option 0 renames, option 1 shows properties and
 * option 3 moves the file to the private folder. Refusals and failures are reported by toast.
 */
package com.norranor.sumohdvideoplayer

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norranor.sumohdvideoplayer.core.NixonUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class RowOptionsTest {
    @After
    fun close() = closeAll()

    @Test
    fun renameShowPropertiesAndMoveToPrivate() {
        val (dir, folder) = openFolder("a.mp4")
        options(folder.recyclerView, 0, 0)
        // An empty name is refused with a toast.
        answer("")
        assertEquals("Enter a name", ShadowToast.getTextOfLatestToast())
        options(folder.recyclerView, 0, 0)
        answer("b.mp4")
        waitFor { folder.adapter.list.firstOrNull()?.name == "b.mp4" }
        assertTrue(File(dir, "b.mp4").exists())
        val name = options(folder.recyclerView, 0, 1).find(RecyclerView::class.java).row(0).findViewById<TextView>(R.id.tv_subtitle)
        assertEquals("b.mp4", name.text.toString())
        // Moving opens no further dialog, so the helper is told not to wait for one.
        options(folder.recyclerView, 0, 3, false)
        waitFor { folder.adapter.itemCount == 0 }
        assertTrue(File(NixonUtils.getPrivateFolder(RuntimeEnvironment.getApplication()), "b.mp4").exists())
    }

    @Test
    fun renameRefusesATakenNameAndReportsAFailedRename() {
        val (dir, folder) = openFolder("a.mp4", "b.mp4")
        options(folder.recyclerView, 0, 0)
        answer("b.mp4")
        assertEquals("This name is taken", ShadowToast.getTextOfLatestToast())
        // The file is removed from disk while its row stays, so the next rename fails, reports
        // Error and keeps the old name.
        File(dir, "a.mp4").delete()
        options(folder.recyclerView, 0, 0)
        answer("c.mp4")
        waitFor { ShadowToast.getTextOfLatestToast() == "Error" }
        assertEquals("a.mp4", folder.adapter.list[0].name)
    }
}
