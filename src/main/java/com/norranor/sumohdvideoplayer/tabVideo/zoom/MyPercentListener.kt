/*
 * Callback contract that receives a single scale factor as a Float.
 */
package com.norranor.sumohdvideoplayer.tabVideo.zoom

interface MyPercentListener {
    fun onScale(scale: Float)
}
