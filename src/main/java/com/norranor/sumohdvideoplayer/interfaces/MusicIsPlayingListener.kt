/*
 * Callback that hands over the music view holder of interest.
 */
package com.norranor.sumohdvideoplayer.interfaces

import com.norranor.sumohdvideoplayer.tabMusic.viewholder.VHMusic

interface MusicIsPlayingListener {
    fun onSuccess(holder: VHMusic)
}
