/*
 * Shows and edits the techniques practised on one date, as large group cards that each hold small
 * cards with a technique spinner and minute and second spinners. When the view is created, the
 * stored statistichePratica rows for that date are read group by group, and each group rebuilds
 * one large card with one small card per row. Any spinner change or card removal recomputes that
 * group's total from the spinner positions. The save button replaces every stored technique row of
 * that date with rows built from the current cards, numbering groups by their order on screen.
 */
package org.godotengine.ACDTools

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.AdapterView.OnItemSelectedListener
import android.widget.ArrayAdapter
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.get
import androidx.fragment.app.Fragment
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputEditText
import java.text.SimpleDateFormat
import java.util.Date

class tecniche : Fragment() {
    /**
     * Set from the navigation arguments in onViewCreated and used for the title, the queries and
     * every saved row, so it must not be read before then.
     */
    private lateinit var dataPratica: Date
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_tecniche, container, false)
        // Only the icons are set here; every listener is attached in onViewCreated, once the date
        // is known.
        view.findViewById<FloatingActionButton>(R.id.aggiungi_tecnica).setImageResource(R.drawable.add)
        view.findViewById<FloatingActionButton>(R.id.salva).setImageResource(R.drawable.save)
        return view
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The arguments bundle must be present, otherwise the !! throws before anything is loaded.
        dataPratica = tecnicheArgs.fromBundle(arguments!!).dataTecniche
        (activity as AppCompatActivity).supportActionBar?.title = "${getString(R.string.techniques)} - ${SimpleDateFormat("E dd-MM-yy", locale).format(dataPratica)} -"
        val inflaterParent = view.findViewById<LinearLayout>(R.id.example_layout)
        val button = view.findViewById<FloatingActionButton>(R.id.salva)
        // Sums one group's small cards in seconds, treating spinner positions as values (minute
        // position times 60 plus second position), then shows whole minutes by integer division:
        // cards of 1:30 and 0:45 give 135 seconds, shown as 2.
        var aggiornaMinuti:(LinearLayout, TextView)->Unit = {piccoleCards, view_minuti_totali->
            var tempoTotale = 0
            for (i in 0..<piccoleCards.childCount) {
                val minuti = piccoleCards[i].findViewById<Spinner>(R.id.phase_minutes)
                val secondi = piccoleCards[i].findViewById<Spinner>(R.id.phase_seconds)
                tempoTotale+=minuti.selectedItemPosition*60+secondi.selectedItemPosition
            }
            view_minuti_totali.text = "${tempoTotale/60} ${getString(R.string.minuti_totali)}"
        }
        // Names follow the order of allNomiTecniche.all; a card stores the position in this list
        // as tecnicaEseguita, not an id.
        val list = ArrayList<String>()
        for (tecnica in allNomiTecniche.all) {
            list.add(tecnica.nomeTecnica)
        }
        // Inflating with piccoleCards as root attaches the card, so the new card is the last
        // child. A saved row preselects its time and technique; null leaves every spinner on its
        // first entry.
        var aggiungiCardPiccola:(statistichePratica?,LinearLayout, TextView)->Unit = {pratica,piccoleCards, view_minuti_totali ->
            LayoutInflater.from(context)
                .inflate(R.layout.card_rectangular_tecniche, piccoleCards)
            val cardPiccola = piccoleCards[piccoleCards.childCount - 1]
            val minuti = cardPiccola.findViewById<Spinner>(R.id.phase_minutes)
            ArrayAdapter.createFromResource(minuti.context, R.array.minuti,
                R.layout.dark_undergound_spinner)
                .also { adapter ->
                    // Specify the layout to use when the list of choices appears
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                    // Apply the adapter to the spinner
                    minuti.adapter = adapter
                }
            minuti.onItemSelectedListener = object: OnItemSelectedListener{
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Spinners also report their initial and programmatic selections, so the total
                    // is refreshed after loading and not only on user changes.
                    aggiornaMinuti(piccoleCards,view_minuti_totali)
                }
                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
            val secondi = cardPiccola.findViewById<Spinner>(R.id.phase_seconds)
            ArrayAdapter.createFromResource(
                secondi.context, R.array.secondi,
                R.layout.dark_undergound_spinner
            )
                .also { adapter ->
                    // Specify the layout to use when the list of choices appears
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                    // Apply the adapter to the spinner
                    secondi.adapter = adapter
                }
            secondi.onItemSelectedListener = object: OnItemSelectedListener{
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    aggiornaMinuti(piccoleCards,view_minuti_totali)
                }
                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
            val nome = cardPiccola.findViewById<Spinner>(R.id.phase_name)
            ArrayAdapter(
                nome.context, R.layout.dark_undergound_spinner, list
            )
                .also { adapter ->
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                    nome.adapter = adapter
                }
            nome.onItemSelectedListener = object: OnItemSelectedListener{
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    aggiornaMinuti(piccoleCards,view_minuti_totali)
                }
                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
            cardPiccola.findViewById<ImageButton>(R.id.delete).setOnClickListener {
                (cardPiccola.parent as LinearLayout).removeView(cardPiccola)
                // The total is recomputed after removal so that the deleted card's time drops out.
                aggiornaMinuti(piccoleCards,view_minuti_totali)
            }
            if(pratica!=null){
                // Stored seconds are split back into positions: 125 seconds selects minute
                // position 2 and second position 5.
                minuti.setSelection(pratica.tempo/60)
                secondi.setSelection(pratica.tempo%60)
                // Rows reaching here come from a query that requires tecnicaEseguita to be
                // non-null, which this !! relies on.
                nome.setSelection(pratica.tecnicaEseguita!!)
            }
        }
        // Appends one group card to inflaterParent. Null builds a group with one blank small card
        // and the default title; a list builds one small card per row and takes the title from its
        // first row, so the list must not be empty.
        var aggiungiCardGrande:(databaseData:List<statistichePratica>?)->Unit = {databaseData:List<statistichePratica>? -> LayoutInflater.from(context)
            .inflate(R.layout.card_tecniche_grande, inflaterParent)
            val cardGrande = inflaterParent[inflaterParent.childCount - 1]
            val piccoleCards = cardGrande.findViewById<LinearLayout>(R.id.elements_linear_layout)
            val view_minuti_totali = cardGrande.findViewById<TextView>(R.id.testo_meditazione)
            val aggiungi_card_piccola = cardGrande.findViewById<FloatingActionButton>(R.id.aggiungi_card_piccola)
            val rimuovi_tutto = cardGrande.findViewById<FloatingActionButton>(R.id.rimuovi_tutto)
            val titolo = cardGrande.findViewById<TextInputEditText>(R.id.card_title)
            cardGrande.findViewById<LinearLayout>(R.id.dettagli).setOnClickListener {
                // Tapping the header collapses or expands the group's small cards.
                if(piccoleCards.visibility==View.VISIBLE){
                    piccoleCards.visibility = View.GONE
                }else{
                    piccoleCards.visibility = View.VISIBLE
                }
            }
            if(databaseData==null){
                aggiungiCardPiccola(null,piccoleCards, view_minuti_totali)
                titolo.setText(SpannableStringBuilder(getString(R.string.list_of_techniques)))
            }else{
                for (pratica in databaseData) {
                    aggiungiCardPiccola(pratica,piccoleCards, view_minuti_totali)
                }
                titolo.setText(SpannableStringBuilder(databaseData.first().gruppoTecnicheNome))
            }
            aggiungi_card_piccola.setOnClickListener {aggiungiCardPiccola(null,piccoleCards, view_minuti_totali)}
            rimuovi_tutto.setOnLongClickListener {
                // Only a long press deletes the group, and only from the screen; stored rows
                // change on the next save.
                inflaterParent.removeView(cardGrande)
                true}
            rimuovi_tutto.setOnClickListener {
                Toast.makeText(cardGrande.context, getString(R.string.longpress_scheda), Toast.LENGTH_LONG)
                    .show()
            }
        }
        // With no saved group the range is empty and no card is loaded
        for(i in 0..(allStatistichePratica
            .query()
            .equal(statistichePratica_.data,dataPratica)
            .orderDesc(statistichePratica_.gruppoTecnicheNumero)
            .build()
            .find()
            .firstOrNull()?.gruppoTecnicheNumero
            ?:-1)){
            // Group numbers may have gaps, and the highest number may belong to a row without a
            // technique, so each number is queried on its own and empty groups are skipped.
            val gruppo = allStatistichePratica
                .query()
                .notNull(statistichePratica_.tecnicaEseguita)
                .equal(statistichePratica_.data,dataPratica)
                .equal(statistichePratica_.gruppoTecnicheNumero,i.toLong())
                .build()
                .find()
            if (gruppo.isNotEmpty()) {
                aggiungiCardGrande(gruppo)
            }
        }
        button.setOnClickListener{
            // Every technique row of this date is removed first, so groups or cards deleted on
            // screen also leave storage; rows of that date whose tecnicaEseguita is null are kept.
            allStatistichePratica.remove(
                allStatistichePratica
                .query()
                .notNull(statistichePratica_.tecnicaEseguita)
                .equal(statistichePratica_.data,dataPratica)
                .build()
                .find())
            // The group number is the card's current index, so after a group is deleted the rest
            // are renumbered from 0 and load back without gaps.
            for (idxCardGrande in 0..<inflaterParent.childCount) {
                val piccoleCards = inflaterParent[idxCardGrande].findViewById<LinearLayout>(R.id.elements_linear_layout)
                val nomeGruppoPratica = inflaterParent[idxCardGrande].findViewById<TextInputEditText>(R.id.card_title).text.toString()
                for (idxCardPiccola in 0..<piccoleCards.childCount) {
                    val cardPiccola = piccoleCards.get(idxCardPiccola)
                    // Time is saved as total seconds, the same sum aggiornaMinuti uses, so loading
                    // splits it back with /60 and %60.
                    allStatistichePratica.put(
                        statistichePratica(
                            0,
                            data = dataPratica,
                            tecnicaEseguita = cardPiccola.findViewById<Spinner>(R.id.phase_name).selectedItemPosition,
                            gruppoTecnicheNumero = idxCardGrande,
                            gruppoTecnicheNome = nomeGruppoPratica,
                            tempo = cardPiccola.findViewById<Spinner>(R.id.phase_minutes).selectedItemPosition*60 +
                                    cardPiccola.findViewById<Spinner>(R.id.phase_seconds).selectedItemPosition
                    ))
                }
            }
        }
        // Each tap adds a new group with one blank card, which is stored under its screen index on
        // the next save.
        view.findViewById<FloatingActionButton>(R.id.aggiungi_tecnica).setOnClickListener {aggiungiCardGrande(null)}
    }
}
