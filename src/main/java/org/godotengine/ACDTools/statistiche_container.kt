/*
 * Hosts the statistics screens behind a bottom navigation bar and sends the user to a meditation
 * or technique detail screen when asked to by a local broadcast. Creating the view wires a
 * NavController, which lives in the nested nav_host_fragment, to both the bottom bar and the
 * activity's action bar, and then opens the statistiche destination. While the fragment is
 * started, a receiver listens on the "org.godotengine.ACDTools" action. An intent carrying
 * navigate=true, a "fragment" name and a Date under "data" makes it navigate through the generated
 * directions.
 */
package org.godotengine.ACDTools

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.ui.NavigationUI
import androidx.navigation.ui.setupWithNavController

import com.google.android.material.bottomnavigation.BottomNavigationView

import java.util.Date

class statistiche_container : Fragment() {

    private lateinit var navController: NavController

    private lateinit var receiver: BroadcastReceiver

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_statistiche_container, container, false)
        val navView: BottomNavigationView = root.findViewById(R.id.nav_view)
        // The layout must contain a NavHost under nav_host_fragment; otherwise findNavController
        // throws and the view cannot be built.
        navController = Navigation.findNavController(root.findViewById(R.id.nav_host_fragment))
        // The cast requires the host activity to be an AppCompatActivity.
        NavigationUI.setupActionBarWithNavController(activity as AppCompatActivity, navController)

        navView.setupWithNavController(navController)

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The nested graph is moved to the statistiche destination each time a fresh view is
        // created.
        navController.navigate(R.id.statistiche)
    }

    override fun onStart() {
        super.onStart()
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // Intents without navigate=true are ignored, and the receiver stays registered for
                // later ones.
                if (intent != null && intent.getBooleanExtra("navigate", false)){

                    if (activity != null) {
                        // Any other value, including a missing extra, goes to the techniques
                        // screen.
                        if (intent.getStringExtra("fragment") == "meditazione") {

                            // The "data" extra must be a serialized Date, because the cast throws
                            // on any other type or on null.
                            Navigation.findNavController(view!!)
                                .navigate(statistiche_containerDirections.actionStatisticheContainerToMeditazioni(intent.getSerializableExtra("data") as Date))
                        } else {
                            Navigation.findNavController(view!!)
                                .navigate(statistiche_containerDirections.actionStatisticheContainerToTecniche(intent.getSerializableExtra("data") as Date))
                        }
                    }

                    // Removal happens even when the fragment has no activity and navigation was
                    // skipped.
                    LocalBroadcastManager.getInstance(context!!).unregisterReceiver(this)
                }
            }
        }
        // A new receiver is registered on every start; it removes itself after handling a
        // navigate broadcast, and onStop removes it too, so only the started screen hears the cards.
        LocalBroadcastManager.getInstance(context!!).registerReceiver(receiver, IntentFilter("org.godotengine.ACDTools"))
    }

    override fun onStop() {
        super.onStop()
        // This pairs with the registration in onStart.
        LocalBroadcastManager.getInstance(context!!).unregisterReceiver(receiver)
    }
}
