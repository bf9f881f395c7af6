/*
 * Lets the user set minutes and seconds for seven phases, store them, and hand them to the
 * Foreground service as one timed run. The fourteen spinners sit in one list as minute/second
 * pairs (even index minutes, odd index seconds). They are filled from the JSON list in
 * allMinutiFase[1] when the view is created. Start converts each pair to seconds, records the
 * times and per-phase statistics, locks the spinners and the drawer, then starts the service. A
 * local broadcast receiver, registered only at start, mirrors the service's times into the
 * spinners until an "abilitaModifica" message unlocks everything and unregisters it.
 */
package org.godotengine.ACDTools

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import box.shoe.gameutils.rumble.Rumble

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.util.Calendar
import java.util.Timer

import yuku.ambilwarna.AmbilWarnaDialog

class activity_chakra_timer: Fragment()
{

    /**
     * Plays the selected sound: created in onCreateView, replaced on each test press, released and
     * nulled in onDestroyView.
     */
    private  var mediaPlayer: MediaPlayer? = null
    /**
     * Built in onViewCreated but registered only when a run starts, so no broadcasts arrive before
     * the first start.
     */
    private  var receiver: BroadcastReceiver? = null
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {

        // Inizializza il MediaPlayer con l'audio selezionato
        mediaPlayer = MediaPlayer.create(context, arraySuoni[suono])

        return inflater.inflate(R.layout.fragment_chakra_timer, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Inizializza tutti gli Spinner come elementi dell'array
        selettoriLinearLayout = arrayListOf(
            view.findViewById(R.id.relax_1_minutes),
            view.findViewById(R.id.relax_1_seconds),
            view.findViewById(R.id.chi_minutes),
            view.findViewById(R.id.chi_seconds),
            view.findViewById(R.id.plesso_minutes),
            view.findViewById(R.id.plesso_seconds),
            view.findViewById(R.id.cuore_minutes),
            view.findViewById(R.id.cuore_seconds),
            view.findViewById(R.id.mente_minutes),
            view.findViewById(R.id.mente_seconds),
            view.findViewById(R.id.corona_minutes),
            view.findViewById(R.id.corona_seconds),
            view.findViewById(R.id.relax2_minutes),
            view.findViewById(R.id.relax2_seconds)
        )

        // Definisci il BroadcastReceiver per ricevere aggiornamenti dal servizio



        // Controlla se ci sono valori da aggiornare nell'Intent
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // The same action can carry other timer types, so only messages tagged "chakra"
                // (the tag sent to the service at start) are handled.
                if (intent.getStringExtra("timerType") == "chakra") {
                    val update = intent.getStringExtra("ui")
                    val runTempoFasi = intent.getIntegerArrayListExtra("runTempoFasi")

                    if (runTempoFasi != null && update == "aggiorna") {
                        // Spinners stay disabled while the service reports a running run, so the
                        // shown times cannot be edited mid-run.
                        selettoriLinearLayout.indices.forEach { selettoriLinearLayout[it].isEnabled = false }

                        for (i in selettoriLinearLayout.indices step 2) {
                            // Seconds are split back into the pair, e.g. 125 gives minute position
                            // 2 and second position 5; runTempoFasi needs at least seven entries.
                            selettoriLinearLayout[i].setSelection(runTempoFasi[i / 2] / 60)
                            selettoriLinearLayout[i + 1].setSelection(runTempoFasi[i / 2] % 60)
                        }

                    } else if (runTempoFasi == null && update == "abilitaModifica") {
                        val gson = Gson()
                        val tipoLista = object : TypeToken<ArrayList<Int>>() {}.type
                        // Reloads the stored times so the spinners return to the saved values, as
                        // on first display.
                        val arrayTempi: ArrayList<Int> = gson.fromJson(allMinutiFase[1].minutiFasi, tipoLista)

                        selettoriLinearLayout.indices.forEach { selettoriLinearLayout[it].isEnabled = true }

                        for (i in selettoriLinearLayout.indices step 2) {
                            selettoriLinearLayout[i].setSelection(arrayTempi[i / 2] / 60)
                            selettoriLinearLayout[i + 1].setSelection(arrayTempi[i / 2] % 60)
                        }
                        // Undoes the LOCKED_CLOSED set when the run started.
                        activity?.findViewById<DrawerLayout>(R.id.drawerLayout)?.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNDEFINED)

                        // The receiver removes itself, so later broadcasts no longer touch the
                        // spinners until the next start registers it again.
                        LocalBroadcastManager.getInstance(context).unregisterReceiver(this)

                    }
                }
            }
        }

        view.findViewById<Button>(R.id.prova_audio)?.setOnClickListener {
            // Sound and vibration are checked independently, so a press can play, vibrate, both or
            // neither.
            if (suonoAbilitato)
            {
                // The old player is released before a new one is built, which also picks up the
                // current value of suono.
                mediaPlayer?.release()
                mediaPlayer = MediaPlayer.create(context, arraySuoni[suono])
                mediaPlayer!!.start()
            }
            if (vibrazioneAbilitata)
            {
                // Vibrates once for 1000 ms.
                Rumble.once(1000)
            }
        }

        // Creare gli Adapter per ogni Spinner
        for (i in 1 until selettoriLinearLayout.size step 2) {
            ArrayAdapter.createFromResource(
                requireContext(),
                R.array.secondi,
                R.layout.dark_undergound_spinner
            ).also { adapter ->
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                selettoriLinearLayout[i].adapter = adapter
            }
        }

        for (i in 0 until selettoriLinearLayout.size step 2) {
            ArrayAdapter.createFromResource(
                requireContext(),
                R.array.minuti,
                R.layout.dark_undergound_spinner
            ).also { adapter ->
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                selettoriLinearLayout[i].adapter = adapter
            }
        }

        // Initial values come from allMinutiFase[1]. The parsed list must hold at least seven
        // entries, one per pair.
        val gson = Gson()
        val tipoLista = object : TypeToken<ArrayList<Int>>() {}.type
        val arrayTempi: ArrayList<Int> = gson.fromJson(allMinutiFase[1].minutiFasi, tipoLista)

        for (i in selettoriLinearLayout.indices step 2) {
            selettoriLinearLayout[i].setSelection(arrayTempi[i / 2] / 60)
            selettoriLinearLayout[i + 1].setSelection(arrayTempi[i / 2] % 60)
        }

        view.findViewById<Button>(R.id.avvia)?.setOnClickListener {

            // Nothing happens while timerIniziato reports a running timer, apart from the toast at
            // the end.
            if (!timerIniziato) {

                val time = arrayListOf<Int>()
                timer = Timer()

                for (i in selettoriLinearLayout.indices step 2) {
                    // The spinner position is used as the count itself, e.g. minute position 3 and
                    // second position 20 give 200 seconds.
                    val minutes = selettoriLinearLayout[i].selectedItemPosition * 60
                    val seconds = selettoriLinearLayout[i + 1].selectedItemPosition
                    time.add(minutes + seconds)
                }

                // A single zero-length phase rejects the whole run with the above_zero toast;
                // nothing is stored or started.
                if (!time.contains(0))
                {
                    // Registered once a run really starts; the run's end removes it.
                    LocalBroadcastManager.getInstance(requireContext()).registerReceiver(receiver!!, IntentFilter("org.godotengine.ACDTools"))

                    // The seconds are stored as a JSON list with id 1 and label "Med".
                    allMinutiFase.put(
                        minutiFase(
                            1,
                            "Med",
                            Gson().toJson(time),
                            ""
                        )
                    )

                    for (i in time.indices)
                    {
                        // One record per phase, each dated today at midnight and holding that
                        // phase's seconds, with the other fields null.
                        allStatistichePratica.put(statistichePratica(0,Calendar.getInstance().apply {set(Calendar.HOUR_OF_DAY, 0);set(Calendar.MINUTE, 0);set(Calendar.SECOND, 0);set(Calendar.MILLISECOND, 0)}.time,null,null,null,time[i]))
                    }

                    selettoriLinearLayout.indices.forEach { selettoriLinearLayout[it].isEnabled = false }


                    Toast.makeText(context, R.string.timer_is_started, Toast.LENGTH_LONG).show()

                    // The service receives the seconds list, the "chakra" tag the receiver filters
                    // on, and seven phase names in the same order as the spinner pairs.
                    val intent = Intent(activity, Foreground::class.java).apply{
                        putExtra("tempiFasi", time)
                        putExtra("timerType","chakra")
                        putExtra("nomiFasi", arrayListOf(getString(R.string.relax1),getString(R.string.chi),getString(R.string.plex),getString(R.string.heart),getString(R.string.mind),getString(R.string.crown), getString(R.string.relax2)))
                    }

                    // From API 26 a service started from here must go through
                    // startForegroundService; older versions use startService.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        ContextCompat.startForegroundService(requireContext(), intent)
                    } else {
                        activity?.startService(intent)
                    }
                    // The drawer stays shut during the run until the receiver's "abilitaModifica"
                    // branch unlocks it.
                    activity?.findViewById<DrawerLayout>(R.id.drawerLayout)?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
                    // addAll appends the times and does not clear them first.
                    tempoChakraSave.addAll(time)

                } else Toast.makeText(context, R.string.above_zero, Toast.LENGTH_LONG).show()

            } else Toast.makeText(context, R.string.must_stop_the_timer, Toast.LENGTH_LONG).show()

        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        mediaPlayer?.release()
        mediaPlayer = null
        // Runs whether or not the receiver was registered or has already unregistered itself.
        receiver?.let { LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(it) }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Gonfia il layout del menu
        inflater.inflate(R.menu.chakra_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The colour picker opens on the stored "medColor", or cyan when none has been saved.
            R.id.med_color_in_statistics -> {
                // Apre il selettore del colore
                val dialog = AmbilWarnaDialog(
                    context,
                    activity?.getPreferences(Context.MODE_PRIVATE)!!.getInt("medColor", Color.CYAN),
                    object : AmbilWarnaDialog.OnAmbilWarnaListener {
                        override fun onOk(dialog: AmbilWarnaDialog?, color: Int) {
                            // Only OK writes the colour; cancel leaves the preference unchanged,
                            // and apply saves asynchronously.
                            activity?.getPreferences(Context.MODE_PRIVATE)!!.edit().putInt("medColor", color)
                                .apply()
                        }

                        override fun onCancel(dialog: AmbilWarnaDialog?) {
                            // Non fare nulla quando la finestra di dialogo viene chiusa
                        }
                    })
                dialog.show()
            }
        }
        // The superclass result is returned for every item, including the one handled above.
        return super.onOptionsItemSelected(item)
    }

}
