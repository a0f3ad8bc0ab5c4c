/*
 * Shows a fixed list of languages, marks the one whose tag is stored in Prefs, and scrolls to it
 * after a delay. Tapping a row goes through LanguagesAdapter's listener, which stores that tag and
 * relaunches the app from SplashActivity. A banner ad and an ad break are also requested here.
 */
package com.norranor.sumohdvideoplayer.localization

import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout

import com.norranor.sumohdvideoplayer.R
import com.norranor.sumohdvideoplayer.ads.AdsUtils
import com.norranor.sumohdvideoplayer.core.MediaBaseActivity
import com.norranor.sumohdvideoplayer.core.SplashActivity
import com.norranor.sumohdvideoplayer.databinding.SettingLanguagesBinding
import com.norranor.sumohdvideoplayer.inAppBilling.Prefs

class LanguagesActivity : MediaBaseActivity() {

    lateinit var binding: SettingLanguagesBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SettingLanguagesBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val mAdapter = LanguagesAdapter()
        binding.recyclerView.adapter = mAdapter

        // Clears every activity in this task, then starts the splash screen, so the whole app
        // starts again after the new tag is stored.
        mAdapter.languageListener = object : LanguageListener {
            override fun onLanguageSelected(lang: Language) {
                Prefs.putLanguage(this@LanguagesActivity, lang.tag)

                finishAffinity()
                startActivity(Intent(this@LanguagesActivity, SplashActivity::class.java))
            }
        }

        val tList = ArrayList<Language>(20)
        tList.add(Language("English", "en", false))
        tList.add(Language("Hindi", "hi", false))
        tList.add(Language("Urdu", "ur", false))
        tList.add(Language("Español", "es", false))
        tList.add(Language("Arabic", "ar", false))
        tList.add(Language("Français", "fr", false))
        val adContainer = findViewById<FrameLayout>(R.id.ad_container)
        AdsUtils.loadAdmobBanner(
            this@LanguagesActivity,
            "ca-app-pub-3940256099942544/9214589741", adContainer
        )
        // Exactly one item is marked when the stored tag matches; e.g. "fr" selects position 5.
        // With no match, nothing is marked and scrolling targets position 0.
        val selectedTag = Prefs.getLanguage(this)
        var selectedPosition = 0
        for ((pos, item) in tList.withIndex()) {
            if (item.tag == selectedTag) {
                selectedPosition = pos
                item.selected = true
            } else
                item.selected = false

        }
        // The selection flags must be set before this call, since the adapter reads them while
        // binding.
        mAdapter.setList(tList)
        // Delayed by 1000 ms so the list has laid out its rows before scrolling.
        binding.recyclerView.postDelayed({
            binding.recyclerView.smoothScrollToPosition(selectedPosition)
        }, 1000)
        AdsUtils.adBreak(this)
    }
}
