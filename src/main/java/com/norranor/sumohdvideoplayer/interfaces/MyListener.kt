/*
 * Generic two-way result callback carrying no data, success or failure.
 */
package com.norranor.sumohdvideoplayer.interfaces

interface MyListener {
    fun onSuccess()
    fun onFailure()

}
