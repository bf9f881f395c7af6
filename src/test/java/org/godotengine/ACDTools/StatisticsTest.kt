/*
 * Fills allStatistichePratica with known seconds per day and checks what the statistics screens
 * compute from them. It covers the weekly chart's bars and the averages a tapped bar shows, the
 * stacks, colours and labels of the details chart, and the day screen's counts for today and for a
 * day tapped in its calendar. Helpers build dates, store rows, switch the bottom bar's tab and tap
 * the chart at a fraction of its width. The day test also checks which date the cards pass to the
 * editors.
 */
package org.godotengine.ACDTools

import android.content.Context
import android.graphics.Color
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.applandeo.materialcalendarview.extensions.CalendarGridView
import com.github.mikephil.charting.charts.BarChart
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class StatisticsTest : AppHost() {

    /**
     * clear() zeroes every field first, so the result is that day's midnight; m is 1-based here
     * and shifted to Calendar's 0-based month.
     */
    private fun day(y: Int, m: Int, d: Int): Date = Calendar.getInstance().apply { clear(); set(y, m - 1, d) }.time
    /**
     * Seven rows of [seconds] each, so one call stores 7 × seconds: 600 gives 4200 s, a 70 min
     * bar, and 3600 gives 25200 s, 420 min.
     */
    private fun meditation(date: Date, seconds: Int) = repeat(7) { allStatistichePratica.put(statistichePratica(0, date, tempo = seconds)) }
    private fun technique(date: Date, index: Int, group: Int, seconds: Int) =
        allStatistichePratica.put(statistichePratica(0, date, index, group, "x", seconds))

    /** 420 min of meditation and 70 + 35 min of techniques 0 and 1 on [date]. */
    private fun storeDay(date: Date) {
        meditation(date, 3600)
        technique(date, 0, 0, 4200)
        technique(date, 1, 1, 2100)
    }

    /** Mon 13 May 2024: one meditation of 70 min; Sat 18 May: storeDay. */
    private fun storeMay2024() {
        meditation(day(2024, 5, 13), 600)
        storeDay(day(2024, 5, 18))
    }

    /** Selects a tab of the statistics' bottom bar and returns its screen. */
    private fun tab(id: Int): Fragment {
        screen().requireView().findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = id
        idle()
        idle() // the inner screen gets its size on a later frame
        val host = screen().childFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        return host.childFragmentManager.primaryNavigationFragment!!
    }

    /**
     * The Fragment that openFromDrawer returns is not used: tab() finds the statistics screen
     * again through screen().
     */
    private fun openStatistics(id: Int) = openFromDrawer(R.id.statistiche_container).let { tab(id) }

    private fun chart(screen: Fragment) = screen.requireView().findViewById<BarChart>(R.id.grafico)

    /** A tap at [at] of the chart's width. */
    private fun BarChart.tapAt(at: Float) {
        // Both events share the down time; the up event 50 ms later completes the tap, and
        // BarChart selects on the up event.
        val t = SystemClock.uptimeMillis()
        dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at * width, height / 2f, 0))
        dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at * width, height / 2f, 0))
        idle()
    }

    private fun texts(screen: Fragment, vararg ids: Int) = ids.map { screen.requireView().findViewById<TextView>(it).text.toString() }

    @Test
    fun aBarTapGivesTheWeekAndMonthAveragesAndAGapClearsThem() {
        storeMay2024()
        val screen = openStatistics(R.id.statistiche)
        val chart = chart(screen)
        // Six bars, one per day from the Monday to the Saturday, including the four empty days: 7
        // × 600 s = 70 min, then 25200 + 4200 + 2100 s = 525 min.
        assertEquals(listOf(70f, 0f, 0f, 0f, 0f, 525f), chart.barData.dataSets[0].entries.map { it.y })
        val averages = intArrayOf(R.id.ore_settimana_meditazione, R.id.minuti_settimana_meditazione, R.id.ore_settimana_tecniche,
            R.id.minuti_settimana_tecniche, R.id.ore_mese_meditazione, R.id.minuti_mese_meditazione, R.id.ore_mese_tecniche, R.id.minuti_mese_tecniche)

        // At 5.5/6 of the width the tap lands in the middle of the sixth slot. The averages come
        // out as 490 / 7 = 70 min, shown as 1 h 10, and 105 / 7 = 15; then 490 / 31 ≈ 15.8, shown
        // as 15, and 105 / 31 ≈ 3.4, shown as 3, so minutes are truncated.
        chart.tapAt(5.5f / 6) // the Saturday: its week Sun 12 - Sat 18 holds both days
        // week: 490 and 105 min over 7 days; May: 490 and 105 min over 31 days
        assertEquals(listOf("1", "10", "0", "15", "0", "15", "0", "3"), texts(screen, *averages))

        // With six slots of width w/6 the tap falls on the boundary between slots 0 and 1, outside
        // the middle 80% of both bars, so nothing is selected and every average goes back to 0.
        chart.tapAt(1f / 6)
        assertEquals(List(8) { "0" }, texts(screen, *averages))
    }

    @Test
    fun detailsStackMeditationThenEachTechniqueInItsColour() {
        storeMay2024()
        allNomiTecniche.put(nomiTecniche(0, "Kriya", Color.GREEN))
        // medColor in the activity's preferences gives the meditation colour; commit() writes it
        // before the screen is opened.
        activity.getPreferences(Context.MODE_PRIVATE).edit().putInt("medColor", Color.MAGENTA).commit()
        val set = chart(openStatistics(R.id.statistiche_dettagli)).barData.dataSets[0]
        assertEquals(listOf(Color.MAGENTA, Color.CYAN, Color.GREEN), set.colors)
        assertEquals(listOf(activity.getString(R.string.meditation), activity.getString(R.string.tecnica), "Kriya"), set.stackLabels.toList())
        // Each day's stack holds [meditation, technique 0, technique 1] in minutes: 25200 s = 420,
        // 4200 s = 70, 2100 s = 35. A day without rows still gets a stack of zeros.
        assertEquals(listOf(listOf(70f, 0f, 0f)) + List(4) { listOf(0f, 0f, 0f) } + listOf(listOf(420f, 70f, 35f)),
            set.entries.map { it.yVals!!.toList() })
    }

    @Test
    fun dayScreenCountsTodayAndATappedDayAndItsCardsOpenTheEditorsForTheTitleDay() {
        // Today with its time zeroed, so it can equal the date the tecniche editor receives at the
        // end.
        val today = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }
        meditation(today.time, 60)
        meditation(today.time, 120)
        // Today holds 7 × 60 + 7 × 120 = 1260 s = 21 min of meditation, counted as 2 although 14
        // rows are stored, and one technique row of 3900 s = 65 min, shown as 01 h 05.
        technique(today.time, 0, 0, 3900)
        // another day of the month the calendar first shows
        val chosen = (today.clone() as Calendar).apply { set(Calendar.DAY_OF_MONTH, if (get(Calendar.DAY_OF_MONTH) == 1) 2 else 1) }.time
        storeDay(chosen)

        openFromDrawer(R.id.statistiche_container) // an earlier visit: its screen must not hear the cards
        var screen = openStatistics(R.id.statistiche_modifica)
        val fields = intArrayOf(R.id.title, R.id.numero_meditazioni, R.id.ore_meditazione, R.id.minuti_meditazione,
            R.id.numero_tecniche, R.id.ore_tecniche, R.id.minuti_tecniche)
        // The title pattern: short weekday, then day-month-year with two digits each, in the
        // test's locale.
        val format = SimpleDateFormat("E dd-MM-yy", locale)
        assertEquals(listOf(format.format(today.time), "2", "00", "21", "1", "01", "05"), texts(screen, *fields))

        // Item 14 starts the grid's third row, which always lies inside the grid's own month; that
        // picks the grid of chosen's month out of the attached month grids.
        val grid = grids(screen.requireView()).first { (it.getItemAtPosition(14) as Date).month == chosen.month }
        val position = (0 until grid.count).first { grid.getItemAtPosition(it) == chosen }
        // performItemClick needs the item's child view, and children are counted from the first
        // visible position, hence the offset.
        grid.performItemClick(grid.getChildAt(position - grid.firstVisiblePosition), position, 0)
        idle()
        // For the chosen day, 25200 s of meditation is counted as one meditation of 07 h 00, and
        // 4200 + 2100 = 6300 s of techniques is two rows of 01 h 45.
        assertEquals(listOf(format.format(chosen), "1", "07", "00", "2", "01", "45"), texts(screen, *fields))

        screen.requireView().findViewById<View>(R.id.cardMeditazioni).performClick()
        idle()
        // The card opens meditazioni with the title's day, the chosen one rather than today;
        // meditazioniArgs reads that date back from the arguments.
        assertEquals(chosen, meditazioniArgs.fromBundle((screen() as meditazioni).requireArguments()).dataMeditazioni)

        activity.onBackPressed()
        idle()
        // The tab is looked up again after coming back, and its title shows today again, which is
        // the date tecniche must receive.
        screen = tab(R.id.statistiche_modifica)
        screen.requireView().findViewById<View>(R.id.cardTecniche).performClick()
        idle()
        assertEquals(today.time, tecnicheArgs.fromBundle((screen() as tecniche).requireArguments()).dataTecniche)
    }

    /**
     * Collects every CalendarGridView in the tree depth-first, since more than one month grid can
     * be attached at once.
     */
    private fun grids(v: View): List<CalendarGridView> = when (v) {
        is CalendarGridView -> listOf(v)
        is ViewGroup -> v.children.flatMap { grids(it) }.toList()
        else -> emptyList()
    }

    @Test
    fun anEmptyStoreOpensBothChartsEmpty() {
        val chart = chart(openStatistics(R.id.statistiche))
        // With no rows the chart gets no data at all, so data is null rather than empty; reading
        // barData here would throw, and the tap must select nothing without failing.
        assertNull(chart.data)
        chart.tapAt(0.5f)
        assertNull(chart(tab(R.id.statistiche_dettagli)).data)
    }
}
