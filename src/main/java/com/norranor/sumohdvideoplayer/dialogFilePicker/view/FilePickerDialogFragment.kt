package com.norranor.sumohdvideoplayer.dialogFilePicker.view

import androidx.fragment.app.DialogFragment
import com.norranor.sumohdvideoplayer.dialogFilePicker.model.DialogConfig
import java.io.File

class FilePickerDialogFragment : DialogFragment() {
    var config: DialogConfig? = null
    var onFilesSelected: ((List<File>?) -> Unit)? = null

    class Builder {
        private var config: DialogConfig? = null
        private var onFilesSelected: ((List<File>?) -> Unit)? = null

        fun configs(config: DialogConfig) = apply { this.config = config }

        fun onFilesSelected(listener: (List<File>?) -> Unit) = apply { onFilesSelected = listener }

        fun build() = FilePickerDialogFragment().also {
            it.config = config
            it.onFilesSelected = onFilesSelected
        }
    }
}
