/*
 * Room rows for named playlists and the videos they hold; an id of 0 lets Room generate one.
 */
package com.norranor.sumohdvideoplayer.models

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "playlists")
data class ModelPlaylist(
    @PrimaryKey(autoGenerate = true) var id: Int = 0,
    var name: String
)

/**
 * A video held by a playlist.
 */
@Entity(tableName = "playlist_videos", primaryKeys = ["playlistId", "path"])
data class ModelPlaylistVideo(
    var playlistId: Int,
    var path: String
)
