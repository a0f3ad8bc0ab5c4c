/*
 * Gathers static helpers shared by the screens. They cover the "nixon_prefs" preferences and typed
 * getters and setters over its keys, toasts and dialogs, the store's update and rating intents,
 * the system equalizer, time formatting, and sorting media lists. onOptionsItemSelected writes the
 * sort key, the sort order and the list/grid flag, which getSort, getSortAscending and getListview
 * read back. Its broadcast tells open lists to reload with those values.
 */
package com.norranor.sumohdvideoplayer.core

import android.app.Activity
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.media.audiofx.AudioEffect
import android.net.Uri
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.norranor.sumohdvideoplayer.R
import com.norranor.sumohdvideoplayer.models.ModelMusic
import com.norranor.sumohdvideoplayer.models.ModelVideo
import com.norranor.sumohdvideoplayer.searchTab.SearchActivity
import java.io.File
import java.util.Locale

class NixonUtils {
    companion object {
        /**
         * Every preference helper here reads and writes this one private file.
         */
        private const val PREFS = "nixon_prefs"

        fun getPrefs(context: Context): SharedPreferences? =
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

        fun log(message: String) {
            Log.d("NixonUtils", message)
        }

        fun showToast(context: Context, message: String) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }

        fun showToast(context: Context, messageRes: Int) {
            Toast.makeText(context, messageRes, Toast.LENGTH_SHORT).show()
        }

        fun displayHintDialog(
            activity: Activity, title: String, message: String, button: String,
            listener: DialogInterface.OnClickListener
        ) {
            // Not cancelable, so only the button closes the dialog.
            AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setCancelable(false).setPositiveButton(button, listener).show()
        }

        /** Starts the store's update flow only when an update is available. */
        fun checkUpdates(activity: Activity) {
            // The try covers only creating the manager and registering the listener. The listener
            // itself runs later, outside it.
            try {
                val manager = AppUpdateManagerFactory.create(activity)
                // Only a successful query is handled. An update must be available and the
                // immediate type allowed before the full-screen flow starts, and its result
                // reaches the activity's onActivityResult with request code 77.
                manager.appUpdateInfo.addOnSuccessListener { info ->
                    if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                        info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
                    ) {
                        manager.startUpdateFlowForResult(
                            info, activity, AppUpdateOptions.defaultOptions(AppUpdateType.IMMEDIATE), 77
                        )
                    }
                }
            } catch (t: Throwable) {
                log("checkUpdates: ${t.message}")
            }
        }

        /** Opens this app's store page, or its web page when no store app is there. */
        fun rateNow(activity: Activity) {
            try {
                // Without an app for market: links, the web page opens instead. If that also has
                // no handler, the exception propagates.
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${activity.packageName}")))
            } catch (e: ActivityNotFoundException) {
                activity.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=${activity.packageName}"))
                )
            }
        }

        /** Opens the system's audio-effect panel for the session, or says that none is there. */
        fun openEqualizer(activity: Activity, sessionId: Int) {
            val intent = Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL)
                .putExtra(AudioEffect.EXTRA_AUDIO_SESSION, sessionId)
                .putExtra(AudioEffect.EXTRA_PACKAGE_NAME, activity.packageName)
                .putExtra(AudioEffect.EXTRA_CONTENT_TYPE, AudioEffect.CONTENT_TYPE_MUSIC)
            try {
                // The panel's result comes back to the activity's onActivityResult with request
                // code 78.
                activity.startActivityForResult(intent, 78)
            } catch (e: ActivityNotFoundException) {
                showToast(activity, R.string.no_equalizer)
            }
        }

        /**
         * Whole seconds only, hours shown only when non-zero: 3725000 gives 3725 s, so h=1, m=2,
         * s=5 and "1:02:05", while 65000 gives "01:05". Locale.US keeps ASCII digits.
         */
        fun Long.formatMillis(): String {
            val seconds = this / 1000
            val h = seconds / 3600
            val m = seconds % 3600 / 60
            val s = seconds % 60
            return if (h > 0) String.format(Locale.US, "%d:%02d:%02d", h, m, s)
            else String.format(Locale.US, "%02d:%02d", m, s)
        }

        fun getImmutable(): Int = PendingIntent.FLAG_IMMUTABLE

        fun setNightModeYes() {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        }

        // repeat modes: 1 = all, 2 = one, 3 = shuffle, 4 = off
        fun getRepeat(context: Context): Int = getPrefs(context)!!.getInt("repeat", 1)

        fun storeRepeat(context: Context, mode: Int) {
            getPrefs(context)!!.edit().putInt("repeat", mode).apply()
        }

        fun getBackgroundPlay(context: Context): Boolean = getPrefs(context)!!.getBoolean("background_play", false)

        fun setBackgroundPlay(context: Context, play: Boolean) {
            getPrefs(context)!!.edit().putBoolean("background_play", play).apply()
        }

        /**
         * 0 means no ad has been closed yet. setAdClosedTime stores the current wall-clock time in
         * milliseconds.
         */
        fun getAdClosedTime(context: Context): Long = getPrefs(context)!!.getLong("ad_closed_time", 0)

        fun setAdClosedTime(context: Context) {
            getPrefs(context)!!.edit().putLong("ad_closed_time", System.currentTimeMillis()).apply()
        }

        /**
         * -1 means no passcode has been stored.
         */
        fun getPasscode(context: Context): Int = getPrefs(context)!!.getInt("passcode", -1)

        fun storePasscode(context: Context, passcode: Int) {
            getPrefs(context)!!.edit().putInt("passcode", passcode).apply()
        }

        fun getFingerPrintLogin(context: Context): Boolean = getPrefs(context)!!.getBoolean("fingerprint", false)

        fun storeFingerPrintLogin(context: Context, enabled: Boolean) {
            getPrefs(context)!!.edit().putBoolean("fingerprint", enabled).apply()
        }

        /** The folder that holds the private videos, inside the app's own storage. */
        fun getPrivateFolder(context: Context): File = File(context.filesDir, "private").apply { mkdirs() }

        /** True for a list, false for a grid of CONTRACT.SPAN_COUNT columns. */
        fun getListview(context: Context): Boolean = getPrefs(context)!!.getBoolean("listview", true)

        /**
         * A stored key other than the four that sort knows falls back to sorting by name.
         */
        fun getSort(context: Context): String = getPrefs(context)!!.getString("sort", "name")!!

        fun getSortAscending(context: Context): Boolean = getPrefs(context)!!.getBoolean("sort_ascending", true)

        /**
         * The field order matches the key list in sort (name, date, size, duration), so the saved
         * key's index picks the field. The input list is not modified, and a new list is returned.
         */
        fun sortVideos(context: Context, list: ArrayList<ModelVideo>) =
            sort(context, list) { listOf(it.name, it.dateAdded, it.size, it.duration) }

        fun sortMusic(context: Context, list: ArrayList<ModelMusic>) =
            sort(context, list) { listOf(it.name, it.dateAdded, it.size, it.duration) }

        /** Sorts by the saved key (name, date, size or duration) and order; fields lists those four. */
        private fun <T> sort(context: Context, list: List<T>, fields: (T) -> List<Any>): ArrayList<T> {
            // indexOf gives -1 for an unknown key, which is raised to 0, meaning name.
            val index = listOf("name", "date", "size", "duration").indexOf(getSort(context)).coerceAtLeast(0)
            // Names are compared in lowercase, so ["b", "A", "c"] sorts to A, b, c. Other fields
            // are compared as they are.
            val sorted = list.sortedWith(compareBy { item: T ->
                fields(item)[index].let { if (it is String) it.lowercase() else it as Comparable<*> }
            })
            // Descending order is the ascending result reversed, so items that compare equal also
            // appear in reverse order.
            return ArrayList(if (getSortAscending(context)) sorted else sorted.reversed())
        }

        /**
         * Handles R.menu.video_music_menu: a sort or layout change is stored, then broadcast as "13"
         * (sort) or "22" (list/grid) so an open list reloads.
         */
        fun onOptionsItemSelected(activity: Activity, id: Int) {
            // Changes are written only for sort and layout items. Search and unknown ids return
            // before commit, and nothing is saved.
            val editor = getPrefs(activity)!!.edit()
            val action = when (id) {
                R.id.item_search -> {
                    activity.startActivity(Intent(activity, SearchActivity::class.java))
                    return
                }
                R.id.item_sort_name -> editor.putString("sort", "name").let { "13" }
                R.id.item_sort_date -> editor.putString("sort", "date").let { "13" }
                R.id.item_sort_size -> editor.putString("sort", "size").let { "13" }
                R.id.item_sort_duration -> editor.putString("sort", "duration").let { "13" }
                R.id.item_sort_ascending -> editor.putBoolean("sort_ascending", true).let { "13" }
                R.id.item_sort_descending -> editor.putBoolean("sort_ascending", false).let { "13" }
                // Flips the currently stored value.
                R.id.item_list_grid -> editor.putBoolean("listview", !getListview(activity)).let { "22" }
                else -> return
            }
            // commit writes synchronously before the broadcast, so receivers that read the
            // preferences see the new value.
            editor.commit()
            // The action string itself is the whole broadcast, "13" or "22". Receivers must
            // register for that action.
            activity.sendBroadcast(Intent(action))
        }
    }
}
