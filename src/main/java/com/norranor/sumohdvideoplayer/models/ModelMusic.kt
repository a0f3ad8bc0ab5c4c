package com.norranor.sumohdvideoplayer.models

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One song of the library, with the same fields as ModelVideo plus artist and album.
 */
@Entity(tableName = "musics")
data class ModelMusic(
    @PrimaryKey var path: String,
    var name: String,
    var folderPath: String,
    var size: Long = 0,
    var duration: Long = 0,
    var dateAdded: Long = 0,
    var artist: String? = null,
    var album: String? = null
) {
    fun toVideo() = ModelVideo(path, name, folderPath, size, duration, dateAdded)
}
