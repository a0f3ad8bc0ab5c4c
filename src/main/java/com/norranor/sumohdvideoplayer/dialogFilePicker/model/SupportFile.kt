package com.norranor.sumohdvideoplayer.dialogFilePicker.model

/**
 * A file ending the picker matches, with the drawable id drawn beside matching files.
 */
data class SupportFile(val extension: String, val icon: Int)
