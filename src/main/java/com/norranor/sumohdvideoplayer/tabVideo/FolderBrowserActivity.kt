/*
 * Shows the music or video files of one folder, chosen by the launching intent's extras, as a list
 * or grid. onCreate reads the folder path, name and media type, builds both adapters and calls
 * refreshList. refreshList picks the adapter, queries the database on an IO coroutine and observes
 * the result on the main thread, so each change re-sorts and replaces the shown list. onCreate
 * then overrides the layout manager that refreshList set. A receiver registered in onResume and
 * unregistered in onPause recreates the activity on a matching broadcast, which reruns this whole
 * path.
 */
package com.norranor.sumohdvideoplayer.tabVideo

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.FrameLayout

import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.cast.framework.CastButtonFactory
import com.norranor.sumohdvideoplayer.R
import com.norranor.sumohdvideoplayer.ads.AdsUtils
import com.norranor.sumohdvideoplayer.core.CONTRACT
import com.norranor.sumohdvideoplayer.core.MediaBaseActivity
import com.norranor.sumohdvideoplayer.core.NixonUtils
import com.norranor.sumohdvideoplayer.core.database.NixonDatabase
import com.norranor.sumohdvideoplayer.core.fragments.myRegisterReceiver
import com.norranor.sumohdvideoplayer.models.ModelMusic
import com.norranor.sumohdvideoplayer.models.ModelVideo
import com.norranor.sumohdvideoplayer.multiselect.MusicSelectConnector
import com.norranor.sumohdvideoplayer.multiselect.VideoSelectConnector
import com.norranor.sumohdvideoplayer.tabMusic.adapters.MusicsAdapter
import com.norranor.sumohdvideoplayer.tabVideo.adapters.VideosAdapter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Both adapters are built in onCreate even though only one is attached, so onResume can refresh
 * musicsAdapter in either mode.
 */
class FolderBrowserActivity : MediaBaseActivity() {
    lateinit var recyclerView: RecyclerView
    lateinit var adapter: VideosAdapter
    lateinit var musicsAdapter: MusicsAdapter
    /**
     * Reassigned on every onResume; onPause unregisters whichever receiver the latest resume
     * registered.
     */
    private lateinit var resort: BroadcastReceiver
    /**
     * Set to true at the end of the first onResume so later resumes can be told apart from it.
     */
    var resumedOnce: Boolean = false

    var folderPath: String? = null
    /**
     * Both stay null when the extra is missing; a null mediaType takes the video branch
     * everywhere.
     */
    var mediaType: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_folder_browser)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        val layout_ad_container = findViewById<FrameLayout>(R.id.ad_container)
        setSupportActionBar(toolbar)
        folderPath = intent.getStringExtra("Folder_Path")
        val folderName = intent.getStringExtra("Folder_Name")
        mediaType = intent.getStringExtra("Media_Type")

        recyclerView = findViewById(R.id.recycler_view_folder_browser)
        adapter = VideosAdapter(this)
        musicsAdapter = MusicsAdapter(this)
        recyclerView.adapter = adapter

        // Without a folder name the activity keeps its default title.
        folderName?.let {
            title = folderName
        }

        // This runs before the layout choice below because refreshList always installs a
        // LinearLayoutManager, which the next lines replace.
        refreshList(mediaType, folderPath)

        val listview = NixonUtils.getListview(this)
        // Music is always a vertical list; videos get a grid of CONTRACT.SPAN_COUNT columns unless
        // the list-view setting from NixonUtils is on.
        if (listview || mediaType == "Type_Music")
            recyclerView.layoutManager = LinearLayoutManager(this)
        else
            recyclerView.layoutManager = GridLayoutManager(this, CONTRACT.SPAN_COUNT)

        recyclerView.adapter = recyclerView.adapter
        AdsUtils.loadAdmobBanner(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", layout_ad_container)
        AdsUtils.adBreak(this)

    }

    override fun onBackPressed() {
        if (mediaType == "Type_Music") {
            NixonUtils.log("onBackPressed trying to show ad")
        } else
            NixonUtils.log("onBackPressed not trying to show ad")

        super.onBackPressed()
    }

    fun refreshList(mediaType: String?, folderPath: String?) {
        // Reset to linear on every call; onCreate overrides it afterwards for the video grid.
        recyclerView.layoutManager = LinearLayoutManager(this)
        if ("Type_Music" == mediaType) {
            recyclerView.adapter = musicsAdapter

            folderPath?.let {
                // The DAO query runs off the main thread, and the observer is then registered on
                // Main with this activity as owner, so later changes to the result re-sort and
                // replace the list.
                CoroutineScope(Dispatchers.IO).launch {
                    val folderListMusic = NixonDatabase.getInstance(this@FolderBrowserActivity).dao.getFolderMusics(it)
                    // A failure while registering is swallowed, leaving the list empty.
                    try {
                        withContext(Dispatchers.Main) {
                            folderListMusic?.observe(this@FolderBrowserActivity, { list ->
                                val sortedMusics = NixonUtils.sortMusic(this@FolderBrowserActivity, list as ArrayList<ModelMusic>)
                                musicsAdapter.changeList(sortedMusics)
                            })
                        }
                    } catch (exp: Exception) {
                    }
                }
            }

            // Connects multi-select mode for the music list to the shared select-mode layout.
            MusicSelectConnector(this, musicsAdapter, findViewById(R.id.layout_select_mode))

        } else { //all videos

            if (folderPath != null) {
                CoroutineScope(Dispatchers.IO).launch {
                    // This DAO call hands its result to a callback instead of returning it, so
                    // observer registration is launched on Main from inside that callback.
                    val folderList = NixonDatabase.getInstance(this@FolderBrowserActivity).dao.getFolderVideosTrans(folderPath) { event ->
                        try {
                            CoroutineScope(Dispatchers.Main).launch {
                                event?.observe(this@FolderBrowserActivity, { list ->
                                    if (folderPath.contains("recently_added", true)) {
                                        adapter.changeList(list as ArrayList<ModelVideo>)
                                    } else {
                                        val sortedVideos =
                                            NixonUtils.sortVideos(this@FolderBrowserActivity, list as ArrayList<ModelVideo>)
                                        adapter.changeList(sortedVideos)
                                    }
                                })
                            }
                        } catch (exp: Exception) {
                        }
                    }
                }
            }

            // Connects multi-select mode for the video list to the same select-mode layout.
            VideoSelectConnector(this, adapter, findViewById(R.id.layout_select_mode))
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.video_music_menu, menu)
        try {
            // Makes icons visible in the overflow menu; any error is ignored so the menu still
            // inflates.
            if (menu is MenuBuilder) menu.setOptionalIconsVisible(true)
        } catch (ex: Throwable) {
        }

        if (menu != null) {
            try {
                // Errors from cast button setup are swallowed so the rest of the menu still works.
                CastButtonFactory.setUpMediaRouteButton(this, menu, R.id.media_route_menu_item)
            } catch (ex: Throwable) {
            }
        }

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id: Int = item.itemId
        // Every item goes to the shared NixonUtils handler, and selection is always reported as
        // consumed.
        NixonUtils.onOptionsItemSelected(this, id)
        return true
    }

    override fun onPause() {
        super.onPause()
        // Pairs with registration in onResume, so no receiver outlives the visible period.
        unregisterReceiver(resort)
    }

    override fun onResume() {
        super.onResume()

        resort = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // reload the list by recreating the activity
                try {
                    // Recreating reruns onCreate, so the folder is queried and sorted again from
                    // scratch.
                    recreate()
                } catch (ex: Exception) {
                }
            }
        }

        // A broadcast with any of these four actions triggers the recreate.
        val filter = IntentFilter("13")
        filter.addAction("22")
        filter.addAction("19")
        filter.addAction("notify")
        myRegisterReceiver(this, resort, filter)
        // Refreshes the music rows on each resume, whichever adapter is attached.
        musicsAdapter.notifyDataSetChanged()

        if (resumedOnce && mediaType != "Type_Music") {
        }
        resumedOnce = true

        //show ad when opened again
        if (AdsUtils.getShowBackPressAdOnResume()) {
            AdsUtils.adBreak(this)
        }
    }
}
