/*
 * Checks the video and music libraries, folder browsing, search and sort order under Robolectric,
 * using files that scanMedia creates under the temporary folder. The open helper builds
 * MainActivity, selects a bottom-navigation tab and returns the fragment's RecyclerView. The
 * browse helper builds FolderBrowserActivity from an intent. The names helper waits for adapter
 * rows, lays the list out at 1000x5000 so rows are attached, and reads each row's tv_name.
 */
package com.norranor.sumohdvideoplayer.tabVideo

import android.content.Intent
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norranor.sumohdvideoplayer.R
import com.norranor.sumohdvideoplayer.core.MainActivity
import com.norranor.sumohdvideoplayer.core.NixonUtils
import com.norranor.sumohdvideoplayer.models.ModelVideo
import com.norranor.sumohdvideoplayer.openPlayer
import com.norranor.sumohdvideoplayer.scanMedia
import com.norranor.sumohdvideoplayer.searchTab.SearchActivity
import com.norranor.sumohdvideoplayer.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class LibraryTest {
    @get:Rule
    val tmp = TemporaryFolder()
    private val app = RuntimeEnvironment.getApplication()

    // The players' night mode from the start, as after an earlier play: switching it would
    // recreate the activities that earlier tests left behind.
    init {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
    }

    private fun names(list: RecyclerView): List<String> {
        // Rows arrive after the list is created, so the helper polls until the adapter has items.
        waitFor { list.adapter!!.itemCount > 0 }
        list.measure(0, 0)
        // Without a measure and layout pass the RecyclerView has no child views and childCount
        // would be 0; the 5000 px height leaves room for every row in these tests.
        list.layout(0, 0, 1000, 5000)
        // Only attached children are read, so a list taller than the laid-out area would come back
        // cut short.
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_name).text.toString() }
    }

    private fun open(tab: Int): Pair<MainActivity, RecyclerView> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Setting selectedItemId switches tabs as a tap would, and idling lets the fragment change
        // run before findFragmentById.
        main.binding.btmNav.selectedItemId = tab
        ShadowLooper.idleMainLooper()
        val fragment: Fragment = main.supportFragmentManager.findFragmentById(R.id.main_container)!!
        // The fragment's root view is expected to be the RecyclerView itself.
        return main to fragment.requireView() as RecyclerView
    }

    private fun browse(intent: Intent) =
        Robolectric.buildActivity(FolderBrowserActivity::class.java, intent).setup()

    @Test
    fun videoFoldersOpenSortedAndReloadOnSort() {
        scanMedia(tmp.root, listOf("movies/b.mp4", "movies/a.mp4", "movies/c.mp4", "clips/x.mp4"))
        val (main, list) = open(R.id.item_video)
        // Folders are sorted by name, below a "Recently added" entry at the top.
        assertEquals(listOf("Recently added", "clips", "movies"), names(list))
        // Row 2 is "movies", whose count of 3 is filled in later, so the test waits for it.
        waitFor { (list.getChildAt(2).findViewById<TextView>(R.id.tv_count)).text == "3" }

        list.getChildAt(2).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals("Type_Video", intent.getStringExtra("Media_Type"))
        val controller = browse(intent)
        val browser = controller.get()
        // Files come back in ascending name order whatever the scan order. The default layout is a
        // plain list, and because GridLayoutManager extends LinearLayoutManager, the grid must be
        // ruled out separately.
        assertEquals(listOf("a.mp4", "b.mp4", "c.mp4"), names(browser.recyclerView))
        assertTrue(browser.recyclerView.layoutManager is LinearLayoutManager && browser.recyclerView.layoutManager !is GridLayoutManager)

        // Calls the shared options handler directly rather than through a menu: first sort
        // descending, then the grid toggle.
        NixonUtils.onOptionsItemSelected(browser, R.id.item_sort_descending)
        NixonUtils.onOptionsItemSelected(browser, R.id.item_list_grid)
        ShadowLooper.idleMainLooper()
        // Read again after idling, so the check sees the activity as it stands after the change:
        // c, b, a in a grid.
        val reloaded = controller.get()
        assertEquals(listOf("c.mp4", "b.mp4", "a.mp4"), names(reloaded.recyclerView))
        assertTrue(reloaded.recyclerView.layoutManager is GridLayoutManager)
    }

    @Test
    fun recentlyAddedListsNewestFirst() {
        scanMedia(tmp.root, listOf("movies/b.mp4", "movies/a.mp4", "clips/x.mp4"))
        // Passing "recently_added" as Folder_Path opens the recent list, where files appear in
        // reverse scan order: x, a, b.
        val intent = Intent(app, FolderBrowserActivity::class.java).putExtra("Folder_Path", "recently_added")
        assertEquals(listOf("x.mp4", "a.mp4", "b.mp4"), names(browse(intent).get().recyclerView))
    }

    @Test
    fun musicFolderListsSongsSortedAndMarksThePlayingOne() {
        // No videos and two songs in one folder; with background play on, the song marked in the
        // list is the one still playing after its player closes.
        scanMedia(tmp.root, emptyList(), listOf("songs/z.mp3", "songs/m.mp3"))
        NixonUtils.setBackgroundPlay(app, true)
        val (main, list) = open(R.id.item_music)
        assertEquals(listOf("songs"), names(list))
        list.getChildAt(0).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals("Type_Music", intent.getStringExtra("Media_Type"))
        val browser = browse(intent)
        assertEquals(listOf("m.mp3", "z.mp3"), names(browser.get().recyclerView))
        // A row counts as marked when its name is drawn in R.color.green.
        fun marked(): List<String> {
            val rows = browser.get().recyclerView
            return names(rows).filterIndexed { i, _ ->
                rows.getChildAt(i).findViewById<TextView>(R.id.tv_name).currentTextColor == app.getColor(R.color.green)
            }
        }
        // For each song, the loop taps it, stops the browser, opens the player that started, backs
        // out and destroys it, then restarts the browser; exactly that song must then be marked.
        for (song in listOf("m.mp3", "z.mp3")) {
            val rows = browser.get().recyclerView
            rows.getChildAt(names(rows).indexOf(song)).performClick()
            browser.pause().stop()
            val player = openPlayer(shadowOf(app).nextStartedActivity)
            player.get().onBackPressed()
            player.pause().stop().destroy()
            browser.restart().start().resume()
            assertEquals(listOf(song), marked())
        }
        // The next song, asked for from outside the app while the list shows.
        app.sendBroadcast(Intent("5"))
        ShadowLooper.idleMainLooper()
        // The mark moves from z.mp3 to m.mp3, wrapping from the last song to the first.
        assertEquals(listOf("m.mp3"), marked())
    }

    @Test
    fun searchShowsMatchingVideosAndSongs() {
        scanMedia(tmp.root, listOf("v/holiday.mp4", "v/work.mp4"), listOf("s/holiday song.mp3"))
        val search = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        val view = search.binding.toolbarSearch.menu.findItem(R.id.item_search).actionView as androidx.appcompat.widget.SearchView
        // Submit is false, so only the text change drives the search.
        view.setQuery("holi", false)
        ShadowLooper.idleMainLooper()
        val pager = search.binding.viewPagerSearch
        // Two pages: matching videos first, then songs.
        assertEquals(2, pager.adapter!!.count)
        val videos = (pager.adapter as androidx.fragment.app.FragmentStatePagerAdapter).getItem(0)
        assertEquals(listOf("holiday.mp4"), names(videos.requireView() as RecyclerView))
        pager.currentItem = 1
        ShadowLooper.idleMainLooper()
        // After switching to page 1, the song fragment is the last one the manager holds.
        val songs = search.supportFragmentManager.fragments.last()
        assertEquals(listOf("holiday song.mp3"), names(songs.requireView() as RecyclerView))
    }

    @Test
    fun sortRules() {
        // As the sorts below show, d is the date, s the size and l the duration, passed to
        // ModelVideo in the order size, duration, date.
        val v = { n: String, d: Long, s: Long, l: Long -> ModelVideo("/x/$n", n, "/x", s, l, d) }
        val list = arrayListOf(v("b", 3, 10, 200), v("C", 1, 30, 100), v("a", 2, 20, 300))
        val prefs = NixonUtils.getPrefs(app)!!
        fun sorted(sort: String, asc: Boolean): List<String> {
            // commit writes at once, so sortVideos reads the new keys on the next line.
            prefs.edit().putString("sort", sort).putBoolean("sort_ascending", asc).commit()
            return NixonUtils.sortVideos(app, list).map { it.name }
        }
        // The name sort ignores case, giving a, b, C, where plain string order would put C first.
        assertEquals(listOf("a", "b", "C"), sorted("name", true))
        // Dates 3, 2 and 1 descending give b, a, C; sizes 10, 20 and 30 ascending give the same;
        // durations 300, 200 and 100 descending give a, b, C.
        assertEquals(listOf("b", "a", "C"), sorted("date", false))
        assertEquals(listOf("b", "a", "C"), sorted("size", true))
        assertEquals(listOf("a", "b", "C"), sorted("duration", false))
    }
}
