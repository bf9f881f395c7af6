/*
 * Shows practice statistics for one calendar day. For the chosen date it queries
 * allStatistichePratica for records whose data equals that date, splits them into meditation
 * records (no tecnicaEseguita) and technique records, and fills count and hours:minutes fields for
 * each. The screen starts on today at midnight and runs the query again for each day clicked. The
 * selected day is kept only as the formatted title text; tapping either card parses that text back
 * to a Date and sends a local broadcast with navigate, data and fragment extras, so a receiver for
 * that action can switch screens.
 */
package org.godotengine.ACDTools

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.os.Bundle
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.os.ConfigurationCompat
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.applandeo.materialcalendarview.CalendarView
import com.applandeo.materialcalendarview.EventDay
import com.applandeo.materialcalendarview.listeners.OnDayClickListener
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

//converte i valori dei minuti o secondi in stringa
//
//Nota: verrà aggiunto '0' a sinistra se l'intero è minore di 10
fun convertiInStringaTempo(tempo: Int) : String{
    // Pads to two digits; for example, 7 becomes "07" and 42 stays "42".
    if (tempo < 10)
        return "0$tempo"
    else
        return "$tempo"
}

class statistiche_modifica : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_statistiche_modify, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The same locale is used to format the title and later to parse it back, so the two must
        // stay matched.
        val locale = ConfigurationCompat.getLocales(resources.configuration)[0]

        val titolo: TextView = view.findViewById(R.id.title)

        val calendarView: CalendarView = view.findViewById(R.id.calendarView)

        val numeroMeditazioni: TextView = view.findViewById(R.id.numero_meditazioni)
        val oreMeditazione: TextView = view.findViewById(R.id.ore_meditazione)
        val minutiMeditazione: TextView = view.findViewById(R.id.minuti_meditazione)
        val numeroTecniche: TextView = view.findViewById(R.id.numero_tecniche)
        val oreTecniche: TextView = view.findViewById(R.id.ore_tecniche)
        val minutiTecniche: TextView = view.findViewById(R.id.minuti_tecniche)

        val cardMeditazioni: CardView = view.findViewById(R.id.cardMeditazioni)
        val cardTecniche: CardView = view.findViewById(R.id.cardTecniche)

        // Refreshes every statistic field for one date; the query matches only records whose
        // stored data is exactly equal to the Date passed in.
        val aggiornaDati = { dataAttuale: Date ->
            titolo.text = SimpleDateFormat("E dd-MM-yy", locale).format(dataAttuale)

            val buscaStatistiche =
                allStatistichePratica.query().equal(statistichePratica_.data, dataAttuale)
                    .build().find()

            val minutiMeditazioneBuscato = ArrayList<Int>()
            val minutiTecnicheBuscato = ArrayList<Int>()

            if (buscaStatistiche.isNotEmpty()) {
                // A record with a null tecnicaEseguita counts as meditation; any other record
                // counts as a technique.
                buscaStatistiche.indices.forEach { i ->
                    if (buscaStatistiche[i].tecnicaEseguita == null) {
                        minutiMeditazioneBuscato.add(buscaStatistiche[i].tempo)
                    } else {
                        minutiTecnicheBuscato.add(buscaStatistiche[i].tempo)
                    }
                }

                // Integer division turns the summed tempo values into whole minutes; for example,
                // 3000 + 900 = 3900, and 3900 / 60 = 65.
                val minutiTotaliMeditazione = minutiMeditazioneBuscato.sum() / 60
                val minutiTotaliTecniche = minutiTecnicheBuscato.sum() / 60

                numeroMeditazioni.text = (minutiMeditazioneBuscato.size / 7).toString()
                // The technique count is simply the number of matching records.
                numeroTecniche.text = minutiTecnicheBuscato.size.toString()

                // Continuing the example, 65 minutes shows as hours "01" and minutes "05".
                oreMeditazione.text = convertiInStringaTempo(minutiTotaliMeditazione / 60)
                minutiMeditazione.text = convertiInStringaTempo(minutiTotaliMeditazione % 60)

                oreTecniche.text = convertiInStringaTempo(minutiTotaliTecniche / 60)
                minutiTecniche.text = convertiInStringaTempo(minutiTotaliTecniche % 60)
            } else {
                // With no records, every field is zeroed in the same two-digit format used above.
                numeroMeditazioni.text = "0"
                numeroTecniche.text = "0"

                oreMeditazione.text = "00"
                minutiMeditazione.text = "00"

                oreTecniche.text = "00"
                minutiTecniche.text = "00"
            }
        }

        val onDayClickListener = object : OnDayClickListener { override fun onDayClick(eventDay: EventDay) {
            aggiornaDati(eventDay.calendar.time)
        }}

        // Clears the time of day so the first query compares against today's midnight rather than
        // the current moment.
        val cal: Calendar = Calendar.getInstance()
        cal[Calendar.HOUR_OF_DAY] = 0
        cal[Calendar.MINUTE] = 0
        cal[Calendar.SECOND] = 0
        cal[Calendar.MILLISECOND] = 0

        // Fills the screen for today before any day is clicked.
        aggiornaDati(cal.time)

        calendarView.setOnDayClickListener(onDayClickListener)

        cardMeditazioni.setOnClickListener {
            val localBroadcastManager = LocalBroadcastManager.getInstance(context!!)
            // Only a receiver registered through LocalBroadcastManager for this exact action
            // string gets the broadcast.
            val navigateToMeditazione = Intent("org.godotengine.ACDTools")
            navigateToMeditazione.putExtra("navigate", true)
            // Parsing with the same "E dd-MM-yy" pattern recovers the selected day at midnight;
            // the Date is passed as a Serializable extra.
            val dataFormattata = SimpleDateFormat("E dd-MM-yy", locale).parse(titolo.text.toString())
            navigateToMeditazione.putExtra("data", dataFormattata)
            // The fragment extra names the screen to open: "meditazione" here, "tecniche" for the
            // other card.
            navigateToMeditazione.putExtra("fragment", "meditazione")
            localBroadcastManager.sendBroadcast(navigateToMeditazione)
        }

        cardTecniche.setOnClickListener {
            val localBroadcastManager = LocalBroadcastManager.getInstance(context!!)
            val navigateToTecniche = Intent("org.godotengine.ACDTools")
            navigateToTecniche.putExtra("navigate", true)
            val dataFormattata = SimpleDateFormat("E dd-MM-yy", locale).parse(titolo.text.toString())
            navigateToTecniche.putExtra("data", dataFormattata)
            navigateToTecniche.putExtra("fragment", "tecniche")
            localBroadcastManager.sendBroadcast(navigateToTecniche)
        }
    }
}
