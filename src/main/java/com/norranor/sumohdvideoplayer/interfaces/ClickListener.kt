/*
 * Row click, long-click and more-button callbacks, each given the adapter position.
 */
package com.norranor.sumohdvideoplayer.interfaces

import android.view.View

interface ClickListener {
    fun onLongClick(position: Int, v: View)
    fun onClick(position: Int, v: View)
    fun onMoreClick(position: Int, v: View)
}
