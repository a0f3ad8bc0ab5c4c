/*
 * Callbacks for entering, leaving and editing a multi-selection of music items.
 */
package com.norranor.sumohdvideoplayer.interfaces

import com.norranor.sumohdvideoplayer.models.ModelMusic

interface BaseSelectConnectorMusic {
     fun startSelectMode()
     fun endSelectMode()
    fun removeAll()
    fun addItem(item: ModelMusic)
    fun removeItem(item: ModelMusic)
}
