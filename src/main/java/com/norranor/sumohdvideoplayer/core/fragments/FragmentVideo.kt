/*
 * Video tab over the videos table, with a leading recently added entry.
 */
package com.norranor.sumohdvideoplayer.core.fragments

import com.norranor.sumohdvideoplayer.R
import com.norranor.sumohdvideoplayer.core.database.NixonDao

class FragmentVideo : FragmentFolders("Type_Video") {
    override fun folders(dao: NixonDao) = dao.getVideoFolders()

    /**
     * Exact match only: that entry counts the newest 100, and other paths count their folder.
     */
    override fun count(dao: NixonDao, folderPath: String) =
        if (folderPath == "recently_added") dao.countRecentVideos() else dao.countFolderVideos(folderPath)

    override fun extraFolders() = listOf("recently_added" to getString(R.string.recently_added))
}
