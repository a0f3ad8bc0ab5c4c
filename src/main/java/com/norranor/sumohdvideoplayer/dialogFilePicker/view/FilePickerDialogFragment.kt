/*
 * The entries, icons and adapter labels are parallel lists that open rebuilds together for each
 * folder. A tap on a folder or ".." opens it; a tap on a file hands it to onFilesSelected and
 * closes the dialog.
 */
package com.norranor.sumohdvideoplayer.dialogFilePicker.view

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.norranor.sumohdvideoplayer.R
import com.norranor.sumohdvideoplayer.dialogFilePicker.model.DialogConfig
import java.io.File

/** Browses folders from config.initialDirectory; a tap on a supported file hands it on and closes. */
class FilePickerDialogFragment : DialogFragment() {
    var config: DialogConfig? = null
    var onFilesSelected: ((List<File>?) -> Unit)? = null
    private var entries = listOf<File>()
    private var icons = listOf<Int>()
    private lateinit var adapter: ArrayAdapter<String>

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        adapter = object : ArrayAdapter<String>(requireContext(), android.R.layout.simple_list_item_1) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
                (super.getView(position, convertView, parent) as TextView).apply {
                    // The icon is read from icons by position, so icons must stay in step with the
                    // adapter's items.
                    setCompoundDrawablesWithIntrinsicBounds(icons[position], 0, 0, 0)
                }
        }
        val list = ListView(requireContext())
        list.id = android.R.id.list
        list.adapter = adapter
        list.setOnItemClickListener { _, _, i, _ -> open(entries[i]) }
        val dir = File(config?.initialDirectory ?: "/")
        // The dialog field is still null during onCreateDialog, so this first open cannot set the
        // title; the builder's title covers it.
        return AlertDialog.Builder(requireContext()).setTitle(dir.path).setView(list).create().also { open(dir) }
    }

    private fun open(file: File) {
        if (file.isFile) {
            onFilesSelected?.invoke(listOf(file))
            return dismiss()
        }
        val support = config?.supportFiles.orEmpty()
        // An unreadable folder lists as empty. Folders get the folder icon. A file takes the icon
        // of the first SupportFile whose extension ends its name, ignoring case ("Clip.MKV"
        // matches ".mkv"), and unmatched files are dropped. false sorts before true, so folders
        // come first, then files, each by lowercase name.
        val files = file.listFiles().orEmpty()
            .map { f -> f to if (f.isDirectory) R.drawable.ic_folder else support.firstOrNull { f.name.endsWith(it.extension, true) }?.icon }
            .filter { it.second != null }.sortedWith(compareBy({ it.first.isFile }, { it.first.name.lowercase() }))
        // The root has no parent, so it gets no ".." row.
        val up = listOfNotNull(file.parentFile)
        entries = up + files.map { it.first }
        icons = up.map { R.drawable.ic_folder } + files.map { it.second!! }
        adapter.clear()
        adapter.addAll(up.map { ".." } + files.map { it.first.name })
        dialog?.setTitle(file.path)
    }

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
