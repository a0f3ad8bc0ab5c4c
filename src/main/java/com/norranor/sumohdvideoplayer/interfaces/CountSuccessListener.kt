/*
 * Single callback that reports a count once it is computed.
 */
package com.norranor.sumohdvideoplayer.interfaces

interface CountSuccessListener {
    fun onSuccess(count:Int)
}
