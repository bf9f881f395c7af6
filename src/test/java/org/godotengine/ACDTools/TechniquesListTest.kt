/*
 * Takes the technique list through one editing session. Rows stay read-only until
 * modify_techniques is tapped; then a row is renamed and recoloured through the colour dialog, a
 * row is added, and a second tap saves. The assertions read each row's name field and colour card,
 * and at the end the store, to show that saving replaced the rows with what the list shows.
 */
package org.godotengine.ACDTools

import android.content.DialogInterface
import android.graphics.Color
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.core.view.children
import com.google.android.material.textfield.TextInputEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowAlertDialog

class TechniquesListTest : AppHost() {

    /**
     * Rows in screen order, the seeded technique first; each row holds a name field and a colour
     * card.
     */
    private fun rows() = view<LinearLayout>(R.id.inflater_parent).children.toList()
    private fun View.name() = findViewById<TextInputEditText>(R.id.technique_name)
    private fun View.card() = findViewById<CardView>(R.id.colorPicker)

    @Test
    fun modifyRenamesRecoloursAddsARowAndSaveReplacesTheStore() {
        allNomiTecniche.put(nomiTecniche(0, "Kriya", Color.GREEN))
        openFromDrawer(R.id.lista_tecniche)
        assertEquals(listOf(activity.getString(R.string.tecnica), "Kriya"), rows().map { it.name().text.toString() })
        assertEquals(Color.GREEN, rows()[1].card().cardBackgroundColor.defaultColor)
        assertFalse(rows()[0].name().isEnabled)
        assertFalse(rows()[0].card().isClickable)

        val button = view<Button>(R.id.modify_techniques)
        button.performClick()
        assertEquals(activity.getString(R.string.save), button.text)
        assertTrue(rows()[0].name().isEnabled)
        rows()[0].name().setText("Breath")

        // the colour picker: a touch at the top of the hue bar turns cyan into red, OK sets it
        rows()[0].card().performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        val hue = dialog.findViewById<View>(yuku.ambilwarna.R.id.ambilwarna_viewHue)
        // The dialog's hue bar has no size of its own here, so it is measured at 30 × 200 px
        // before the touch; y 0 is the top of the bar.
        hue.measure(View.MeasureSpec.makeMeasureSpec(30, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        val now = SystemClock.uptimeMillis()
        hue.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5f, 0f, 0))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(Color.RED, rows()[0].card().cardBackgroundColor.defaultColor)

        view<View>(R.id.aggiungi_tecnica).performClick()
        assertEquals(3, rows().size)
        assertTrue(rows()[2].name().isEnabled)
        rows()[2].name().setText("Mantra")
        // The new row's colour is whatever the list gave it; it is only read so it can be matched
        // in the store after saving.
        val added = rows()[2].card().cardBackgroundColor.defaultColor

        button.performClick()
        assertEquals(activity.getString(R.string.statistics_saved), lastToast())
        assertEquals(activity.getString(R.string.modify_techniques_name), button.text)
        assertFalse(rows()[2].name().isEnabled)
        // After saving, the store holds the renamed and recoloured first row, Kriya unchanged, and
        // the new row with its colour, in that order.
        assertEquals(listOf("Breath" to Color.RED, "Kriya" to Color.GREEN, "Mantra" to added),
            allNomiTecniche.all.map { it.nomeTecnica to it.colore })
    }
}
