/*
 * Search screen whose toolbar search view rebuilds a two-tab pager of videos and music for each
 * non-empty query. onCreate inflates the binding, links the tabs to the pager and installs the
 * toolbar. onCreateOptionsMenu then sets up the search field, opened and expanded, and adds a cast
 * button. Every text change or submit calls searchNow, which replaces the pager adapter with new
 * fragments. The binding must exist before a query arrives, which the onCreate order ensures.
 */
package com.norranor.sumohdvideoplayer.searchTab

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.SearchView
import com.google.android.gms.cast.framework.CastButtonFactory
import com.norranor.sumohdvideoplayer.R
import com.norranor.sumohdvideoplayer.core.MediaBaseActivity
import com.norranor.sumohdvideoplayer.core.ViewPagerAdapter
import com.norranor.sumohdvideoplayer.databinding.ActivitySearchBinding
import com.norranor.sumohdvideoplayer.models.ModelViewPager

class SearchActivity : MediaBaseActivity() {
    lateinit var binding: ActivitySearchBinding
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.search_activity_menu, menu)
        var searchMenuItem: MenuItem? = menu?.findItem(R.id.item_search)
        // The cast assumes the search menu defines item_search with a SearchView action view.
        var searchView = searchMenuItem?.actionView as SearchView
        searchView.queryHint = getString(R.string.search)
        searchView.setIconifiedByDefault(false);
        // The field is shown open at once, so the user can type without tapping a search icon
        // first.
        searchView.setIconified(false)
        searchMenuItem?.expandActionView()
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                // Submitting an empty query does not search; it only hides the keyboard.
                if (!TextUtils.isEmpty(query)) {
                    searchNow(query!!)
                }
                hideKeyboard()

                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // Clearing the text does not run a search, so the tabs from the last query stay on
                // screen.
                if (!TextUtils.isEmpty(newText)) {
                    searchNow(newText!!)
                }
                return true
            }

        })
        // Any failure while setting up the cast button is ignored, so the menu and the search
        // field still appear.
        try {
            CastButtonFactory.setUpMediaRouteButton(
                this,
                menu,
                R.id.media_route_menu_item
            )

        } catch (ignored: Throwable) {

        }

        return true;

    }

    private fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // If nothing has focus, a null window token is passed.
        imm.hideSoftInputFromWindow(this.currentFocus?.windowToken, 0)
    }

    /**
     * A new adapter and new fragments are built on every call, so the typed query always replaces
     * the earlier results.
     */
    private fun searchNow(query: String) {
        //viewpager code
        val arrayList = java.util.ArrayList<ModelViewPager>()

        //fragment 1
        val videosTitle = getString(R.string.videos)
        // Each fragment gets the query and an empty second argument.
        val videosFragment = SearchVideosFragment.newInstance(query, "")
        arrayList.add(ModelViewPager(videosTitle, videosFragment))

        val musicTitle = getString(R.string.music)
        val musicFragment = SearchMusicFragment.newInstance(query, "")
        arrayList.add(ModelViewPager(musicTitle, musicFragment))
        val adapter = ViewPagerAdapter(supportFragmentManager, arrayList)
        binding.viewPagerSearch.adapter = adapter

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySearchBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The tabs follow the pager, so they pick up each adapter that searchNow installs later.
        binding.tabLayoutSearch.setupWithViewPager(binding.viewPagerSearch)
        setSupportActionBar(binding.toolbarSearch)
        // Clearing the title leaves the toolbar to the search field.
        title = null
        binding.tabLayoutSearch.backgroundTintList = null;

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every selected item is reported as handled, and nothing is done with it here.
        return true
    }

}
