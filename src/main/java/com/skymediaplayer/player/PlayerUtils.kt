/*
 * Shows single-choice dialogs for picking a libVLC player's audio or subtitle track. Both public
 * calls feed one shared builder, which lists the track names, checks the current track and applies
 * the choice by track id.
 */
package com.skymediaplayer.player

import android.app.Activity
import android.app.AlertDialog
import com.norranor.sumohdvideoplayer.R
import com.norranor.sumohdvideoplayer.core.NixonUtils
import org.videolan.libvlc.MediaPlayer

object PlayerUtils {
    fun showAudioTrackDialog(activity: Activity, mediaPlayer: MediaPlayer?) =
        showTracks(activity, R.string.audio_tracks, mediaPlayer?.audioTracks, mediaPlayer?.audioTrack) { mediaPlayer?.setAudioTrack(it) }

    fun showSubtitlesTrackDialog(activity: Activity, mediaPlayer: MediaPlayer?) =
        showTracks(activity, R.string.subtitle_tracks, mediaPlayer?.spuTracks, mediaPlayer?.spuTrack) { mediaPlayer?.setSpuTrack(it) }

    private fun showTracks(activity: Activity, title: Int, tracks: Array<MediaPlayer.TrackDescription>?, current: Int?, select: (Int) -> Unit) {
        // A null player gives null tracks, so it also ends here and only shows a toast.
        if (tracks.isNullOrEmpty()) return NixonUtils.showToast(activity, R.string.no_tracks)
        // The current track is matched by id; if none matches, indexOfFirst gives -1 and no row is
        // checked.
        AlertDialog.Builder(activity).setTitle(title)
            .setSingleChoiceItems(tracks.map { it.name }.toTypedArray(), tracks.indexOfFirst { it.id == current }) { d, i ->
                select(tracks[i].id)
                d.dismiss()
            }.show()
    }
}
