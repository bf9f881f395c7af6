/*
 * Sets up the single activity: it opens the ObjectBox store once, publishes the three boxes
 * through shared variables, and seeds default data. It then hosts navigation with a drawer that
 * can only be opened from the start destination. The shared timerIniziato flag blocks up
 * navigation, menu items and back presses while a timer runs. Storage setup happens before
 * setContentView, so the data is ready before any fragment reads it.
 */
package org.godotengine.ACDTools

import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.core.os.ConfigurationCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.findNavController
import androidx.navigation.ui.NavigationUI
import androidx.navigation.ui.onNavDestinationSelected
import androidx.navigation.ui.setupWithNavController
import box.shoe.gameutils.rumble.Rumble
import com.google.android.material.navigation.NavigationView
import com.google.gson.Gson
import io.objectbox.kotlin.boxFor
import kotlin.random.Random

class main_activity : AppCompatActivity() {
    private lateinit var drawerLayout : DrawerLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        // The flag outlives the activity instance, so the store is not opened a second time when
        // the activity is recreated.
        if (!databaseAvviato){
            ObjectBox.init(this)
            databaseAvviato = true
        }

        locale = ConfigurationCompat.getLocales(resources.configuration)[0]
        Rumble.init(this.applicationContext)

        // These shared boxes are the ones the fragments read and write.
        allMinutiFase = ObjectBox.boxStore.boxFor()
        allStatistichePratica = ObjectBox.boxStore.boxFor()
        allNomiTecniche = ObjectBox.boxStore.boxFor()

        // A first run gets one technique named after the default string, so the list screen has a
        // saved row.
        if (allNomiTecniche.isEmpty){
            allNomiTecniche.put(nomiTecniche(0, nomeTecnica = getString(R.string.tecnica)))
        }

        Leggi()

        // Techniques stored without a colour are rewritten with a random one
        if (allNomiTecniche.query().isNull(nomiTecniche_.colore).build().count() > 0) {
            val tecnicheSenzaColore = allNomiTecniche.query().isNull(nomiTecniche_.colore).build().find()

            for (i in tecnicheSenzaColore.indices){
                allNomiTecniche.put(nomiTecniche(tecnicheSenzaColore[i].id, nomeTecnica = tecnicheSenzaColore[i].nomeTecnica,colore = Color.rgb(Random.nextInt(0, 255),Random.nextInt(0, 255),Random.nextInt(0, 255))))}
        }

        setContentView(R.layout.activity_main)
        this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        drawerLayout = findViewById(R.id.drawerLayout)
        val navController = findNavController(R.id.NavHostFragment)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        NavigationUI.setupActionBarWithNavController(this, navController, drawerLayout)

        findViewById<NavigationView>(R.id.navigationView).setupWithNavController(navController)

        // The drawer stays usable only on the start destination. On every other screen it is
        // locked shut.
        navController.addOnDestinationChangedListener { controller, destination, _ ->
            if (destination.id == controller.graph.startDestination)
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
            else
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // While the timer runs, up navigation is refused outright.
        return !timerIniziato && (
                findNavController(R.id.NavHostFragment).navigateUp()
                || super.onSupportNavigateUp())
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (!timerIniziato) {
            if (item.itemId == android.R.id.home) {
                // The home button opens the drawer only if the destination listener left it
                // unlocked.
                if (drawerLayout.getDrawerLockMode(Gravity.START) == DrawerLayout.LOCK_MODE_UNLOCKED){
                    drawerLayout.openDrawer(GravityCompat.START)
                }
            }
            val navController = findNavController(R.id.NavHostFragment)
            item.onNavDestinationSelected(navController)
                    || super.onOptionsItemSelected(item)
        } else {
            // Returning false reports the item as unhandled, so nothing happens apart from the
            // toast.
            Toast.makeText(applicationContext,R.string.cannot_go_back,Toast.LENGTH_LONG).show()
            false
        }
    }

    private fun Leggi(){
        if (allMinutiFase.isEmpty) {
            // Seeds a default phase list. Its seven durations, which total 2040, pair by position
            // with seven names, and both lists are stored as JSON strings.
            allMinutiFase.put(minutiFase(0, nomeListaFasi = "Med", minutiFasi = Gson().toJson(arrayListOf(300,420, 180,420,420, 180,120)), nomiFasi = Gson().toJson(arrayListOf(getString(R.string.relax1),getString(R.string.chi),getString(R.string.plex),getString(R.string.heart),getString(R.string.mind),getString(R.string.crown),getString(R.string.relax2)))))
        }

        // Activity-private preferences. Sound and vibration default to on, and the sound index
        // defaults to 0.
        val pref = this.getPreferences(Context.MODE_PRIVATE)

        suonoAbilitato = pref.getBoolean("suonoAbilitato",true)
        vibrazioneAbilitata = pref.getBoolean("vibrazioneAbilitata", true)
        suono = pref.getInt("suono",0)
    }

    override fun onBackPressed() {
        // Back is swallowed with a toast while the timer is running.
        if (!timerIniziato){
            super.onBackPressed()
        } else {
            Toast.makeText(applicationContext,R.string.cannot_go_back,Toast.LENGTH_LONG).show()
        }
    }
}
