package org.godotengine.ACDTools

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.core.view.children
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Calendar
import java.util.Date

/** Jobs 15 and 16: the day editors, reached from statistics -> edit -> a card, on today's rows. */
class DayEditorsTest : AppHost() {
    private val today: Date = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }.time
    private val phases = listOf("relax1", "chi", "plesso", "cuore", "mente", "corona", "relax2")
    private val total get() = activity.getString(R.string.minuti_totali)

    private fun openEditor(card: Int) {
        openFromDrawer(R.id.statistiche_container)
        editorFromTab(card)
    }

    /** Statistics' edit tab, then its meditation or technique card (the title's day: today). */
    private fun editorFromTab(card: Int) {
        activity.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.statistiche_modifica
        idle()
        activity.findViewById<View>(card).performClick()
        idle()
    }

    private fun storeMeditation(day: Date, times: List<Int>) =
        times.forEach { allStatistichePratica.put(statistichePratica(0, day, null, null, null, it)) }

    private fun rows(day: Date = today) = allStatistichePratica.all.filter { it.data == day }
    private fun meditationTimes(day: Date = today) = rows(day).filter { it.tecnicaEseguita == null }.map { it.tempo }
    private fun techniqueRows() = rows().filter { it.tecnicaEseguita != null }
        .map { listOf(it.gruppoTecnicheNumero, it.gruppoTecnicheNome, it.tecnicaEseguita, it.tempo) }

    private fun id(name: String) = activity.resources.getIdentifier(name, "id", activity.packageName)
    private fun View.spinner(id: Int) = findViewById<Spinner>(id)
    private fun View.phaseTimes() = phases.map {
        spinner(id("minuti_$it")).selectedItemPosition * 60 + spinner(id("secondi_$it")).selectedItemPosition
    }
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun View.tap(id: Int) = findViewById<View>(id).performClick().also { idle() }
    private fun View.techniqueRow() = listOf(spinner(R.id.phase_minutes).selectedItemPosition * 60 +
            spinner(R.id.phase_seconds).selectedItemPosition, spinner(R.id.phase_name).selectedItemPosition)

    @Test
    fun aMeditationCardIsEditedAndSaved() {
        storeMeditation(today, listOf(60, 120, 180, 240, 300, 360, 420))
        openEditor(R.id.cardMeditazioni)
        assertTrue(screen() is meditazioni)
        val cards = view<ViewGroup>(R.id.linear_layout)
        assertEquals(listOf(60, 120, 180, 240, 300, 360, 420), cards.getChildAt(0).phaseTimes())
        assertEquals("28 $total", cards.getChildAt(0).text(R.id.testo_meditazione))

        view<View>(R.id.aggiungi_meditazione).performClick()
        assertEquals(listOf(300, 420, 180, 420, 420, 180, 120), cards.getChildAt(1).phaseTimes())
        assertEquals("34 $total", cards.getChildAt(1).text(R.id.testo_meditazione))

        val card = cards.getChildAt(0)
        val details = (card.findViewById<View>(R.id.dettagli).parent.parent as ViewGroup).getChildAt(1)
        card.tap(R.id.dettagli)
        assertEquals(View.GONE, details.visibility)
        assertEquals(180f, card.findViewById<View>(R.id.arrow_imageView).rotation)
        card.tap(R.id.dettagli)
        assertEquals(View.VISIBLE, details.visibility)
        assertEquals(0f, card.findViewById<View>(R.id.arrow_imageView).rotation)

        card.spinner(R.id.minuti_relax1).setSelection(10)
        card.spinner(R.id.secondi_relax1).setSelection(30)
        idle()
        assertEquals("37 $total", card.text(R.id.testo_meditazione))

        cards.getChildAt(1).tap(R.id.elimina)
        assertEquals(activity.getString(R.string.longpress_timer), lastToast())
        assertEquals(2, cards.childCount)
        cards.getChildAt(1).findViewById<View>(R.id.elimina).performLongClick()
        assertEquals(listOf(card), cards.children.toList())

        view<View>(R.id.salva).performClick()
        assertEquals(listOf(630, 120, 180, 240, 300, 360, 420), meditationTimes())
    }

    @Test
    fun aTechniqueGroupWithTwoRowsIsSavedAndReadBack() {
        allNomiTecniche.put(nomiTecniche(0, "Breath"))
        allStatistichePratica.put(statistichePratica(0, today, 0, 2, "Evening", 150))
        openEditor(R.id.cardTecniche)
        assertTrue(screen() is tecniche)
        val groups = view<ViewGroup>(R.id.example_layout)
        val evening = groups.getChildAt(0)
        assertEquals("Evening", evening.text(R.id.card_title))
        assertEquals(listOf(listOf(150, 0)), evening.findViewById<ViewGroup>(R.id.elements_linear_layout).children.map { it.techniqueRow() }.toList())
        assertEquals("2 $total", evening.text(R.id.testo_meditazione))

        view<View>(R.id.aggiungi_tecnica).performClick()
        view<View>(R.id.aggiungi_tecnica).performClick()
        groups.getChildAt(2).findViewById<View>(R.id.rimuovi_tutto).performLongClick()
        val night = groups.getChildAt(1)
        assertEquals(listOf(evening, night), groups.children.toList())
        assertEquals(activity.getString(R.string.list_of_techniques), night.text(R.id.card_title))
        night.findViewById<EditText>(R.id.card_title).setText("Night")
        night.tap(R.id.aggiungi_card_piccola)
        night.tap(R.id.aggiungi_card_piccola)
        val lines = night.findViewById<ViewGroup>(R.id.elements_linear_layout)
        lines.getChildAt(2).tap(R.id.delete)
        assertEquals(2, lines.childCount)
        lines.getChildAt(0).apply { spinner(R.id.phase_minutes).setSelection(1); spinner(R.id.phase_name).setSelection(1) }
        lines.getChildAt(1).spinner(R.id.phase_seconds).setSelection(45)
        idle()
        assertEquals("1 $total", night.text(R.id.testo_meditazione))

        view<View>(R.id.salva).performClick()
        assertEquals(listOf(listOf(0, "Evening", 0, 150), listOf(1, "Night", 1, 60), listOf(1, "Night", 0, 45)), techniqueRows())

        activity.onBackPressed()
        idle()
        editorFromTab(R.id.cardTecniche)
        val readBack = view<ViewGroup>(R.id.example_layout).children.map { group ->
            listOf(group.text(R.id.card_title)) + group.findViewById<ViewGroup>(R.id.elements_linear_layout).children.map { it.techniqueRow() }
        }.toList()
        assertEquals(listOf(listOf("Evening", listOf(150, 0)), listOf("Night", listOf(60, 1), listOf(45, 0))), readBack)
    }

    @Test
    fun savingOneEditorLeavesTheOtherKindOfRowsAndOtherDaysAlone() {
        val yesterday = Calendar.getInstance().apply { time = today; add(Calendar.DAY_OF_MONTH, -1) }.time
        storeMeditation(today, listOf(1, 2, 3, 4, 5, 6, 7))
        storeMeditation(yesterday, listOf(7, 6, 5, 4, 3, 2, 1))
        allStatistichePratica.put(statistichePratica(0, today, 0, 0, "G", 150))
        allStatistichePratica.put(statistichePratica(0, yesterday, 0, 0, "Y", 90))
        val before = allStatistichePratica.all.map { it.copy(id = null) }.toSet()

        openEditor(R.id.cardMeditazioni)
        view<View>(R.id.salva).performClick()
        activity.onBackPressed()
        idle()
        editorFromTab(R.id.cardTecniche)
        view<View>(R.id.salva).performClick()

        assertEquals(before, allStatistichePratica.all.map { it.copy(id = null) }.toSet())
        assertEquals(16, allStatistichePratica.count())
    }
}
