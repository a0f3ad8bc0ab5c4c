/*
 * Room access to the videos, musics, playlists and playlist_videos tables. The LiveData queries
 * feed the list screens and re-emit when their tables change. The plain queries block, and Room
 * refuses them on the main thread by default. Playlist rows refer to videos by path only, so
 * renameVideo leaves them on the old path unless renamePlaylistVideo also runs. replaceLibrary
 * rebuilds both media tables in one transaction and carries favourites across.
 */
package com.norranor.sumohdvideoplayer.core.database

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.norranor.sumohdvideoplayer.models.ModelMusic
import com.norranor.sumohdvideoplayer.models.ModelPlaylist
import com.norranor.sumohdvideoplayer.models.ModelPlaylistVideo
import com.norranor.sumohdvideoplayer.models.ModelVideo

@Dao
abstract class NixonDao {
    /**
     * Exact match, so videos in subfolders of folderPath are not included.
     */
    @Query("SELECT * FROM videos WHERE folderPath = :folderPath")
    abstract fun getFolderVideos(folderPath: String): LiveData<List<ModelVideo>>

    /**
     * Newest first by dateAdded, capped at 100 rows; countRecentVideos uses the same cap.
     */
    @Query("SELECT * FROM videos ORDER BY dateAdded DESC LIMIT 100")
    abstract fun getRecentVideos(): LiveData<List<ModelVideo>>

    /**
     * Hands on the folder's videos; a path naming "recently_added" hands on the newest videos first.
     */
    fun getFolderVideosTrans(folderPath: String, onResult: (LiveData<List<ModelVideo>>?) -> Unit) {
        // The match ignores case and accepts the word anywhere in the path: "recently_added" goes
        // to getRecentVideos, "/sdcard/Movies" goes to getFolderVideos.
        onResult(if (folderPath.contains("recently_added", true)) getRecentVideos() else getFolderVideos(folderPath))
    }

    @Query("SELECT * FROM musics WHERE folderPath = :folderPath")
    abstract fun getFolderMusics(folderPath: String): LiveData<List<ModelMusic>>

    @Query("SELECT DISTINCT folderPath FROM videos ORDER BY folderPath")
    abstract fun getVideoFolders(): LiveData<List<String>>

    @Query("SELECT DISTINCT folderPath FROM musics ORDER BY folderPath")
    abstract fun getMusicFolders(): LiveData<List<String>>

    @Query("SELECT COUNT(*) FROM videos WHERE folderPath = :folderPath")
    abstract fun countFolderVideos(folderPath: String): Int

    /**
     * Counts the capped subquery, so the result is at most 100: 250 videos give 100.
     */
    @Query("SELECT COUNT(*) FROM (SELECT path FROM videos ORDER BY dateAdded DESC LIMIT 100)")
    abstract fun countRecentVideos(): Int

    @Query("SELECT COUNT(*) FROM musics WHERE folderPath = :folderPath")
    abstract fun countFolderMusics(folderPath: String): Int

    /**
     * Matches the query anywhere in the name; SQLite LIKE ignores ASCII case, and any % or _ in
     * the query act as wildcards.
     */
    @Query("SELECT * FROM videos WHERE name LIKE '%' || :query || '%'")
    abstract fun searchVideos(query: String): List<ModelVideo>

    @Query("SELECT * FROM musics WHERE name LIKE '%' || :query || '%'")
    abstract fun searchMusics(query: String): List<ModelMusic>

    @Query("SELECT path FROM videos WHERE isFavourite = 1")
    abstract fun getFavouritePaths(): List<String>

    /**
     * Room stores the Boolean as 1 or 0, the form getFavouritePaths tests for.
     */
    @Query("UPDATE videos SET isFavourite = :favourite WHERE path = :path")
    abstract fun setFavourite(path: String, favourite: Boolean)

    @Query("SELECT * FROM videos WHERE path = :path")
    abstract fun getVideo(path: String): ModelVideo?

    @Query("DELETE FROM videos")
    abstract fun deleteAllVideos()

    @Query("DELETE FROM musics")
    abstract fun deleteAllMusics()

    /**
     * A row with the same path is overwritten, not duplicated.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertVideos(videos: List<ModelVideo>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertMusics(musics: List<ModelMusic>)

    /**
     * Replaces the library with the scanned files; rows of files that are gone go, favourites stay.
     */
    @Transaction
    open fun replaceLibrary(videos: List<ModelVideo>, musics: List<ModelMusic>) {
        // Read before the delete below, which would otherwise drop every flag.
        val favourites = getFavouritePaths().toSet()
        // Sets the flag on the caller's objects; paths not in the set end up false.
        videos.forEach { it.isFavourite = it.path in favourites }
        // Delete then insert drops rows of files absent from the scan; the transaction keeps
        // readers from seeing the empty tables.
        deleteAllVideos()
        insertVideos(videos)
        deleteAllMusics()
        insertMusics(musics)
    }

    @Query("DELETE FROM videos WHERE path = :path")
    abstract fun deleteVideo(path: String)

    @Query("DELETE FROM musics WHERE path = :path")
    abstract fun deleteMusic(path: String)

    @Query("UPDATE videos SET path = :newPath, name = :newName WHERE path = :path")
    abstract fun renameVideo(path: String, newPath: String, newName: String)

    @Query("UPDATE musics SET path = :newPath, name = :newName WHERE path = :path")
    abstract fun renameMusic(path: String, newPath: String, newName: String)

    @Query("UPDATE playlist_videos SET path = :newPath WHERE path = :path")
    abstract fun renamePlaylistVideo(path: String, newPath: String)

    @Query("SELECT * FROM playlists ORDER BY name")
    abstract fun getPlaylists(): LiveData<List<ModelPlaylist>>

    @Query("SELECT * FROM playlists ORDER BY name")
    abstract fun getPlaylistsNow(): List<ModelPlaylist>

    /**
     * Returns the generated row id of the new playlist.
     */
    @Insert
    abstract fun insertPlaylist(playlist: ModelPlaylist): Long

    /**
     * The composite key (playlistId, path) plus IGNORE make a second add of the same video a
     * no-op.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract fun addToPlaylist(entry: ModelPlaylistVideo)

    @Query("DELETE FROM playlist_videos WHERE playlistId = :playlistId AND path = :path")
    abstract fun removeFromPlaylist(playlistId: Int, path: String)

    @Query("SELECT COUNT(*) FROM playlist_videos WHERE playlistId = :playlistId AND path = :path")
    abstract fun countInPlaylist(playlistId: Int, path: String): Int

    /**
     * Inner join: entries whose path has no videos row are left out. There is no ORDER BY, so the
     * order is not fixed.
     */
    @Query("SELECT videos.* FROM videos INNER JOIN playlist_videos ON videos.path = playlist_videos.path WHERE playlist_videos.playlistId = :playlistId")
    abstract fun getPlaylistVideos(playlistId: Int): List<ModelVideo>
}
