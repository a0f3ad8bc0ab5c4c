/*
 * Scans MediaStore's external video and audio tables on an IO coroutine and builds ModelVideo and
 * ModelMusic rows. It then replaces the stored library with both lists in one dao call.
 * allVideosIsLoading is true from the call until the scan ends, whether it succeeds or fails.
 */
package com.norranor.sumohdvideoplayer.core

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import androidx.lifecycle.MutableLiveData
import com.norranor.sumohdvideoplayer.core.database.NixonDatabase
import com.norranor.sumohdvideoplayer.models.ModelMusic
import com.norranor.sumohdvideoplayer.models.ModelVideo
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Reads the device's videos and songs from MediaStore into NixonDatabase.
 */
object Loader {
    val allVideosIsLoading = MutableLiveData(false)

    fun scanLibrary(context: Context) {
        val appContext = context.applicationContext
        // Set with value, so scanLibrary must be called on the main thread. The reset in the
        // finally block uses postValue because it runs on the IO thread.
        allVideosIsLoading.value = true
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val videos = ArrayList<ModelVideo>()
                // query supplies the path, display name and parent folder. The size, duration and
                // date-added columns are read here, and a missing or null column gives 0.
                query(appContext, MediaStore.Video.Media.EXTERNAL_CONTENT_URI) { cursor, path, name, folder ->
                    videos.add(ModelVideo(path, name, folder, cursor.long(MediaStore.MediaColumns.SIZE),
                        cursor.long(MediaStore.MediaColumns.DURATION), cursor.long(MediaStore.MediaColumns.DATE_ADDED)))
                }
                val musics = ArrayList<ModelMusic>()
                query(appContext, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI) { cursor, path, name, folder ->
                    musics.add(ModelMusic(path, name, folder, cursor.long(MediaStore.MediaColumns.SIZE),
                        cursor.long(MediaStore.MediaColumns.DURATION), cursor.long(MediaStore.MediaColumns.DATE_ADDED),
                        cursor.text(MediaStore.Audio.AudioColumns.ARTIST), cursor.text(MediaStore.Audio.AudioColumns.ALBUM)))
                }
                // The library is replaced only after both queries finish. An exception in either
                // one leaves the old library in place.
                NixonDatabase.getInstance(appContext).dao.replaceLibrary(videos, musics)
            } catch (t: Throwable) {
                NixonUtils.log("scanLibrary: ${t.message}")
            } finally {
                allVideosIsLoading.postValue(false)
            }
        }
    }

    private fun query(context: Context, uri: Uri, onRow: (Cursor, String, String, String) -> Unit) {
        context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
            while (cursor.moveToNext()) {
                // Rows without a DATA path are skipped.
                val path = cursor.text(MediaStore.MediaColumns.DATA) ?: continue
                val file = File(path)
                val name = cursor.text(MediaStore.MediaColumns.DISPLAY_NAME) ?: file.name
                // The display name falls back to the file name. A path with no parent, such as
                // "a.mp4", gets "/" as its folder.
                onRow(cursor, path, name, file.parent ?: "/")
            }
        }
    }

    /**
     * Returns null when the column is absent (index -1) or its value is null.
     */
    private fun Cursor.text(column: String): String? =
        getColumnIndex(column).let { if (it < 0 || isNull(it)) null else getString(it) }

    private fun Cursor.long(column: String): Long =
        getColumnIndex(column).let { if (it < 0 || isNull(it)) 0L else getLong(it) }
}
