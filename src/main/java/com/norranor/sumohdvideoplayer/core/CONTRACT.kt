/*
 * Column count of the grid used when the list-view setting is off.
 */
package com.norranor.sumohdvideoplayer.core

object CONTRACT {
    const val SPAN_COUNT = 2
}
