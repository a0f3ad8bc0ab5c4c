/*
 * Each class takes an inflated view and looks up its child views once, at construction, by id
 * within that view. The fields have non-null types, so a layout lacking one of the ids throws a
 * NullPointerException as soon as the binding is built. Classes with an inflate method start from
 * a layout resource. The others are built only from a parent binding's view, found by the
 * include's id.
 */
package com.norranor.sumohdvideoplayer.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.norranor.sumohdvideoplayer.R
import org.videolan.libvlc.util.VLCVideoLayout

// View bindings of the layouts the code binds, written by hand as no binding generator runs here.

class ActivitySplashBinding(val root: View) {
    val progressBarScanning: ProgressBar = root.findViewById(R.id.progress_bar_scanning)

    /**
     * Inflated with no parent, as in every inflate method here, so root is attached to nothing
     * until the caller adds it.
     */
    companion object {
        fun inflate(inflater: LayoutInflater) = ActivitySplashBinding(inflater.inflate(R.layout.activity_splash, null))
    }
}

/**
 * Has no inflate method; ActivityMainNavBinding builds it from its included layout.
 */
class ActivityMainBinding(val root: View) {
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val btnToggle: View = root.findViewById(R.id.btn_toggle)
    val btmNav: BottomNavigationView = root.findViewById(R.id.btm_nav)
    val adContainer: FrameLayout = root.findViewById(R.id.ad_container)
}

class ActivityMainNavBinding(val root: DrawerLayout) {
    /**
     * Same object as root, under a second name.
     */
    val drawerLayout: DrawerLayout = root
    /**
     * Searches only inside the included layout, so its toolbar and other ids must be in that
     * layout, not in the drawer's other children.
     */
    val includedLayout = ActivityMainBinding(root.findViewById(R.id.included_layout))

    companion object {
        // The cast throws ClassCastException unless the root of activity_main_nav is a
        // DrawerLayout.
        fun inflate(inflater: LayoutInflater) =
            ActivityMainNavBinding(inflater.inflate(R.layout.activity_main_nav, null) as DrawerLayout)
    }
}

class ActivitySearchBinding(val root: View) {
    val toolbarSearch: Toolbar = root.findViewById(R.id.toolbar_search)
    val tabLayoutSearch: TabLayout = root.findViewById(R.id.tab_layout_search)
    /**
     * TabLayout and ViewPager are separate fields; nothing here links them.
     */
    val viewPagerSearch: ViewPager = root.findViewById(R.id.view_pager_search)

    companion object {
        fun inflate(inflater: LayoutInflater) = ActivitySearchBinding(inflater.inflate(R.layout.activity_search, null))
    }
}

class SettingLanguagesBinding(val root: View) {
    val recyclerView: RecyclerView = root.findViewById(R.id.recycler_view)

    companion object {
        fun inflate(inflater: LayoutInflater) = SettingLanguagesBinding(inflater.inflate(R.layout.setting_languages, null))
    }
}

/**
 * Each declared type is cast from the view found, so a view of another class under that id throws
 * ClassCastException here.
 */
class ActivityPrivateFolderSettingsBinding(val root: View) {
    val editOldPasscode: EditText = root.findViewById(R.id.edit_old_passcode)
    val editNewPasscode: EditText = root.findViewById(R.id.edit_new_passcode)
    val editConfirmPasscode: EditText = root.findViewById(R.id.edit_confirm_passcode)
    val btnChangePasscode: Button = root.findViewById(R.id.btn_change_passcode)
    val swFingerprint: SwitchCompat = root.findViewById(R.id.sw_fingerprint)

    companion object {
        fun inflate(inflater: LayoutInflater) =
            ActivityPrivateFolderSettingsBinding(inflater.inflate(R.layout.activity_private_folder_settings, null))
    }
}

class AbRepeatLayoutBinding(val root: View) {
    /**
     * Only the container is kept; its children are not looked up.
     */
    val layoutAbRepeat: View = root.findViewById(R.id.layout_ab_repeat)
}

/**
 * Built from the controller_con view of the player layout. Ids such as toolbar and btn_toggle
 * recur in other layouts, but each lookup stays inside this root.
 */
class CustomPlaybackControllerBinding(val root: View) {
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val btnBack: View = root.findViewById(R.id.btn_back)
    val tvName: TextView = root.findViewById(R.id.tv_name)
    /**
     * Typed ImageButton, as are btnShuffle and btnToggle, so callers can change their images; the
     * View-typed buttons expose only View methods.
     */
    val btnFavourite: ImageButton = root.findViewById(R.id.btn_favourite)
    val btnLock: View = root.findViewById(R.id.btn_lock)
    val btnRotate: View = root.findViewById(R.id.btn_rotate)
    val btnPip: View = root.findViewById(R.id.btn_pip)
    val btnScreenshot: View = root.findViewById(R.id.btn_screenshot)
    val btnSpeed: View = root.findViewById(R.id.btn_speed)
    val btnVolume: View = root.findViewById(R.id.btn_volume)
    val btnBrightness: View = root.findViewById(R.id.btn_brightness)
    val btnNight: View = root.findViewById(R.id.btn_night)
    val btnAbRepeat: View = root.findViewById(R.id.btn_ab_repeat)
    val exoPosition: TextView = root.findViewById(R.id.exo_position)
    /**
     * Declared as a SeekBar, so the view with this id must be one.
     */
    val exoProgressPlaceholder: SeekBar = root.findViewById(R.id.exo_progress_placeholder)
    val exoDuration: TextView = root.findViewById(R.id.exo_duration)
    val btnShuffle: ImageButton = root.findViewById(R.id.btn_shuffle)
    val btnPrev: View = root.findViewById(R.id.btn_prev)
    val btnRw: View = root.findViewById(R.id.btn_rw)
    val btnToggle: ImageButton = root.findViewById(R.id.btn_toggle)
    val btnFf: View = root.findViewById(R.id.btn_ff)
    val btnNext: View = root.findViewById(R.id.btn_next)
    val btnCrop: View = root.findViewById(R.id.btn_crop)
}

class ActivityCustomPlayerBinding(val root: View) {
    val videoLayout: VLCVideoLayout = root.findViewById(R.id.video_layout)
    val playerNightCover: View = root.findViewById(R.id.player_night_cover)
    /**
     * Nested bindings search only inside their container views, controller_con and
     * ab_repeat_layout_con.
     */
    val controllerCon = CustomPlaybackControllerBinding(root.findViewById(R.id.controller_con))
    val abRepeatLayoutCon = AbRepeatLayoutBinding(root.findViewById(R.id.ab_repeat_layout_con))
    val tvSeeking: TextView = root.findViewById(R.id.tv_seeking)
    val progressBar: ProgressBar = root.findViewById(R.id.progress_bar)
    val seekbarBrightness: SeekBar = root.findViewById(R.id.seekbar_brightness)
    val tvBrightness: TextView = root.findViewById(R.id.tv_brightness)
    val seekbarVolume: SeekBar = root.findViewById(R.id.seekbar_volume)
    val tvVolume: TextView = root.findViewById(R.id.tv_volume)
    val btnUnlock: View = root.findViewById(R.id.btn_unlock)
    val playerPauseAdCover: View = root.findViewById(R.id.player_pause_ad_cover)
    val btnCloseAd: View = root.findViewById(R.id.btn_close_ad)

    companion object {
        fun inflate(inflater: LayoutInflater) =
            ActivityCustomPlayerBinding(inflater.inflate(R.layout.activity_custom_player, null))
    }
}
