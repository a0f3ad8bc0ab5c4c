/*
 * One Room database over the four entity tables, built once per process and shared; callers reach
 * the DAO through getInstance.
 */
package com.norranor.sumohdvideoplayer.core.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.norranor.sumohdvideoplayer.models.ModelMusic
import com.norranor.sumohdvideoplayer.models.ModelPlaylist
import com.norranor.sumohdvideoplayer.models.ModelPlaylistVideo
import com.norranor.sumohdvideoplayer.models.ModelVideo

@Database(
    entities = [ModelVideo::class, ModelMusic::class, ModelPlaylist::class, ModelPlaylistVideo::class],
    version = 1,
    exportSchema = false
)
abstract class NixonDatabase : RoomDatabase() {
    abstract val dao: NixonDao

    companion object {
        /**
         * Volatile so a thread reading outside the lock sees the finished instance.
         */
        @Volatile
        private var instance: NixonDatabase? = null

        fun getInstance(context: Context): NixonDatabase = instance ?: synchronized(this) {
            // Checked again under the lock so two racing first calls build only one database; the
            // application context keeps no activity alive.
            instance ?: Room.databaseBuilder(context.applicationContext, NixonDatabase::class.java, "nixon_database")
                .build().also { instance = it }
        }
    }
}
