/*
 * Checks once whether a Cast session is already connected. Any Throwable from getting the
 * CastContext is swallowed, and onConnected is then not called.
 */
package com.norranor.sumohdvideoplayer.chromecast

import android.app.Activity
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastState

object CastUtils {
    /** Calls onConnected when a Cast session is already connected. */
    fun setupCast(activity: Activity, onConnected: () -> Unit) {
        try {
            if (CastContext.getSharedInstance(activity).castState == CastState.CONNECTED) onConnected()
        } catch (t: Throwable) {
        }
    }
}
