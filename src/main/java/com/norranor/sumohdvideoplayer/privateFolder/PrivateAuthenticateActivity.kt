/*
 * Gates the private folder. If the stored passcode is -1, the screen asks for a new code plus a
 * confirmation and saves it; otherwise it compares the entered code with the stored one. A
 * biometric prompt is also offered when a passcode exists, fingerprint login is on and a weak
 * biometric is available. Both paths end in showList, which fills files, swaps the passcode layout
 * for the list, and lets a tapped row open VideoViewer on that file.
 */
package com.norranor.sumohdvideoplayer.privateFolder

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ListView
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_WEAK
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import com.norranor.sumohdvideoplayer.R
import com.norranor.sumohdvideoplayer.core.MediaBaseActivity
import com.norranor.sumohdvideoplayer.core.NixonUtils
import com.norranor.sumohdvideoplayer.privateFolder.viewer.VideoViewer
import java.io.File

/** Asks for the passcode (set on first use) or a biometric, then lists the private videos. */
class PrivateAuthenticateActivity : MediaBaseActivity() {
    /**
     * Kept in the same order as the list rows, so a row index is a files index. It stays empty
     * until showList runs.
     */
    var files = listOf<File>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_private_authenticate)
        val editPasscode = findViewById<EditText>(R.id.edit_passcode)
        val editConfirm = findViewById<EditText>(R.id.edit_confirm)
        // -1 means no passcode has been stored yet.
        val first = NixonUtils.getPasscode(this) == -1
        editPasscode.setHint(if (first) R.string.set_passcode else R.string.enter_passcode)
        if (!first) editConfirm.visibility = View.GONE
        findViewById<View>(R.id.btn_unlock).setOnClickListener {
            // Codes are compared as Int, so "0123" and "123" are the same code. Non-digit or
            // out-of-range input gives null.
            val code = editPasscode.text.toString().toIntOrNull()
            // When setting a code, an empty or non-numeric entry marks the passcode field. A
            // mismatch, such as 1234 against 1243, marks the confirm field.
            if (first && (code == null || code != editConfirm.text.toString().toIntOrNull())) {
                (if (code == null) editPasscode else editConfirm).error = getString(R.string.title_error)
            } else if (first) {
                // code is non-null here because the previous branch rejected null.
                NixonUtils.storePasscode(this, code!!)
                showList()
            } else if (code != NixonUtils.getPasscode(this)) {
                // Also reached when the entry is null, since null never equals the stored Int.
                editPasscode.error = getString(R.string.title_error)
            } else showList()
        }
        findViewById<View>(R.id.btn_settings).setOnClickListener {
            startActivity(Intent(this, PrivateFolderSettings::class.java))
        }
        // i indexes the files list that showList loaded, matching the adapter built from it.
        findViewById<ListView>(R.id.list_private).setOnItemClickListener { _, _, i, _ ->
            startActivity(Intent(this, VideoViewer::class.java).setData(Uri.fromFile(files[i])))
        }
        // Skipped on first use so that a passcode is always set before biometrics can unlock.
        if (!first && NixonUtils.getFingerPrintLogin(this) &&
            BiometricManager.from(this).canAuthenticate(BIOMETRIC_WEAK) == BiometricManager.BIOMETRIC_SUCCESS
        ) BiometricPrompt(this, ContextCompat.getMainExecutor(this), object : BiometricPrompt.AuthenticationCallback() {
            // Only success is handled; a failed or cancelled prompt leaves the passcode screen in
            // place.
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) = showList()
        }).authenticate(
            BiometricPrompt.PromptInfo.Builder().setTitle(getString(R.string.secure_folder))
                .setNegativeButtonText(getString(R.string.close)).setAllowedAuthenticators(BIOMETRIC_WEAK).build()
        )
    }

    private fun showList() {
        // Sorted by name, and the adapter's names come from this same list, so row i shows
        // files[i].
        files = NixonUtils.getPrivateFolder(this).listFiles()!!.sortedBy { it.name }
        findViewById<ListView>(R.id.list_private).adapter =
            ArrayAdapter(this, android.R.layout.simple_list_item_1, files.map { it.name })
        findViewById<View>(R.id.layout_passcode).visibility = View.GONE
        findViewById<View>(R.id.layout_list).visibility = View.VISIBLE
    }
}
