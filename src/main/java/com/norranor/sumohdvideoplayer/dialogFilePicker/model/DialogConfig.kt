/*
 * Holds the file picker's start folder and accepted endings. The Builder starts from "/" with no
 * endings, which leaves only folders listed.
 */
package com.norranor.sumohdvideoplayer.dialogFilePicker.model

class DialogConfig(val initialDirectory: String, val supportFiles: List<SupportFile>) {
    class Builder {
        private var initialDirectory = "/"
        private var supportFiles = listOf<SupportFile>()

        fun initialDirectory(directory: String) = apply { initialDirectory = directory }

        /**
         * Each call replaces the earlier list.
         */
        fun supportFiles(vararg files: SupportFile) = apply { supportFiles = files.toList() }

        fun build() = DialogConfig(initialDirectory, supportFiles)
    }
}
