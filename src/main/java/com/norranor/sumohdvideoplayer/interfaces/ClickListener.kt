package com.norranor.sumohdvideoplayer.interfaces

import android.view.View

/**
 * Row callbacks receive the adapter position and the view that was touched.
 */
interface ClickListener {
    open fun onLongClick(position: Int, v: View)
    open fun onClick(position: Int, v: View)
    open fun onMoreClick(position: Int, v: View)
}
