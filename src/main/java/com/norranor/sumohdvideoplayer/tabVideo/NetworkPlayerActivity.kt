/*
 * Shows full-screen video whose playback is owned by a bound NetworkService, drawing that
 * service's libVLC MediaPlayer into a VLCVideoLayout and copying the service's LiveData
 * (buffering, playing, position, duration, video width, A-B repeat, current video) into the
 * controller views. Each onResume starts and binds the service. Once the connection arrives,
 * onConnected attaches the video output and registers the observers, while controls either call
 * the player directly or send broadcasts with fixed action strings. onTouch passes multi-finger
 * events to a MultiTouchListener for pinch zoom and single-finger events to a GestureDetector,
 * whose onScroll seeks or changes brightness and volume. A shared Handler runs the hideInfo
 * runnable to clear on-screen feedback after a delay, and controlMode blocks touch and back
 * navigation while locked.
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
import androidx.preference.PreferenceManager

import com.skymediaplayer.player.PlayerUtils
import com.norranor.sumohdvideoplayer.BrightnessDialog
import com.norranor.sumohdvideoplayer.R
import com.norranor.sumohdvideoplayer.ads.AdsUtils
import com.norranor.sumohdvideoplayer.core.MediaBaseActivity
import com.norranor.sumohdvideoplayer.core.NixonUtils
import com.norranor.sumohdvideoplayer.core.NixonUtils.Companion.formatMillis
import com.norranor.sumohdvideoplayer.core.SleepTimerDialog
import com.norranor.sumohdvideoplayer.core.VolumeDialog
import com.norranor.sumohdvideoplayer.databinding.AbRepeatLayoutBinding
import com.norranor.sumohdvideoplayer.databinding.ActivityCustomPlayerBinding
import com.norranor.sumohdvideoplayer.databinding.CustomPlaybackControllerBinding
import com.norranor.sumohdvideoplayer.dialogFilePicker.model.DialogConfig
import com.norranor.sumohdvideoplayer.dialogFilePicker.model.SupportFile
import com.norranor.sumohdvideoplayer.dialogFilePicker.view.FilePickerDialogFragment
import com.norranor.sumohdvideoplayer.models.ModelVideo
import com.norranor.sumohdvideoplayer.services.NetworkService
import com.norranor.sumohdvideoplayer.tabVideo.zoom.MultiTouchListener
import com.norranor.sumohdvideoplayer.tabVideo.zoom.MyPercentListener
import com.vion.vionapp.core.CustomSpeedDialog

import java.util.ArrayList

import kotlin.math.absoluteValue

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.videolan.libvlc.MediaPlayer
import org.videolan.libvlc.util.VLCVideoLayout

/**
 * The activity is its own click, gesture, touch and multi-touch gesture listener, so one instance
 * is handed to every button, the GestureDetector and the pinch-zoom listener.
 */
class NetworkPlayerActivity : MediaBaseActivity(), View.OnClickListener,
    GestureDetector.OnGestureListener, View.OnTouchListener, MultiTouchListener.OnGestureControl {

    // Binding
    lateinit var binding: CustomPlaybackControllerBinding
    /**
     * Root binding of the activity layout. binding and abRepeatCon are sub-bindings taken from it
     * in onCreate, so all three must be assigned before any view is touched.
     */
    lateinit var bindingWrapper: ActivityCustomPlayerBinding
    lateinit var abRepeatCon: AbRepeatLayoutBinding

    /**
     * Pixel margin by which one scroll axis must beat the other before onScroll acts. For example,
     * distanceX 10 with distanceY 6 counts as horizontal (10 > 9), while distanceX 8 with
     * distanceY 6 matches neither test and is ignored.
     */
    private val HIGHEST_USER_FINGER_OFFSET = 3

    // VLC
    private var videoService: NetworkService? = null

    // Vars for scroll...
    private var displayHeight: Int = 0
    /**
     * Refreshed from display metrics on each scroll and double tap. centreHorizontal splits the
     * screen into a left half and a right half.
     */
    private var displayWidth: Int = 0
    private var centreHorizontal: Int = 0
    /**
     * Brightness captured at the start of a vertical drag, or -1 when not yet captured. onTouch
     * resets it on ACTION_UP so the next drag reads the window's live value again.
     */
    var mCurBrightness = -1f
    /**
     * Same role for volume, measured in stream steps. It stays -1 until changeVolume reads the
     * current music stream volume.
     */
    var mCurVolume = -1
    /**
     * Re-read from AudioManager on every volume change and used to scale a drag fraction into
     * stream steps.
     */
    var mMaxVolume = 0
    /**
     * Milliseconds before the double-tap seek label is hidden.
     */
    private val INFO_HIDE_DELAY = 700
    /**
     * Set by onTouch from the pointer count of each event. multiFinger sends the event to the
     * pinch-zoom listener instead of the gesture detector.
     */
    var gestureMode = GestureMode.singleFinger
    /**
     * Current scale mode. Each resizeSurfaceView call moves it one step through the cycle
     * HundredPercent, Fit, Stretch, Cropped and back to HundredPercent.
     */
    var ratio: AspectRatio = AspectRatio.Stretch
    /**
     * Time of the last event with more than one pointer, or -1 if there has been none. onTouch
     * uses it to drop single-finger events shortly after a pinch.
     */
    var pointerUptime = -1L

    /**
     * Music stream volume saved by mute and restored by unMute. It starts at 3, so an unMute
     * before any mute sets the volume to 3.
     */
    var cachedVolume = 3
    /**
     * Flipped by mute and unMute. changeVolume also sets it back to unmuted when a drag raises the
     * volume above zero.
     */
    var volumeMode = VolumeMode.unmuted

    /**
     * While modeLocked, onTouch ignores touches on the video and onBackPressed only shows a toast.
     */
    var controlMode: ControlMode = ControlMode.modeUnlocked

    var point = Point(0, 0)

    /**
     * Latest value from the service's currentVideo LiveData. The favourite button reads it to
     * choose between adding and removing.
     */
    private var currentVideo: ModelVideo? = null

    /**
     * Applies immersive fullscreen flags to the video layout, hiding the status and navigation
     * bars. Called when the controller is hidden; any exception is swallowed.
     */
    private fun hideSystemUi() {
        try {
            bindingWrapper.videoLayout.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_IMMERSIVE)
        } catch (e: Exception) {
        }
    }

    /**
     * While locked, back navigation is refused. Otherwise
     * AdsUtils.setShowBackPressAdOnResume(true) is called before the default back handling runs.
     */
    override fun onBackPressed() {
        if (controlMode == ControlMode.modeLocked) {
            NixonUtils.showToast(this, "locked")
            return
        }
        AdsUtils.setShowBackPressAdOnResume(true)
        super.onBackPressed()
    }


    /**
     * Finishes the activity on either of the two actions registered in onStart. It is registered
     * in onStart and unregistered in onDestroy.
     */
    private var killReceiver: BroadcastReceiver? = null


    /**
     * When the pip preference is on, leaving the app through home or recents runs the same path as
     * pressing the PiP button.
     */
    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        if (PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean(getString(R.string.key_pip), false)
        )
            onClick(binding.btnPip)

    }


    /**
     * Inflates the layout, points the controls at this activity's onClick, sets up gesture
     * handling and a main-thread Handler, and applies the orientation preference. The service is
     * bound later, in onResume, not here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        NixonUtils.setNightModeYes()
        bindingWrapper = ActivityCustomPlayerBinding.inflate(layoutInflater)
        binding = bindingWrapper.controllerCon
        abRepeatCon = bindingWrapper.abRepeatLayoutCon

        setContentView(bindingWrapper.root)

        // Set up title
        this.title = ""

        setSupportActionBar(binding.toolbar)

        binding.btnScreenshot.setOnClickListener(this)

        binding.btnRotate.setOnClickListener(this)
        binding.btnPip.setOnClickListener(this)
        // Below Android P the PiP button is hidden, matching the version check in onClick.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) binding.btnPip.visibility = View.GONE
        binding.btnSpeed.setOnClickListener(this)
        binding.tvName.setOnClickListener(this)


        binding.btnLock.setOnClickListener(this)
        binding.btnPrev.setOnClickListener(this)
        // A-B repeat, previous and next are hidden on this screen, although their listeners are
        // still set below.
        binding.btnAbRepeat.visibility = View.GONE
        binding.btnPrev.visibility = View.GONE
        binding.btnNext.visibility = View.GONE

        // Play/pause is not applied here; it sends the same broadcast action the PiP toggle uses.
        // The icon only changes when the service's isPlaying LiveData emits.
        binding.btnToggle.setOnClickListener {
            sendBroadcast(Intent("52"))
        }
        binding.btnNext.setOnClickListener(this)
        binding.btnCrop.setOnClickListener(this)
        bindingWrapper.btnUnlock.setOnClickListener(this)

        binding.btnShuffle.setOnClickListener(this)
        binding.btnVolume.setOnClickListener(this)
        binding.btnNight.setOnClickListener(this)

        binding.btnAbRepeat.setOnClickListener(this)
        binding.btnBrightness.setOnClickListener(this)
        // A long press opens the volume dialog, while a short press goes through onClick to mute
        // or unmute.
        binding.btnVolume.setOnLongClickListener {
            VolumeDialog(this, windowManager).show()
            true
        }

        // The GestureDetector reports to this activity. onTouch forwards single-finger events to
        // it, and they arrive in onScroll.
        detector = GestureDetector(this, this)
        bindingWrapper.videoLayout.setOnTouchListener(this)

        // Shared by every info-hiding delay. Callers clear all pending messages before posting, so
        // only the most recent hideInfo is left queued.
        handler = Handler(Looper.getMainLooper())


        // resizeHuds runs once the controller root is attached to a window, so the insets listener
        // sits on a view that can receive insets.
        bindingWrapper.controllerCon.root.addOnAttachStateChangeListener(object :
            View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                resizeHuds()
            }

            override fun onViewDetachedFromWindow(v: View) {

            }
        })


        try {
            // Pinch zoom on the video layout. onScale shows the scale as a percentage in tvSeeking
            // (for example, 1.5 shows 150%) and hides it 300 ms later.
            bindingWrapper.videoLayout?.let { view ->
                multiTouchListener = MultiTouchListener(view, false, true)
                multiTouchListener?.myPercentListener = object : MyPercentListener {
                    override fun onScale(scale: Float) {

                        // Clearing pending hides keeps the label visible until 300 ms after the
                        // last scale event.
                        handler?.removeCallbacksAndMessages(null);
                        val scaleText = (scale * 100).toInt()
                        bindingWrapper.tvSeeking.text = "${scaleText}%"
                        bindingWrapper.tvSeeking.visibility = View.VISIBLE
                        handler?.postDelayed(hideInfo, 300)
                    }
                }
                // Single, double and long taps seen by the listener are delivered to this
                // activity's onCustomView callbacks.
                multiTouchListener?.setOnGestureControl(this)
            }
        } catch (_: Exception) {
        }


        // Shows the icon for the stored repeat mode before any click happens.
        setProperIcon(NixonUtils.getRepeat(this))


        killReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                try {
                    finish()
                } catch (e: Throwable) {
                }
            }
        }


        // Closing the pause-ad cover records the close time through NixonUtils and hides the
        // cover.
        bindingWrapper.btnCloseAd.setOnClickListener {
            NixonUtils.setAdClosedTime(this)
            bindingWrapper.playerPauseAdCover.visibility = View.GONE
        }



        // A long press shows the A-B repeat panel, found directly by id.
        binding.btnAbRepeat.setOnLongClickListener {
            findViewById<View>(R.id.layout_ab_repeat).visibility = View.VISIBLE
            true
        }



        // The A-B repeat panel gets its own MultiTouchListener instance, separate from the one
        // driving the video layout.
        bindingWrapper.abRepeatLayoutCon.layoutAbRepeat.setOnTouchListener(
            MultiTouchListener(
                bindingWrapper.abRepeatLayoutCon.layoutAbRepeat,
                false,
                true
            )
        )


        // The back arrow calls the superclass handler directly, so it skips both the lock check
        // and the AdsUtils call in onBackPressed.
        binding.btnBack.setOnClickListener {
            super.onBackPressed()
        }
        // Reads currentVideo once into a local so the null check, the isFavourite check and the
        // remove call all use the same object. Adding or removing runs on an IO coroutine, and the
        // icon is changed only by the currentVideo observer, not here.
        binding.btnFavourite.setOnClickListener {

            val modelVideo = currentVideo

            if (modelVideo != null && modelVideo.isFavourite == true)
                CoroutineScope(Dispatchers.IO).launch {
                    toggleFavouriteRemove(this@NetworkPlayerActivity, modelVideo)
                }
            else CoroutineScope(Dispatchers.IO).launch {
                toggleFavouriteAdd(currentVideo, this@NetworkPlayerActivity)
            }

        }

        // The orientation preference defaults to sensor. Any other stored string leaves the
        // requested orientation unchanged.
        when (PreferenceManager.getDefaultSharedPreferences(this)
            .getString(getString(R.string.key_orientation), "sensor")) {
            "sensor" -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
            "landscape" -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            "portrait" -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        }


    }


    /**
     * Null counts as not favourite.
     */
    fun setFavouriteBtnRes(isFavourite: Boolean?) {
        if (isFavourite == true) {
            binding.btnFavourite.setImageResource(R.drawable.ic_favorite)
        } else {
            binding.btnFavourite.setImageResource(R.drawable.ic_not_favourite)
        }
    }


    /**
     * Set in onStop and cleared in onResume. When PiP mode ends, true makes the activity finish
     * instead of unlocking the controls.
     */
    private var stopCalled = false
    /**
     * The service reference is stored before onConnected runs, so the observer registrations there
     * see a non-null service.
     */
    private val connection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName?, service: IBinder?) {
            val binder = service as NetworkService.VideoBinder
            videoService = binder.service
            onConnected()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            // Only the reference is cleared. Every later use goes through a null-safe call, so
            // those calls do nothing.
            videoService = null
        }
    }

    private var progressDialog: ProgressDialog? = null

    /**
     * Subscribes the controller views to the service's LiveData with this activity as lifecycle
     * owner, attaches the video output and hooks up the seek bar. It then sends a broadcast with a
     * fixed action. Most blocks sit in their own try, so one failure does not stop the ones after
     * it.
     */
    private fun onConnected() {

        NixonUtils.log("onconnected player acitivity")
        try {
            videoService?.isBuffering?.observe(this) {
                if (it) {
                    bindingWrapper.progressBar.visibility = View.VISIBLE
                } else {
                    bindingWrapper.progressBar.visibility = View.GONE
                }
            }
        } catch (e: Throwable) {
        }



        try {
            videoService?.abRepeat?.observe(this) {
                binding.btnAbRepeat.isActivated = it
            }
        } catch (e: Throwable) {
        }

        videoService?.currentVideo?.observe(this) {
            currentVideo = it
            setFavouriteBtnRes(it?.isFavourite)
        }
        try {
            // attachViews binds the player's output to the VLCVideoLayout. onResume repeats this
            // for the case where the service was already connected.
            videoService?.mediaPlayer?.attachViews(bindingWrapper.videoLayout, null, true, false)
        } catch (e: Throwable) {
        }

        try {
            // Each play/pause change rebuilds the PiP actions, so the PiP toggle icon follows
            // playback, and swaps the controller's toggle icon.
            videoService?.isPlaying?.observe(this) {

                setPipParams()
                binding.btnToggle.setImageResource(if (it) R.drawable.exo_controls_pause else R.drawable.exo_controls_play)

            }
        } catch (e: Throwable) {
        }

        try {
            // A new video width resets ratio to HundredPercent and calls resizeSurfaceView without
            // showing the label. That call advances the mode to Fit, so each new width starts in
            // best-fit scaling.
            videoService?.vidWidth?.observe(this) {
                ratio = AspectRatio.HundredPercent
                resizeSurfaceView(false)

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isInPictureInPictureMode) {
                    setPipParams()
                }
            }

        } catch (e: Exception) {
        }

        try {
            // Builds the seek label from the seeked time and the player's length, both run through
            // formatMillis. The length is 0 when no player is available.
            videoService?.timeSeeked?.observe(this) {
                val seekTime = it.formatMillis()
                val duration =
                    videoService?.mediaPlayer?.length ?: 0L
                val totalTime = duration.formatMillis()
                bindingWrapper.tvSeeking.text = "$seekTime / $totalTime"
            }
        } catch (e: Throwable) {
        }

        try {
            // Position and duration are in milliseconds and are put into the seek bar as Int, so
            // progress and max use the same unit.
            videoService?.position?.observe(this) {
                binding.exoPosition.text = it.formatMillis()
                binding.exoProgressPlaceholder.progress = it.toInt()
            }
            videoService?.duration?.observe(this) {
                binding.exoProgressPlaceholder.max = it.toInt()
                binding.exoDuration.text = it.formatMillis()
            }
        } catch (e: Throwable) {
        }

        binding.exoProgressPlaceholder.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Only user drags call setTime, so progress set by the position observer does not
                // loop back into a seek.
                if (fromUser) {
                    videoService?.mediaPlayer?.setTime(progress.toLong())
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }

        })
        // Sent only after all observers and the seek bar listener are in place.
        this.sendBroadcast(Intent("50"))
    }

    /**
     * Registers the kill receiver as exported for two fixed actions. A SecurityException is logged
     * instead of thrown.
     */
    override fun onStart() {
        super.onStart()
        try {
            registerReceiver(
                killReceiver,
                IntentFilter().apply {
                    addAction("17")
                    addAction("53")
                },
                Context.RECEIVER_EXPORTED
            )
        } catch (e: SecurityException) {
            Log.e("ReceiverRegistration", "SecurityException: ${e.message}")
        }

    }

    /**
     * Starts the service so it keeps running apart from this binding, then binds to it. Clearing
     * stopCalled here makes a later PiP exit restore the controls rather than finish.
     */
    override fun onResume() {
        super.onResume()

        NixonUtils.log("onResume vlc player acitivity")
        stopCalled = false

        startService(Intent(this, NetworkService::class.java))
        bindService(Intent(this, NetworkService::class.java), connection, BIND_AUTO_CREATE)
        try {
            // Reattaches the video output when the service is already connected from an earlier
            // resume. On the first resume videoService is still null, and onConnected does the
            // attach instead.
            videoService?.mediaPlayer?.attachViews(bindingWrapper.videoLayout, null, true, false)
        } catch (e: Throwable) {
        }
    }

    /**
     * Below Android N, pausing sends the broadcast that onStop sends on N and later, unless
     * background play is on. From N onward the activity can stay visible while paused in
     * multi-window or PiP, so the send waits until onStop.
     */
    override fun onPause() {
        super.onPause()

        NixonUtils.log("onPause player acitivity")
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && !NixonUtils.getBackgroundPlay(this)) {
            sendBroadcast(Intent("16"))
        }
    }

    override fun onStop() {
        super.onStop()

        NixonUtils.log("onStop player acitivity")
        stopCalled = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !NixonUtils.getBackgroundPlay(this)) {
            sendBroadcast(Intent("16"))
        }
    }

    override fun onWindowAttributesChanged(params: WindowManager.LayoutParams?) {
        super.onWindowAttributesChanged(params)
    }

    /**
     * super is called only on O and later, where this two-argument overload exists. Leaving
     * multi-window reapplies the insets.
     */
    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean, newConfig: Configuration) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig)

        if (!isInMultiWindowMode) resizeHuds()
    }

    /**
     * Does nothing in PiP. Otherwise it installs an insets listener that pads the controller and
     * sets the unlock button's margins to the system window insets, then consumes the insets so
     * child views do not apply them a second time.
     */
    fun resizeHuds() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInPictureInPictureMode) return
        try {
            bindingWrapper.controllerCon.root?.let { layout ->
                layout.setOnApplyWindowInsetsListener { v, insets ->
                    bindingWrapper.controllerCon.root?.setPadding(
                        insets.systemWindowInsetLeft,
                        insets.systemWindowInsetTop,
                        insets.systemWindowInsetRight,
                        insets.systemWindowInsetBottom
                    )
                    val params = bindingWrapper.btnUnlock.layoutParams
                            as ConstraintLayout.LayoutParams
                    params.setMargins(
                        insets.systemWindowInsetLeft,
                        insets.systemWindowInsetTop,
                        insets.systemWindowInsetRight,
                        insets.systemWindowInsetBottom
                    )
                    bindingWrapper.btnUnlock.layoutParams = params
                    insets.consumeSystemWindowInsets()
                }
            }
        } catch (e: Exception) {
        }

    }

    /**
     * Undoes the receiver registration from onStart and the binding from onResume.
     */
    override fun onDestroy() {
        super.onDestroy()

        unregisterReceiver(killReceiver)
        unbindService(connection)
    }


    /**
     * Saves the current music stream volume before setting it to 0, so unMute can restore it. The
     * activated state switches the button to its muted look.
     */
    private fun mute() {
        volumeMode = VolumeMode.muted
        var audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        cachedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0)
        binding.btnVolume.isActivated = true
    }

    /**
     * Restores cachedVolume without checking whether a mute happened first.
     */
    fun unMute() {
        volumeMode = VolumeMode.unmuted
        var audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, cachedVolume, 0)
        binding.btnVolume.isActivated = false
    }


    /**
     * Central click handler. onUserLeaveHint and onPictureInPictureModeChanged also call it
     * directly, passing the PiP, lock and unlock views.
     */
    override fun onClick(v: View?) {


        when (v?.id) {

            R.id.btn_volume -> if (volumeMode == VolumeMode.unmuted) this.mute() else this.unMute()

            R.id.btn_night -> {
                // The night cover's visibility is the only state kept for night mode, so the
                // toggle reads it to decide which way to switch.
                if (bindingWrapper.playerNightCover.visibility == View.GONE) {
                    bindingWrapper.playerNightCover.visibility = View.VISIBLE
                    binding.btnNight.isActivated = true
                } else {
                    bindingWrapper.playerNightCover.visibility = View.GONE
                    binding.btnNight.isActivated = false
                }
            }

            R.id.btn_brightness -> {

                BrightnessDialog(this, windowManager).show()
            }

            R.id.btn_ab_repeat -> {
                // A missing service or value counts as off. postValue updates asynchronously, and
                // the button's activated state follows through the abRepeat observer.
                val abRepeatOn = videoService?.abRepeat?.value ?: false
                if (abRepeatOn) {
                    videoService?.abRepeat?.postValue(false)
                } else {
                    videoService?.abRepeat?.postValue(true)
                }
            }

            R.id.btn_shuffle -> {
                try {
                    // Changing repeat mode: 1 -> 4 -> 3 -> 2 -> 1
                    val repeatMode = NixonUtils.getRepeat(this)
                    // Any unrecognised stored value moves to 4. For example, a stored 3 becomes 2,
                    // which setProperIcon shows as repeat one.
                    val n = when (repeatMode) {
                        1 -> 4
                        2 -> 1
                        3 -> 2
                        4 -> 3
                        else -> 4
                    }
                    NixonUtils.storeRepeat(this, n)
                    setProperIcon(n)

                } catch (_: Exception) {
                }

            }

            R.id.btn_rotate -> {
                // Requests the sensor variant of the orientation opposite the current one, so
                // device tilt still applies within that orientation.
                if (this.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    NixonUtils.log("onClick: IS PORTRAIT. REQUESTING LANDSCAPE..........")
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                } else {
                    NixonUtils.log("onClick: IS LANDSCAPE. REQUESTING PORTRAIT..........")
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                }
            }
            // Builds previous, toggle and next remote actions with request codes 1 to 3, so the
            // three PendingIntents stay distinct. Up to TIRAMISU, PiP is entered without params
            // and setPipParams then installs the actions and aspect ratio. Later versions pass
            // these actions, with a fixed pause icon, directly on entry.
            R.id.btn_pip -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    if (packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
                        // Build pending intents

                        val prevIntent = PendingIntent.getBroadcast(
                            this,
                            1,
                            Intent("4"),
                            NixonUtils.getImmutable()
                        )
                        val toggleIntent = PendingIntent.getBroadcast(
                            this,
                            2,
                            Intent("52"),
                            NixonUtils.getImmutable()
                        )
                        val nextIntent = PendingIntent.getBroadcast(
                            this,
                            3,
                            Intent("5"),
                            NixonUtils.getImmutable()
                        )

                        // Build Remote Actions
                        val prevIcon =
                            Icon.createWithResource(this, R.drawable.ic_previous)
                        val toggleIcon =
                            Icon.createWithResource(this, R.drawable.ic_pause)
                        val nextIcon = Icon.createWithResource(this, R.drawable.ic_next)


                        val actions =
                            ArrayList<RemoteAction>()
                        actions.add(
                            RemoteAction(
                                prevIcon,
                                "Previous",
                                "Previous video in the queue",
                                prevIntent
                            )
                        )
                        actions.add(
                            RemoteAction(
                                toggleIcon,
                                "Toggle",
                                "Toggle playback",
                                toggleIntent
                            )
                        )
                        actions.add(
                            RemoteAction(
                                nextIcon,
                                "Next",
                                "Next video in the queue",
                                nextIntent
                            )
                        )


                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.TIRAMISU) {
                            enterPictureInPictureMode()
                        } else {
                            enterPictureInPictureMode(
                                PictureInPictureParams.Builder().setActions(actions).build()
                            )
                        }
                        setPipParams()
                    } else {
                        NixonUtils.showToast(this, "PIP is disabled by your phone.")
                    }
                }

            }
            // The speed dialog receives the service's player, which is null if the service is not
            // connected.
            R.id.btn_speed -> CustomSpeedDialog(this, windowManager, videoService?.mediaPlayer).show()
            R.id.btn_prev -> sendBroadcast(Intent("4"))
            R.id.btn_next -> sendBroadcast(Intent("5"))
            // Each press moves ratio one step forward and shows the new mode's label.
            R.id.btn_crop -> resizeSurfaceView()
            // Locking hides the controller and leaves only the unlock button on screen. onTouch
            // and onBackPressed check controlMode.
            R.id.btn_lock -> {
                bindingWrapper.videoLayout?.hideController()
                controlMode = ControlMode.modeLocked
                bindingWrapper.btnUnlock.visibility = View.VISIBLE
            }
            R.id.btn_unlock -> {
                controlMode = ControlMode.modeUnlocked
                bindingWrapper.btnUnlock.visibility = View.GONE
                bindingWrapper.videoLayout?.showController()
            }
        }
    }


    /**
     * Acts only while in PiP on Android P through TIRAMISU. It rebuilds the actions with a toggle
     * icon that matches isPlaying and sets the window shape from the current video track. Any
     * failure is dropped.
     */
    fun setPipParams() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && isInPictureInPictureMode) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.TIRAMISU) {
                try {
                    // Build pending intents
                    val prevIntent = PendingIntent.getBroadcast(
                        this,
                        1,
                        Intent("4"),
                        NixonUtils.getImmutable()
                    )
                    val toggleIntent = PendingIntent.getBroadcast(
                        this,
                        2,
                        Intent("52"),
                        NixonUtils.getImmutable()
                    )
                    val nextIntent = PendingIntent.getBroadcast(
                        this,
                        3,
                        Intent("5"),
                        NixonUtils.getImmutable()
                    )

                    // Build Remote Actions
                    val prevIcon =
                        Icon.createWithResource(this, R.drawable.ic_previous)
                    val toggleIcon =
                        if (videoService?.isPlaying?.value == true)
                            Icon.createWithResource(
                                this,
                                R.drawable.exo_icon_pause
                            )
                        else
                            Icon.createWithResource(
                                this,
                                R.drawable.exo_icon_play
                            )

                    val nextIcon = Icon.createWithResource(this, R.drawable.ic_next)
                    val actions =
                        ArrayList<RemoteAction>()
                    actions.add(
                        RemoteAction(
                            prevIcon,
                            "Previous",
                            "Previous video in the queue",
                            prevIntent
                        )
                    )
                    actions.add(
                        RemoteAction(
                            toggleIcon,
                            "Toggle",
                            "Toggle playback",
                            toggleIntent
                        )
                    )
                    actions.add(
                        RemoteAction(
                            nextIcon,
                            "Next",
                            "Next video in the queue",
                            nextIntent
                        )
                    )

                    val videoHeight = videoService?.mediaPlayer?.currentVideoTrack?.height ?: 0
                    val videoWidth = videoService?.mediaPlayer?.currentVideoTrack?.width ?: 0
                    // Width over height of the current track, for example 1920 by 1080 for a 16:9
                    // window.
                    val aspectRatio = Rational(videoWidth, videoHeight)

                    setPictureInPictureParams(
                        PictureInPictureParams.Builder()
                            .setAspectRatio(aspectRatio).setActions(actions).build()
                    )

                } catch (_: Throwable) {
                }

            }
        }

    }

    // 1: repeat all, 2: repeat one, 3: shuffle, 4: repeat off
    private fun setProperIcon(newMode: Int) {

        // Values outside 1 to 4 leave the current icon unchanged.
        when (newMode) {
            1 -> binding.btnShuffle.setImageResource(R.drawable.exo_controls_repeat_all)
            4 -> binding.btnShuffle.setImageResource(R.drawable.exo_icon_repeat_off)
            2 -> binding.btnShuffle.setImageResource(R.drawable.exo_icon_repeat_one)
            3 -> binding.btnShuffle.setImageResource(R.drawable.exo_icon_shuffle_on)
        }
    }


    /**
     * Applies the scale type that follows the current ratio and stores it as the new ratio. For
     * example, from Stretch it sets SURFACE_FIT_SCREEN and ratio becomes Cropped. When showAspect
     * is false the label text is still set, but it is not made visible.
     */
    private fun resizeSurfaceView(showAspect: Boolean = true) {
        try {
            handler?.removeCallbacksAndMessages(null);
            if (showAspect) bindingWrapper.tvSeeking.visibility = View.VISIBLE
            when (ratio) {
                AspectRatio.HundredPercent -> {
                    bindingWrapper.tvSeeking.text = "  Fit  "
                    videoService?.mediaPlayer?.setVideoScale(MediaPlayer.ScaleType.SURFACE_BEST_FIT)
                    ratio = AspectRatio.Fit
                }

                AspectRatio.Fit -> {
                    bindingWrapper.tvSeeking.text = "  Stretched  "
                    videoService?.mediaPlayer?.setVideoScale(MediaPlayer.ScaleType.SURFACE_FILL)
                    ratio = AspectRatio.Stretch
                }

                AspectRatio.Stretch -> {
                    bindingWrapper.tvSeeking.text = "  Cropped  "
                    videoService?.mediaPlayer?.setVideoScale(MediaPlayer.ScaleType.SURFACE_FIT_SCREEN)
                    ratio = AspectRatio.Cropped
                }

                AspectRatio.Cropped -> {
                    bindingWrapper.tvSeeking.text = "  100%  "
                    videoService?.mediaPlayer?.setVideoScale(MediaPlayer.ScaleType.SURFACE_ORIGINAL)
                    ratio = AspectRatio.HundredPercent
                }

            }
            // Resets any pinch zoom on the layout so the new scale mode is seen at its true size.
            bindingWrapper.videoLayout.scaleX = 1f
            bindingWrapper.videoLayout.scaleY = 1f
            // handler is created in onCreate, and hideInfo clears the label 600 ms later.
            handler!!.postDelayed(hideInfo, 600)
        } catch (e: Exception) {
            val message = "error occurred ${e.message}"
            NixonUtils.showToast(this, message)
            NixonUtils.log(message)
        }
    }


    // Create menu in action bar
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // The background-play checkbox reflects the stored preference. invalidateOptionsMenu after
        // a toggle runs this again.
        menuInflater.inflate(R.menu.player_menu, menu)
        val checkItem = menu?.findItem(R.id.item_background)
        checkItem?.isChecked = NixonUtils.getBackgroundPlay(this)
        return true
    }

    // Perform according to action selected
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every branch returns true, including item ids that are not listed here.
        when (item.itemId) {
            R.id.item_audio_tracks -> {
                PlayerUtils.showAudioTrackDialog(this, videoService?.mediaPlayer)
            }

            R.id.item_subtitle_tracks -> {
                PlayerUtils.showSubtitlesTrackDialog(this, videoService?.mediaPlayer)
            }

            R.id.item_background -> {
                // Flips the stored preference, and the rebuilt menu then shows the new checkbox
                // state.
                val backgroundPlay = !NixonUtils.getBackgroundPlay(this)
                NixonUtils.setBackgroundPlay(this, backgroundPlay)
                invalidateOptionsMenu()
            }

            R.id.item_add_subtitles -> chooseSubtitles()
            R.id.item_equilizer -> NixonUtils.openEqualizer(this, 1)

            R.id.item_sleeptimer -> SleepTimerDialog().show(supportFragmentManager, "")
        }
        return true
    }

    /**
     * Opens a file picker at the external storage root, limited to subtitle extensions. Only the
     * first selected file is passed to the service, as a file Uri. A null or empty selection does
     * nothing, and a failure shows an error toast.
     */
    private fun chooseSubtitles() {

        val dirPath = Environment.getExternalStorageDirectory().absolutePath
        val properties = DialogConfig.Builder()
            .initialDirectory(dirPath)
            .supportFiles(
                SupportFile(".srt", R.drawable.ic_cc),
                SupportFile(".ssa", R.drawable.ic_cc),
                SupportFile(".ass", R.drawable.ic_cc),
                SupportFile(".xml", R.drawable.ic_cc),
                SupportFile(".ttml", R.drawable.ic_cc),
                SupportFile(".dfxp", R.drawable.ic_cc),
                SupportFile(".sub", R.drawable.ic_cc),
                SupportFile(".vtt", R.drawable.ic_cc),
            ).build()

        FilePickerDialogFragment.Builder().configs(properties).onFilesSelected {
            if (it.isNullOrEmpty()) return@onFilesSelected
            try {
                videoService?.addSubtitles(Uri.fromFile(it[0]))
            } catch (_: Exception) {
                NixonUtils.showToast(this, R.string.title_error)
            }
        }.build().show(supportFragmentManager, null)

    }

    @Suppress("SameParameterValue")
    private fun getMimeType(path: String): String? {
        return when {
            path.endsWith(".srt") -> "application/x-subrip"
            path.endsWith(".ssa") || path.endsWith(".ass") -> "text/x-ssa"
            path.endsWith(".vtt") -> "text/vtt"
            path.endsWith(".ttml") || path.endsWith(".dfxp") || path.endsWith(".xml") -> "application/ttml+xml"
            else -> null
        }
    }

    // Horizontal scroll seeks, vertical scroll changes brightness (left half) or volume (right half)
    override fun onScroll(
        e1: MotionEvent?,
        e2: MotionEvent,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        // Amounts are measured from the gesture's start point e1. For example, on a 2000 px tall
        // screen, a drag up 200 px from the start gives diffY 200 and a fraction of 0.1, which
        // onVerticalScroll doubles to 0.2.
        return try {
            val metrics = resources.displayMetrics
            displayHeight = metrics.heightPixels
            displayWidth = metrics.widthPixels
            centreHorizontal = displayWidth / 2

            val currentY: Float = e1!!.rawY
            val scrollY: Float = e2.rawY
            val diffY = currentY - scrollY

            // Each horizontal scroll callback sends one seek step, so the seek distance depends on
            // how many callbacks arrive, not on the drag length.
            if (distanceX.absoluteValue > distanceY.absoluteValue + HIGHEST_USER_FINGER_OFFSET) {
                //Scrolling horizontally
                if (distanceX > 0) seekBackward() else seekForward()
            } else if (distanceY.absoluteValue > distanceX.absoluteValue + HIGHEST_USER_FINGER_OFFSET) {
                // A vertical drag that starts exactly on the centre line changes neither
                // brightness nor volume.
                if (e1.x < centreHorizontal) {
                    onVerticalScroll(diffY / displayHeight, 1)
                } else if (e1.x > centreHorizontal) {
                    onVerticalScroll(diffY / displayHeight, 2)
                }
            }

            true
        } catch (e: Throwable) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Created in onCreate for the video layout. onTouch forwards events to it.
     */
    var multiTouchListener: MultiTouchListener? = null

    /**
     * Hides every feedback overlay at once and clears the tvSeeking text. Callers post it after
     * delays between 300 and 1000 ms.
     */
    private val hideInfo: Runnable = Runnable {
        try {
            bindingWrapper.seekbarVolume.visibility = View.GONE
            bindingWrapper.seekbarBrightness.visibility = View.GONE
            bindingWrapper.tvSeeking.visibility = View.GONE
            bindingWrapper.tvBrightness.visibility = View.GONE
            bindingWrapper.tvVolume.visibility = View.GONE
            bindingWrapper.tvSeeking.text = ""
        } catch (e: Exception) {
        }
    } //handles hiding of views if needed

    var handler: Handler? = null

    /**
     * The seek is carried out by whatever receives the broadcast. The label text comes from the
     * timeSeeked observer, and the label hides 900 ms after the last step.
     */
    private fun seekBackward() {
        handler?.removeCallbacksAndMessages(null);
        bindingWrapper.tvSeeking.visibility = View.VISIBLE
        sendBroadcast(Intent("15"))

        handler?.postDelayed(hideInfo, 900)
    }

    private fun seekForward() {
        handler?.removeCallbacksAndMessages(null);
        bindingWrapper.tvSeeking.visibility = View.VISIBLE
        sendBroadcast(Intent("14"))
        handler?.postDelayed(hideInfo, 900)

    }

    // detector is initialized in onCreate function.
    var detector: GestureDetector? = null

    // Routes touches on the video to the pinch-zoom listener or the gesture detector
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {

        // While locked no touch gesture gets through, neither zoom nor scroll.
        if (controlMode == ControlMode.modeLocked)
            return false

        if (event == null) return false
        // The mode is worked out again for each event, so one finger left over after a pinch
        // switches back to singleFinger.
        if (event.pointerCount > 1) {
            gestureMode = GestureMode.multiFinger
            pointerUptime = System.currentTimeMillis()
        } else {
            gestureMode = GestureMode.singleFinger
        }

        // On release the captured starting levels are cleared, so the next drag starts from live
        // values, and the overlays hide after one second.
        if (event.actionMasked == MotionEvent.ACTION_UP) {
            mCurVolume = -1
            mCurBrightness = -1f
            handler?.postDelayed(hideInfo, 1000);
        }

        // While several fingers are down, only the pinch-zoom listener sees the events.
        if (gestureMode == GestureMode.multiFinger && bindingWrapper.videoLayout != null) {

            return multiTouchListener?.onTouch(bindingWrapper.videoLayout, event) ?: false

        }


        // Single-finger events are dropped for 300 ms after the last multi-finger event. For
        // example, an event 150 ms after a pinch is ignored, while one at 400 ms reaches both
        // listeners. While pointerUptime is still -1, every single-finger event goes through.
        if (!(pointerUptime != -1L && System.currentTimeMillis() - pointerUptime > 300L)
            && pointerUptime >= 0L
        ) {
            return false
        } else {
            // The multi-touch listener still receives single-finger events so its tap callbacks
            // fire. The GestureDetector's result is what gets returned.
            multiTouchListener?.onTouch(bindingWrapper.videoLayout, event)
            return detector!!.onTouchEvent(event)


        }
    }

    // direction 1 changes brightness, anything else changes volume
    private fun onVerticalScroll(percent: Float, direction: Int) {
        // Doubling means a drag over half the screen height covers the whole range.
        if (direction == 1) changeBrightness(percent * 2f) else changeVolume(percent * 2f)
    }

    /**
     * Adds the drag fraction to the brightness captured at the start and clamps the result to 0.01
     * to 1.0. For example, 0.5 plus 0.2 gives 0.7, shown as 70. A window value of -1, meaning
     * follow the system, is raised to 0.01 when captured.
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
        val lp: WindowManager.LayoutParams = window.attributes
        lp.screenBrightness = mCurBrightness + percent


        if (lp.screenBrightness >= 1.0f)
            lp.screenBrightness = 1.0f else if (lp.screenBrightness <= 0.01f)
            lp.screenBrightness = 0.01f
        window.attributes = lp
        val brightness: Float = lp.screenBrightness * 100
        val level = brightness.toInt()
        bindingWrapper.seekbarBrightness.progress = level
        bindingWrapper.tvBrightness.text = level.toString()
    }

    //Perform change in volume
    private fun changeVolume(percent: Float) {
        // Adds the scaled fraction to the volume captured at the start and clamps the result to 0
        // through max. For example, with max 15, start 5 and fraction 0.2, the result is 5 + 3 =
        // 8. Raising the volume above 0 while muted clears the muted state without restoring
        // cachedVolume.
        val audio: AudioManager =
            getSystemService(AUDIO_SERVICE) as AudioManager
        mMaxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        bindingWrapper.tvBrightness.visibility = View.GONE
        bindingWrapper.seekbarBrightness.visibility = View.GONE
        bindingWrapper.seekbarVolume.visibility = View.VISIBLE
        bindingWrapper.tvVolume.visibility = View.VISIBLE
        bindingWrapper.seekbarVolume.max = mMaxVolume
        if (mCurVolume == -1) {
            mCurVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC)
            if (mCurVolume < 0.01f) mCurVolume = 0
        }

        var volume = (percent * mMaxVolume).toInt() + mCurVolume

        if (volume > mMaxVolume)
            volume = mMaxVolume

        if (volume < 0.01f)
            volume = 0

        if (volume > 0 && volumeMode == VolumeMode.muted) {
            volumeMode = VolumeMode.unmuted
            binding.btnVolume.isActivated = false
        }

        audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0)
        bindingWrapper.seekbarVolume.progress = volume
        bindingWrapper.tvVolume.text = volume.toString()
    }

    /**
     * Entering PiP locks the controls through onClick and also hides the unlock button, so the
     * small window shows only video. Leaving PiP finishes the activity if onStop has already run;
     * otherwise it unlocks the controls.
     */
    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode)
        if (isInPictureInPictureMode) {
            onClick(findViewById(R.id.btn_lock))
            bindingWrapper.btnUnlock.visibility = View.GONE
        } else {
            if (stopCalled)
                finish()
            else
                onClick(bindingWrapper.btnUnlock)
        }
    }

    /**
     * A single tap toggles the controller's visibility.
     */
    override fun onCustomViewSingleClick(
        event: MotionEvent?,
        view: View?
    ) {

        bindingWrapper.videoLayout?.let {
            if (it.isControllerVisible()) it.hideController()
            else it.showController()
        }


    }

    /**
     * Display metrics are read again here because orientation may have changed. The left half
     * sends one fixed seek action and the right half another, and a tap exactly on the centre does
     * nothing.
     */
    override fun onCustomViewDoubleTap(event: MotionEvent?, view: View?) {
        val metrics = resources.displayMetrics
        displayHeight = metrics.heightPixels
        displayWidth = metrics.widthPixels
        centreHorizontal = displayWidth / 2
        if (event == null) return
        if (event.x < centreHorizontal) {
            handler?.removeCallbacksAndMessages(null);
            bindingWrapper.tvSeeking.visibility = View.VISIBLE
            sendBroadcast(Intent("25"))
            handler?.postDelayed(hideInfo, INFO_HIDE_DELAY.toLong())
        } else if (event.x > centreHorizontal) {
            handler?.removeCallbacksAndMessages(null);
            bindingWrapper.tvSeeking.visibility = View.VISIBLE
            sendBroadcast(Intent("24"))
            handler?.postDelayed(hideInfo, INFO_HIDE_DELAY.toLong())
        }
    }

    /**
     * These extensions ignore their receiver and act on the activity's controller container.
     */
    fun VLCVideoLayout.isControllerVisible(): Boolean {
        return bindingWrapper.controllerCon.root.visibility == View.VISIBLE
    }

    /**
     * Hiding the controller also puts the system bars into immersive mode.
     */
    fun VLCVideoLayout.hideController() {
        bindingWrapper.controllerCon.root.visibility = View.GONE
        hideSystemUi()
    }

    /**
     * Clearing systemUiVisibility brings the system bars back along with the controller.
     */
    fun VLCVideoLayout.showController() {
        bindingWrapper.controllerCon.root.visibility = View.VISIBLE
        bindingWrapper.videoLayout?.systemUiVisibility = 0
    }

    override fun onCustomViewLongClick(event: MotionEvent?, view: View?) {

    }

    /**
     * GestureDetector only reports later scroll events for a gesture whose onDown returned true.
     */
    override fun onDown(e: MotionEvent): Boolean {
        return true
    }

    override fun onShowPress(e: MotionEvent) {
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        return true
    }

    override fun onFling(
        e1: MotionEvent?,
        e2: MotionEvent,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        return false
    }

    override fun onLongPress(e: MotionEvent) {
    }


    enum class GestureMode {
        singleFinger,
        multiFinger
    }

    enum class ControlMode { modeLocked, modeUnlocked }

    /**
     * The declaration order differs from the order resizeSurfaceView cycles through.
     */
    enum class AspectRatio { Fit, Stretch, HundredPercent, Cropped }

    enum class VolumeMode { muted, unmuted }
}
