/*
 * Lets the user change the stored numeric passcode for the private folder and switch fingerprint
 * login on or off, saving both through NixonUtils. The button handler runs its checks in a fixed
 * order: all three fields filled, entered old passcode equal to the stored one, then new equal to
 * confirm. Only when every check passes is the new passcode stored, a toast shown and the fields
 * emptied. The switch writes each change straight to NixonUtils, and its starting position is read
 * from there.
 */
package com.norranor.sumohdvideoplayer.privateFolder

import android.os.Bundle
import android.text.TextUtils
import com.norranor.sumohdvideoplayer.R
import com.norranor.sumohdvideoplayer.core.MediaBaseActivity
import com.norranor.sumohdvideoplayer.core.NixonUtils
import com.norranor.sumohdvideoplayer.databinding.ActivityPrivateFolderSettingsBinding

class PrivateFolderSettings : MediaBaseActivity() {
    lateinit var binding: ActivityPrivateFolderSettingsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPrivateFolderSettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnChangePasscode.setOnClickListener {
            // When any field is empty, the handler only shows the all_required toast and compares
            // nothing.
            if (!TextUtils.isEmpty(binding.editOldPasscode.text) && !TextUtils.isEmpty(binding.editNewPasscode.text) && !TextUtils.isEmpty(
                    binding.editConfirmPasscode.text
                )
            ) {
                var oldPasscode = NixonUtils.getPasscode(this@PrivateFolderSettings)
                // The text is parsed to Int, so the passcodes are compared as numbers, for example
                // "0123" becomes 123 and matches a stored 123.
                var enteredOldPasscode = binding.editOldPasscode.text.toString().toInt()
                var enteredNewPasscode = binding.editNewPasscode.text.toString().toInt()
                var enteredConfirmPasscode =
                    binding.editConfirmPasscode.text.toString().toInt()

                // The old passcode is checked first, so a wrong old value marks only the old
                // field, even when new and confirm also differ.
                if (oldPasscode != enteredOldPasscode) {
                    binding.editOldPasscode.error = getString(R.string.title_error)
                } else {
                    if (enteredNewPasscode != enteredConfirmPasscode) {
                        binding.editConfirmPasscode.error = getString(R.string.title_error)
                    } else {
                        // The passcode is overwritten only on this path, after both checks have
                        // passed.
                        NixonUtils.storePasscode(this@PrivateFolderSettings, enteredNewPasscode)
                        NixonUtils.showToast(
                            this@PrivateFolderSettings, R.string.success
                        )
                        binding.editOldPasscode.text.clear()
                        binding.editNewPasscode.text.clear()
                        binding.editConfirmPasscode.text.clear()

                    }
                }

            } else {
                NixonUtils.showToast(
                    this@PrivateFolderSettings, R.string.all_required
                )
            }
        }

        binding.swFingerprint.setOnCheckedChangeListener { buttonView, isChecked ->
            NixonUtils.storeFingerPrintLogin(this@PrivateFolderSettings, isChecked)
        }
        // The listener is attached first, so if loading the stored value changes the switch, the
        // listener fires and saves that same value back.
        binding.swFingerprint.isChecked =
            NixonUtils.getFingerPrintLogin(this@PrivateFolderSettings)
    }
}
