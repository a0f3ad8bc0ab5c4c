/*
 * Shows the videos of one playlist, chosen by intent extras, with multi-select, pull-to-refresh,
 * an ad banner and a cast button. onCreate wires the views and adapter, reads the playlist id and
 * name, then calls refresh. refresh queries the database on the IO dispatcher and switches to the
 * main thread to sort the list, hand it to the adapter, stop the spinner and toggle the empty-list
 * hint. A swipe re-runs the same refresh through onRefresh.
 */
package com.norranor.sumohdvideoplayer.tabVideo

import android.os.Bundle
import android.view.Menu
import android.view.View

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.gms.cast.framework.CastButtonFactory
import com.norranor.sumohdvideoplayer.R
import com.norranor.sumohdvideoplayer.ads.AdsUtils
import com.norranor.sumohdvideoplayer.core.MediaBaseActivity
import com.norranor.sumohdvideoplayer.core.NixonUtils
import com.norranor.sumohdvideoplayer.core.database.NixonDatabase
import com.norranor.sumohdvideoplayer.models.ModelVideo
import com.norranor.sumohdvideoplayer.multiselect.VideoSelectConnector
import com.norranor.sumohdvideoplayer.tabVideo.adapters.VideosAdapter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VideoPlaylistActivity : MediaBaseActivity(), SwipeRefreshLayout.OnRefreshListener{

    lateinit var recyclerView: RecyclerView
    lateinit var swipe_refresh_layout: SwipeRefreshLayout

    /**
     * Stays -1 when the intent carries no "pId", and that value is then passed to the playlist
     * query.
     */
    var playlistId = -1
    var playlistName:String = ""
    /**
     * Built when the activity is constructed, so it already exists when onCreate attaches it to
     * the list and the select connector.
     */
    val adapter = VideosAdapter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_playlist)
        recyclerView = findViewById(R.id.recycler_view)


        setSupportActionBar(findViewById(R.id.toolbar))


        recyclerView.adapter = adapter

        VideoSelectConnector(this, adapter, (findViewById(R.id.layout_select_mode)))


        playlistId = intent.getIntExtra("pId", -1)
        // A missing name becomes an empty string, so the title is never null.
        playlistName = intent.getStringExtra("pName") ?: ""
        title = playlistName

        refresh()
        swipe_refresh_layout = findViewById(R.id.swipe_refresh_layout)
        swipe_refresh_layout.setOnRefreshListener(this)
        VideoSelectConnector(this, adapter, findViewById(R.id.layout_select_mode))

        AdsUtils.loadAdmobBanner(this,"ca-app-pub-0000000000000000/0000000000",findViewById(R.id.ad_container))

    }


    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        super.onCreateOptionsMenu(menu)

        menuInflater.inflate(R.menu.menu_expanded_controller, menu)
        // The cast route button is set up only when a menu is supplied; returning true lets the
        // menu show.
        if(menu!=null) CastButtonFactory.setUpMediaRouteButton(this, menu, R.id.media_route_menu_item)

        return true
    }

    // Loads the playlist's videos off the main thread, then shows them sorted.
    private fun refresh(){
        CoroutineScope(Dispatchers.IO).launch {
            val list =  NixonDatabase.getInstance(applicationContext).dao.getPlaylistVideos(playlistId)
            withContext(Dispatchers.Main){
                // sortVideos takes an ArrayList, so the query result is cast to one before
                // sorting.
                val list2 = NixonUtils.sortVideos(this@VideoPlaylistActivity, list as ArrayList<ModelVideo>)
                adapter.changeList(list2)
                // Clears the spinner that a swipe turned on.
                swipe_refresh_layout.isRefreshing = false

                // An empty result, size 0, shows the hint; any video hides it.
                if(list2.size<1){
                    findViewById<View>(R.id.tv_empty_list_hint).visibility = View.VISIBLE
                }else{
                    findViewById<View>(R.id.tv_empty_list_hint).visibility = View.GONE
                }
            }
        }
    }

    /**
     * SwipeRefreshLayout calls this when the user pulls down.
     */
    override fun onRefresh() {
        refresh()
    }

}
