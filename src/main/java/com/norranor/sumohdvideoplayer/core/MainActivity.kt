/*
 * Hosts the app's main screen: a drawer wrapped around a content layout whose bottom navigation
 * swaps the video, music and "me" fragments inside main_container. onCreate builds the views,
 * registers two broadcast receivers that onDestroy unregisters, loads ads, sets up casting and
 * then starts the consent flow, which may open the activation screen at most once per day. init
 * chooses the first tab from saved preferences, and inflate swaps the fragment and saves the
 * choice for the next launch. Back presses go first to the drawer, then to the current fragment,
 * and otherwise need a second press within one second to leave.
 */
package com.norranor.sumohdvideoplayer.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import androidx.preference.PreferenceManager
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.ump.FormError
import com.norranor.sumohdvideoplayer.R
import com.norranor.sumohdvideoplayer.ads.AdsUtils
import com.norranor.sumohdvideoplayer.ads.ConsentManager
import com.norranor.sumohdvideoplayer.chromecast.CastUtils
import com.norranor.sumohdvideoplayer.core.fragments.FragmentMe
import com.norranor.sumohdvideoplayer.core.fragments.FragmentMusic
import com.norranor.sumohdvideoplayer.core.fragments.FragmentVideo
import com.norranor.sumohdvideoplayer.core.fragments.myRegisterReceiver
import com.norranor.sumohdvideoplayer.databinding.ActivityMainBinding
import com.norranor.sumohdvideoplayer.databinding.ActivityMainNavBinding
import com.norranor.sumohdvideoplayer.inAppBilling.ActivateActivity
import com.norranor.sumohdvideoplayer.inAppBilling.Prefs
import com.norranor.sumohdvideoplayer.localization.LanguagesActivity
import com.norranor.sumohdvideoplayer.privateFolder.PrivateAuthenticateActivity
import com.norranor.sumohdvideoplayer.settings.SettingsActivity
import com.norranor.sumohdvideoplayer.tabVision.VisionBaseFragment

/**
 * Drawer buttons route their clicks to onClick, and the rewarded-ad callback only shows a toast
 * with the reward amount.
 */
class MainActivity : MediaBaseActivity(), View.OnClickListener, OnUserEarnedRewardListener {
    lateinit var binding: ActivityMainBinding
    lateinit var bindingWrapper: ActivityMainNavBinding

    private lateinit var consentManager: ConsentManager
    /**
     * Holds the time in milliseconds of the last back press that did not exit; 0 means no press
     * has been recorded yet.
     */
    private var pressedBackTime: Long = 0
    private  var firstCreation = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindingWrapper = ActivityMainNavBinding.inflate(layoutInflater)
        // binding is the content layout included inside the drawer wrapper, so the toolbar, btmNav
        // and adContainer are reached through it, while the drawer is reached through
        // bindingWrapper.
        binding = bindingWrapper.includedLayout
        setContentView(bindingWrapper.root)
        setSupportActionBar(binding.toolbar)
        consentManager = ConsentManager(this)

        binding.btnToggle.setOnClickListener {
            bindingWrapper.drawerLayout.open()
        }


        // killReceiver finishes this activity whenever a broadcast with action "17" arrives.
        myRegisterReceiver(this, killReceiver, IntentFilter("17"))
        // The phone-state receiver is registered once, here; onDestroy unregisters it.
        val intentFilter = IntentFilter()
        intentFilter.addAction("android.intent.action.PHONE_STATE")
        myRegisterReceiver(this, this.receiver, intentFilter)



        NixonUtils.checkUpdates(this)

        // usage of bottom nav bar
        binding.btmNav.itemIconTintList = null


        // init reads binding.btmNav, so it has to run after the layout is set.
        init()

        AdsUtils.loadBackPressAd(this)
        AdsUtils.loadAdmobBanner(
            this,
            "ca-app-pub-3940256099942544/9214589741",
            binding.adContainer
        )
        CastUtils.setupCast(this){

        }
        checkAndGatherConsent()

    }




    private fun checkAndGatherConsent() {
        consentManager = ConsentManager(this)
        // The callback runs once consent gathering ends, with a FormError or null.
        consentManager.gatherConsent { consentError ->
            handleConsentError(consentError)

            // checkSubscription can be reached from both checks in one run; the second call then
            // sees the timestamp the first one just wrote and does nothing.
            if (consentManager.canRequestAds()) {
                Log.i("ConsentLogs", "Consent is available to request ads")
                checkSubscription(this)
            } else {
                Log.i("ConsentLogs", "Consent not available to request ads")
            }

            if (consentManager.areGDPRConsentMessagesRequired()) {
                Log.i("ConsentLogs", "Consent required")
            } else {
                checkSubscription(this)
            }
        }
    }

    private fun handleConsentError(consentError: FormError?) {
        consentError?.let { error ->
            val errorMessage = String.format("%s: %s", error.errorCode, error.message)
            Log.i("ConsentLogs", "Consent Error: $errorMessage")
        }
    }

    private fun checkSubscription(context: Context) {
        // Yearly activation skips the daily activation screen entirely.
        if (Prefs.getActivationYearly(context)) {
            // no need to check
            return
        }

        val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        // A missing value reads as 0, so on the first run the elapsed time far exceeds one day and
        // the screen opens.
        val lastTimeStamp: Long = prefs.getLong("LAST_OPEN_TIMESTAMP", 0)
        val currentTimeStamp: Long = System.currentTimeMillis()

        // 24*60*60*1000 is 86,400,000 ms. If the screen last opened at 10:00 and it is now 09:59
        // the next day, the gap is 86,340,000 ms and nothing happens.
        if (currentTimeStamp - lastTimeStamp >= 24 * 60 * 60 * 1000) {
            // start activity
            val intent = Intent(context, ActivateActivity::class.java)
            // This flag lets startActivity work with any Context passed in, not only an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)

            // update LAST_OPEN_TIMESTAMP to currentTimeStamp
            prefs.edit().putLong("LAST_OPEN_TIMESTAMP", currentTimeStamp).apply()
        }
    }


    override fun onResume() {

        // The banner is loaded again on every resume, before super.onResume runs.
        AdsUtils.loadAdmobBanner(
            this,
            "ca-app-pub-3940256099942544/9214589741",
            binding.adContainer
        )
        super.onResume()
        if (AdsUtils.getShowBackPressAdOnResume()){
            AdsUtils.adBreak(this)
        }
    }

    override fun onPause() {
        super.onPause()
    }


    fun init() {
        // Returning true marks the item as selected. Setting selectedItemId in code also triggers
        // this listener, which is how init and onClick reach inflate.
        binding.btmNav.setOnNavigationItemSelectedListener { item:MenuItem ->
            inflate(item.itemId)
            true
        }
        NixonUtils.log("init - > firstCreation")
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        val videoTab =
            prefs.getBoolean(getString(R.string.key_video_tab), true)
        val audioTab =
            prefs.getBoolean(getString(R.string.key_music_tab), true)
        // The default is "video" and the match is case-sensitive, so any other stored value,
        // including "audio", selects the music tab.
        val defaultIsVideo = prefs.getString(
            getString(R.string.key_default_tab),
            "video"
        ).equals("video", ignoreCase = false)

        // With both tabs on, the bar is shown and the listener inflates the tab. With only one on,
        // that tab is inflated directly and the bar is hidden. With neither on, no fragment is
        // inflated here.
        if (videoTab && audioTab) {
            binding.btmNav.visibility = View.VISIBLE

            if (defaultIsVideo) {
                NixonUtils.log("init defaultIsVideo")

                binding.btmNav.selectedItemId =
                    R.id.item_video
            } else {
                NixonUtils.log("init defaultIsMusic")
                binding.btmNav.selectedItemId =
                    R.id.item_music
            }
        } else if (videoTab || audioTab) {
            if (videoTab) {
                // open video tab
                inflate(R.id.item_video)
            } else {
                // open music tab
                inflate(R.id.item_music)
            }

            binding.btmNav.visibility = View.GONE// hide bottom navigation items
        }
    }


    /**
     * Replaces the fragment in main_container and tags it. Music and video also save
     * key_default_tab so the next init opens the same tab, while "me" is not saved. Ids that match
     * no branch change nothing.
     */
    fun inflate(item_id: Int) {
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(this)
        when (item_id) {
            R.id.item_me -> {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.main_container, FragmentMe(), "me")
                    .commit()


            }

            R.id.item_music -> {
                val editor = sharedPref
                    .edit()
                    .putString(getString(R.string.key_default_tab), "audio")
                editor?.apply()


                supportFragmentManager.beginTransaction()
                    .replace(R.id.main_container, FragmentMusic(), "audio")
                    .commit()
            }

            R.id.item_video -> {

                val editor = sharedPref
                    .edit()
                    .putString(getString(R.string.key_default_tab), "video")
                editor?.apply()
                supportFragmentManager.beginTransaction()
                    .replace(R.id.main_container, FragmentVideo(), "video")
                    .commit()

            }

        }

    }


    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        // On a phone-state broadcast it shows a toast, then sends broadcasts with actions "7", "2"
        // and "51" in that order.
        override fun onReceive(context: Context, intent: Intent) {
            NixonUtils.showToast(this@MainActivity, "received")
            sendBroadcast(Intent("7"))
            sendBroadcast(Intent("2"))
            sendBroadcast(Intent("51"))
        }
    }

    private var killReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            // Any exception thrown by finish is swallowed.
            try {
                finish()
            } catch (ignore: Throwable) {
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()

        // These calls match the two registrations made in onCreate.
        unregisterReceiver(receiver)
        unregisterReceiver(killReceiver)
    }

    override fun onBackPressed() {
        try {

            if (bindingWrapper.drawerLayout.isOpen()) {
                bindingWrapper.drawerLayout.close()
                return
            }
            val visionBaseFragment =
                supportFragmentManager.findFragmentById(R.id.main_container) as VisionBaseFragment?
            if (visionBaseFragment != null && visionBaseFragment.canGoBack()) {
                visionBaseFragment.goBack()
            } else if (pressedBackTime != 0L &&
                System.currentTimeMillis() - pressedBackTime < 1000L
            ) {
                super.onBackPressed()
            } else {
                NixonUtils.showToast(this, getString(R.string.press_back_again))
                pressedBackTime = System.currentTimeMillis()

            }
        }catch (e:Throwable){
            if (pressedBackTime != 0L &&
                System.currentTimeMillis() - pressedBackTime < 1000L
            ) {
                super.onBackPressed()
            } else {
                NixonUtils.showToast(this, getString(R.string.press_back_again))

            }
            // Unlike the try path, the catch path records the press time on both branches.
            pressedBackTime = System.currentTimeMillis()
        }
    }

    override fun onClick(v: View?) {
        // Buttons either start an activity, switch the bottom navigation (which inflates through
        // its listener), or open a link from string resources in a viewer.
        when(v?.id){

            R.id.btn_secure_folder ->{
                startActivity(Intent(this, PrivateAuthenticateActivity::class.java))
            }
            R.id.btn_equalizer ->{
                NixonUtils.openEqualizer(this,0)
            }
            R.id.btn_settings ->{
                startActivity(Intent(this, SettingsActivity::class.java))
            }
            R.id.btn_language ->{

                startActivity(Intent(this, LanguagesActivity::class.java))
            }
            R.id.btn_me ->{
                binding.btmNav.setSelectedItemId(R.id.item_me)
            }
            R.id.btn_status_saver ->{
                binding.btmNav.setSelectedItemId(R.id.item_status)
            }
            R.id.btn_music_player ->{
                binding.btmNav.setSelectedItemId(R.id.item_music)
            }
            R.id.btn_privacy ->{
                val uri: Uri = Uri.parse(getString(R.string.privacy_link))
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setData(uri)
                startActivity(intent)
            }
            R.id.btn_rate_us ->{
                NixonUtils.rateNow(this)
            }
            R.id.btn_follow_us ->{
                val uri: Uri = Uri.parse(getString(R.string.instafolow))
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setData(uri)
                startActivity(intent)
            }
            R.id.btn_about ->{
                val uri: Uri = Uri.parse(getString(R.string.about_link))
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setData(uri)
                startActivity(intent)
            }

            R.id.btn_remove_ads ->{
                startActivity(Intent(this, ActivateActivity::class.java))
            }

            R.id.btn_share_us ->{
                val intent = Intent()
                intent.setAction(Intent.ACTION_SEND)
                intent.putExtra(Intent.EXTRA_TEXT,"\uD83C\uDFA5Introducing Sumo Player: Elevate your video experience! \n" +
                        "Seamlessly enjoy movies, shows, and more with its user-friendly interface and customizable features. \n" +
                        "Support 1000+ Formats 8K & HD Etc, Private Folder, Music Player, Background Play\n" +
                        "Install now: \uD83D\uDCFA https://play.google.com/store/apps/details?id=com.norranor.sumohdvideoplayer")
                intent.setType("text/plain");
                // The chooser lets the user pick which app receives the plain-text share.
                startActivity(Intent.createChooser(intent, "Share via..."));
            }
        }
        // The drawer closes after every click, including ids that match no branch.
        bindingWrapper.drawerLayout.closeDrawers()


    }

    override fun onUserEarnedReward(rewardItem: RewardItem) {
        NixonUtils.showToast(this,"You have been rewarded \n${rewardItem.amount} COINS\n to use this app for free")
    }


}
