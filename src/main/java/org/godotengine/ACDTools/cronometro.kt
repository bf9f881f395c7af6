/*
 * Runs a practice stopwatch: a fragment lets the user pick a technique and start counting, while a
 * foreground service counts seconds in the background and shows a notification with pause/play and
 * stop buttons. The fragment starts the service with the chosen technique's position and registers
 * a local receiver. Each running second the service broadcasts the elapsed count on a local
 * action, and the fragment turns it into hour, minute and second text and an analog clock. The
 * same action carries pause, play and stop commands in a "notificaC" extra; on stop the service
 * saves the session's seconds as a record for today and shuts down. The flags timerIniziato and
 * inPausa are read and written by both the fragment and the service.
 */
package org.godotengine.ACDTools

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.PowerManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.RemoteViews
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.tomerrosenfeld.customanalogclockview.CustomAnalogClock

import io.objectbox.query.QueryBuilder

import java.util.Calendar
import java.util.Timer
import java.util.TimerTask

/**
 * Screen side of the stopwatch: it only displays the count and starts the service, and never
 * counts time itself.
 */
class cronometro : Fragment() {

    /**
     * Backs the spinner adapter. It is cleared before refilling in onViewCreated, so a recreated
     * view gets no duplicate names.
     */
    val nomiTecnicheList = ArrayList<String>()

    /**
     * Set in onViewCreated but registered only when a run starts, and unregistered either at the
     * end of the run or in onDestroyView.
     */
    private lateinit var receiverUI: BroadcastReceiver

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_cronometro, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val timerAvvia: Button = view.findViewById(R.id.avvia)

        val spinnerTecniche: Spinner = view.findViewById(R.id.tecniche_spinner)

        val cronometroAnalogico: CustomAnalogClock = view.findViewById(R.id.analog_clock)
        // Calendar.clear leaves every field unset, so the clock hands start at 12:00 and are moved
        // from there one step per received tick.
        val calendar = Calendar.getInstance()
        calendar.clear()
        cronometroAnalogico.setTime(calendar)

        // Names load in the same order as the service loads them, so a spinner position picks the
        // same name in the service's list.
        nomiTecnicheList.clear()
        for (tecniche in allNomiTecniche.all) {
            nomiTecnicheList.add(tecniche.nomeTecnica)
        }

        val spinnerArrayAdapter = ArrayAdapter(
            context!!, R.layout.dark_undergound_spinner, nomiTecnicheList
        )

        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerTecniche.setAdapter(spinnerArrayAdapter)

        val cronometroOre: TextView = view.findViewById(R.id.chronometer_hours)
        val cronometroMinuti: TextView = view.findViewById(R.id.chronometer_minutes)
        val cronometroSecondi: TextView = view.findViewById(R.id.chronometer_seconds)

        val statistichePraticaList = allStatistichePratica.all
        System.out.println(statistichePraticaList)

        // Listens on the same action as the service's receiver. Only intents with "tempoC" carry
        // elapsed seconds; pause/play/stop are skipped, and drawerMode reads as 0 (the reset).
        receiverUI = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (!intent!!.hasExtra("tempoC") && !intent.hasExtra("drawerMode")) return
                val tempo = intent.getIntExtra("tempoC", 0)
                // Worked example: tempo 3725 gives 1 hour, the remaining 125 seconds give 2
                // minutes, and 5 seconds are left.
                val ore = tempo / 3600
                val minuti = (tempo % 3600) / 60;
                val secondi = tempo % 60;
                cronometroOre.setText(convertiInStringaTempo(ore))
                cronometroMinuti.setText(convertiInStringaTempo(minuti))
                cronometroSecondi.setText(convertiInStringaTempo(secondi))

                // Each tick moves the clock one minute, so the minute hand turns once per 60
                // seconds and the hour hand marks elapsed minutes; after 90 ticks it reads 1:30.
                // The clock counts received broadcasts, not tempo, so a view created mid-run
                // restarts at 12:00 while the text shows the full count.
                calendar.add(Calendar.MINUTE, 1)
                cronometroAnalogico.setTime(calendar)

                // Ends the run on screen: the drawer locked at start is unlocked and the clock
                // goes back to 12:00.
                if (intent.getBooleanExtra("drawerMode", false)) {
                    activity?.findViewById<DrawerLayout>(R.id.drawerLayout)?.setDrawerLockMode(
                        DrawerLayout.LOCK_MODE_UNDEFINED
                    )
                    calendar.clear();
                    cronometroAnalogico.setTime(calendar)
                    // Each start registers this receiver again: the end of the run removes it.
                    LocalBroadcastManager.getInstance(context!!).unregisterReceiver(this)
                }
            }
        }
        timerAvvia.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // While timerIniziato is set, a second press only shows a toast, so no second run
                // or second receiver registration can begin. The service clears the flag on stop.
                if (!timerIniziato) {
                    System.out.println("PREMUTO")
                    timerIniziato = true
                    spinnerTecniche.isEnabled = false
                    val intentRepBkg = Intent(context, CronometroBackgroundService::class.java)
                    // The position is sent, not the name, and the service looks it up in its own
                    // freshly loaded list.
                    intentRepBkg.putExtra("tecnica", spinnerTecniche.selectedItemPosition)
                    // Registered before the service is started, because the service's first tick
                    // fires right away.
                    LocalBroadcastManager.getInstance(context!!)
                        .registerReceiver(receiverUI, IntentFilter("org.godotengine.ACDTools"))
                    // From Android O a service started this way must call startForeground soon
                    // after; the service does so through its notification on the first tick.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        ContextCompat.startForegroundService(context!!, intentRepBkg)
                    } else {
                        activity?.startService(intentRepBkg)
                    }
                    // The drawer stays locked closed for the whole run and is unlocked again only
                    // by the drawerMode broadcast.
                    activity?.findViewById<DrawerLayout>(R.id.drawerLayout)?.setDrawerLockMode(
                        DrawerLayout.LOCK_MODE_LOCKED_CLOSED
                    )
                } else Toast.makeText(
                    context,
                    R.string.must_stop_the_timer,
                    Toast.LENGTH_LONG
                ).show()
            }
        })


    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The run may still go on: its receiver must not keep this destroyed view
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(receiverUI)
    }

    /**
     * Keeps counting while the fragment is gone, talking to it only through local broadcasts on
     * one action.
     */
    class CronometroBackgroundService : Service() {

        private lateinit var receiver: BroadcastReceiver

        override fun onBind(intent: Intent?): IBinder? {
            TODO("not implemented")
        }


        /**
         * The wake lock, timer, tempo, notification closure and receiver are all locals of this
         * call, linked by closure capture; they stay alive until the stop branch cancels and
         * releases them.
         */
        override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

            val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
            val wakeLock = powerManager.newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK,
                "ACDTools::TimerService"
            )
            // A partial wake lock keeps the CPU running so the Timer still ticks with the screen
            // off; it is released only in the stop branch.
            if (!wakeLock.isHeld) wakeLock.acquire()

            // Must be a valid index into nomiTecnicheList, which notifica reads on every tick; a
            // missing extra defaults to the first technique.
            val tecnica = intent!!.getIntExtra("tecnica", 0)

            // Shared by the timer task and the receiver. It counts only unpaused seconds and is
            // the value saved on stop.
            var tempo = 0;

            val nomiTecnicheList: MutableList<String> = ArrayList<String>()

            val playIntent = Intent(applicationContext, CronometroBroadcastReceiver::class.java)
            playIntent.putExtra("action", "playC")
            // The three intents differ only in extras, which PendingIntent matching ignores.
            // Distinct request codes 3, 4 and 5 keep them apart, so FLAG_UPDATE_CURRENT cannot
            // overwrite one action's extra with another's.
            val playPendingIntent =
                PendingIntent.getBroadcast(applicationContext, 3, playIntent, PendingIntent.FLAG_UPDATE_CURRENT)

            val pauseIntent = Intent(applicationContext, CronometroBroadcastReceiver::class.java)
            pauseIntent.putExtra("action", "pauseC")
            val pausePendingIntent =
                PendingIntent.getBroadcast(applicationContext, 4, pauseIntent, PendingIntent.FLAG_UPDATE_CURRENT)

            val stopIntent = Intent(applicationContext, CronometroBroadcastReceiver::class.java)
            stopIntent.putExtra("action", "stopC")
            val stopPendingIntent =
                PendingIntent.getBroadcast(applicationContext, 5, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT)


            // Assigned inside notifica on every call before being read, so no value carries over
            // between calls.
            var icon: Int
            var actionPending: PendingIntent


            // Rebuilds the whole notification on each call. The button shows pause with the pause
            // action while running, and play with the play action while paused. Calling
            // startForeground again with the same id 3 replaces the shown notification instead of
            // adding one.
            val notifica: (Int, Int) -> Unit = { tempoTotale, indiceTechnique ->
                var notificationContentRep =
                    RemoteViews("org.godotengine.ACDTools", R.layout.custom_notification_cronometro)
                val ore = tempoTotale / 3600;
                val minuti = (tempoTotale % 3600) / 60;
                val secondi = tempoTotale % 60;
                if (!inPausa) {
                    icon = R.drawable.pause
                    actionPending = pausePendingIntent
                } else {
                    icon = R.drawable.play
                    actionPending = playPendingIntent
                }

                notificationContentRep.setTextViewText(
                    R.id.secondi_notifica,
                    convertiInStringaTempo(secondi)
                )
                notificationContentRep.setTextViewText(
                    R.id.minuti_notifica,
                    convertiInStringaTempo(minuti)
                )
                notificationContentRep.setTextViewText(
                    R.id.ore_notifica,
                    convertiInStringaTempo(ore)
                )
                notificationContentRep.setTextViewText(R.id.nome_fase_notifica, nomiTecnicheList[indiceTechnique])
                notificationContentRep.setImageViewResource(R.id.divider1,R.drawable.gradient)
                notificationContentRep.setImageViewResource(R.id.divider2,R.drawable.gradient)
                notificationContentRep.setImageViewResource(R.id.divider3,R.drawable.gradient)

                notificationContentRep.setImageViewResource(R.id.ACDicon,R.drawable.acdpiccolissimo)
                notificationContentRep.setImageViewResource(R.id.pause_play, icon)
                notificationContentRep.setOnClickPendingIntent(R.id.pause_play, actionPending)
                notificationContentRep.setOnClickPendingIntent(R.id.stop, stopPendingIntent)

                val builderRep = NotificationCompat.Builder(this, "idChronometer")
                    .setSmallIcon(R.mipmap.logo1)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC) //per la schermata di blocco
                    .setPriority(NotificationCompat.PRIORITY_MAX)     //per la notifica a comparsa
                    .setCustomContentView(notificationContentRep)


                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Runs on every call, but creating a channel with an existing id keeps a
                    // single channel.
                    val name: CharSequence = getString(R.string.channel_name)
                    val importance = NotificationManager.IMPORTANCE_HIGH
                    val mChannel = NotificationChannel("idChronometer", name, importance)
                    mChannel.description = "Chronometer"
                    mChannel.setSound(null, null)
                    mChannel.lockscreenVisibility = NotificationCompat.VISIBILITY_PUBLIC
                    val notificationManager: NotificationManager =
                        getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    notificationManager.createNotificationChannel(mChannel)
                }
                startForeground(3, builderRep.build())
            }

            // Filled before the timer is scheduled, since the first tick runs at once and notifica
            // reads this list.
            for (tecniche in allNomiTecniche.all) {
                nomiTecnicheList.add(tecniche.nomeTecnica)
            }

            val timer = Timer()

            val broadcast = LocalBroadcastManager.getInstance(applicationContext)

            // Delay 0 and period 1000: the first run happens immediately, so the count shows 1 at
            // once, then once a second on the Timer's own thread.
            timer.scheduleAtFixedRate(object : TimerTask() {
                override fun run() {
                    // While paused the task still fires every second, but it skips the count, the
                    // broadcast and the notification update.
                    if (!inPausa) {
                        tempo++
                        broadcast.sendBroadcast(Intent("org.godotengine.ACDTools").putExtra("tempoC", tempo))
                        notifica(tempo, tecnica)
                    }
                }

            }, 0, 1000)


            // Tick broadcasts from this service use the same action but carry no "notificaC"
            // extra, so they match no branch here.
            receiver = object : BroadcastReceiver() {  //per il pendingintent di sospendi/riprendi, al gestore degli eventi!
                override fun onReceive(context: Context?, receivedIntent: Intent?) {

                    val actionString = receivedIntent?.getStringExtra("notificaC")
                    println("actionstring è $actionString")
                    when (actionString) {
                        "pausa" -> {
                            println("pauseC NEL RECEIVER LOCALE")
                            // The notification is refreshed at once, because paused ticks no
                            // longer update it and the button would keep showing pause.
                            inPausa = true
                            notifica(
                                tempo,
                                tecnica
                            ) //aggiorna subito l'icona play-pausa nella notifica
                        }
                        "play" -> {
                            println("playC NEL RECEIVER LOCALE")
                            inPausa = false
                            notifica(tempo, tecnica)
                        }
                        "stop" -> {
                            // inPausa is reset so the next run starts counting, and clearing
                            // timerIniziato lets the fragment start again.
                            inPausa = false
                            timer.cancel()
                            timerIniziato = false

                            // Dates are compared for exact equality with today's midnight; this
                            // matches because records saved below use the same truncation.
                            val praticheForToday = allStatistichePratica.query()
                                .equal(statistichePratica_.data, Calendar.getInstance().apply {
                                    set(Calendar.HOUR_OF_DAY, 0)
                                    set(Calendar.MINUTE, 0)
                                    set(Calendar.SECOND, 0)
                                    set(Calendar.MILLISECOND, 0)
                                }.getTime()).order(statistichePratica_.gruppoTecnicheNumero, QueryBuilder.DESCENDING).build().find();

                            // Worked example: if today's records have groups 0, 1 and 2,
                            // descending order puts 2 first and the new record gets 3; with none
                            // today it gets 0.
                            var gruppoTecnicheNumero = praticheForToday.firstOrNull()?.gruppoTecnicheNumero
                            if (gruppoTecnicheNumero == null) gruppoTecnicheNumero = 0 else gruppoTecnicheNumero++
                            val dataPratica = Calendar.getInstance().apply {
                                set(Calendar.HOUR_OF_DAY, 0)
                                set(Calendar.MINUTE, 0)
                                set(Calendar.SECOND, 0)
                                set(Calendar.MILLISECOND, 0)
                            }.getTime()

                            // Id 0 asks the box to assign a new id, so each stop adds a record and
                            // never overwrites one.
                            allStatistichePratica.put(
                                statistichePratica(
                                    0,
                                    dataPratica,
                                    tecnica,
                                    gruppoTecnicheNumero,
                                    this@CronometroBackgroundService.getString(R.string.chronometer),
                                    tempo
                                )
                            )

                            // Unregistered first so no further commands reach the service;
                            // stopForeground(true) then removes the notification before the wake
                            // lock is released and the service stops.
                            LocalBroadcastManager.getInstance(context!!).unregisterReceiver(this)
                            this@CronometroBackgroundService.stopForeground(true)
                            if (wakeLock.isHeld) wakeLock.release()
                            this@CronometroBackgroundService.stopSelf()
                        }
                    }
                }
            }
            LocalBroadcastManager.getInstance(applicationContext)
                .registerReceiver(receiver, IntentFilter("org.godotengine.ACDTools"))


            // A restart after the process is killed would bring no intent and no count to go on with
            return START_NOT_STICKY
        }
    }
}
