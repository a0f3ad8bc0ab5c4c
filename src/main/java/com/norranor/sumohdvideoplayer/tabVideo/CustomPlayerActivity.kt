/*
 * Shows a full-screen video whose playback lives in a bound CustomService. The activity starts and
 * binds the service in onResume. Once connected, it attaches the LibVLC MediaPlayer to the video
 * layout and observes the service's LiveData to keep the title, progress, play icon, seekability
 * and A-B repeat state current. Toggle, previous, next, seek steps and pause-on-stop go out as
 * broadcasts with numeric action strings, while volume, brightness, aspect ratio and
 * picture-in-picture are handled here. onTouch sends multi-finger events to a MultiTouchListener
 * for zoom, and single-finger events also go to a GestureDetector, whose onScroll seeks, or sets
 * brightness (left half) or volume (right half); lock mode blocks all of this.
 */
package com.norranor.sumohdvideoplayer.tabVideo

import android.app.PendingIntent
import android.app.PictureInPictureParams
import android.app.ProgressDialog
import android.app.RemoteAction
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Point
import android.graphics.drawable.Icon
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.Log
import android.util.Rational
import android.view.GestureDetector
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.SeekBar

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.preference.PreferenceManager

import com.skymediaplayer.player.PlayerUtils
import com.norranor.sumohdvideoplayer.ABRepeat.ABRepeatConnector
import com.norranor.sumohdvideoplayer.BrightnessDialog
import com.norranor.sumohdvideoplayer.R
import com.norranor.sumohdvideoplayer.ads.AdsUtils
import com.norranor.sumohdvideoplayer.core.MediaBaseActivity
import com.norranor.sumohdvideoplayer.core.NixonUtils.Companion.formatMillis
import com.norranor.sumohdvideoplayer.core.NixonUtils.Companion.getAdClosedTime
import com.norranor.sumohdvideoplayer.core.NixonUtils.Companion.getBackgroundPlay
import com.norranor.sumohdvideoplayer.core.NixonUtils.Companion.getImmutable
import com.norranor.sumohdvideoplayer.core.NixonUtils.Companion.getPrefs
import com.norranor.sumohdvideoplayer.core.NixonUtils.Companion.getRepeat
import com.norranor.sumohdvideoplayer.core.NixonUtils.Companion.log
import com.norranor.sumohdvideoplayer.core.NixonUtils.Companion.openEqualizer
import com.norranor.sumohdvideoplayer.core.NixonUtils.Companion.setAdClosedTime
import com.norranor.sumohdvideoplayer.core.NixonUtils.Companion.setBackgroundPlay
import com.norranor.sumohdvideoplayer.core.NixonUtils.Companion.setNightModeYes
import com.norranor.sumohdvideoplayer.core.NixonUtils.Companion.showToast
import com.norranor.sumohdvideoplayer.core.NixonUtils.Companion.storeRepeat
import com.norranor.sumohdvideoplayer.core.SleepTimerDialog
import com.norranor.sumohdvideoplayer.core.VolumeDialog
import com.norranor.sumohdvideoplayer.core.fragments.myRegisterReceiver
import com.norranor.sumohdvideoplayer.databinding.AbRepeatLayoutBinding
import com.norranor.sumohdvideoplayer.databinding.ActivityCustomPlayerBinding
import com.norranor.sumohdvideoplayer.databinding.CustomPlaybackControllerBinding
import com.norranor.sumohdvideoplayer.dialogFilePicker.model.DialogConfig
import com.norranor.sumohdvideoplayer.dialogFilePicker.model.SupportFile
import com.norranor.sumohdvideoplayer.dialogFilePicker.view.FilePickerDialogFragment
import com.norranor.sumohdvideoplayer.models.ModelVideo
import com.norranor.sumohdvideoplayer.services.CustomService
import com.norranor.sumohdvideoplayer.tabVideo.zoom.MultiTouchListener
import com.norranor.sumohdvideoplayer.tabVideo.zoom.MyPercentListener
import com.vion.vionapp.core.CustomSpeedDialog

import java.io.File
import java.util.ArrayList

import kotlin.math.abs

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.videolan.libvlc.MediaPlayer
import org.videolan.libvlc.util.VLCVideoLayout

/**
 * Implements the click, gesture, touch and MultiTouchListener callbacks itself, so this one
 * instance is passed as the listener to the buttons, the GestureDetector and the
 * MultiTouchListener.
 */
class CustomPlayerActivity : MediaBaseActivity(), View.OnClickListener, GestureDetector.OnGestureListener, View.OnTouchListener, MultiTouchListener.OnGestureControl {


    /**
     * Calls finish() when action "17" or "12" arrives. It is created in onCreate, registered in
     * onStart and unregistered in onDestroy.
     */
    private var killReceiver: BroadcastReceiver? = null
    private var lastAdShowTime = 0L


    /**
     * A-B repeat panel binding, taken from the activity layout in onCreate and handed to
     * ABRepeatConnector once the service connects.
     */
    lateinit var abRepeatCon: AbRepeatLayoutBinding

    // UI variables
    var controlMode = ControlMode.modeUnlocked
    /**
     * Recomputed from the pointer count on every touch event; multiFinger sends the event to the
     * zoom listener only.
     */
    var gestureMode = GestureMode.singleFinger

    /**
     * Refreshed from AudioManager on each changeVolume call. It is both the volume seekbar maximum
     * and the scale for drag percentages.
     */
    var mMaxVolume = 0

    /**
     * Pixels by which one axis must beat the other before a scroll counts as horizontal or
     * vertical. For example, distanceX 10 and distanceY 8 fail both 10 > 11 and 8 > 13, so that
     * scroll step is ignored.
     */
    private val HIGHEST_USER_FINGER_OFFSET = 3
    /**
     * Base delay before hideInfo runs after a double tap; the swipe seeks add 200 ms to it.
     */
    private val INFO_HIDE_DELAY = 700 // in millis
    /**
     * Hides every HUD overlay and clears the seek text. It is posted on handler after gestures,
     * and most gesture handlers first clear all pending messages, so a new gesture postpones the
     * hide rather than stacking another one.
     */
    private val hideInfo = Runnable {
        try {
            bindingWrapper.seekbarVolume.visibility =
                View.GONE
            bindingWrapper.seekbarBrightness.visibility =
                View.GONE
            bindingWrapper.tvSeeking.visibility = View.GONE
            bindingWrapper.tvBrightness.visibility = View.GONE
            bindingWrapper.tvVolume.visibility = View.GONE
            bindingWrapper.tvSeeking.text = ""
        } catch (e: Exception) {
        }
    }
    /**
     * Receives single-finger events forwarded by onTouch; its onScroll drives seeking, brightness
     * and volume.
     */
    var detector: GestureDetector? = null


    /**
     * Pinch-zoom handler for the video layout. It reports scale through MyPercentListener and taps
     * through the OnGestureControl callbacks below.
     */
    var multiTouchListener: MultiTouchListener? = null
    /**
     * -1 means no drag is in progress. changeBrightness captures the window brightness here at the
     * start of a drag, and ACTION_UP resets it so the next drag starts from the new value.
     */
    var mCurBrightness = -1.0F

    /**
     * Display size in pixels, re-read on each scroll and double tap so that a rotation is picked
     * up.
     */
    private var displayWidth = 0
    private var displayHeight = 0


    /**
     * Uses the same -1 sentinel as mCurBrightness; it holds the music stream volume captured at
     * the start of a vertical drag.
     */
    var mCurVolume = -1

    /**
     * Main-looper handler used only to post hideInfo; removeCallbacksAndMessages(null) on it
     * cancels every pending hide.
     */
    var handler: Handler? = null

    /**
     * Time of the last event with more than one pointer, or -1 if there has been none. onTouch
     * drops single-finger events for 300 ms after a multi-finger gesture.
     */
    var pointerUptime = -1L

    //Ratio
    var ratio = AspectRatio.Stretch


    /**
     * Tracks whether the mute button has muted the music stream; a volume drag above zero also
     * switches it back to unmuted.
     */
    enum class VolumeMode {
        muted,
        unmuted
    }

    /**
     * Stream volume saved by mute() and restored by unMute(); the initial 3 is only used if unMute
     * runs before any mute.
     */
    var cachedVolume = 3
    var volumeMode = VolumeMode.unmuted


    /**
     * While locked, back only shows a toast. Otherwise it sets the ads helper's flag to show its
     * back-press ad on the next resume, then leaves.
     */
    override fun onBackPressed() {

        if (controlMode == ControlMode.modeLocked) {
            showToast(this, "locked")
        } else {
            AdsUtils.setShowBackPressAdOnResume(true)
            super.onBackPressed()
        }
    }




    /**
     * When the pip preference is on, leaving via home simulates a tap on the PiP button, so that
     * button's version and feature checks apply here too.
     */
    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        PreferenceManager.getDefaultSharedPreferences(this@CustomPlayerActivity).apply {
            if (this.getBoolean(getString(R.string.key_pip), false)) {
                onClick(binding.btnPip)
            }
        }



    }

    /**
     * Controller overlay binding nested inside bindingWrapper; setting its root's visibility is
     * what shows and hides the controls.
     */
    lateinit var binding: CustomPlaybackControllerBinding


    private var progressDialog: ProgressDialog? = null


    /**
     * Last video emitted by the service's currentVideo LiveData; the favourite button reads it to
     * decide between add and remove.
     */
    private var currentVideo: ModelVideo? = null


    /**
     * Root binding for the whole screen: video layout, HUD overlays, ad and night covers, and the
     * unlock button.
     */
    lateinit var bindingWrapper: ActivityCustomPlayerBinding

    /**
     * Only wires views and listeners. The service binding happens in onResume and the player
     * attachment in onConnected, so no playback state exists yet at this point.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setNightModeYes()
        bindingWrapper = ActivityCustomPlayerBinding.inflate(layoutInflater)
        binding = bindingWrapper.controllerCon

        abRepeatCon = bindingWrapper.abRepeatLayoutCon

        setContentView(bindingWrapper.root)
        title = ""


        //toolbar listeners
        setSupportActionBar(binding.toolbar)
        binding.btnScreenshot.setOnClickListener(this)
        binding.btnRotate.setOnClickListener(this)
        // The PiP button is hidden below Android P because the btn_pip branch of onClick only acts
        // on P and later.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) binding.btnPip.visibility = View.GONE
        binding.btnPip.setOnClickListener(this)
        binding.btnSpeed.setOnClickListener(this)
        binding.tvName.setOnClickListener(this)

        //player
        binding.btnLock.setOnClickListener(this)
        binding.btnPrev.setOnClickListener(this)
        // When pausing, shows the pause-ad cover only if more than 10800000 ms (three hours) have
        // passed since the user last closed it, an ad is loaded and the activity is not in
        // picture-in-picture. It then broadcasts action "3", the same action the PiP Toggle button
        // sends.
        binding.btnToggle.setOnClickListener {
            if (videoService?.mediaPlayer?.isPlaying == true) {


                // banner visibility
                bindingWrapper.playerPauseAdCover.visibility = if (
                    System.currentTimeMillis() - getAdClosedTime(this) > 10800000
                    && AdsUtils.isPlayPauseLoaded
                    && this.isNotPip) {

                    View.VISIBLE
                } else {

                    View.GONE
                }
            }

            sendBroadcast(Intent("3"))
        }
        binding.btnNext.setOnClickListener(this)
        binding.btnCrop.setOnClickListener(this)
        bindingWrapper.btnUnlock.setOnClickListener(this)

        binding.btnShuffle.setOnClickListener(this)
        binding.btnVolume.setOnClickListener(this)
        binding.btnNight.setOnClickListener(this)
        binding.btnAbRepeat.setOnClickListener(this)
        binding.btnBrightness.setOnClickListener(this)

        // Rewind and fast-forward send the same broadcasts ("25" and "24") as a double tap on the
        // left or right half of the video.
        binding.btnRw.setOnClickListener {
            sendBroadcast(Intent("25"))
        }
        binding.btnFf.setOnClickListener {
            sendBroadcast(Intent("24"))
        }
        // A long press opens the volume dialog, while a short press toggles mute through onClick.
        binding.btnVolume.setOnLongClickListener { view ->
            VolumeDialog(this@CustomPlayerActivity, windowManager).show()
            true
        }

        detector = GestureDetector(this, this)
        // Every touch on the video goes through onTouch, which chooses between the zoom listener
        // and the GestureDetector.
        bindingWrapper.videoLayout.setOnTouchListener(this)

        handler = Handler(Looper.getMainLooper())

        // Window insets can only be applied once the controller is attached, so the inset listener
        // is installed at that point.
        binding.root.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                resizeHuds()
            }

            override fun onViewDetachedFromWindow(v: View) {}
        })


        // Pinch zoom writes its scale into the seek text; a scale of 1.5 shows "150%". The text is
        // hidden 300 ms after the last scale change.
        try {
            multiTouchListener = MultiTouchListener(bindingWrapper.videoLayout, false, true)
            multiTouchListener?.setOnGestureControl(this)
            multiTouchListener?.myPercentListener = object : MyPercentListener {
                override fun onScale(scale: Float) {
                    handler?.removeCallbacksAndMessages(null)
                    bindingWrapper.tvSeeking.text = "${(scale * 100).toInt()}%"
                    bindingWrapper.tvSeeking.visibility = View.VISIBLE
                    handler?.postDelayed(hideInfo, 300)
                }

            }
        } catch (_: Exception) {

        }

        // Restores the repeat/shuffle icon from the stored mode before any click changes it.
        setProperIcon(getRepeat(this))


        killReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                try {
                    finish()
                } catch (_: Throwable) {
                }
            }
        }

        // close banner
        bindingWrapper.btnCloseAd.setOnClickListener {
            // Storing the close time keeps the toggle handler from showing the pause ad again for
            // three hours.
            setAdClosedTime(this)
            bindingWrapper.playerPauseAdCover.visibility = View.GONE
        }

        // for ab repeat layout
        binding.btnAbRepeat.setOnLongClickListener {
            // A long press shows the A-B repeat panel, while a short press only flips the
            // service's abRepeat flag.
            findViewById<View>(R.id.layout_ab_repeat).visibility = View.VISIBLE
            return@setOnLongClickListener true
        }
        // The panel gets its own MultiTouchListener, separate from the one on the video.
        bindingWrapper.abRepeatLayoutCon.layoutAbRepeat.setOnTouchListener(
            MultiTouchListener(bindingWrapper.abRepeatLayoutCon.layoutAbRepeat, false, true)
        )
        // Calls the superclass back handling directly, which skips the lock check and the
        // back-press ad flag in onBackPressed.
        binding.btnBack.setOnClickListener {
            super.onBackPressed()
        }

        // Both branches run on an IO coroutine. A null currentVideo takes the add branch and
        // passes null.
        binding.btnFavourite.setOnClickListener {
            val video = currentVideo
            if (video != null && video.isFavourite) {
                CoroutineScope(Dispatchers.IO).launch {
                    toggleFavouriteRemove(this@CustomPlayerActivity, video)
                }

            } else {
                CoroutineScope(Dispatchers.IO).launch {
                    toggleFavouriteAdd(video, this@CustomPlayerActivity)
                }
            }
        }


        //setting orientation
        when (PreferenceManager.getDefaultSharedPreferences(this).getString(getString(R.string.key_orientation), "sensor")) {
            // keeps the current orientation behaviour
            "system" -> {}
            "sensor" -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
            "portrait" -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            "landscape" -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        }

        //Setting saved brightness
        val prefs = getPrefs(this)
        // Re-applies the brightness saved by changeBrightness. The default -1 keeps the system
        // brightness; other values are clamped to 0.01..1.0, so a stored 1.3 becomes 1.0.
        val bright = prefs?.getFloat("bright", -1.0f)

        if (bright != null) {
            if (bright != -1.0f) {
                val lp = window.attributes
                lp.screenBrightness = bright
                if (lp.screenBrightness >= 1.0f) {
                    lp.screenBrightness = 1.0f
                } else if (lp.screenBrightness <= 0.01f) {
                    lp.screenBrightness = 0.01f
                }
                window.attributes = lp
            }
        }
    }


    /**
     * A null flag is shown as not favourite.
     */
    fun setFavouriteBtnRes(isFavourite: Boolean?) {
        if (isFavourite == true) {
            binding.btnFavourite.setImageResource(R.drawable.ic_favorite)
        }else{
            binding.btnFavourite.setImageResource(R.drawable.ic_not_favourite)

        }
    }


    /**
     * Bound in onResume. On connect it stores the binder's service and calls onConnected; on
     * disconnect it clears the reference, so later calls through videoService do nothing.
     */
    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            val binder = service as CustomService.VideoBinder
            videoService = binder.service
            onConnected()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            videoService = null
        }
    }

    /**
     * Null until the service connects. Every use goes through safe calls, so actions taken before
     * binding are silently skipped.
     */
    private var videoService: CustomService? = null
    /**
     * Wires the UI to the connected service. Each observer is tied to this activity's lifecycle,
     * and each block has its own try, so one failure does not skip the rest.
     */
    private fun onConnected() {
        log("onconnected player acitivity")
        ABRepeatConnector(this@CustomPlayerActivity, videoService, abRepeatCon.layoutAbRepeat)

        try {
            // When the stream cannot be seeked, the seekbar is disabled and the duration hidden;
            // INVISIBLE keeps the layout space.
            videoService?.isSeekable?.observe(this@CustomPlayerActivity) { b ->
                if (b) {
                    binding.exoProgressPlaceholder.isEnabled = true
                    binding.exoDuration.visibility = View.VISIBLE
                } else {
                    binding.exoProgressPlaceholder.isEnabled = false
                    binding.exoDuration.visibility = View.INVISIBLE
                }
            }
        } catch (_: Throwable) {
        }

        try {
            videoService?.abRepeat?.observe(this@CustomPlayerActivity) { enabled ->
                binding.btnAbRepeat.isActivated = enabled
            }
        } catch (_: Throwable) {
        }


        try {
            // Routes the player's video output to the layout; onResume repeats this call for when
            // the service is already bound.
            videoService?.mediaPlayer?.attachViews(bindingWrapper.videoLayout, null, true, false)
        } catch (_: Throwable) {
        }


        try {
            // Each emitted video updates the title, currentVideo and the favourite icon together.
            videoService?.currentVideo?.observe(this@CustomPlayerActivity) { video ->
                binding.tvName.text = video?.name
                currentVideo = video
                setFavouriteBtnRes(currentVideo?.isFavourite)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            // Each play-state change refreshes the PiP toggle icon, hides the pause-ad cover once
            // playback resumes and swaps the play/pause button image.
            videoService?.isPlaying?.observe(this@CustomPlayerActivity) { playing ->
                setPipParams()
                if (playing) bindingWrapper.playerPauseAdCover.visibility = View.GONE
                binding.btnToggle.setImageResource(if (playing) R.drawable.exo_controls_pause else R.drawable.exo_controls_play)

            }
        } catch (_: Throwable) {
        }

        try {
            // A new video width resets ratio to HundredPercent and calls resizeSurfaceView without
            // a label, which advances it one step to Fit. The PiP params are refreshed so the
            // window follows the new track size.
            videoService?.vidWidth?.observe(this@CustomPlayerActivity, Observer { integer ->
                ratio = AspectRatio.HundredPercent
                resizeSurfaceView(false)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    if (isInPictureInPictureMode) setPipParams()
            })
        } catch (_: Exception) {
        }

        try {
            // Shows the seek target against the total length; the total is 0 when there is no
            // player.
            videoService?.timeSeeked?.observe(this@CustomPlayerActivity, Observer { time ->
                val seekTime = time.formatMillis()
                val totalTime = (videoService?.mediaPlayer?.length ?: 0L).formatMillis()
                bindingWrapper.tvSeeking.text = "$seekTime / $totalTime"
            })
        } catch (_: Throwable) {
        }

        try {
            // Position and duration are milliseconds and become the seekbar's progress and max
            // directly, converted with toInt().
            videoService?.position?.observe(this@CustomPlayerActivity) { position ->
                binding.exoPosition.text = position.formatMillis()
                binding.exoProgressPlaceholder.progress = position.toInt()
            }

            videoService?.duration?.observe(this@CustomPlayerActivity) { duration ->
                binding.exoProgressPlaceholder.max = duration.toInt()
                binding.exoDuration.text = duration.formatMillis()
            }
        } catch (_: Throwable) {
        }




        // Only user drags call setTime, so progress updates from the position observer do not feed
        // back into seeking.
        binding.exoProgressPlaceholder.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {


            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    videoService?.mediaPlayer?.setTime(progress.toLong())
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}

        })


        sendBroadcast(Intent("1"))

    }

    /**
     * False only on P or later, with the PiP feature present, while currently in
     * picture-in-picture; true on older versions and on devices without PiP.
     */
    private val isNotPip: Boolean
        get() {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && packageManager.hasSystemFeature(
                    PackageManager.FEATURE_PICTURE_IN_PICTURE
                ) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 && isInPictureInPictureMode
            ) {
                false
            } else true
        }

    /**
     * Registered here and unregistered in onDestroy, so the receiver stays active while the
     * activity is stopped.
     */
    override fun onStart() {
        super.onStart()
        myRegisterReceiver(this, killReceiver, IntentFilter().apply {
            addAction("17")
            addAction("12")
        })
    }

    /**
     * Starts the service before binding it so it is not tied to this binding alone. It then
     * re-attaches the views and seeks 10 ms back from the current time, e.g. 5000 to 4990. On the
     * first resume videoService is still null, so that second part does nothing.
     */
    override fun onResume() {
        super.onResume()
        log("onResume vlc player acitivity")
        // Cleared so that leaving PiP after a resume restores the controls instead of finishing.
        stopCalled = false


        try {
            startService(Intent(this, CustomService::class.java))
            bindService(Intent(this, CustomService::class.java), connection, BIND_AUTO_CREATE)

        } catch (ex: Throwable) {
            Log.d("onResume vlc player acitivity", ex.message.toString())

        }


        try {
            videoService?.mediaPlayer?.attachViews(bindingWrapper.videoLayout, null, true, false)
            val currentTime = videoService?.mediaPlayer?.time?.minus(10)
            if (currentTime != null) {
                videoService?.mediaPlayer?.setTime(currentTime)
            }
        } catch (e: Throwable) {
            Log.d("onResume vlc player acitivity videoService", e.message.toString()
            )
        }

    }

    /**
     * Below N, action "2" is broadcast on pause unless background play is on. On N and later it is
     * sent from onStop instead, because a paused activity can still be visible in multi-window or
     * PiP there.
     */
    override fun onPause() {
        super.onPause()
        log("onPause player acitivity")

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && !getBackgroundPlay(this))
                sendBroadcast(Intent("2"))

    }

    override fun onStop() {
        super.onStop()
        log("onStop player acitivity")

        // Marks the activity as stopped, so onPictureInPictureModeChanged finishes it when PiP
        // ends rather than restoring the controls.
        stopCalled = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !getBackgroundPlay(this))  sendBroadcast(Intent("2"))


    }


    private var stopCalled = false

    override fun onWindowAttributesChanged(params: WindowManager.LayoutParams?) {
        super.onWindowAttributesChanged(params)
    }

    /**
     * Leaving multi-window re-applies the window insets to the controller and the unlock button.
     */
    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean, newConfig: Configuration) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig)
        if (!isInMultiWindowMode) resizeHuds()
    }

    /**
     * Installs an insets listener that pads the controller and moves the unlock button by the
     * system bar sizes, then consumes the insets. Does nothing while in picture-in-picture.
     */
    fun resizeHuds() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isInPictureInPictureMode) return
        try {
            binding.root?.setOnApplyWindowInsetsListener { _, insets ->
                binding.root?.setPadding(
                    insets.systemWindowInsetLeft, insets.systemWindowInsetTop, insets.systemWindowInsetRight, insets.systemWindowInsetBottom
                )
                val params = (bindingWrapper.btnUnlock.layoutParams as ConstraintLayout.LayoutParams).apply {
                    setMargins(
                        insets.systemWindowInsetLeft, insets.systemWindowInsetTop, insets.systemWindowInsetRight, insets.systemWindowInsetBottom
                    )
                }
                bindingWrapper.btnUnlock.layoutParams = params
                return@setOnApplyWindowInsetsListener insets.consumeSystemWindowInsets()
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Unregisters the receiver and unbinds. Without background play it also broadcasts action
     * "16"; with it enabled, the service is left untouched.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(killReceiver)
        unbindService(connection)
        if (!getBackgroundPlay(this))  sendBroadcast(Intent("16"))

    }

    /**
     * Saves the current music volume before zeroing it so unMute can restore it; the activated
     * button state shows the muted look.
     */
    private fun mute() {
        volumeMode = VolumeMode.muted
        val audio: AudioManager = getSystemService(AUDIO_SERVICE) as AudioManager
        cachedVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC)
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0)
        binding.btnVolume.isActivated = true
    }

    /**
     * Restores the volume saved by the last mute() and clears the button's muted look.
     */
    fun unMute() {
        volumeMode = VolumeMode.unmuted
        val audio: AudioManager = getSystemService(AUDIO_SERVICE) as AudioManager
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, cachedVolume, 0)
        binding.btnVolume.isActivated = false

    }

    //On click
    override fun onClick(v: View?) {
        // Shared click handler; onUserLeaveHint and onPictureInPictureModeChanged also call it
        // with the PiP, lock and unlock views to reuse these branches.
        when (v?.id) {


            R.id.btn_screenshot -> {
            }

            R.id.btn_volume -> {
                if (volumeMode == VolumeMode.unmuted) mute() else unMute()
            }
            R.id.btn_night -> {
                // The night cover is an overlay view whose visibility is toggled; the button's
                // activated state mirrors it.
                if (bindingWrapper.playerNightCover.visibility == View.GONE) {
                    bindingWrapper.playerNightCover.visibility = View.VISIBLE
                    binding.btnNight.isActivated = true
                } else {
                    bindingWrapper.playerNightCover.visibility = View.GONE
                    binding.btnNight.isActivated = false

                }
            }
            R.id.btn_brightness -> {
                BrightnessDialog(this@CustomPlayerActivity, windowManager).show()
            }

            // postValue delivers asynchronously, and the abRepeat observer in onConnected then
            // updates the button. Without a service nothing happens.
            R.id.btn_ab_repeat -> {
                if (videoService?.abRepeat?.value == true) {
                    videoService?.abRepeat?.postValue(false)
                } else {
                    videoService?.abRepeat?.postValue(true)
                }
            }

            // repeat modes: 1 = all, 2 = one, 3 = shuffle, 4 = off
            R.id.btn_shuffle -> try {
                // Cycles 1 → 4 → 3 → 2 → 1, so from 2 the next mode is 1. Any unknown stored value
                // restarts at 4.
                val newMode = when (getRepeat(this)) {
                    1 -> 4
                    2 -> 1
                    3 -> 2
                    4 -> 3
                    else -> 4
                }

                storeRepeat(this, newMode)
                setProperIcon(newMode)
            } catch (_: Exception) {
            }


            // Requests the opposite sensor orientation to the current one, overriding the
            // orientation preference applied in onCreate.
            R.id.btn_rotate -> {
                if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    log("onClick: IS PORTRAIT. REQUESTING LANDSCAPE..........")
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                } else {
                    log("onClick: IS LANDSCAPE. REQUESTING PORTRAIT..........")
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                }
            }

            R.id.btn_speed -> {
                CustomSpeedDialog(
                    this, windowManager,
                    videoService?.mediaPlayer
                ).show()
            }

            // Actions "4" and "5" are the same ones the PiP previous and next actions send.
            R.id.btn_prev -> sendBroadcast(Intent("4"))
            R.id.btn_next -> sendBroadcast(Intent("5"))
            // Each crop tap advances the aspect ratio one step through resizeSurfaceView and shows
            // its name.
            R.id.btn_crop -> resizeSurfaceView()
            // Hides the controller and system UI and shows only the unlock button; onTouch then
            // ignores touches until btn_unlock is pressed.
            R.id.btn_lock -> {
                bindingWrapper.videoLayout.hideController()
                controlMode = ControlMode.modeLocked
                bindingWrapper.btnUnlock.visibility = View.VISIBLE

            }
            R.id.btn_unlock -> {
                controlMode = ControlMode.modeUnlocked
                bindingWrapper.btnUnlock.visibility = View.GONE
                bindingWrapper.videoLayout.showController()
            }
            // Builds previous, toggle and next actions with request codes 1–3. Up to TIRAMISU, PiP
            // is entered without params and setPipParams then adds the actions and aspect ratio;
            // on later versions the actions are passed on entry and setPipParams does nothing.
            R.id.btn_pip -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

                    if (packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {

                        val prevIntent = PendingIntent.getBroadcast(this, 1, Intent("4"), getImmutable())
                        val toggleIntent = PendingIntent.getBroadcast(this, 2, Intent("3"), getImmutable())
                        val nextIntent = PendingIntent.getBroadcast(this, 3, Intent("5"), getImmutable())

                        val prevIcon = Icon.createWithResource(this, R.drawable.ic_previous)
                        val toggleIcon = Icon.createWithResource(this, R.drawable.ic_pause)
                        val nextIcon = Icon.createWithResource(this, R.drawable.ic_next)

                        val actions: MutableList<RemoteAction> = ArrayList()

                        actions.add(RemoteAction(prevIcon, "Previous", "Previous video in the queue", prevIntent))
                        actions.add(RemoteAction(toggleIcon, "Toggle", "Toggle playback", toggleIntent))
                        actions.add(RemoteAction(nextIcon, "Next", "Next video in the queue", nextIntent))

                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.TIRAMISU) {
                            @Suppress("DEPRECATION")
                            enterPictureInPictureMode()
                        } else {
                            enterPictureInPictureMode(PictureInPictureParams.Builder().setActions(actions).build())
                        }
                        setPipParams()
                        // Hides the controls so the small window shows only video;
                        // onPictureInPictureModeChanged also locks them.
                        bindingWrapper.videoLayout.hideController()
                    } else {
                        showToast(this, "PIP is disabled by your phone.")
                    }
                }

            }
        }
    }

    /**
     * Acts only on P through TIRAMISU while already in PiP. It rebuilds the three actions with a
     * play or pause toggle icon matching isPlaying and sets the aspect ratio to the current
     * track's width over height, e.g. 1920 by 1080. Any error is swallowed and the earlier params
     * stay in place.
     */
    fun setPipParams() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            if (isInPictureInPictureMode)
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.TIRAMISU) {
                    try {
                        val prevIntent = PendingIntent.getBroadcast(this@CustomPlayerActivity, 1, Intent("4"), getImmutable())
                        val toggleIntent = PendingIntent.getBroadcast(this@CustomPlayerActivity, 2, Intent("3"), getImmutable())
                        val nextIntent = PendingIntent.getBroadcast(this@CustomPlayerActivity, 3, Intent("5"), getImmutable())

                        val prevIcon =  Icon.createWithResource(this@CustomPlayerActivity, R.drawable.ic_previous)

                        val toggleIcon = if (videoService?.isPlaying?.value == true) {
                            Icon.createWithResource(this@CustomPlayerActivity, R.drawable.exo_icon_pause)
                        } else {
                            Icon.createWithResource(this@CustomPlayerActivity, R.drawable.exo_icon_play)
                        }

                        val nextIcon = Icon.createWithResource(this@CustomPlayerActivity, R.drawable.ic_next)

                        val actions: MutableList<RemoteAction> = ArrayList()
                        actions.add(RemoteAction(prevIcon, "Previous", "Previous video in the queue", prevIntent))
                        actions.add(RemoteAction(toggleIcon, "Toggle", "Toggle playback", toggleIntent))
                        actions.add(RemoteAction(nextIcon, "Next", "Next video in the queue", nextIntent))
                        val height = videoService?.mediaPlayer?.currentVideoTrack?.height ?: 0
                        val width = videoService?.mediaPlayer?.currentVideoTrack?.width ?: 0
                        val ratio = Rational(width, height)
                        setPictureInPictureParams(PictureInPictureParams.Builder().setAspectRatio(ratio).setActions(actions).build())
                    } catch (_: Throwable) {
                    }
                }
    }

    /**
     * Mode numbers follow the repeat comment in onClick; any other value leaves the icon
     * unchanged.
     */
    private fun setProperIcon(newMode: Int) {
        when (newMode) {
            3 -> binding.btnShuffle.setImageResource(R.drawable.exo_icon_shuffle_on)
            1 -> binding.btnShuffle.setImageResource(R.drawable.exo_controls_repeat_all)
            2 -> binding.btnShuffle.setImageResource(R.drawable.exo_icon_repeat_one)
            4 -> binding.btnShuffle.setImageResource(R.drawable.exo_icon_repeat_off)
        }
    }

    /**
     * Resize surface view
     */
    private fun resizeSurfaceView(displayName: Boolean = true) {
        // Advances ratio one step through Fit → Stretch → Cropped → HundredPercent → Fit and
        // applies the matching LibVLC scale, so the label names the mode just applied. The label
        // hides after 600 ms; with displayName false the step is applied without showing it.
        try {
            handler?.removeCallbacksAndMessages(null)
            if (displayName) bindingWrapper.tvSeeking.visibility = View.VISIBLE
            when (ratio) {
                AspectRatio.HundredPercent -> {
                    bindingWrapper.tvSeeking.text = "  Fit  "
                    videoService?.mediaPlayer?.videoScale = MediaPlayer.ScaleType.SURFACE_BEST_FIT
                    ratio = AspectRatio.Fit
                }
                AspectRatio.Fit -> {
                    bindingWrapper.tvSeeking.text = "  Stretched  "
                    videoService?.mediaPlayer?.videoScale = MediaPlayer.ScaleType.SURFACE_FILL
                    ratio = AspectRatio.Stretch
                }
                AspectRatio.Stretch -> {
                    bindingWrapper.tvSeeking.text = "  Cropped  "
                    videoService?.mediaPlayer?.videoScale = MediaPlayer.ScaleType.SURFACE_FIT_SCREEN
                    ratio = AspectRatio.Cropped
                }
                AspectRatio.Cropped -> {
                    bindingWrapper.tvSeeking.text = "  100%  "
                    videoService?.mediaPlayer?.videoScale = MediaPlayer.ScaleType.SURFACE_ORIGINAL
                    ratio = AspectRatio.HundredPercent
                }
            }

            // Undoes any pinch zoom so the new scale mode is seen unscaled.
            bindingWrapper.videoLayout.scaleX = 1.0f
            bindingWrapper.videoLayout.scaleY = 1.0f

            handler!!.postDelayed(hideInfo, 600)
        } catch (e: Exception) {
            showToast(this, "error occurred " + e.message)
            log("error occurred " + e.message)
        }
    }


    //MENU
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // The background item's check state mirrors the stored preference; invalidateOptionsMenu
        // after toggling rebuilds the menu.
        menuInflater.inflate(R.menu.player_menu, menu)
        menu?.findItem(R.id.item_background)?.isChecked = getBackgroundPlay(this)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.item_audio_tracks -> {
                PlayerUtils.showAudioTrackDialog(this, videoService?.mediaPlayer)
            }
            R.id.item_subtitle_tracks -> {
                PlayerUtils.showSubtitlesTrackDialog(this, videoService?.mediaPlayer)
            }
            R.id.item_disable_subtitle -> {
                // Selects the first listed SPU track; nothing happens when there is no service or
                // spuTracks is null.
                videoService?.mediaPlayer?.spuTracks?.get(0)?.let {
                    videoService?.mediaPlayer?.setSpuTrack(it.id)
                }
            }

            R.id.item_add_subtitles -> chooseSubtitles()
            R.id.item_equilizer -> openEqualizer(this, 1)

            R.id.item_sleeptimer -> SleepTimerDialog().show(supportFragmentManager, "")
            R.id.item_background -> {
                // Flips the stored background-play flag, which onPause, onStop and onDestroy read
                // to decide whether to broadcast.
                setBackgroundPlay(this, !getBackgroundPlay(this))
                invalidateOptionsMenu()
            }
        }
        return true
    }

    /**
     * Opens a file picker at the external storage root, limited to the listed subtitle extensions.
     * Only the first selected file goes to the service; a failure there shows an error toast.
     */
    private fun chooseSubtitles() {


        // 1) create config
        val properties = DialogConfig.Builder()
            .initialDirectory(Environment.getExternalStorageDirectory().absolutePath + File.separator)
            .supportFiles(
                SupportFile(".srt", R.drawable.ic_cc),
                SupportFile(".ssa", R.drawable.ic_cc),
                SupportFile(".ass", R.drawable.ic_cc),
                SupportFile(".xml", R.drawable.ic_cc),
                SupportFile(".ttml", R.drawable.ic_cc),
                SupportFile(".dfxp", R.drawable.ic_cc),
                SupportFile(".sub", R.drawable.ic_cc),
                SupportFile(".vtt", R.drawable.ic_cc),
            )
            .build()


        // 2) Create filepicker instance
        val  filePickerDialogFragment = FilePickerDialogFragment.Builder()
            .configs(properties)
            .onFilesSelected {
                if (!it.isNullOrEmpty()) {
                    try {
                        videoService?.addSubtitles( Uri.fromFile(it[0]))
                    } catch (_: Exception) {
                        showToast(this@CustomPlayerActivity, R.string.title_error)
                    }
                }
            }
            .build()


        filePickerDialogFragment.show(supportFragmentManager, null)





    }

    private fun getMimeType(path: String): String? {
        return when {
            path.endsWith(".srt") -> "application/x-subrip"
            path.endsWith(".ssa") || path.endsWith(".ass") -> "text/x-ssa"
            path.endsWith(".vtt") -> "text/vtt"
            path.endsWith(".ttml") || path.endsWith(".dfxp") || path.endsWith(".xml") -> "application/ttml+xml"
            else -> null
        }
    }

    /**
     * Half the display width in pixels; it splits the screen into a left half and a right half for
     * scrolls and double taps.
     */
    private var centreHorizontal = 0

    /**
     * Classifies direction from the per-step distances but measures vertical change as the total
     * drag from the down point. On a 2000 px tall display, a 500 px upward drag gives 0.25.
     * Horizontal scrolls send a seek broadcast on every step, with positive distanceX (leftward)
     * seeking backward. A vertical drag starting exactly on the centre line does nothing.
     */
    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        return try {
            displayHeight = resources.displayMetrics.heightPixels
            displayWidth = resources.displayMetrics.widthPixels
            centreHorizontal = displayWidth.div(2)
            // A null start event throws here and is caught, so the method returns false.
            e1!!.let {

                val eY = e1.rawY - e2.rawY

                if (abs(distanceX) > abs(distanceY) + HIGHEST_USER_FINGER_OFFSET) {
                    if (distanceX > 0) seekBackward() else seekForward()
                } else if (abs(distanceY) > abs(distanceX) + HIGHEST_USER_FINGER_OFFSET) {
                    when {
                        e1.x < centreHorizontal -> {
                            val scrollPercent = eY / displayHeight
                            onVerticalScroll(scrollPercent, 1)
                        }
                        e1.x > centreHorizontal -> {
                            val scrollPercent = eY / displayHeight
                            onVerticalScroll(scrollPercent, 2)
                        }
                    }
                }
            }

            true
        } catch (ex: Throwable) {
            ex.printStackTrace()
            false
        }
    }

    /**
     * Broadcasts "15" and shows the seek text, which the timeSeeked observer fills in. The hide is
     * pushed back to 900 ms (700 + 200) after the last swipe step.
     */
    private fun seekBackward() {
        handler?.removeCallbacksAndMessages(null)
        bindingWrapper.tvSeeking.visibility = View.VISIBLE
        sendBroadcast(Intent("15"))
        handler?.postDelayed(hideInfo, INFO_HIDE_DELAY.toLong() + 200)
    }

    /**
     * Same as seekBackward but with action "14"; repeated scroll steps keep postponing the hide.
     */
    private fun seekForward() {
        handler?.removeCallbacksAndMessages(null)
        bindingWrapper.tvSeeking.visibility = View.VISIBLE
        sendBroadcast(Intent("14"))
        handler?.postDelayed(hideInfo, INFO_HIDE_DELAY.toLong() + 200)
    }

    override fun onShowPress(e: MotionEvent) {
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        return true
    }
//HELPERS

    var point: Point = Point(0, 0)

    /**
     * Returns false while locked, so touches are not handled. Multi-finger events go only to the
     * zoom listener. Single-finger events go to both the zoom listener and the GestureDetector,
     * but only if there has been no multi-finger event yet or the last one was over 300 ms ago;
     * inside that window they are dropped, so lifting a finger 100 ms after a pinch starts no
     * scroll.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (controlMode == ControlMode.modeLocked) return false
        if (event == null) return false
        gestureMode = if (event.pointerCount > 1) {
            pointerUptime = System.currentTimeMillis()
            GestureMode.multiFinger
        } else {
            GestureMode.singleFinger
        }

        val action = event.actionMasked
        when (action) {
            MotionEvent.ACTION_UP -> {
                // The end of a touch resets both drag baselines so the next vertical drag reads
                // fresh brightness and volume; the HUD hides one second later.
                mCurVolume = -1
                mCurBrightness = -1.0f
                handler?.postDelayed(hideInfo, 1000)

            }
        }


        return when {
            gestureMode == GestureMode.multiFinger && bindingWrapper.videoLayout != null -> multiTouchListener?.onTouch(bindingWrapper.videoLayout, event) ?: false
            ((pointerUptime != -1L) && ((System.currentTimeMillis() - pointerUptime) > 300)) -> {
                multiTouchListener?.onTouch(bindingWrapper.videoLayout, event)
                detector!!.onTouchEvent(event)
            }
            pointerUptime < 0 -> {
                multiTouchListener?.onTouch(bindingWrapper.videoLayout, event)
                detector!!.onTouchEvent(event)
            }
            else -> {
                false
            }
        }
    }

    /**
     * Listen vertical scroll on brightness or volume side screen
     *
     * @param percent   scroll percent
     * @param direction scrolling direction, 1 for brightness, otherwise volume
     */
    private fun onVerticalScroll(percent: Float, direction: Int) {
        // Doubling means a drag across half the screen height spans the full range: brightness
        // gets +1.0, and volume gets the whole stream maximum.
        if (direction == 1) changeBrightness(percent * 2)
        else changeVolume(percent * 2)
    }

    /**
     * Adds percent to the brightness captured at drag start, clamps it to 0.01..1.0, applies it to
     * this window only and saves it under "bright" for onCreate. From 0.4 with percent 0.5 the
     * result is 0.9, shown as 90. A window value of -1 (follow system) is lifted to 0.01 as the
     * start.
     */
    private fun changeBrightness(percent: Float) {
        bindingWrapper.seekbarVolume.visibility = View.GONE
        bindingWrapper.tvVolume.visibility = View.GONE
        bindingWrapper.seekbarBrightness.visibility = View.VISIBLE
        bindingWrapper.tvBrightness.visibility = View.VISIBLE
        bindingWrapper.seekbarBrightness.max = 100

        if (mCurBrightness == -1f) {
            mCurBrightness = window.attributes.screenBrightness
            if (mCurBrightness <= 0.01f) mCurBrightness = 0.01f
        }
        val lp = window.attributes
        lp.screenBrightness = mCurBrightness + (percent)
        if (lp.screenBrightness >= 1.0f) lp.screenBrightness = 1.0f else if (lp.screenBrightness <= 0.01f) lp.screenBrightness = 0.01f

        window.attributes = lp

        // Saved on every scroll step, so the last value reached is the one restored on the next
        // launch.
        getPrefs(this)?.edit()?.putFloat("bright", lp.screenBrightness)?.apply()


        val level = (lp.screenBrightness * 100).toInt()
        bindingWrapper.seekbarBrightness.progress = level
        bindingWrapper.tvBrightness.text = level.toString()
    }

    /**
     * Scales percent by the stream maximum and adds the volume at drag start, clamped to 0..max.
     * With max 15, start 5 and percent 0.4, the index is 6 + 5 = 11. A non-zero result clears the
     * muted state without touching cachedVolume.
     */
    private fun changeVolume(percent: Float) {
        val mAudioManager: AudioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)

        bindingWrapper.tvBrightness.visibility = View.GONE
        bindingWrapper.seekbarBrightness.visibility = View.GONE
        bindingWrapper.seekbarVolume.visibility = View.VISIBLE
        bindingWrapper.tvVolume.visibility = View.VISIBLE

        bindingWrapper.seekbarVolume.max = mMaxVolume


        if (mCurVolume == -1) {
            mCurVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) // getting system current STREAM_MUSIC voulme
            if (mCurVolume < 0.01f) mCurVolume = 0
        }

        // toInt() truncates toward zero, so a small drag can leave the index unchanged.
        var index = (percent * mMaxVolume).toInt() + mCurVolume
        if (index > mMaxVolume) index = mMaxVolume
        if (index < 0.01f) index = 0

        if (index > 0 && volumeMode == VolumeMode.muted) {
            volumeMode = VolumeMode.unmuted
            binding.btnVolume.isActivated = false
        }


        // change the STREAM_MUSIC volume
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0)

        bindingWrapper.seekbarVolume.progress = index
        bindingWrapper.tvVolume.text = index.toString()
    }


    /**
     * Returning true lets onTouch claim ACTION_DOWN, so the video layout keeps receiving the rest
     * of the gesture.
     */
    override fun onDown(e: MotionEvent): Boolean {
        return true
    }

    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        return true
    }

    override fun onLongPress(e: MotionEvent) {
    }

    /**
     * Entering PiP locks the controls but hides the unlock button, so the small window shows no
     * overlay. Leaving PiP finishes the activity if onStop ran since the last onResume; otherwise
     * it unlocks and shows the controls.
     */
    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode)
        if (isInPictureInPictureMode) {
            onClick(findViewById(R.id.btn_lock))
            bindingWrapper.btnUnlock.visibility = View.GONE
        } else {
            if (stopCalled) finish() else {
                onClick(bindingWrapper.btnUnlock)
            }
        }
    }

    /**
     * Switched only by the lock and unlock branches of onClick.
     */
    enum class ControlMode {
        modeLocked,
        modeUnlocked
    }

    enum class GestureMode {
        singleFinger,
        multiFinger
    }

    /**
     * The declaration order is not the cycle order; resizeSurfaceView defines which mode follows
     * which.
     */
    enum class AspectRatio {
        Fit,
        Stretch,
        HundredPercent,
        Cropped
    }

    /**
     * A single tap reported by the MultiTouchListener toggles the controller. While locked,
     * onTouch never forwards the event, so no tap arrives.
     */
    override fun onCustomViewSingleClick(e: MotionEvent?, view: View?) {

        if (bindingWrapper.videoLayout.isControllerVisible()) bindingWrapper.videoLayout.hideController()
        else bindingWrapper.videoLayout.showController()

    }

    /**
     * A double tap on the left half broadcasts "25" and one on the right half "24", the same
     * actions as the rewind and fast-forward buttons. A tap exactly on the centre does nothing.
     */
    override fun onCustomViewDoubleTap(e: MotionEvent?, view: View?) {
        displayHeight = resources.displayMetrics.heightPixels
        displayWidth = resources.displayMetrics.widthPixels
        centreHorizontal = displayWidth.div(2)

        e?.let {
            when {
                e.x < centreHorizontal -> {
                    handler?.removeCallbacksAndMessages(null)
                    bindingWrapper.tvSeeking.visibility = View.VISIBLE
                    sendBroadcast(Intent("25"))
                    handler?.postDelayed(hideInfo, INFO_HIDE_DELAY.toLong())
                }
                e.x > centreHorizontal -> {
                    handler?.removeCallbacksAndMessages(null)
                    bindingWrapper.tvSeeking.visibility = View.VISIBLE
                    sendBroadcast(Intent("24"))
                    handler?.postDelayed(hideInfo, INFO_HIDE_DELAY.toLong())

                }
            }
        }
    }

    override fun onCustomViewLongClick(e: MotionEvent?, view: View?) {
    }


    /**
     * The VLCVideoLayout receiver only scopes the call; visibility is read from the controller
     * binding root.
     */
    fun VLCVideoLayout.isControllerVisible(): Boolean {
        return (binding.root.visibility == View.VISIBLE)
    }

    /**
     * Hiding the controls also enters immersive fullscreen through hideSystemUi.
     */
    fun VLCVideoLayout.hideController() {
        binding.root.visibility = View.GONE
        hideSystemUi()
    }

    /**
     * Does nothing in PiP, so the controller never appears in the small window; clearing
     * systemUiVisibility brings the system bars back.
     */
    fun VLCVideoLayout.showController() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInPictureInPictureMode) return
        binding.root.visibility = View.VISIBLE
        bindingWrapper.videoLayout?.systemUiVisibility = 0
    }

    /**
     * Non-sticky IMMERSIVE keeps the bars hidden until the user swipes from an edge, and that
     * swipe clears these flags.
     */
    private fun hideSystemUi() {
        try {
            bindingWrapper.videoLayout.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_IMMERSIVE
        } catch (_: Exception) {
        }
    }
}
