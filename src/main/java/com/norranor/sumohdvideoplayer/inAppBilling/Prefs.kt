/*
 * Both values live in one private preferences file. The activation flag is written with apply,
 * which returns before the disk write, and the language with commit, which writes before
 * returning. Unset values read false and "en".
 */
package com.norranor.sumohdvideoplayer.inAppBilling

import android.content.Context

/**
 * The yearly activation and the chosen language tag.
 */
object Prefs {
    private fun prefs(context: Context) = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)

    fun putActivationYearly(context: Context, activated: Boolean) {
        prefs(context).edit().putBoolean("activation_yearly", activated).apply()
    }

    fun getActivationYearly(context: Context): Boolean = prefs(context).getBoolean("activation_yearly", false)

    fun putLanguage(context: Context, tag: String) {
        prefs(context).edit().putString("language", tag).commit()
    }

    fun getLanguage(context: Context): String = prefs(context).getString("language", "en")!!
}
