/*
 * Shows a bar chart of daily practice time in minutes, with one bar per calendar day from the
 * earliest to the latest stored record. When the user taps a bar, it fills eight text views with
 * the average daily meditation and technique time for that bar's week and month. onViewCreated
 * reads the records from allStatistichePratica through ObjectBox queries and builds the parallel
 * lists dateFormattate and graphData, indexed by day offset, whose sums become the bar entries.
 * The axis formatter and the selection listener both look dates up in dateFormattate by bar index
 * and parse them back, so that list is the state linking chart and statistics. Nothing is drawn or
 * filled when no records exist.
 */
package org.godotengine.ACDTools

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import io.objectbox.query.QueryBuilder
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * The fragment holds no state between views: all chart data and statistics are rebuilt from the
 * stored records each time the view is created.
 */
class statistiche : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_statistiche, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With no stored records the chart is left unconfigured and the text views keep their
        // layout values; this check also keeps the first() and last() calls below from running on
        // an empty list.
        if (allStatistichePratica.all.isNotEmpty()) {
            val barChart :  BarChart = view.findViewById(R.id.grafico)
            val dateFormattate = ArrayList<String>()
            val graphData = ArrayList<List<Int>>() // Dati di ogni pratica per ogni giorno
            val calendario: Calendar = Calendar.getInstance() // Giorno partenza del grafico
            val calendarioFine: Calendar = Calendar.getInstance() // Giorno fine del grafico



            // Ricostruisco il tempo di ogni giorno con pratica
            val tutteLeStatistichePratica = allStatistichePratica.query().order(statistichePratica_.data, QueryBuilder.DESCENDING).build().find()

            // The query sorts newest first, so last() is the earliest record and first() the
            // latest; the loop below walks from one to the other a day at a time.
            calendario.time = tutteLeStatistichePratica.last().data
            calendarioFine.time = tutteLeStatistichePratica.first().data

            // The calendar keeps the time of day of the earliest record, so each step lands on
            // that same clock time one day later, and the query below matches only records stored
            // at exactly that instant.
            while (calendario.time<=calendarioFine.time) {
                val praticaPerGiorno = allStatistichePratica.query().equal(statistichePratica_.data, calendario.time).build().find()
                if (praticaPerGiorno.size!=0) {
                    val tempoPraticaGiornaliera = ArrayList<Int>() // Conterrà i tempi di ogni pratica eseguita il giorno calcolato
                    for (pratica in praticaPerGiorno) {
                        // Each record's seconds are divided by 60 before summing, so leftovers are
                        // dropped per record: 90 s and 150 s give 1 + 2 = 3 minutes, not 4.
                        tempoPraticaGiornaliera.add(pratica.tempo / 60)
                    }
                    dateFormattate.add(SimpleDateFormat("E dd-MM-yy", locale).format(calendario.time))
                    graphData.add(tempoPraticaGiornaliera)
                } else {
                    dateFormattate.add(SimpleDateFormat("E dd-MM-yy", locale).format(calendario.time))
                    // An empty day still gets a label and a zero value so both lists keep one
                    // index per calendar day, which the axis formatter and the listener rely on.
                    graphData.add(arrayListOf(0))
                }
                    calendario.add(Calendar.DAY_OF_MONTH,1)

            }

            val entries = ArrayList<BarEntry>()
            // Each bar's x is its day index and its height is that day's total minutes.
            for (i in graphData.indices) {
                // Calcola la somma degli elementi della sotto-lista
                val sum = graphData[i].sum()
                // Aggiungi l'entrata alla lista
                entries.add(BarEntry(i.toFloat(), sum.toFloat()))
            }

            val dataSet = BarDataSet(entries, "Pratica")

            val barData = BarData(dataSet)

            barChart.data = barData

            // Formattatore perche nell'asse viene visualizzata la data
            val formatterDate = object : ValueFormatter() {
                override fun getAxisLabel(value: Float, axis: AxisBase?): String {
                    // Granularity 1 keeps axis values on whole indices, so value.toInt() picks the
                    // matching date label.
                    return dateFormattate[value.toInt()]
                }
            }

            // Nel grafico il valore non viene espresso in minuti ma in ore e minuti
            val formatterBar = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    // Values are minutes: 135 is shown as "2h 15m".
                    val hours = value.toInt() / 60 // Calcola le ore
                    val minutes = value.toInt() % 60 // Calcola i minuti rimanenti
                    return "${hours}h ${minutes}m" // Formatta la stringa
                }
            }

            // Nell'asse Y a destra voglio i secondi in funzione dei minuti espressi a sinistra
            val formatterRight = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    // A right-axis value of 3 is shown as "180s".
                    val minutes = value.toInt()*60
                    return "${minutes}s"
                }
            }



            // Configura l'asse dell'ascissa (asse X), dove sono mostrate le date
            val xAxis = barChart.xAxis
            xAxis.granularity = 1f
            xAxis.valueFormatter = formatterDate
            xAxis.labelRotationAngle = -25f
            xAxis.position = XAxis.XAxisPosition.BOTTOM

            // Configurazione dell'asse Y
            barChart.barData.valueFormatter = formatterBar // Formatta i valori sopra le barre
            barChart.barData.valueTextSize = 10f           // Imposta la dimensione del testo delle etichette
            // The left axis shares the bar formatter, so its ticks also read in hours and minutes.
            barChart.axisLeft.valueFormatter = formatterBar

            barChart.axisRight.valueFormatter= formatterRight // Formatta i valori dell'asse destro in secondi

            barChart.description = Description()

            // The eight views are looked up once here and captured by the listener below.
            val hourMeditation :  TextView = view.findViewById(R.id.ore_settimana_meditazione)
            val minuteMeditation :  TextView = view.findViewById(R.id.minuti_settimana_meditazione)
            val hourPractice :  TextView = view.findViewById(R.id.ore_settimana_tecniche)
            val minutePractice :  TextView = view.findViewById(R.id.minuti_settimana_tecniche)
            val hourMeditationMonth :  TextView = view.findViewById(R.id.ore_mese_meditazione)
            val minuteMeditationMonth :  TextView = view.findViewById(R.id.minuti_mese_meditazione)
            val hourPracticeMonth :  TextView = view.findViewById(R.id.ore_mese_tecniche)
            val minutePracticeMonth :  TextView = view.findViewById(R.id.minuti_mese_tecniche)

            barChart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener{
                override fun onValueSelected(e: Entry?, h: Highlight?) {
                    // Calendar numbers days from SUNDAY = 1 to SATURDAY = 7, so exactly one g
                    // matches the selected date and the weekly block runs once per tap.
                    for (g in 1..7) {
                        val timeData = Calendar.getInstance()
                        // The label is parsed back to a Date at midnight, because the pattern
                        // carries no time of day.
                        timeData.time = SimpleDateFormat("E dd-MM-yy", locale).parse(dateFormattate[e!!.x.toInt()])!!
                        if (timeData.get(Calendar.DAY_OF_WEEK) == g) {
                            val dateChart = dateFormattate[e.x.toInt()]

                            // Data della barra selezionata, riportata indietro di tanti giorni quanto il giorno della settimana
                            val calendario = Calendar.getInstance()
                            calendario.time = SimpleDateFormat("E dd-MM-yy", locale).parse(dateChart)!!
                            // The window is the selected day's week, Sunday to Saturday: for a
                            // Wednesday (g = 4) it starts three days earlier.
                            calendario.add(Calendar.DAY_OF_WEEK, 1 - g)

                            val tecniche = ArrayList<Int>()
                            val meditazioni = ArrayList<Int>()
                            // Walks the seven days of that week, querying records stored at
                            // midnight of each day, and splits each day's time by whether a
                            // technique was recorded.
                            for (i in 1..7) {
                                val pratica = allStatistichePratica.query().equal(statistichePratica_.data, calendario.time).build().find()
                                if (pratica.isNotEmpty()) {
                                    var practiceTime = 0
                                    var meditationTime = 0
                                    for (p in pratica) {
                                        if (p.tecnicaEseguita != null) {
                                            practiceTime += p.tempo
                                        } else {
                                            meditationTime += p.tempo
                                        }
                                    }
                                    // Per-day totals are in whole minutes, rounded down: 150 s of
                                    // practice gives 2.
                                    tecniche.add(practiceTime/60)
                                    meditazioni.add(meditationTime/60)
                                } else {

                                    tecniche.add(0)
                                    meditazioni.add(0)
                                }

                                calendario.add(Calendar.DAY_OF_WEEK, 1)
                            }
                            // The average covers all seven days, including days without practice:
                            // 30 and 60 minutes on two days give 90 / 7 ≈ 12.86, shown as 0 h and
                            // 12 min.
                            val totalSettimanaleMeditazioni = meditazioni.average()
                            val totalSettimanaleTecniche = tecniche.average()
                            // Whole hours come from dividing the average by 60 and the remaining
                            // minutes from the modulo; an average of 75.5 gives 1 and 15.
                            hourMeditation.text = (totalSettimanaleMeditazioni / 60).toInt().toString()
                            minuteMeditation.text = (totalSettimanaleMeditazioni % 60).toInt().toString()
                            hourPractice.text = (totalSettimanaleTecniche / 60).toInt().toString()
                            minutePractice.text = (totalSettimanaleTecniche % 60).toInt().toString()
                        }
                    }

                    // The monthly figures are computed for every selected bar, separately from the
                    // weekly loop.
                    val timeData = Calendar.getInstance()
                    timeData.time = SimpleDateFormat("E dd-MM-yy", locale).parse(dateFormattate[e!!.x.toInt()])!!

                    val startTime = Calendar.getInstance()
                    startTime.time = SimpleDateFormat("E dd-MM-yy", locale).parse(dateFormattate[e.x.toInt()])!!
                    // Starting from day 1 of the selected date's month, the loop below stops as
                    // soon as adding a day moves into the next month.
                    startTime.set(Calendar.DAY_OF_MONTH, 1)

                    val meditazioni = ArrayList<Int>()
                    val tecniche = ArrayList<Int>()

                    while (startTime.get(Calendar.MONTH)==timeData.get(Calendar.MONTH)){
                        val tecnichePerData = ArrayList<Int>()
                        val meditazioniPerData = ArrayList<Int>()
                        val pratica = allStatistichePratica.query().equal(statistichePratica_.data, startTime.time).build().find()

                        if (pratica.isNotEmpty()) {
                            for (p in pratica) {
                                if (p.tecnicaEseguita != null) {
                                    tecnichePerData.add(p.tempo)
                                } else {
                                    meditazioniPerData.add(p.tempo)
                                }
                            }
                            // Here seconds are summed before dividing, so 90 s and 150 s on one
                            // day count as 4 minutes, unlike the per-record division used for the
                            // bars.
                            tecniche.add((tecnichePerData.sum()) / 60)
                            meditazioni.add((meditazioniPerData.sum()) / 60)
                        } else {
                            tecniche.add(0)
                            meditazioni.add(0)
                        }
                        startTime.add(Calendar.DAY_OF_MONTH, 1)
                    }
                    // The average divides by the number of days in the month: 310 minutes of
                    // practice in a 31-day month give 10, shown as 0 h and 10 min.
                    val totalMeditation = meditazioni.average()
                    val totalPractice = tecniche.average()
                    hourMeditationMonth.text = (totalMeditation / 60).toInt().toString()
                    minuteMeditationMonth.text = (totalMeditation % 60).toInt().toString()
                    hourPracticeMonth.text = (totalPractice / 60).toInt().toString()
                    minutePracticeMonth.text = (totalPractice % 60).toInt().toString()
                }

                override fun onNothingSelected() {  // Se non seleziono nessuna barra mostro 0 in tutti i casi
                    hourMeditationMonth.text = "0"
                    minuteMeditationMonth.text = "0"
                    hourPracticeMonth.text = "0"
                    minutePracticeMonth.text = "0"
                    hourMeditation.text = "0"
                    minuteMeditation.text = "0"
                    hourPractice.text = "0"
                    minutePractice.text = "0"

                }
            })



        }
    }
}
