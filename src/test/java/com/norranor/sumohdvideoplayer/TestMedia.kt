package com.norranor.sumohdvideoplayer

import android.content.ContentProvider
import android.content.ComponentName
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import com.norranor.sumohdvideoplayer.core.Loader
import com.norranor.sumohdvideoplayer.services.CustomService
import com.norranor.sumohdvideoplayer.tabVideo.CustomPlayerActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File

/** The device's MediaStore as the OS would hold it, with the rows a test gives it. */
class FakeMediaProvider : ContentProvider() {
    companion object {
        val videos = ArrayList<Array<Any?>>()
        val audios = ArrayList<Array<Any?>>()
    }

    override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor {
        val audio = uri.pathSegments.contains("audio")
        val cursor = MatrixCursor(arrayOf("_data", "_display_name", "_size", "duration", "date_added", "artist", "album"))
        (if (audio) audios else videos).forEach { cursor.addRow(it) }
        return cursor
    }

    override fun onCreate() = true
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
}

/** Runs the main looper until the condition holds, for at most five seconds. */
fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idle()
    }
}

/** Makes the files, gives MediaStore their rows and scans them into the library. */
fun scanMedia(dir: File, videos: List<String>, songs: List<String> = emptyList()): List<File> {
    FakeMediaProvider.videos.clear()
    FakeMediaProvider.audios.clear()
    val files = (videos + songs).map { File(dir, it).apply { parentFile!!.mkdirs(); writeText(it) } }
    files.forEachIndexed { i, f ->
        val row = arrayOf<Any?>(f.path, f.name, 1000L * (i + 1), 60000L * (videos.size + songs.size - i), 100L + i, "Artist", "Album")
        (if (i < videos.size) FakeMediaProvider.videos else FakeMediaProvider.audios).add(row)
    }
    Robolectric.setupContentProvider(FakeMediaProvider::class.java, MediaStore.AUTHORITY)
    Loader.scanLibrary(RuntimeEnvironment.getApplication())
    waitFor { Loader.allVideosIsLoading.value == false }
    return files
}

/**
 * Opens the player that a tap started. As the host does, the service it binds is created and
 * bound once per process (Robolectric hands its binder on) and started on each open.
 */
fun openPlayer(tap: Intent): ActivityController<CustomPlayerActivity> {
    val app = RuntimeEnvironment.getApplication()
    if (CustomService.instance?.application !== app) {
        val service = Robolectric.buildService(CustomService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, CustomService::class.java), service.onBind(tap))
    }
    return Robolectric.buildActivity(CustomPlayerActivity::class.java, tap).setup().also {
        CustomService.instance!!.onStartCommand(tap, 0, 0)
    }
}
