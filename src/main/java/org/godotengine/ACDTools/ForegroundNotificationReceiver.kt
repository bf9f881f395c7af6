/*
 * Receives the notification's button broadcasts and turns their action extra into local broadcasts
 * with a notifica extra, which the receiver registered by Foreground handles. Unknown or missing
 * actions do nothing.
 */
package org.godotengine.ACDTools

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

class ForegroundNotificationReceiver: BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        when(intent.getStringExtra("action")) {
            "play" -> {
                println("PLAY PREMUTO")
                LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("org.godotengine.ACDTools").apply { putExtra("notifica", "play") })
            }
            "pause" -> {
                println("PAUSA PREMUTO")
                LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("org.godotengine.ACDTools").apply { putExtra("notifica", "pause") })
            }
            "stop" -> {
                println("STOP PREMUTO")
                // Stop first re-enables editing in the UI, carrying the shared timerType, and then
                // asks the service to stop.
                LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("org.godotengine.ACDTools").apply { putExtra("ui", "abilitaModifica"); putExtra("timerType", timerType)} )
                LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("org.godotengine.ACDTools").apply { putExtra("notifica", "stop") })
            }
        }
    }
}
