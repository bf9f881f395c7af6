// Stand-in for the unserved library box.shoe.gameutils.rumble (Rumble): only the members this app calls; it vibrates through Android's Vibrator service.
package box.shoe.gameutils.rumble

import android.content.Context
import android.os.Vibrator

object Rumble {
    private var appContext: Context? = null

    /** Keeps the application context; later calls to once() vibrate through it. */
    fun init(context: Context) {
        appContext = context.applicationContext
    }

    /** Vibrates once for [ms] milliseconds; does nothing before init(). */
    @Suppress("DEPRECATION")
    fun once(ms: Long) {
        val vibrator = appContext?.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator ?: return
        vibrator.vibrate(ms)
    }
}
