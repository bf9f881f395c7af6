package org.godotengine.ACDTools

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.time.Duration

class CustomTimersTest : AppHost() {
    /** Idles through frames too: a requested layout holds a sync barrier until the paused Choreographer draws. */
    private fun settle() = repeat(4) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
    private fun open(id: Int) = openFromDrawer(id).also { settle() }.let { screen() }
    private fun tap(v: View) { v.performClick(); settle() }
    private fun menu(id: Int) { activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(id, 0); settle() }
    private fun s(id: Int) = activity.getString(id)
    private val tecnica get() = s(R.string.tecnica)
    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    /** inflater_parent holds the list's cards and the timer screen's phase rows alike. */
    private fun rows() = view<LinearLayout>(R.id.inflater_parent)
    private fun card(k: Int): View = rows().getChildAt(k)
    /** Card k's embedded custom_timer_no_buttons: "mm:ss technique" per phase. */
    private fun cardPhases(k: Int) = card(k).findViewById<LinearLayout>(R.id.layoutFasi).let { rows ->
        (0 until rows.childCount).map { val r = rows.getChildAt(it)
            "${text(r, R.id.phase_minutes)}:${text(r, R.id.phase_seconds)} ${text(r, R.id.phase_name)}" } }

    private fun spinner(row: Int, id: Int) = rows().getChildAt(row).findViewById<Spinner>(id)
    /** The timer screen's rows as spinner positions "min:sec@technique". */
    private fun rowTimes() = (0 until rows().childCount).map { r ->
        listOf(R.id.phase_minutes, R.id.phase_seconds, R.id.phase_name).map { spinner(r, it).selectedItemPosition }
            .let { (m, sec, t) -> "$m:$sec@$t" } }
    private fun stored(id: Long) = allMinutiFase.get(id).let { listOf(it.nomeListaFasi, it.minutiFasi, it.nomiFasi) }

    private fun addAndOpen() {
        open(R.id.custom_timers)
        tap(view(R.id.add_custom_timer))
        tap(card(rows().childCount - 1).findViewById(R.id.open))
    }

    @Test
    fun addATimerSetTwoPhasesSaveAndItsCardShowsThem() {
        open(R.id.custom_timers)
        assertEquals(0, rows().childCount)
        tap(view(R.id.add_custom_timer))
        assertEquals(listOf("Titolo", "[0]", "[0]"), stored(2))
        assertEquals(listOf("00:00 $tecnica"), cardPhases(0))
        assertEquals(listOf("0 " + s(R.string.minuti_totali), "1 " + s(R.string.fasi_totali),
            s(R.string.executed) + " 0 " + s(R.string.times), s(R.string.last_time) + ": xx-xx-xxxx"),
            listOf(R.id.minuti_totali, R.id.numero_fasi, R.id.volte_eseguite, R.id.eseguito_ultima_volta).map { text(card(0), it) })
        card(0).findViewById<EditText>(R.id.custom_timer_title).setText("Sera")
        assertEquals("Sera", stored(2)[0])

        tap(card(0).findViewById(R.id.open))
        assertEquals("Sera", activity.supportActionBar!!.title)
        menu(R.id.add_phase)
        assertEquals(listOf("0:0@0", "0:0@0"), rowTimes())
        spinner(0, R.id.phase_minutes).setSelection(1); spinner(0, R.id.phase_seconds).setSelection(30)
        spinner(1, R.id.phase_seconds).setSelection(45)
        menu(R.id.save)
        assertEquals(s(R.string.custom_timer_saved), lastToast())
        assertEquals(listOf("Sera", "[90,45]", "[0,0]"), stored(2))

        activity.onBackPressed(); settle()
        assertEquals(listOf("01:30 $tecnica", "00:45 $tecnica"), cardPhases(0))
        assertEquals(listOf("2 " + s(R.string.minuti_totali), "2 " + s(R.string.fasi_totali)),
            listOf(R.id.minuti_totali, R.id.numero_fasi).map { text(card(0), it) })
    }

    @Test
    fun startWritesTheRunRowsFollowTheCountdownAndTheEndRestoresThem() {
        addAndOpen()
        spinner(0, R.id.phase_seconds).setSelection(2)
        tap(view(R.id.start))
        val row = allStatistichePratica.all.single()
        assertEquals(listOf(0, 0, "Titolo", 2), listOf(row.tecnicaEseguita, row.gruppoTecnicheNumero, row.gruppoTecnicheNome, row.tempo))
        assertEquals(1, allMinutiFase.get(2).numeroEsecuzioni)
        assertEquals(row.data, allMinutiFase.get(2).ultimaVolta)
        runService(Foreground::class.java)
        menu(R.id.add_phase)
        assertEquals(s(R.string.before_timer_custom), lastToast())

        val seen = mutableSetOf<String>()
        val end = System.currentTimeMillis() + 4000
        while (timerIniziato && System.currentTimeMillis() < end) { Thread.sleep(20); settle(); seen += rowTimes() }
        settle()
        assertFalse(timerIniziato)
        assertTrue("seen $seen", "0:1@0" in seen)
        assertEquals(listOf("0:2@0"), rowTimes())
        assertTrue(spinner(0, R.id.phase_seconds).isEnabled)
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED,
            activity.findViewById<DrawerLayout>(R.id.drawerLayout).getDrawerLockMode(GravityCompat.START))
        // the day's next run takes the next group number
        tap(view(R.id.start))
        assertEquals(1, allStatistichePratica.all.last().gruppoTecnicheNumero)
        activity.onBackPressed(); settle()
        assertEquals(listOf(s(R.string.executed) + " 2 " + s(R.string.times),
            s(R.string.last_time) + ": " + SimpleDateFormat("E dd-MM-yy", locale).format(row.data)),
            listOf(R.id.volte_eseguite, R.id.eseguito_ultima_volta).map { text(card(0), it) })
    }

    @Test
    fun removeKeepsOneRowAndSaveAndStartRefuseAZeroPhase() {
        addAndOpen()
        menu(R.id.remove_phase)
        menu(R.id.add_phase)
        menu(R.id.remove_phase)
        menu(R.id.remove_phase)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(listOf("0:0@0"), rowTimes())

        menu(R.id.save)
        assertEquals(s(R.string.above_zero), lastToast())
        assertEquals("[0]", stored(2)[1])
        tap(view(R.id.start))
        assertEquals(s(R.string.above_zero), lastToast())
        assertEquals(0L, allStatistichePratica.count())
        assertNull(shadowOf(activity).nextStartedService)
    }

    @Test
    fun deleteNeedsALongPressAndTheListKeepsEachOtherTimer() {
        for ((id, t) in listOf(2L to "A", 3L to "B", 4L to "C"))
            allMinutiFase.put(minutiFase(id, t, Gson().toJson(listOf(id * 60)), "[0]"))
        open(R.id.custom_timers)
        tap(card(1).findViewById(R.id.delete))
        assertEquals(s(R.string.longpress_timer), lastToast())
        assertEquals(3, rows().childCount)
        card(1).findViewById<View>(R.id.delete).performLongClick(); settle()
        val shown = { (0 until rows().childCount).map { text(card(it), R.id.custom_timer_title) + cardPhases(it) } }
        assertEquals(listOf("A[02:00 $tecnica]", "C[04:00 $tecnica]"), shown())
        // the moved card still edits its own timer, and a new card takes the next id
        card(1).findViewById<EditText>(R.id.custom_timer_title).setText("D")
        tap(view(R.id.add_custom_timer))
        val expected = listOf("A[02:00 $tecnica]", "D[04:00 $tecnica]", "Titolo[00:00 $tecnica]")
        assertEquals(expected, shown())
        open(R.id.welcome)
        open(R.id.custom_timers)
        assertEquals(expected, shown())
        assertEquals(listOf(1L, 2L, 3L, 4L), allMinutiFase.all.map { it.id })

        timerIniziato = true
        tap(card(1).findViewById(R.id.open))
        assertEquals(s(R.string.before_timer_custom), lastToast())
        timerIniziato = false
        tap(card(1).findViewById(R.id.open))
        assertEquals("D", activity.supportActionBar!!.title)
        assertEquals(listOf("4:0@0"), rowTimes())
    }
}
