package org.godotengine.ACDTools

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.net.Uri
import android.os.Vibrator
import android.view.View
import android.widget.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowVibrator
import org.robolectric.shadows.util.DataSource
import java.time.LocalDate
import java.time.ZoneId
import java.util.concurrent.CopyOnWriteArrayList

class ChakraTimerTest : AppHost() {
    private val spinners = listOf(R.id.relax_1_minutes, R.id.relax_1_seconds, R.id.chi_minutes, R.id.chi_seconds,
        R.id.plesso_minutes, R.id.plesso_seconds, R.id.cuore_minutes, R.id.cuore_seconds, R.id.mente_minutes,
        R.id.mente_seconds, R.id.corona_minutes, R.id.corona_seconds, R.id.relax2_minutes, R.id.relax2_seconds)

    private fun shown() = spinners.map { view<Spinner>(it).selectedItemPosition }.chunked(2).map { (m, s) -> m * 60 + s }
    private fun enabled() = spinners.map { view<Spinner>(it).isEnabled }.distinct()
    private fun start(vararg seconds: Int) {
        spinners.forEachIndexed { i, id -> view<Spinner>(id).setSelection(if (i % 2 == 0) 0 else seconds[i / 2]) }
        view<Button>(R.id.avvia).performClick()
        idle()
    }

    private val nm get() = activity.getSystemService(NotificationManager::class.java)
    private val vibrated get() = shadowOf(activity.application.getSystemService(Vibrator::class.java)).milliseconds
    private fun notification(n: Notification? = shadowOf(nm).getNotification(1)) =
        n?.contentView?.apply(activity.application, FrameLayout(activity.application))
    private fun tap(id: Int) {
        waitFor { shadowOf(nm).getNotification(1) != null }
        notification()!!.findViewById<View>(id).performClick()
    }
    private fun waitFor(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!what()) { assertTrue("timed out", System.currentTimeMillis() < end); idle(); Thread.sleep(20) }
    }

    @After
    fun stopTicks() = timer.cancel()  // a failed test leaves no run ticking into the next

    @Test
    fun chakraRunCountsDownEachPhaseToTheEnd() {
        openFromDrawer(R.id.activity_chakra_timer)
        assertEquals(listOf(300, 420, 180, 420, 420, 180, 120), shown())
        shadowOf(activity).clickMenuItem(R.id.med_color_in_statistics)
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(Color.CYAN, activity.getPreferences(Context.MODE_PRIVATE).getInt("medColor", 0))
        val app = activity.application
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse("android.resource://${app.packageName}/${arraySuoni[0]}")),
            ShadowMediaPlayer.MediaInfo(500, 0))
        view<Button>(R.id.prova_audio).performClick()  // the test sound plays and vibrates
        assertEquals(1000L, vibrated)
        ShadowVibrator.reset()

        start(2, 1, 1, 1, 1, 1, 1)
        assertEquals(activity.getString(R.string.timer_is_started), lastToast())
        assertEquals("[2,1,1,1,1,1,1]", allMinutiFase[1].minutiFasi)
        val today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
        assertEquals(listOf(2, 1, 1, 1, 1, 1, 1).map { Triple(today, null, it) },
            allStatistichePratica.all.map { Triple(it.data.time, it.tecnicaEseguita, it.tempo) })
        assertEquals(listOf(false), enabled())
        val sent = shadowOf(activity).peekNextStartedService()
        assertEquals("chakra", sent.getStringExtra("timerType"))
        assertEquals(listOf(R.string.relax1, R.string.chi, R.string.plex, R.string.heart, R.string.mind, R.string.crown,
            R.string.relax2).map { activity.getString(it) }, sent.getStringArrayListExtra("nomiFasi"))

        runService(Foreground::class.java)
        // the first tick comes at once (2 s -> 1 s left): catch its notification before the next one
        val first = notification((1..2000).asSequence().mapNotNull { Thread.sleep(2); shadowOf(nm).getNotification(1) }.first())!!
        assertEquals(activity.getString(R.string.relax1) + " 00:01 1/2", listOf(R.id.nome_fase_notifica, R.id.minuti_notifica,
            R.id.secondi_notifica).map { first.findViewById<TextView>(it).text }.let { (n, m, s) -> "$n $m:$s" } +
            first.findViewById<ProgressBar>(R.id.progressBar).let { " ${it.progress}/${it.max}" })
        waitFor { shown()[0] == 0 }  // the spinners follow the countdown
        assertEquals(1000L, vibrated)  // the phase change is signalled
        waitFor { !timerIniziato }
        idle()
        assertNull(shadowOf(nm).getNotification(1))
        assertEquals(listOf(true), enabled())
        assertEquals(listOf(2, 1, 1, 1, 1, 1, 1), shown())
    }

    @Test
    fun notificationPausesResumesAndStopsAndTheRowsGetTheSecondsDone() {
        openFromDrawer(R.id.activity_chakra_timer)
        start(2, 2, 2, 2, 2, 2, 2)
        val service = runService(Foreground::class.java)
        tap(R.id.pause_play)
        waitFor { inPausa }
        waitSeconds(0.3)
        val frozen = shown()
        assertEquals(R.drawable.play, shadowOf(notification()!!.findViewById<ImageButton>(R.id.pause_play).drawable).createdFromResId)
        waitSeconds(1.5)
        assertEquals(frozen, shown())

        tap(R.id.pause_play)  // now the play action
        waitFor { shown() != frozen }
        tap(R.id.pause_play)
        waitFor { inPausa }
        waitSeconds(0.3)
        val left = shown()
        tap(R.id.stop)
        waitFor { !timerIniziato }
        idle()
        assertEquals(left.map { 2 - it }, allStatistichePratica.all.map { it.tempo })
        assertNull(shadowOf(nm).getNotification(1))
        assertTrue(shadowOf(service).isStoppedBySelf)
        assertEquals(listOf(true), enabled())
        assertEquals(List(7) { 2 }, shown())
    }

    @Test
    fun startIsRefusedWithAZeroPhaseAndWhileATimerRuns() {
        openFromDrawer(R.id.activity_chakra_timer)
        start(0, 1, 1, 1, 1, 1, 1)
        assertEquals(activity.getString(R.string.above_zero), lastToast())
        assertEquals("[300,420,180,420,420,180,120]", allMinutiFase[1].minutiFasi)
        assertEquals(0, allStatistichePratica.count())
        assertNull(shadowOf(activity).peekNextStartedService())
        assertEquals(listOf(true), enabled())

        start(1, 1, 1, 1, 1, 1, 1)
        runService(Foreground::class.java)
        view<Button>(R.id.avvia).performClick()
        idle()
        assertEquals(activity.getString(R.string.must_stop_the_timer), lastToast())
        assertEquals(7, allStatistichePratica.count())
        assertNull(shadowOf(activity).peekNextStartedService())
        tap(R.id.stop)
        waitFor { !timerIniziato }
    }

    @Test
    fun settingsAreKeptAcrossARestartAndDriveTheNextSignal() {
        val app = activity.application
        val chosen = arraySuoni[3]
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse("android.resource://${app.packageName}/$chosen")),
            ShadowMediaPlayer.MediaInfo(500, 0))
        val players = CopyOnWriteArrayList<ShadowMediaPlayer>()
        ShadowMediaPlayer.setCreateListener { _, shadow -> players += shadow }
        fun playing() = players.filter { it.state == ShadowMediaPlayer.State.STARTED }.map { it.sourceResId }

        openFromDrawer(R.id.settings)
        view<Switch>(R.id.vibration_switch).performClick()
        view<Spinner>(R.id.sound_selector).setSelection(3)
        idle()
        assertEquals(listOf(chosen), playing())  // picking a sound plays it
        activity.onBackPressed()
        idle()

        controller.pause().stop().destroy()
        suono = 0; vibrazioneAbilitata = true  // a new process starts from the defaults
        controller = launch()
        openFromDrawer(R.id.settings)
        assertEquals(listOf(true, false, 3), listOf(view<Switch>(R.id.bell_switch).isChecked,
            view<Switch>(R.id.vibration_switch).isChecked, view<Spinner>(R.id.sound_selector).selectedItemPosition))
        val prefs = activity.getPreferences(Context.MODE_PRIVATE)
        assertEquals(listOf(true, false, 3), listOf(prefs.getBoolean("suonoAbilitato", false),
            prefs.getBoolean("vibrazioneAbilitata", true), prefs.getInt("suono", 0)))

        players.clear()
        ShadowVibrator.reset()  // end signals of an earlier run may ring before the settings are read
        activity.onBackPressed()
        openFromDrawer(R.id.activity_chakra_timer)
        start(1, 1, 1, 1, 1, 1, 1)  // a 1 s phase ends at the first tick
        runService(Foreground::class.java)
        waitFor { playing().isNotEmpty() }
        assertEquals(setOf(chosen), playing().toSet())
        assertEquals(0L, vibrated)
        tap(R.id.stop)
        waitFor { !timerIniziato }
    }
}
