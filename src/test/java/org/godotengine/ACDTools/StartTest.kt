/*
 * Checks what a first launch leaves behind and how a running stopwatch blocks leaving its screen.
 * The first test reads the seeded stores, destroys the activity and launches again to show the
 * seeding is not repeated. The second starts cronometro and checks the drawer lock, the back toast
 * and the refused up navigation.
 */
package org.godotengine.ACDTools

import android.widget.Button
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.core.view.GravityCompat
import com.google.android.material.navigation.NavigationView
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class StartTest : AppHost() {

    @Test
    fun firstStartSeedsTheStoreAndASecondStartAddsNothing() {
        assertEquals(listOf(activity.getString(R.string.tecnica)), allNomiTecniche.all.map { it.nomeTecnica })
        val chakra = allMinutiFase.get(1)
        // The row with id 1 holds its phase lengths and phase names as JSON array text, which Gson
        // parses back: seven lengths, asserted exactly, and seven names.
        assertEquals(listOf(300, 420, 180, 420, 420, 180, 120), Gson().fromJson(chakra.minutiFasi, Array<Int>::class.java).toList())
        assertEquals(7, Gson().fromJson(chakra.nomiFasi, Array<String>::class.java).size)
        assertTrue(screen() is welcome)
        assertEquals(activity.supportActionBar!!.title, activity.findViewById<Toolbar>(R.id.toolbar).title)
        assertEquals(9, activity.findViewById<NavigationView>(R.id.navigationView).menu.size())

        // The activity goes through pause, stop and destroy in order before the second launch;
        // counts of 1 afterwards show that the second start added nothing.
        controller.pause().stop().destroy()
        controller = launch()
        assertEquals(1, allNomiTecniche.count())
        assertEquals(1, allMinutiFase.count())
    }

    @Test
    fun drawerOpensAScreenAndARunningTimerRefusesBackAndUp() {
        assertTrue(openFromDrawer(R.id.cronometro) is cronometro)
        activity.onBackPressed()
        idle()
        assertTrue(screen() is welcome)

        openFromDrawer(R.id.cronometro)
        view<Button>(R.id.avvia).performClick()
        assertTrue(timerIniziato)
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
            activity.findViewById<DrawerLayout>(R.id.drawerLayout).getDrawerLockMode(GravityCompat.START))
        activity.onBackPressed()
        idle()
        assertEquals(activity.getString(R.string.cannot_go_back), lastToast())
        assertFalse(activity.onSupportNavigateUp())
        assertTrue(screen() is cronometro)
    }
}
