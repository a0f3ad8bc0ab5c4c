/*
 * Favourite changes write the flag by path to the database, then push an updated copy into
 * whichever player's currentVideo has the same path.
 */
package com.norranor.sumohdvideoplayer.tabVideo

import android.content.Context
import com.norranor.sumohdvideoplayer.core.database.NixonDatabase
import com.norranor.sumohdvideoplayer.models.ModelVideo
import com.norranor.sumohdvideoplayer.services.CustomService
import com.norranor.sumohdvideoplayer.services.NetworkService

/** Marks the video as a favourite in the database and in the players' current video. */
fun toggleFavouriteAdd(video: ModelVideo?, context: Context) {
    // A null video returns before anything is written.
    setFavourite(context, video ?: return, true)
}

fun toggleFavouriteRemove(context: Context, video: ModelVideo) {
    setFavourite(context, video, false)
}

private fun setFavourite(context: Context, video: ModelVideo, favourite: Boolean) {
    NixonDatabase.getInstance(context).dao.setFavourite(video.path, favourite)
    // listOfNotNull skips services that are not running. postValue lets this run off the main
    // thread.
    for (current in listOfNotNull(CustomService.instance?.currentVideo, NetworkService.instance?.currentVideo))
        if (current.value?.path == video.path) current.postValue(video.copy(isFavourite = favourite))
}
