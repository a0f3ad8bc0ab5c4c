/*
 * Callbacks for entering, leaving and editing a multi-selection of video items.
 */
package com.norranor.sumohdvideoplayer.interfaces

import com.norranor.sumohdvideoplayer.models.ModelVideo

interface BaseSelectConnectorVideo {
    fun startSelectMode()
    fun endSelectMode()
    fun removeAll()
    fun addItem(item: ModelVideo)
    fun removeItem(item: ModelVideo)
}
