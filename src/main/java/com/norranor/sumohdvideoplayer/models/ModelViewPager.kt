/*
 * Pairs a pager page's title with the fragment it shows.
 */
package com.norranor.sumohdvideoplayer.models

import androidx.fragment.app.Fragment

data class ModelViewPager(val title: String, val fragment: Fragment)
