/*
 * Relays notification button presses as in-app local broadcasts. The incoming intent names a
 * button in its action extra: pauseC, playC and stopC become a notificaC extra of pausa, play or
 * stop on the org.godotengine.ACDTools action, and stop also sends a separate drawerMode message.
 */
package org.godotengine.ACDTools

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

class CronometroBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // A missing or unknown action matches no branch, and nothing is sent.
        var value = intent.getStringExtra("action")
        println(value)
        when (value) {
            "pauseC" -> {
                println("PAUSAC PREMUTO")
                // These relays carry no timerType extra, so custom_timer's receiver ignores them
                // even though it listens on the same action.
                Intent("org.godotengine.ACDTools").also { intentCustom ->
                    intentCustom.putExtra("notificaC", "pausa")
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intentCustom)
                }
            }
            "playC" -> {
                Intent("org.godotengine.ACDTools").also { intentCustom ->
                    intentCustom.putExtra("notificaC", "play")
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intentCustom)
                }
            }
            "stopC" -> {
                println("STOPC PREMUTO")
                Intent("org.godotengine.ACDTools").also { intentCustom ->
                    intentCustom.putExtra("notificaC", "stop")
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intentCustom)
                }
                // Stop sends this second broadcast right after the stop notice, so listeners get
                // the two messages one after the other.
                Intent("org.godotengine.ACDTools").also { intentCustom ->
                    intentCustom.putExtra("drawerMode", true)
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intentCustom)
                }
            }
        }

    }

}
