/*
 * Hosts a PreferenceFragmentCompat that inflates R.xml.preferences into the activity's content
 * view.
 */
package com.norranor.sumohdvideoplayer.settings

import android.os.Bundle
import androidx.preference.PreferenceFragmentCompat
import com.norranor.sumohdvideoplayer.R
import com.norranor.sumohdvideoplayer.core.MediaBaseActivity

/** Edits the preferences MainActivity and the players read. */
class SettingsActivity : MediaBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on first creation. After recreation the fragment manager restores the fragment, so
        // adding it again would stack a second copy.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction()
            .replace(android.R.id.content, SettingsFragment()).commitNow()
    }

    class SettingsFragment : PreferenceFragmentCompat() {
        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) =
            setPreferencesFromResource(R.xml.preferences, rootKey)
    }
}
