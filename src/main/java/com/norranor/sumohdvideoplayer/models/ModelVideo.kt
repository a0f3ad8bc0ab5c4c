package com.norranor.sumohdvideoplayer.models

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One video file of the library. The path is the key, folderPath the folder that holds it; size is in
 * bytes, duration in ms and dateAdded in seconds, as MediaStore gives them.
 */
@Entity(tableName = "videos")
data class ModelVideo(
    @PrimaryKey var path: String,
    var name: String,
    var folderPath: String,
    var size: Long = 0,
    var duration: Long = 0,
    var dateAdded: Long = 0,
    var isFavourite: Boolean = false
)
