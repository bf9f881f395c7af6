/*
 * Starts the app under Robolectric, waits a second, then prints the toolbar title, the drawer's
 * item titles, the class of the screen shown and its view tree, one view per line, indented by
 * depth.
 */
package org.godotengine.ACDTools

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.android.material.navigation.NavigationView
import org.junit.Test

/** The app's start: `mvn test -Dtest=Launcher` starts it and prints what the first screen shows. */
class Launcher : AppHost() {
    @Test
    fun start() {
        waitSeconds(1.0)
        println("Toolbar: " + activity.findViewById<Toolbar>(R.id.toolbar).title)
        val menu = activity.findViewById<NavigationView>(R.id.navigationView).menu
        println("Drawer: " + (0 until menu.size()).joinToString(" | ") { menu.getItem(it).title.toString() })
        println("Screen: " + screen().javaClass.simpleName)
        show(screen().requireView(), "  ")
    }

    private fun show(view: View, indent: String) {
        // getResourceEntryName gives the id's name as written in R; a view without an id prints an
        // empty name.
        val name = if (view.id != View.NO_ID) activity.resources.getResourceEntryName(view.id) else ""
        val text = (view as? TextView)?.text?.let { " \"$it\"" } ?: ""
        println("$indent${view.javaClass.simpleName} $name$text alpha=${view.alpha}")
        if (view is ViewGroup) for (i in 0 until view.childCount) show(view.getChildAt(i), "$indent  ")
    }
}
