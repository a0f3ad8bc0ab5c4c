/*
 * Robolectric test that picks languages from LanguagesActivity and checks the texts and layout
 * direction of the MainActivity built afterwards.
 */
package com.norranor.sumohdvideoplayer

import android.os.Looper
import android.view.View
import com.norranor.sumohdvideoplayer.core.MainActivity
import com.norranor.sumohdvideoplayer.core.SplashActivity
import com.norranor.sumohdvideoplayer.localization.LanguagesActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LanguageTest {
    /** Taps the row at [row] in the language list; returns the MainActivity the restart leads to. */
    private fun choose(row: Int): MainActivity {
        val languages = Robolectric.buildActivity(LanguagesActivity::class.java).setup().get()
        // Idling lets the list bind its rows before a row is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        languages.binding.recyclerView.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
        assertTrue(languages.isFinishing)
        // A choice finishes the list and restarts from SplashActivity. The new MainActivity gets
        // no intent, so the language has to be stored.
        assertEquals(SplashActivity::class.java.name, shadowOf(languages).nextStartedActivity.component?.className)
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    @Test
    fun spanishTextsAndArabicRightToLeft() {
        // Row 3 gives Spanish texts with a left-to-right layout, and row 4 gives a right-to-left
        // layout.
        val spanish = choose(3)
        assertEquals("Vídeos", spanish.binding.btmNav.menu.findItem(R.id.item_video).title)
        assertEquals("Yo", spanish.findViewById<android.widget.Button>(R.id.btn_me).text)
        assertEquals(View.LAYOUT_DIRECTION_LTR, spanish.window.decorView.layoutDirection)
        assertEquals(View.LAYOUT_DIRECTION_RTL, choose(4).window.decorView.layoutDirection)
    }
}
