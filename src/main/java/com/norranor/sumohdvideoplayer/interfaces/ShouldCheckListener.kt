/*
 * Lets a list ask whether a playlist row is checked and report toggles.
 */
package com.norranor.sumohdvideoplayer.interfaces

interface ShouldCheckListener {
    fun shouldCheck(playlistId: Int): Boolean
    fun checkChanged(checked: Boolean, playlistId: Int)
}
