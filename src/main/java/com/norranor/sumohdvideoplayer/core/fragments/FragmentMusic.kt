package com.norranor.sumohdvideoplayer.core.fragments

import com.norranor.sumohdvideoplayer.core.database.NixonDao

/**
 * Music tab: folders and counts come from the musics table, and folders open as Type_Music.
 */
class FragmentMusic : FragmentFolders("Type_Music") {
    override fun folders(dao: NixonDao) = dao.getMusicFolders()

    override fun count(dao: NixonDao, folderPath: String) = dao.countFolderMusics(folderPath)
}
