/*
 * Callback fired when the user taps a language row.
 */
package com.norranor.sumohdvideoplayer.localization

interface LanguageListener {
    fun onLanguageSelected(lang: Language)
}
