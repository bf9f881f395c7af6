package org.godotengine.ACDTools

import android.app.Activity
import android.app.Service
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.fragment.NavHostFragment
import org.robolectric.RuntimeEnvironment
import com.google.android.material.navigation.NavigationView
import org.bouncycastle.jce.provider.BouncyCastleProvider
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import java.security.Security
import java.time.Duration

/** Starts the app as Android does (the manifest's launcher entry) and drives it through its own screens. */
@RunWith(RobolectricTestRunner::class)
abstract class AppHost {
    lateinit var controller: ActivityController<out Activity>
    val activity get() = controller.get() as main_activity

    @Before
    fun startApp() {
        // Android orders its BouncyCastle provider first; the export's PBE cipher comes from it
        Security.removeProvider("BC")
        Security.insertProviderAt(BouncyCastleProvider(), 1)
        // Frames come only when a test moves the clock: welcome's logo pulses without end
        ShadowChoreographer.setPaused(true)
        controller = launch()
    }

    @After
    fun stopApp() {
        timerIniziato = false
        inPausa = false
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        ObjectBox.boxStore.close()
        databaseAvviato = false
        // Each test has its own application: receivers of the last one must not hear the next
        LocalBroadcastManager::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
    }

    /** The launcher intent from the manifest, started the way the home screen starts it. */
    fun launch(): ActivityController<out Activity> {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).setup().also { idle() }
    }

    /** Taps a drawer item, as a person does after opening the drawer. */
    fun openFromDrawer(itemId: Int): Fragment {
        val navigationView = activity.findViewById<NavigationView>(R.id.navigationView)
        navigationView.menu.performIdentifierAction(itemId, 0)
        idle()
        return screen()
    }

    fun screen(): Fragment {
        val host = activity.supportFragmentManager.findFragmentById(R.id.NavHostFragment) as NavHostFragment
        return host.childFragmentManager.primaryNavigationFragment!!
    }

    /** Lets a moment pass on the main looper, so screen transitions and animations run. */
    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

    fun <T : View> view(id: Int): T = screen().requireView().findViewById<T>(id)

    fun lastToast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /** Runs the service an intent started, as Android would: create, then the start command. */
    fun <S : Service> runService(cls: Class<S>): S {
        val started = shadowOf(activity).nextStartedService
            ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        return Robolectric.buildService(cls, started).create().startCommand(0, 1).get()
    }

    /** Waits real seconds for a timer thread while the main looper delivers its broadcasts. */
    fun waitSeconds(seconds: Double) {
        val end = System.currentTimeMillis() + (seconds * 1000).toLong()
        while (System.currentTimeMillis() < end) {
            // A laid-out screen holds the queue until its next frame: move the clock a frame on
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        idle()
    }
}
