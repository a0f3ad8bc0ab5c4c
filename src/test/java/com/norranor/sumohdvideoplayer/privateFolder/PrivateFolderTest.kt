/*
 * Exercises the private folder's passcode screens under Robolectric. The open helper builds
 * PrivateAuthenticateActivity, and enter fills the passcode field, plus the confirm field for a
 * second code, before clicking unlock. The unlocked helper reads whether the list layout is
 * visible. The first test sets a passcode, unlocks with it, then plays a file from the private
 * folder through VideoViewer. The second changes the stored passcode from PrivateFolderSettings
 * and checks that only the new one unlocks.
 */
package com.norranor.sumohdvideoplayer.privateFolder

import android.app.Activity
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.ListView
import com.google.android.exoplayer2.ui.PlayerView
import com.norranor.sumohdvideoplayer.R
import com.norranor.sumohdvideoplayer.core.NixonUtils
import com.norranor.sumohdvideoplayer.privateFolder.viewer.VideoViewer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PrivateFolderTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun open(vararg codes: String) = Robolectric.buildActivity(PrivateAuthenticateActivity::class.java).setup().get().apply {
        enter(this, *codes)
    }

    private fun enter(a: Activity, vararg codes: String) {
        // Index 0 goes to the passcode field and every later code to the confirm field, so a third
        // code would overwrite the confirm text.
        codes.forEachIndexed { i, c -> a.findViewById<EditText>(if (i == 0) R.id.edit_passcode else R.id.edit_confirm).setText(c) }
        a.findViewById<View>(R.id.btn_unlock).performClick()
    }

    private fun unlocked(a: Activity) = a.findViewById<View>(R.id.layout_list).visibility == View.VISIBLE

    @Test
    fun setPasscodeUnlockAndPlay() {
        // Writes a one-character file into the private folder before any activity opens, so the
        // list can show it after unlock.
        val uri = Uri.fromFile(File(NixonUtils.getPrivateFolder(app), "secret.mp4").apply { writeText("v") })
        // Mismatched codes "1234" and "12" leave an error on the confirm field.
        var a = open("1234", "12")
        assertNotNull(a.findViewById<EditText>(R.id.edit_confirm).error)
        enter(a, "1234", "1234")
        assertTrue(unlocked(a))
        // A fresh activity checks a single code against the stored passcode; a wrong code sets an
        // error and keeps the list hidden.
        a = open("999")
        assertNotNull(a.findViewById<EditText>(R.id.edit_passcode).error)
        assertEquals(false, unlocked(a))
        enter(a, "1234")
        val list = a.findViewById<ListView>(R.id.list_private)
        // The adapter's items are bare file names, not paths.
        assertEquals("secret.mp4", list.adapter.getItem(0))
        shadowOf(list).performItemClick(0)
        // The tap starts an activity whose data is the file's Uri, and the test builds VideoViewer
        // from that same intent.
        val intent = shadowOf(a).nextStartedActivity
        assertEquals(uri, intent.data)
        val player = Robolectric.buildActivity(VideoViewer::class.java, intent).setup().get()
            .findViewById<PlayerView>(R.id.player_view).player
        assertEquals(uri, player.currentMediaItem.uri)
        // The player must already be playing right after setup, with no tap.
        assertTrue(player.isPlaying)
    }

    @Test
    fun settingsChangePasscodeAndFingerprint() {
        // Stores 1111 as an int, so the settings screen has an old passcode to check against.
        NixonUtils.storePasscode(app, 1111)
        val b = Robolectric.buildActivity(PrivateFolderSettings::class.java).setup().get().binding
        fun change(old: String, new: String, confirm: String) {
            b.editOldPasscode.setText(old); b.editNewPasscode.setText(new); b.editConfirmPasscode.setText(confirm)
            b.btnChangePasscode.performClick()
        }
        // Each call fills all three fields and clicks; an empty field gives the all_required
        // toast, a wrong old code errors the old field, a mismatched pair errors the confirm
        // field, and only the fourth call stores 5.
        change("1111", "", "5")
        assertEquals(app.getString(R.string.all_required), ShadowToast.getTextOfLatestToast())
        change("2", "5", "5")
        assertNotNull(b.editOldPasscode.error)
        change("1111", "5", "6")
        assertNotNull(b.editConfirmPasscode.error)
        change("1111", "5", "5")
        // The passcode is read back as an int, so the text "5" is stored as 5.
        assertEquals(5, NixonUtils.getPasscode(app))
        b.swFingerprint.performClick()
        // A second settings activity shows the switch checked, so the fingerprint choice outlives
        // the view that set it.
        assertTrue(Robolectric.buildActivity(PrivateFolderSettings::class.java).setup().get().binding.swFingerprint.isChecked)
        // After the change, 1111 no longer unlocks while 5 does.
        assertEquals(false, unlocked(open("1111")))
        assertTrue(unlocked(open("5")))
    }
}
