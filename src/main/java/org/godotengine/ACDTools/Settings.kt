/*
 * Saves and restores the sound and vibration settings in the hosting activity's private
 * SharedPreferences, and mirrors them in top-level variables that other code can read. When the
 * view is created, Leggi loads the saved values into those globals and listeners are attached. The
 * switches and the spinner are then set from the globals. Every switch click or spinner selection
 * calls Salva, which writes the current widget states back. The spinner position indexes
 * arraySuoni, so the entries of the suoni string array must keep the same order as that list.
 */
package org.godotengine.ACDTools

import android.content.Context
import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.Switch
import androidx.fragment.app.Fragment

//suono scelto
var suono: Int = 0

//true di default, indica se è abilitato il suono
var suonoAbilitato: Boolean = true

//true di default, indica se è abilitata la vibrazione
var vibrazioneAbilitata: Boolean = true

//array rappresentante l'insieme dei suoni disponibili
var arraySuoni: ArrayList<Int> = arrayListOf(R.raw.harp,
    R.raw.piano,
    R.raw.piano2,
    R.raw.piano2_1ottava,
    R.raw.piano3,
    R.raw.vibraphone,
    R.raw.violin,
    R.raw.bell_pad,
    R.raw.resonating_bell)

class settings : Fragment() {

    // Lets the first selection callback after setup pass without playing a preview, so opening the
    // screen stays silent and only later user choices are heard.
    private var avviato:Boolean = true

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_settings, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val BellSwitch: Switch = view.findViewById(R.id.bell_switch)
        val VibrationSwitch: Switch = view.findViewById(R.id.vibration_switch)

        // Must run before the widgets are set at the end of this method, so they show the saved
        // values rather than stale globals.
        Leggi()

        // A switch toggles its checked state before calling its click listener, so Salva stores
        // the new value.
        BellSwitch.setOnClickListener { Salva() }
        VibrationSwitch.setOnClickListener { Salva() }

        // Inizio ImpostazioneSuono selettore

        // Caricamento nome suoni
        val spinner: Spinner = view.findViewById(R.id.sound_selector)

        ArrayAdapter.createFromResource(
            context!!,
            R.array.suoni,
            R.layout.normaltext_spinner
        ).also { adapter ->
            // Specify the layout to use when the list of choices appears
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            // Apply the adapter to the spinner
            spinner.adapter = adapter
        }
        // Kept outside the listener so each new selection can release the previous player,
        // stopping any preview still playing before the next one starts.
        var mp: MediaPlayer? = null
        // Playa il suono
        spinner.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener{
            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, position: Int, p3: Long) {

                // Runs on every selection, including the initial one, so the chosen position is
                // saved even when no preview plays.
                Salva()
                if (!avviato){
                    mp?.release()
                    // The spinner position is an index into arraySuoni; for example, position 1
                    // plays R.raw.piano.
                    mp = MediaPlayer.create(context, arraySuoni[position])
                    mp?.start()
                } else {
                    avviato = false
                }

            }
            override fun onNothingSelected(p0: AdapterView<*>?) {
                TODO("not implemented")
            }
        })

        // Fine ImpostazioneSuono selettore

        BellSwitch.isChecked = suonoAbilitato
        VibrationSwitch.isChecked = vibrazioneAbilitata
        // Selects the saved index without animation.
        spinner.setSelection(suono, false)

    }

    override fun onStop() {
        super.onStop()

        // Reloads the globals from what Salva last committed, so other code reads the values that
        // were stored.
        Leggi()
    }

    // Reads the three widgets back from the fragment's view and writes them under the same keys
    // Leggi reads; commit writes synchronously.
    private fun Salva() {
        val activity = activity
        if (activity != null) {
            val preferences = activity.getPreferences(Context.MODE_PRIVATE)
            if (preferences!=null) {
                val editor = preferences.edit()
                editor.putInt("suono", view!!.findViewById<Spinner>(R.id.sound_selector).selectedItemPosition)
                editor.putBoolean("suonoAbilitato", view!!.findViewById<Switch>(R.id.bell_switch).isChecked)
                editor.putBoolean("vibrazioneAbilitata", view!!.findViewById<Switch>(R.id.vibration_switch).isChecked)
                editor.commit()
            }
        }
    }

    // When a key is absent, as on first run, the defaults are sound on, vibration on and index 0,
    // the first entry of arraySuoni.
    private fun Leggi() {
        val activity = activity
        if (activity != null) {
            val preferences = activity.getPreferences(Context.MODE_PRIVATE)
            if (preferences!=null) {
                suonoAbilitato = preferences.getBoolean("suonoAbilitato",true)
                vibrazioneAbilitata = preferences.getBoolean("vibrazioneAbilitata",true)
                suono = preferences.getInt("suono", 0)
            }
        }
    }
}
