/*
 * Shows a read-only list of timed phases for the record keyed by the dbIndex argument.
 * onViewCreated fetches that record from allMinutiFase, creating a default one if it is missing,
 * then decodes its two JSON integer lists: phase durations in seconds and positions in
 * allNomiTecniche. Each pair goes through the local addPhase function, which appends one row to
 * layoutFasi with mm:ss and the technique name.
 */
package org.godotengine.ACDTools

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.get
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class custom_timer_no_buttons  : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_custom_timer_no_buttons, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Counts rows already added; addPhase uses it both to pick the row layout and as the child
        // index of the new row, so it must match the number of children in layoutFasi.
        var numeroFasi = 0

        // DB INDEX
        val dbIndex = arguments!!.getInt("dbIndex")

        val addPhase = fun (secondiFase: Int, nome: String)
        {
            val layoutfasi = view.findViewById<LinearLayout>(R.id.layoutFasi)
            val inflater = LayoutInflater.from(context)
            if (numeroFasi == 0)
            {
                // Only the first row uses this layout; later rows use the line variant.
                inflater.inflate(R.layout.single_phase_not_selectable, layoutfasi, true)
            } else
            {
                inflater.inflate(R.layout.single_phase_line_not_selectable, layoutfasi, true)
            }

            // Splits seconds into zero-padded mm:ss, e.g. 125 gives min 2 and sec 5, shown as "02"
            // and "05".
            var min = secondiFase / 60
            var sec = secondiFase % 60
            var minString = min.toString()
            var secString = sec.toString()

            if (min < 10)
            {
                minString = "0$min"
            }
            if (sec < 10)
            {
                secString = "0$sec"
            }

            // Inflating with attachToRoot true returns the parent, so the new row is fetched by
            // its position instead.
            val nuovaFase = layoutfasi.get(numeroFasi)
            nuovaFase.findViewById<TextView>(R.id.phase_minutes).text = minString
            nuovaFase.findViewById<TextView>(R.id.phase_seconds).text = secString
            nuovaFase.findViewById<TextView>(R.id.phase_name).text = nome
            numeroFasi++
        }

        if (allMinutiFase.get(dbIndex.toLong()) == null)
        {
            // The default record holds one 0-second phase whose name is position 0.
            allMinutiFase.put(minutiFase(dbIndex.toLong(), "Titolo", Gson().toJson(arrayListOf(0)), Gson().toJson(arrayListOf(0))))
        }

        val fasi = Gson().fromJson(allMinutiFase.get(dbIndex.toLong())!!.minutiFasi, object : TypeToken<ArrayList<Int>>() {}.type) as ArrayList<Int>
        // Names are stored as integer positions into allNomi, not as text.
        val nomi = Gson().fromJson(allMinutiFase.get(dbIndex.toLong())!!.nomiFasi, object : TypeToken<ArrayList<Int>>() {}.type) as ArrayList<Int>
        val allNomi = allNomiTecniche.all

        // if fasi and nomi lists are different - no display
        if (fasi.size != nomi.size) return
        for (i in 0..fasi.size - 1)
        {
            addPhase(fasi[i], allNomi[ nomi[i] ].nomeTecnica  )
        }
    }
}
