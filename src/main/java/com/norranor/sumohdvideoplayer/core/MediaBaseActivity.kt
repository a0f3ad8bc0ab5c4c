package com.norranor.sumohdvideoplayer.core

import android.content.Context
import android.content.res.Configuration
import androidx.appcompat.app.AppCompatActivity
import com.norranor.sumohdvideoplayer.inAppBilling.Prefs
import java.util.Locale

/**
 * Every screen starts in the language stored by LanguagesActivity, right to left where it reads so.
 */
open class MediaBaseActivity : AppCompatActivity() {
    override fun attachBaseContext(newBase: Context) {
        val locale = Locale.forLanguageTag(Prefs.getLanguage(newBase))
        Locale.setDefault(locale)
        val config = Configuration(newBase.resources.configuration)
        config.setLocale(locale)
        config.setLayoutDirection(locale)
        super.attachBaseContext(newBase.createConfigurationContext(config))
    }
}
