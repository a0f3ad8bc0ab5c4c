/*
 * Callbacks reporting deletion progress as current and maximum, then success or failure.
 */
package com.norranor.sumohdvideoplayer.interfaces

import android.content.Context

interface DeleteTaskListener {
    fun onDeletionSuccess(context: Context, message:String)
    fun onDeletionProcess(context: Context,progress:Int, maxProgress:Int)
    fun onDeletionFailed(context: Context,err:String)
}
