/*
 * Checks that every drawer entry opens its screen and that back returns to welcome. It then
 * reaches the three screens that open only from inside others: custom_timer from a new row of
 * custom_timers, and meditazioni and tecniche from the cards of the statistiche_modifica tab.
 */
package org.godotengine.ACDTools

import android.widget.Button
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import org.junit.Assert.assertEquals
import org.junit.Test

class ScreensTest : AppHost() {

    @Test
    fun everyScreenOpensFromTheStart() {
        // Drawer item ids mapped to the screen classes they must open; each is opened and left
        // again from welcome.
        val drawer = mapOf(
            R.id.activity_chakra_timer to activity_chakra_timer::class.java, R.id.cronometro to cronometro::class.java,
            R.id.custom_timers to custom_timers::class.java, R.id.lista_tecniche to lista_tecniche::class.java,
            R.id.statistiche_container to statistiche_container::class.java, R.id.Esportazione_dati to Esportazione_dati::class.java,
            R.id.settings to settings::class.java, R.id.about_acd to about_acd::class.java)
        for ((id, screen) in drawer) {
            assertEquals(screen, openFromDrawer(id).javaClass)
            activity.onBackPressed()
            idle()
            assertEquals(welcome::class.java, screen().javaClass)
        }

        openFromDrawer(R.id.custom_timers)
        // Adding a custom timer inflates a row into inflater_parent; findViewById returns the
        // first open button found in it.
        view<FloatingActionButton>(R.id.add_custom_timer).performClick()
        idle()
        view<LinearLayout>(R.id.inflater_parent).findViewById<Button>(R.id.open).performClick()
        idle()
        assertEquals(custom_timer::class.java, screen().javaClass)
        // Two backs leave custom_timer and then custom_timers, so the loop below opens the drawer
        // from welcome again.
        activity.onBackPressed()
        activity.onBackPressed()
        idle()

        for ((card, editor) in listOf(R.id.cardMeditazioni to meditazioni::class.java, R.id.cardTecniche to tecniche::class.java)) {
            openFromDrawer(R.id.statistiche_container)
            view<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.statistiche_modifica
            idle()
            // The bottom bar's tabs live in a NavHostFragment nested in the statistics screen; its
            // primaryNavigationFragment is the tab now shown, which holds the card.
            val statistics = (screen().childFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
            statistics.childFragmentManager.primaryNavigationFragment!!.requireView().findViewById<CardView>(card).performClick()
            idle()
            assertEquals(editor, screen().javaClass)
            activity.onBackPressed()
            activity.onBackPressed()
            idle()
        }
    }
}
