/*
 * Callbacks reporting a rename's outcome with a message or error text.
 */
package com.norranor.sumohdvideoplayer.interfaces

import android.content.Context

interface RenameTaskListener {
    fun onRenameSuccess(context: Context,message: String)
    fun onRenameFailed(context: Context,err: String)
}
