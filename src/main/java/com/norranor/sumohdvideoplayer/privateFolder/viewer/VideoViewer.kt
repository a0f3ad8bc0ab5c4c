/*
 * Plays the video whose URI arrives as the data of the launching intent, using an ExoPlayer shown
 * in a PlayerView. onCreate builds the player and starts playback before it finds the views and
 * binds the player to them. All lifecycle callbacks share the exoPlayer field: onPause, onStop and
 * onUserLeaveHint pause it, and onDestroy releases it. A custom controller gets padding from the
 * window insets each time it is attached to a window.
 */
package com.norranor.sumohdvideoplayer.privateFolder.viewer

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ui.PlayerView
import com.norranor.sumohdvideoplayer.R

class VideoViewer : AppCompatActivity() {

    lateinit var player_view: PlayerView
    lateinit var custom_controller: RelativeLayout
    var exoPlayer: ExoPlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_viewer)
        var videoURL = intent.data
        exoPlayer = ExoPlayer.Builder(this).build()
        // The intent must carry a data URI; without one the `!!` throws before any view is set up.
        exoPlayer?.setMediaItem(MediaItem.fromUri(videoURL!!))
        exoPlayer?.play()
        player_view = findViewById(R.id.player_view)
        custom_controller = findViewById(R.id.custom_controller)
        player_view.player = exoPlayer
        // The insets listener is installed only once the controller is attached to a window, and
        // again on each later attach.
        custom_controller.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                resizeHuds()
            }

            override fun onViewDetachedFromWindow(v: View) {}
        })
    }

    // Pads the controller so it stays clear of the system bars
    private fun resizeHuds() {
        try {
            // On each insets dispatch the controller is padded by the system window insets, which
            // are then consumed so views below it do not pad a second time.
            custom_controller.setOnApplyWindowInsetsListener { v, insets ->
                custom_controller.setPadding(
                    insets.systemWindowInsetLeft,
                    insets.systemWindowInsetTop,
                    insets.systemWindowInsetRight,
                    insets.systemWindowInsetBottom
                )
                insets.consumeSystemWindowInsets()
            }
        } catch(e: Exception) {}
    }

    override fun onPause() {
        super.onPause()
        try {
            // Setting playWhenReady to false pauses playback and keeps the position. Exceptions
            // are swallowed, for example when the player is null.
            exoPlayer!!.playWhenReady = false;
        } catch(e: Exception) {}
    }

    override fun onStop() {
        super.onStop()
        try {
            exoPlayer!!.playWhenReady = false;
        } catch(e: Exception) {}
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        try {
            // This runs when the user leaves the activity, for example by pressing Home, so
            // playback stops even before onPause.
            exoPlayer!!.playWhenReady = false;
        } catch(e: Exception) {}
    }

    override fun onDestroy() {

        try {
            exoPlayer!!.playWhenReady = false;
            // The player is released before super.onDestroy and cannot be used afterwards.
            exoPlayer!!.release()

        } catch (e: Exception) {

        }

        super.onDestroy()
    }


}
