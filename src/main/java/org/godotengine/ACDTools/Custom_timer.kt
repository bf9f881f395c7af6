/*
 * Edits and runs one stored custom timer, a list of phases that each have a time in seconds and a
 * technique position. On view creation the entry's JSON lists are turned into spinner rows by
 * aggiungiFase. Start reads the rows back through getFasiValues, which also locks the spinners. It
 * then saves the times for reset, writes one statistics row per phase, raises the run count,
 * registers the receiver and starts the Foreground service. While the service runs, the receiver
 * mirrors remaining times into the spinners. When it is told to re-enable editing, it restores the
 * saved times, unlocks the drawer and unregisters itself. The menu adds, removes and saves phases
 * only while no timer runs.
 */
package org.godotengine.ACDTools

import android.widget.Spinner
import java.util.ArrayList
import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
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
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.get
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import box.shoe.gameutils.rumble.Rumble
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.objectbox.query.QueryBuilder
import java.util.Calendar
import java.util.Timer

/**
 * Checked before start, add, remove and save here, and before a list card opens this screen; while
 * it is true these actions only show a toast.
 */
var timerIniziato : Boolean = false
/**
 * Holds the minute and second spinners of every phase row in row order, two entries per phase, so
 * its size is always twice the number of phases that have spinners.
 */
var selettoriCustom = ArrayList<Spinner>()
/**
 * Phase times in seconds, copied at each successful start and read by the receiver when editing is
 * re-enabled.
 */
var tempisticheFaseSave = ArrayList<Int>()

class custom_timer : Fragment() {

    //variabili privare di tutto il fragment
    private var mediaPlayer: MediaPlayer? = null
    // Number of phase rows added; aggiungiFase uses it as the index of the new child, and removal
    // uses it as the index of the last child.
    private var numeroFasi = 0
    // Built in onViewCreated but registered only when a run starts; it unregisters itself on
    // abilitaModifica.
    private var receiver: BroadcastReceiver? = null
    // Key of the stored entry in allMinutiFase; the navigation argument replaces it in
    // onViewCreated.
    private var dbIndex = 2
    // Navigation title: shown in the action bar, written into each statistics row and saved as the
    // entry name.
    private var title = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //indico a Android che questo fragment ha un menu di opzioni
        setHasOptionsMenu(true)
        // The list starts empty here so the minute/second pairs indexed by the receiver and by
        // removal line up with the rows this fragment adds.
        selettoriCustom.clear()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_custom_timer, container, false)
    }

    // Runs after onCreateView, so view is set by the time aggiungiFase reads view!! for the stored
    // phases.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //il broadcastReceiver ci aiuta a gestire i messaggi assieme al servizio
        receiver = object : BroadcastReceiver() {
            // Only messages tagged with timerType custom are handled; everything else on this
            // action is ignored.
            override fun onReceive(context: Context, intent: Intent) {
                //se il tipo di timer è il custom_timer

                if(intent.getStringExtra("timerType") == "custom") {

                    // aggiorna comes with a runTempoFasi list and abilitaModifica comes without
                    // one; any other pairing of the two does nothing.
                    val update = intent.getStringExtra("ui")
                    val runTempoFasi = intent.getIntegerArrayListExtra("runTempoFasi")
                    //se la lista di tempisticheFase si è sbloccato e sta stringa aggiorna presenta una corrispondenza
                    if(runTempoFasi != null && update == "aggiorna") {
                        //otteniamo il tempo totale di timer seguito dal servizio Foreground
                        //si passa all'aggiornamento di ogni singolo timer
                        for (i in 0 until selettoriCustom.size step 2) {
                            // Each phase owns two spinners in selettoriCustom, minutes then
                            // seconds, so phase i/2 drives positions i and i+1. Times arrive in
                            // seconds, and spinner positions stand for values: 125 s selects
                            // minute 2 and second 5.
                            selettoriCustom[i].setSelection(runTempoFasi[i/2] / 60)
                            selettoriCustom[i + 1].setSelection(runTempoFasi[i/2] % 60)
                        }
                    }else if(runTempoFasi == null && update == "abilitaModifica") {
                        //si riabilitano gli spinner e si ripristinano i tempi salvati
                        for (i in selettoriCustom.indices) {
                            // The spinners were disabled by getFasiValues when the run started.
                            selettoriCustom[i].isEnabled = true
                        }
                        for (i in 0 until selettoriCustom.size step 2) {
                            // Restores the times copied into tempisticheFaseSave at start, using
                            // the same seconds-to-position split as above.
                            selettoriCustom[i].setSelection(tempisticheFaseSave[i/2] / 60)
                            selettoriCustom[i + 1].setSelection(tempisticheFaseSave[i/2] % 60)
                        }

                        // Undoes the drawer lock set at start, so navigation works again once
                        // editing is re-enabled.
                        activity?.findViewById<DrawerLayout>(R.id.drawerLayout)?.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNDEFINED)
                        //si smette di ricevere i messaggi del servizio
                        LocalBroadcastManager.getInstance(context).unregisterReceiver(this)
                    }
                }
            }
        }

        /********************************************************************************************************************************/

        dbIndex = custom_timerArgs.fromBundle(arguments!!).databaseIndex
        // Both values come from the navigation arguments, and arguments!! throws if none were set.
        title = custom_timerArgs.fromBundle(arguments!!).titoloCustomTimer

        // The cast requires the host activity to be an AppCompatActivity.
        val actionBar = (activity as AppCompatActivity).supportActionBar

        actionBar?.title = title

        //qui abbiamo la lista delle varie nomi fasi associati alla singola tecnica, se sono uguali..
        val tempiFasi: ArrayList<Int> = Gson().fromJson(allMinutiFase[dbIndex.toLong()]!!.minutiFasi, object : TypeToken<ArrayList<Int?>?>() {}.type)
        // Both fields of the entry at dbIndex are JSON integer arrays: minutiFasi holds times in
        // seconds and nomiFasi holds technique positions. The !! requires the entry to exist.
        val tecnicheFasi: ArrayList<Int> = Gson().fromJson(allMinutiFase[dbIndex.toLong()]!!.nomiFasi, object : TypeToken<ArrayList<Int?>?>() {}.type)

        // Rows are only built when both lists have the same length. Otherwise the screen starts
        // with no phases.
        if (tempiFasi.size == tecnicheFasi.size) {
            for (i in tempiFasi.indices) {
                aggiungiFase(tempiFasi[i], tecnicheFasi[i])
            }
        }

        /********************************************************************************************************************************/

        view.findViewById<Button>(R.id.prova_audio)?.setOnClickListener { CambioFase() }

        // A run proceeds in order: validate and lock, save times, record statistics, raise the run
        // count, register the receiver, start the service, then lock the drawer. The receiver must
        // be registered before the service starts so that no update is missed.
        view.findViewById<Button>(R.id.start).setOnClickListener {
            if (!timerIniziato) {

                // The shared timer gets a fresh Timer on every start attempt, before validation
                // decides whether a run begins.
                timer = Timer()

                // On success this also disables every spinner. It returns null when any phase is
                // zero, and then nothing is started.
                val value = getFasiValues(view)

                // value.first holds the technique positions and value.second the times in seconds,
                // both in row order.
                if (value != null) {

                    //si convertiscono i nomi delle fasi da int a string
                    val nomiTecniche = ArrayList<String>()
                    // The list is read once, so every phase position is looked up in the same
                    // snapshot.
                    val tutteLeTecniche = allNomiTecniche.all
                    for (i in value.first) {
                        // Phase values are spinner positions, and the name spinner was filled from
                        // this same list in the same order, so position and index match.
                        nomiTecniche.add(tutteLeTecniche[i].nomeTecnica)
                    }

                    //copiamo la nuova lista nel vettore tempisticheFaseSave per il reset
                    tempisticheFaseSave.clear()
                    tempisticheFaseSave.addAll(value.second)

                    //questo recupera il numero di esecuzioni for alla data identica nel database del grafico e vi somma uno
                    val potentialValue = allStatistichePratica
                        .query()
                        .equal(statistichePratica_.data, Calendar.getInstance().apply {
                            set(Calendar.HOUR_OF_DAY, 0)
                            set(Calendar.MINUTE, 0)
                            set(Calendar.SECOND, 0)
                            set(Calendar.MILLISECOND, 0)
                        }.time)
                        .order(statistichePratica_.gruppoTecnicheNumero, QueryBuilder.DESCENDING)
                        .build().find()
                        .firstOrNull()?.gruppoTecnicheNumero
                    // The next group number is today's highest plus one, or 0 when nothing was
                    // recorded today. The order is descending, so the first row holds the
                    // highest; with 2 already stored this gives 3.
                    val gruppoTecnicheNumero: Int = potentialValue?.plus(1) ?: 0
                    // Truncated to midnight so every run of the same day shares the date key
                    // matched by the query above.
                    val ultimaVolta = Calendar.getInstance().apply {
                        set(Calendar.HOUR_OF_DAY, 0)
                        set(Calendar.MINUTE, 0)
                        set(Calendar.SECOND, 0)
                        set(Calendar.MILLISECOND, 0)
                    }.time
                    // One statistics row per phase, all carrying the same group number so the
                    // phases of this run stay grouped.
                    for (i in 0 until value.second.size) {
                        // Row i pairs technique value.first[i] with time value.second[i], together
                        // with today's date, the shared group number and the title.
                        allStatistichePratica.put(
                            statistichePratica(
                                0,
                                ultimaVolta,
                                value.first[i],
                                gruppoTecnicheNumero,
                                title,
                                value.second[i]
                            )
                        )
                    }

                    // Rewrites the stored entry with the run count raised by one and today as the
                    // last run, keeping its name and phase lists unchanged.
                    allMinutiFase.put(minutiFase(dbIndex.toLong(),
                        allMinutiFase[dbIndex.toLong()]!!.nomeListaFasi,
                        allMinutiFase[dbIndex.toLong()]!!.minutiFasi,
                        allMinutiFase[dbIndex.toLong()]!!.nomiFasi,
                        allMinutiFase[dbIndex.toLong()]!!.numeroEsecuzioni + 1,
                        ultimaVolta))

                    /******************************************************************************************************************/

                    //questo comando serve per collegare un ricevitore del messaggio
                    LocalBroadcastManager.getInstance(context!!).registerReceiver(receiver!!, IntentFilter("org.godotengine.ACDTools"));

                    //si crea un intent CHIAMANDO E PASSANDO L'INTENT AL SERVIZIO FOREGROUND
                    val intent = Intent(activity, Foreground::class.java)
                    //questo ci servirà per sapere tutti i timer con rispettivo nome
                    intent.putExtra("tempiFasi", value.second)
                    // Names are sent in the same order as tempiFasi, so index i of both lists
                    // describes the same phase.
                    intent.putExtra("nomiFasi",nomiTecniche)
                    // Passed to the service as the timer kind; the receiver above likewise acts
                    // only on messages tagged custom.
                    intent.putExtra("timerType","custom")
                    //poi controlla in quanto caspio di versione siamo partiti
                    //a quel punto si avvia un timer custom
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // From API 26 a background start must go through startForegroundService,
                        // and the service then has to call startForeground soon after.
                        ContextCompat.startForegroundService(context!!, intent)
                    } else {
                        // Below API 26 a plain startService is enough.
                        activity?.startService(intent)
                    }

                    //serve per bloccare il maneggio dei visualizzatozzi quando è avviato il servizio
                    //può essere sbloccato da codice col messaggio
                    activity?.findViewById<DrawerLayout>(R.id.drawerLayout)?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)

                }

            }else{
                // A second start while the timer runs is refused.
                Toast.makeText(getContext(), R.string.must_stop_the_timer, Toast.LENGTH_LONG).show()
            }
        }
    }

    //Inflazione, gestione degli eventi delle icone e del menù.
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Supplies the add_phase, remove_phase and save items handled in onOptionsItemSelected.
        inflater.inflate(R.menu.plus_and_minus, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    //utile per riconoscere quale bottone della barra è stato premuto
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Each branch is refused with a toast while timerIniziato is true; the superclass result
        // is returned in every case.
        when (item.itemId) {

            R.id.add_phase ->
                if (!timerIniziato) {
                    // A new row starts at zero time and the first technique, so its time must be
                    // set before start or save will accept the phases.
                    aggiungiFase(0,0)
                } else {
                    Toast.makeText(getContext(), R.string.before_timer_custom, Toast.LENGTH_LONG).show()
                }

            R.id.remove_phase ->
                //questo serve per rimuovere la fase del timer
                if (!timerIniziato) {
                    // At least one phase always stays on screen.
                    if (numeroFasi > 1) {
                        numeroFasi--
                        val inflaterParent = view!!.findViewById<LinearLayout>(R.id.inflater_parent)
                        // Each call removes the current last spinner: first the seconds, then the
                        // minutes of the last phase.
                        selettoriCustom.remove(selettoriCustom.last())
                        selettoriCustom.remove(selettoriCustom.last())
                        // After the decrement numeroFasi is the index of the last row, which fades
                        // out over 750 ms and is removed when the fade ends.
                        val animator = ObjectAnimator.ofFloat(inflaterParent[numeroFasi], "alpha", 0f)
                        animator.duration = 750
                        animator.addListener(object : Animator.AnimatorListener {
                            override fun onAnimationStart(animation: Animator) {}
                            override fun onAnimationEnd(animation: Animator) {
                                // The view leaves the container only when the fade ends, whereas
                                // its spinners were dropped from selettoriCustom at once.
                                inflaterParent.removeViewAt(numeroFasi)
                            }

                            override fun onAnimationCancel(animation: Animator) {}
                            override fun onAnimationRepeat(animation: Animator) {}
                        })
                        animator.start()
                    }
                } else {
                    Toast.makeText(getContext(), R.string.before_timer_custom, Toast.LENGTH_LONG).show()
                }

                //questo serve per salvare i valori delle fasi nel database
            R.id.save ->
                if (!timerIniziato) {
                    val fasiValues = getFasiValues(view!!)
                    if (fasiValues != null) {
                        // The current title and on-screen values replace the stored lists. The run
                        // count and the last run date are carried over.
                        allMinutiFase.put(minutiFase(
                            dbIndex.toLong(),
                            title,
                            Gson().toJson(fasiValues.second),
                            Gson().toJson(fasiValues.first ),
                            allMinutiFase[dbIndex.toLong()]!!.numeroEsecuzioni,
                            allMinutiFase[dbIndex.toLong()]!!.ultimaVolta))

                        Toast.makeText(getContext(), getString(R.string.custom_timer_saved), Toast.LENGTH_LONG).show()
                    }
                } else {
                    Toast.makeText(getContext(), R.string.before_timer_custom, Toast.LENGTH_LONG).show()
                }
        }
        return super.onOptionsItemSelected(item)
    }

    // Adds one phase row to inflater_parent and fills its minute, second and technique spinners.
    // It then selects tempoFase, given in seconds, and technique position selezioneTecnica. Stored
    // rows pass saved values; the menu passes zeros.
    private fun aggiungiFase(tempoFase: Int, selezioneTecnica:Int) {
        /******************************************************************************************************************/
        val inflaterParent = view!!.findViewById<LinearLayout>(R.id.inflater_parent)

        //inflazione del layout

        if (numeroFasi == 0) {
            // Only the first row uses single_phase. Every later row uses single_phase_line.
            LayoutInflater.from(context).inflate(R.layout.single_phase, inflaterParent)
        }else{
            LayoutInflater.from(context).inflate(R.layout.single_phase_line, inflaterParent)
        }

        //realizzazione dell'animazione
        val newOnView = inflaterParent[numeroFasi]
        // Fades the new row to full opacity over 750 ms.
        val animatorFino = ObjectAnimator.ofFloat(newOnView, "alpha", 1f)
        animatorFino.duration = 750
        animatorFino.start()

        /******************************************************************************************************************/

        val eventSelettoreM = inflaterParent[numeroFasi].findViewById<Spinner>(R.id.phase_minutes)
        val eventSelettoreS = inflaterParent[numeroFasi].findViewById<Spinner>(R.id.phase_seconds)
        val eventSelettoreFase = inflaterParent[numeroFasi].findViewById<Spinner>(R.id.phase_name)

        var adapter = ArrayAdapter.createFromResource(context!!, R.array.minuti, R.layout.dark_undergound_spinner)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        eventSelettoreM.adapter = adapter

        // Added minutes first, then seconds, to keep the pair order the rest of the fragment
        // relies on.
        selettoriCustom.add(eventSelettoreM)

        adapter = ArrayAdapter.createFromResource(context!!, R.array.secondi, R.layout.dark_undergound_spinner)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        eventSelettoreS.adapter = adapter

        selettoriCustom.add(eventSelettoreS)

        val nomiTecnicheList = ArrayList<String>()
        // Spinner positions here follow the order of allNomiTecniche.all, which is also the order
        // used to turn positions back into names at start.
        for (tecnica in allNomiTecniche.all) {
            nomiTecnicheList.add(tecnica.nomeTecnica)
        }

        val adapterTecniche = ArrayAdapter(context!!, R.layout.dark_undergound_spinner, nomiTecnicheList)
        adapterTecniche.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        eventSelettoreFase.adapter = adapterTecniche

        // tempoFase is in seconds. 95 gives 1 minute and 35 seconds, used directly as spinner
        // positions.
        val minuti = tempoFase / 60
        val secondi = tempoFase % 60

        //questo serve per settare i minuti e i secondi al tempo della fase
        eventSelettoreM.setSelection(minuti)

        eventSelettoreS.setSelection(secondi)

        //si seleziona la tecnica della fase
        eventSelettoreFase.setSelection(selezioneTecnica)

        // Incremented last, so during this call numeroFasi is the index of the row just inflated.
        numeroFasi++
    }

    //questo serve per ottenere i valori dei minuti,selettore e scorrere i dati sullo schermo
    private fun getFasiValues(view: View ): Pair<ArrayList<Int>, ArrayList<Int>>? {
        //questo permette alla variabile di inglobare i valori temporanei dei timer presenti sullo schermo del timer custom
        val phasesName = ArrayList<Int>()
        val phasesTimer = ArrayList<Int>()

        //questo si ripete per ogni fase presente sullo schermo

        val inflaterParent = view.findViewById<LinearLayout>(R.id.inflater_parent)
        // With no rows, both lists stay empty, pass the zero check and are returned.
        for (i in 0 until inflaterParent.childCount) {
            val selettoreM = inflaterParent[i].findViewById<Spinner>(R.id.phase_minutes)
            val selettoreS = inflaterParent[i].findViewById<Spinner>(R.id.phase_seconds)
            val selettoreT = inflaterParent[i].findViewById<Spinner>(R.id.phase_name)

            phasesName.add(selettoreT.selectedItemPosition) // contiene il numero della tecnica
            // Minute and second positions are combined into seconds. Positions 2 and 30 give 150.
            phasesTimer.add(selettoreM.selectedItemPosition * 60 + selettoreS.selectedItemPosition)
        }

        // A single zero-length phase rejects the whole set, and the spinners stay enabled.
        if(phasesTimer.contains(0)){
            Toast.makeText(getContext(), R.string.above_zero, Toast.LENGTH_LONG).show()
            return null
        }else{
            //questo comando serve per bloccare i selettori durante l'esecuzione del timer
            for (i in selettoriCustom.indices) {
                // Reached only when every phase is above zero, on start and on save alike.
                selettoriCustom[i].isEnabled = false
            }

            return Pair(phasesName,phasesTimer)
        }

    }

    //suoni e vibrazioni per il custom timer
    private fun CambioFase() {
        // Plays arraySuoni[suono] when suonoAbilitato is set and vibrates when vibrazioneAbilitata
        // is set; here it runs only from the prova_audio button.
        if (suonoAbilitato) {
            if (mediaPlayer != null) {
                // The previous player is released before a new one is created, so at most one is
                // held at a time.
                mediaPlayer!!.release()
            }
            // MediaPlayer.create returns null when the player can't be made, so start is reached
            // through a safe call.
            mediaPlayer = MediaPlayer.create(context, arraySuoni[suono])
            mediaPlayer?.start()
        }
        if (vibrazioneAbilitata) {
            // Vibrates once for 1000 ms.
            Rumble.once(1000)
        }
    }
}
