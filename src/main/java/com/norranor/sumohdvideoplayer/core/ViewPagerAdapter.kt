/*
 * Feeds a ViewPager from a list of ModelViewPager entries. Page count, titles and fragments all
 * come from that list by position, and BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps only the
 * visible page's fragment resumed.
 */
package com.norranor.sumohdvideoplayer.core

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.norranor.sumohdvideoplayer.models.ModelViewPager

class ViewPagerAdapter(fm: FragmentManager, private var contentList: ArrayList<ModelViewPager>) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getCount(): Int {
        return contentList.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return contentList[position].title
    }

    override fun getItem(position: Int): Fragment {
        // Returns the fragment instance already stored in the entry, not a new one for each call.
        return contentList[position].fragment
    }
}
