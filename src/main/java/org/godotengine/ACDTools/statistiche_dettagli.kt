/*
 * Draws a stacked bar chart of daily practice minutes, from the earliest to the latest recorded
 * date. Each day gets one bar. Its first segment is meditation, meaning records with no
 * tecnicaEseguita. One further segment follows for each technique in allNomiTecniche, matched by
 * its index. Stack labels and colors are built in that same order, using the medColor preference
 * and each technique's colore. Bar values are whole minutes, and the axes and labels render them
 * as hours and minutes.
 */
package org.godotengine.ACDTools

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet

import io.objectbox.query.QueryBuilder

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class statistiche_dettagli : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_statistiche_dettagli, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val chart = view.findViewById<BarChart>(R.id.grafico)
        // These are the oldest and newest stored dates; both are null when no records exist.
        var data_inizio = dataDiInizio()
        var data_fine = dataDiFine()
        val calendar = Calendar.getInstance()
        val nome_tecnica = arrayListOf(getString(R.string.meditation))
        val pref = this.activity?.getPreferences(Context.MODE_PRIVATE)
        var medColor = pref!!.getInt("medColor", Color.CYAN)
        var color = arrayListOf(medColor)
        val values = ArrayList<BarEntry>()
        val date  =  arrayListOf<String>()
        val tecnicheStorico = allNomiTecniche.all
        // Position 0 is meditation, so technique record k lands at stack position k+1 in both
        // labels and colors.
        for (i in tecnicheStorico){
            nome_tecnica.add(i.nomeTecnica)
            color.add(i.colore)
        }
        // With no records, nothing is set and the chart stays empty.
        if (data_inizio != null) {
            calendar.time = data_inizio
            // The range includes both ends. A record counts for a day only if its stored Date
            // equals calendar.time exactly, so stored dates must share the start date's time of
            // day.
            while (calendar.time <= data_fine!!) {
                val tempiTecniche = arrayListOf<Float>()
                date.add(SimpleDateFormat("E dd-MM-yy", locale).format(calendar.time))
                var allMeditations: List<statistichePratica> =
                    allStatistichePratica.query().isNull(statistichePratica_.tecnicaEseguita)
                        .equal(statistichePratica_.data, calendar.time).build().find()
                var tempoTotale = 0
                for (i in allMeditations){
                    // Integer division truncates each record: 90 s adds 1 minute, and two 30 s
                    // records add 0.
                    tempoTotale += i.tempo / 60
                }
                tempiTecniche.add(tempoTotale.toFloat())
                // Runs once per technique, with i from 0 to count-1, and i is matched against
                // tecnicaEseguita.
                for (i in 0 until nome_tecnica.size-1){
                    var allTecniche: List<statistichePratica> =
                        allStatistichePratica.query().equal(statistichePratica_.data, calendar.time)
                            .equal(statistichePratica_.tecnicaEseguita, i.toLong()).build().find()
                    var tempoTotaleTecniche = 0
                    for (tecniche in allTecniche){
                        tempoTotaleTecniche += tecniche.tempo / 60
                    }
                    tempiTecniche.add(tempoTotaleTecniche.toFloat())
                }
                // The x value is the day index, which the x-axis formatter turns back into an
                // entry of date.
                values.add(BarEntry(values.size.toFloat(), tempiTecniche.toFloatArray()))
                calendar.add(Calendar.DATE, 1)
            }
            val chartData = mutableListOf<IBarDataSet>()
            // A single data set of stacked entries; its segments line up with nome_tecnica and
            // color by position.
            val set = BarDataSet(values, null)
            set.setStackLabels(nome_tecnica.toTypedArray())
            set.colors = color
            chartData.add(set)
            chart.data = BarData(chartData)
            chart.legend.isWordWrapEnabled = true
            val formatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    var string = ""
                    // Zero segments get no label. For example, 135 becomes "2h 15m".
                    if (value > 0) {
                        var value = value.toInt()
                        string = "${value / 60}h ${value % 60}m"
                    }
                    return string
                }
            }

            val formatter_right = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    // Multiplies the minute value by 60. For example, 5 gives "300s".
                    var seconds = value.toInt() * 60
                    return "$seconds" + "s"
                }
            }
            chart.xAxis.apply {
                // Labels appear only at whole numbers, so every label indexes a valid day in date.
                granularity = 1.0f
                valueFormatter = object : ValueFormatter() {
                    override fun getFormattedValue(value: Float): String {
                        return date[value.toInt()]
                    }
                }
                labelRotationAngle = -25.0f
                position = XAxis.XAxisPosition.BOTTOM
            }

            chart.barData.setValueFormatter(formatter)
            chart.barData.setValueTextSize(10f)
            chart.axisLeft.valueFormatter = formatter
            chart.axisRight.valueFormatter = formatter_right
            
        }
    }
    /**
     * Sorts newest first and takes the first date, giving the latest one, or null on an empty box.
     */
    fun dataDiFine(): Date?{
        return allStatistichePratica.query().order(statistichePratica_.data, QueryBuilder.DESCENDING).build().find().firstOrNull()?.data
    }
    /**
     * Uses the same descending order but takes the last element, so it yields the earliest date.
     */
    fun dataDiInizio(): Date?{
        return allStatistichePratica.query().order(statistichePratica_.data, QueryBuilder.DESCENDING).build().find().lastOrNull()?.data
    }

}
