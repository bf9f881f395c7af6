/*
 * Runs a multi-phase countdown as a foreground service. onStartCommand takes phase names and
 * lengths in seconds from the intent. A Timer task then ticks once a second: it counts down the
 * current phase, signals each phase change with sound or vibration, broadcasts the remaining times
 * locally and reposts a notification with a progress bar. The notification's play, pause and stop
 * buttons reach ForegroundNotificationReceiver, which relays them as local broadcasts to a
 * receiver registered here; it toggles the shared pause flag or, on stop, writes elapsed seconds
 * per phase into the statistics box and shuts the service down. The tick task and that receiver
 * share the phase index, display strings and countdown list as captured locals, and the top-level
 * timerType is written at each start and read by the relay receiver.
 */
package org.godotengine.ACDTools

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.MediaPlayer
import android.os.Build
import android.os.IBinder
import android.os.PowerManager
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationCompat.PRIORITY_MAX
import androidx.core.app.NotificationCompat.VISIBILITY_PUBLIC
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import box.shoe.gameutils.rumble.Rumble
import java.util.Timer
import java.util.TimerTask

var timerType: String? = null

class Foreground : Service() {

    override fun onBind(intent: Intent?): IBinder? {
        TODO("not implemented")
    }


    /**
     * Created in onCreate, then released and recreated by CambioFase on every signal, so at most
     * one player is held at a time.
     */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Assigned in onStartCommand before the timer is scheduled, so the tick task can unregister it
     * when the last phase ends; the stop branch unregisters it itself.
     */
    private lateinit var receiver: BroadcastReceiver

    override fun onCreate() {
        super.onCreate()
        // Reads the shared sound index once per service instance; CambioFase reads it again for
        // every later signal.
        mediaPlayer = MediaPlayer.create(this, arraySuoni[suono])
    }

    /**
     * The wake lock is released from the timer task or the receiver, not in this method.
     */
    @SuppressLint("Wakelock")
    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Clears any leftover notification with id 1, the id startForeground reuses below.
        nm.cancel(1)

        val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        val wakeLock: PowerManager.WakeLock =
            powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ACDTools::TimerService")
        // Partial wake lock keeps the CPU running so the one-second ticks continue with the screen
        // off; it is released only when the timer ends or is stopped.
        wakeLock.acquire()
        if (!wakeLock.isHeld) {
            wakeLock.acquire()
        }

        // These locals are captured by the tick task and the receiver, and Kotlin shares a
        // captured var by reference, so a value set by one tick is what the receiver draws on
        // pause or stop; fase indexes both nomiFasi and tempoFasi.
        var fase = 0
        var nomeFase = ""
        var minutiAttuali = 0
        var minutiAttualiString = ""
        var secondiAttuali = 0
        var secondiAttualiString = ""

        // Stored in the top-level var so ForegroundNotificationReceiver can attach it to its stop
        // broadcast.
        timerType = intent.getStringExtra("timerType")

        // The start intent must carry both lists, and a missing extra throws here; they must be
        // the same length, since one fase index reads both.
        val nomiFasi = intent.getStringArrayListExtra("nomiFasi")!!

        // Lengths are in seconds, and the tick task decrements them in place, so this list is the
        // live countdown.
        val tempoFasi = intent.getIntegerArrayListExtra("tempiFasi")!!

        // Untouched copy of the phase lengths in seconds; tempoFasi counts down in place, and the
        // difference gives elapsed time, e.g. 300 saved and 120 left is 180 seconds done.
        val tempoFasiSave = arrayListOf<Int>()
        tempoFasiSave.addAll(tempoFasi)

        // Number of phases; fase reaching this value means every phase has finished.
        val faseFinale = tempoFasi.size

        val broadcaster = LocalBroadcastManager.getInstance(this)

        // Built once and resent on every tick; timerType is copied in now, at start.
        val aggiornaUI = Intent("org.godotengine.ACDTools")
        aggiornaUI.putExtra("ui", "aggiorna")
        aggiornaUI.putExtra("runTempoFasi", tempoFasi)
        aggiornaUI.putExtra("timerType", timerType)

        // Sent when the timer ends, so the UI can be edited again.
        val abilitaModifica = Intent("org.godotengine.ACDTools")
        abilitaModifica.putExtra("ui", "abilitaModifica")
        abilitaModifica.putExtra("runTempoFasi", tempoFasi)
        abilitaModifica.putExtra("timerType", timerType)

        // Shared flag for the run; both the finishing tick and the stop branch reset it to false.
        timerIniziato = true

        // Values are passed in instead of read from the locals, so each call draws the state the
        // caller just computed.
        val notifica: (nomeFase: String, fase: Int, minutiAttualiString: String, secondiAttualiString: String) -> Unit =
            { nomeFase, fase, minutiAttualiString, secondiAttualiString ->

                val playIntent = Intent(applicationContext, ForegroundNotificationReceiver::class.java)
                playIntent.putExtra("action", "play")
                val playPendingAction : PendingIntent = PendingIntent.getBroadcast(
                    applicationContext, 0, playIntent, PendingIntent.FLAG_UPDATE_CURRENT)

                val pauseIntent = Intent(applicationContext, ForegroundNotificationReceiver::class.java)
                pauseIntent.putExtra("action", "pause")
                var pausePendingAction : PendingIntent = PendingIntent.getBroadcast(
                    applicationContext, 1, pauseIntent, PendingIntent.FLAG_UPDATE_CURRENT)

                val stopIntent = Intent(applicationContext, ForegroundNotificationReceiver::class.java)
                stopIntent.putExtra("action", "stop")
                val stopPendingAction : PendingIntent = PendingIntent.getBroadcast(
                    applicationContext, 2, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT)


                val playpausePlayerIcon = if (!inPausa) {
                    // While running, the toggle shows the pause icon and fires the pause
                    // broadcast; its request code 1 differs from play's 0 and stop's 2, so
                    // FLAG_UPDATE_CURRENT keeps three separate PendingIntents instead of merging
                    // them.
                    R.drawable.pause
                } else {
                    // While paused, the single toggle button is given the play action, so tapping
                    // it again resumes.
                    pausePendingAction = playPendingAction
                    R.drawable.play
                }

                val customView = RemoteViews(packageName, R.layout.custom_notification).apply{

                    // Icons and dividers are set on every call because a fresh RemoteViews is
                    // built for each repost.
                    setImageViewResource(R.id.ACDicon, R.drawable.acdpiccolissimo)
                    setImageViewResource(R.id.divider1, R.drawable.gradient)
                    setImageViewResource(R.id.divider2, R.drawable.gradient)
                    setImageViewResource(R.id.divider3, R.drawable.gradient)
                    setImageViewResource(R.id.pause_play, playpausePlayerIcon)
                    setImageViewResource(R.id.stop, R.drawable.stop)
                    // Shows the padded strings from the last counted tick; while paused they stay
                    // frozen, because the task stops updating them.
                    setTextViewText(R.id.minuti_notifica,minutiAttualiString)
                    setTextViewText(R.id.secondi_notifica,secondiAttualiString)
                    setTextViewText(R.id.nome_fase_notifica,nomeFase)
                    // Both buttons target ForegroundNotificationReceiver, which relays the action
                    // to this service's receiver.
                    setOnClickPendingIntent(R.id.pause_play,pausePendingAction)
                    setOnClickPendingIntent(R.id.stop,stopPendingAction)
                }

                val max = tempoFasiSave[fase]
                val progress = tempoFasiSave[fase] - tempoFasi[fase]
                customView.setProgressBar(R.id.progressBar,max,progress, false)

                val builder = NotificationCompat.Builder(this, "id")
                    .setSmallIcon(R.mipmap.logo1)
                    .setVisibility(VISIBILITY_PUBLIC)
                    .setPriority(PRIORITY_MAX)
                    .setCustomContentView(customView)


                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    // Channel creation runs on every call; Android treats an existing channel id
                    // as an update, so no extra channels are added.
                    val name = getString(R.string.channel_name)
                    val importance = NotificationManager.IMPORTANCE_HIGH
                    // The channel id must match the builder's channel id "id" above.
                    val mChannel = NotificationChannel("id",name,importance)
                    mChannel.description = "Meditation"
                    // No channel sound, because the notification is reposted every second.
                    mChannel.setSound(null,null)
                    mChannel.lockscreenVisibility = VISIBILITY_PUBLIC
                    val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
                    notificationManager.createNotificationChannel(mChannel)
                }

                // Reposting under the same id 1 every tick replaces the previous notification
                // instead of stacking new ones.
                startForeground(1, builder.build())
            }

        // Runs once a second on the Timer's own thread and drives the countdown: read the name,
        // decrement, format, broadcast, then either finish or repost.
        val task: TimerTask = object : TimerTask(){
            override fun run() {

                // While paused nothing counts down; only the notification is redrawn.
                if(inPausa) {
                    notifica(nomeFase, fase, minutiAttualiString, secondiAttualiString)
                } else {
                    // Read before the decrement and any phase change, so on the tick that ends a
                    // phase the old name is still shown.
                    nomeFase = nomiFasi[fase]
                    // One call of run is one second, e.g. 90 becomes 89, shown as 1 minute 29
                    // seconds.
                    tempoFasi[fase]--
                    minutiAttuali = tempoFasi[fase] / 60
                    secondiAttuali = tempoFasi[fase] % 60
                    // When a phase reaches zero the next phase starts and the change is signalled
                    // by sound or vibration.
                    if (minutiAttuali == 0 && secondiAttuali == 0) {
                        // Advances to the next phase; the next tick reads nomiFasi and tempoFasi
                        // at the new index.
                        fase++
                        println("CAMBIO FASE AVVENUTO")
                        // Called on the timer thread.
                        CambioFase()
                    }

                    // Pads to two digits, e.g. 5 becomes "05".
                    if (secondiAttuali <= 9) {
                        secondiAttualiString = "0" + "$secondiAttuali"
                    } else {
                        secondiAttualiString = "$secondiAttuali"
                    }

                    // Same padding for minutes, e.g. 7 becomes "07"; values of 100 or more keep
                    // three digits.
                    if (minutiAttuali <= 9) {
                        minutiAttualiString = "0" + "$minutiAttuali"
                    } else {
                        minutiAttualiString = "$minutiAttuali"
                    }

                    // Sent on every counted tick, including the last one, so the UI receives the
                    // final zeros.
                    broadcaster.sendBroadcast(aggiornaUI)

                    // The finished check must run before notifica: after the last phase fase
                    // equals tempoFasi.size, and tempoFasiSave[fase] would be out of range.
                    if (fase == faseFinale) {

                        // Removes the notification and leaves foreground state.
                        stopForeground(true)

                        // Two more signals at 3.5 s and 7 s, so the end is signalled three times
                        // in all.
                        val secondoSegnale = object : TimerTask() {
                            override fun run() {
                                CambioFase()
                            }
                        }
                        // Each delayed signal gets its own new Timer, since the ticking task
                        // cancels itself below.
                        Timer().schedule(secondoSegnale, 3500)

                        val terzoSegnale = object : TimerTask() {
                            override fun run() {
                                CambioFase()
                                // The wake lock outlives the task until the last end signal has
                                // played.
                                if (wakeLock.isHeld) {
                                    wakeLock.release()
                                }
                            }
                        }
                        Timer().schedule(terzoSegnale, 7000)

                        // Resets the phase index and the shared running flag for the next run.
                        fase = 0
                        timerIniziato = false

                        broadcaster.sendBroadcast(abilitaModifica)

                        val abilitaModifica2 = Intent("org.godotengine.ACDTools")
                        abilitaModifica2.putExtra("ui", "abilitaModifica")
                        abilitaModifica2.putExtra("timerType", timerType)

                        // This second copy carries timerType but no runTempoFasi.
                        broadcaster.sendBroadcast(abilitaModifica2)

                        // A finished run gets no stop broadcast, so the receiver is unregistered
                        // here; otherwise the next start would add another one.
                        LocalBroadcastManager.getInstance(applicationContext)
                            .unregisterReceiver(receiver)

                        // Clears the pause flag so the next run starts counting.
                        inPausa = false
                        // Stops this ticking task; the receiver was unregistered just above.
                        this.cancel()
                    }  else {
                        // Reposts with the values this tick computed.
                        notifica(nomeFase, fase, minutiAttualiString, secondiAttualiString)
                    }
                }
            }
        }

        // Handles the relayed notification buttons. It is registered for the same action as the UI
        // broadcasts above.
        receiver = object : BroadcastReceiver() {
            override fun onReceive(p0: Context?, intent: Intent?) {
                // Only intents with a notifica extra are handled; this service's own aggiornaUI
                // and abilitaModifica broadcasts share the action and are skipped.
                val action = intent?.getStringExtra("notifica")
                if(action != null){
                    when(action){
                        "play" -> {
                            // Redraws at once instead of waiting for the next tick, so the icon
                            // switches without delay.
                            inPausa = false
                            //Creo una notifica per sovrascrivere ad ogni secondo quella originale
                            notifica(nomeFase,fase,minutiAttualiString,secondiAttualiString)
                        }
                        "pause" -> {
                            // The tick task sees this flag on its next run and stops counting.
                            inPausa = true
                            //Creo una notifica per sovrascrivere ad ogni secondo quella originale
                            notifica(nomeFase,fase,minutiAttualiString,secondiAttualiString)
                        }
                        "stop" -> {

                            // Newest entry first; the loops below need at least as many entries as
                            // they rewrite.
                            val statisticaRecente = allStatistichePratica.all.reversed()
                            // Lists are reversed so index 0 pairs the newest statistics entry with
                            // the last phase.
                            val tempoSave = tempoFasiSave.reversed()
                            // E.g. saved lengths [300, 600] with [0, 450] left become [600, 300]
                            // and [450, 0], so entry 0 gets 150 seconds and entry 1 gets 300.
                            val tempoFasiUpdated = tempoFasi.reversed()

                            // If the newest statistics entry has no technique, seven entries are
                            // rewritten, otherwise one per phase.
                            if(statisticaRecente.first().tecnicaEseguita == null){
                                // This branch needs seven entries in both the statistics and the
                                // phase lists.
                                for(i in 0 until 7) {
                                    // put with an existing id replaces that entry; every row takes
                                    // the newest entry's date and leaves the three technique
                                    // fields null.
                                    allStatistichePratica.put(statistichePratica(statisticaRecente[i].id,statisticaRecente.first().data,null,null,null,tempoSave[i] - tempoFasiUpdated[i]))
                                }
                            } else {
                                // One row per phase; each keeps its own technique data, while the
                                // date and elapsed seconds are overwritten.
                                for(i in 0 until faseFinale) {
                                    allStatistichePratica.put(
                                        statistichePratica(
                                            statisticaRecente[i].id,
                                            statisticaRecente.first().data,
                                            statisticaRecente[i].tecnicaEseguita,
                                            statisticaRecente[i].gruppoTecnicheNumero,
                                            statisticaRecente[i].gruppoTecnicheNome,
                                            tempoSave[i] - tempoFasiUpdated[i]
                                        )

                                    )
                                }
                            }

                            // Stops the shared Timer so no tick runs after the reset below.
                            timer.cancel()
                            timer.purge()
                            inPausa = false
                            timerIniziato = false
                            fase = 0
                            // Empties the countdown list, which is also the list the aggiornaUI
                            // intent carries.
                            tempoFasi.clear()
                            stopForeground(true)
                            // Unregistering here keeps a later start from adding a second receiver
                            // alongside this one.
                            LocalBroadcastManager.getInstance(p0!!).unregisterReceiver(this)
                            // Released here because the tick task, whose end path would release
                            // it, has been cancelled.
                            if (wakeLock.isHeld){
                                wakeLock.release()
                            }
                            // Ends the service once foreground state and the wake lock are gone.
                            stopSelf()
                        }

                    }
                }

            }
        }

        // First tick runs at once, then every 1000 ms.
        timer.scheduleAtFixedRate(task, 0, 1000)
        // Registered only for local broadcasts with this action, which
        // ForegroundNotificationReceiver sends.
        LocalBroadcastManager.getInstance(applicationContext).registerReceiver(receiver,
            IntentFilter("org.godotengine.ACDTools"))

        // A restart after the process is killed would bring no intent to run the phases from
        return START_NOT_STICKY
    }

    /**
     * Plays the sound, vibrates, or both, as the shared flags allow; it runs on timer threads, at
     * each phase change and three times at the end.
     */
    fun CambioFase(){
        if (suonoAbilitato) {
            // The previous player is released before a new one is made, so repeated signals do not
            // pile up players.
            mediaPlayer?.release()
            mediaPlayer = MediaPlayer.create(applicationContext,arraySuoni[suono])
            mediaPlayer?.start()
        }
        if(vibrazioneAbilitata) {
            Rumble.once(1000)
        }

    }

}
