/*
 * Lets the user edit a list of meditation cards for one date and saves them to the store. Each
 * card has seven phases, and each phase has a minutes spinner and a seconds spinner. A spinner's
 * selected position is its value, so a phase lasts `minutes*60 + seconds` seconds. `onViewCreated`
 * reads the date from the arguments and defines `aggiungiCard`. It then rebuilds one card for
 * every seven stored records and wires the add and save buttons. Every spinner change calls
 * `aggiornaMinutiTotali`, which redraws that card's whole-minute total.
 */
package org.godotengine.ACDTools

import android.animation.AnimatorInflater
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.get
import androidx.fragment.app.Fragment
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Fragment whose cards are children of `R.id.linear_layout`, in the order they are saved and
 * loaded.
 */
class meditazioni : Fragment() {
    /**
     * Set in `onViewCreated` before any card, query or save uses it.
     */
    lateinit var dataMeditazioni : Date
    /**
     * Parallel to `spinnersSecondi`: index i is the same phase in both lists. Their size (7) must
     * match the group size of seven used when saving and loading.
     */
    val spinnersMinuti = arrayListOf<Int>(R.id.minuti_relax1, R.id.minuti_chi, R.id.minuti_plesso, R.id.minuti_cuore, R.id.minuti_mente, R.id.minuti_corona, R.id.minuti_relax2)
    val spinnersSecondi = arrayListOf<Int>(R.id.secondi_relax1, R.id.secondi_chi, R.id.secondi_plesso, R.id.secondi_cuore, R.id.secondi_mente, R.id.secondi_corona, R.id.secondi_relax2)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_meditazioni, container, false)

        view.findViewById<FloatingActionButton>(R.id.aggiungi_meditazione).setImageResource(R.drawable.add)
        view.findViewById<FloatingActionButton>(R.id.salva).setImageResource(R.drawable.save)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // `arguments!!` throws if the fragment was opened without arguments.
        dataMeditazioni = meditazioniArgs.fromBundle(arguments!!).dataMeditazioni
        val inflater_parent = view.findViewById<LinearLayout>(R.id.linear_layout)

        // Imposta il titolo della action bar con la data della meditazione
        var actionBar = (activity as AppCompatActivity).supportActionBar
        if (actionBar != null) {
            actionBar.title = "${getString(R.string.meditations)} - ${SimpleDateFormat("E dd-MM-yy", locale).format(dataMeditazioni)} -"
        }

        // Builds one card inside `inflater_parent` and sets it to the default phase durations. It
        // is used both by the add button and when stored cards are restored.
        val aggiungiCard = fun(){
            // When inflating with a root, the view is attached and the root is returned, so the
            // new card is fetched below as the last child.
            LayoutInflater.from(context).inflate(R.layout.card_meditazioni, inflater_parent)

            // Apri e chiudi i dettagli
            val inflater_child=inflater_parent[inflater_parent.childCount-1]
            val arrow = inflater_child.findViewById<ImageView>(R.id.arrow_imageView)
            inflater_child.findViewById<LinearLayout>(R.id.dettagli).setOnClickListener {
                // The clicked header's grandparent is the card, and its second child is the
                // details section being toggled.
                var dettagli = (it.parent.parent as LinearLayout)[1]
                if (dettagli.visibility==View.VISIBLE) {
                    dettagli.visibility=View.GONE
                    AnimatorInflater.loadAnimator(context, R.animator.arrow_from_up_to_down).apply {
                        setTarget(arrow)
                        start()
                    }
                } else {
                    dettagli.visibility=View.VISIBLE
                    AnimatorInflater.loadAnimator(context, R.animator.arrow_from_down_to_up).apply {
                        setTarget(arrow)
                        start()
                    }
                }
            }

            // Funzioni del menù di ogni card
            val elimina = inflater_child.findViewById<LinearLayout>(R.id.elimina)
            elimina.setOnClickListener {
                Toast.makeText(elimina.context, getString(R.string.longpress_timer), Toast.LENGTH_LONG).show()
            }

            // Only a long press deletes: it removes the card root three levels above the button. A
            // short press only shows a hint.
            elimina.setOnLongClickListener {
                inflater_parent.removeView(it.parent.parent.parent as View)

                return@setOnLongClickListener true
            }

            // Durate predefinite di ogni fase, in secondi
            var list = Gson().fromJson<ArrayList<Int>>(allMinutiFase.get(1).minutiFasi, object : TypeToken<ArrayList<Int>>() {}.type)

            //Setta gli spinner
            for (i in 0 until spinnersMinuti.size) { // Setta gli spinner dei minuti e dei secondi
                var minuti = ArrayAdapter.createFromResource(context!!, R.array.minuti, R.layout.details_spinner)
                minuti.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                inflater_child.findViewById<Spinner>(spinnersMinuti[i]).apply {
                    // Imposta l'ArrayAdapter per gli spinner
                    adapter = minuti

                    // Listener per rilevare quando l'utente seleziona un item
                    onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                            // Walks six parents up from the spinner, which must land on the card
                            // root so that all fourteen spinners and the total text can be found.
                            aggiornaMinutiTotali(parent!!.parent.parent.parent.parent.parent.parent as View)
                        }

                        override fun onNothingSelected(parent: AdapterView<*>?) {
                            aggiornaMinutiTotali(parent!!.parent.parent.parent.parent.parent.parent as View)
                        }
                    }

                    // Seleziona l'indice corrente
                    setSelection(list[i]/60)
                }

                var secondi = ArrayAdapter.createFromResource(context!!, R.array.secondi, R.layout.details_spinner)
                secondi.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                inflater_child.findViewById<Spinner>(spinnersSecondi[i]).apply {
                    // Imposta l'ArrayAdapter per gli spinner
                    adapter = secondi

                    // Listener per rilevare quando l'utente seleziona un item
                    onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                            aggiornaMinutiTotali(parent!!.parent.parent.parent.parent.parent.parent as View)
                        }

                        override fun onNothingSelected(parent: AdapterView<*>?) {
                            aggiornaMinutiTotali(parent!!.parent.parent.parent.parent.parent.parent as View)
                        }
                    }

                    // Seleziona l'indice corrente
                    setSelection(list[i]%60)
                }
            }
            // Shows the total at once instead of waiting for the first selection callback.
            aggiornaMinutiTotali(inflater_child)

        }

        view.findViewById<FloatingActionButton>(R.id.aggiungi_meditazione).setOnClickListener { aggiungiCard() }

        view.findViewById<FloatingActionButton>(R.id.salva).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Deletes every record for this date whose technique fields are all null, then
                // writes the current cards. This makes saving a full replace rather than an
                // append.
                allStatistichePratica.remove(allStatistichePratica.query().apply {
                    equal(statistichePratica_.data, dataMeditazioni)
                    isNull(statistichePratica_.tecnicaEseguita)
                    isNull(statistichePratica_.gruppoTecnicheNome)
                    isNull(statistichePratica_.gruppoTecnicheNumero)
                }.build().find())

                for (j in 0 until inflater_parent.childCount) {
                    for (i in 0 until spinnersSecondi.size) {
                        // Writes one record per phase with id 0, so each put inserts a new row.
                        // Its time is the seconds position plus the minutes position times 60, in
                        // card order and then phase order.
                        allStatistichePratica.put(statistichePratica(0L, dataMeditazioni, null,null,null,(inflater_parent[j].findViewById<Spinner>(spinnersSecondi[i]).selectedItemPosition)+(inflater_parent[j].findViewById<Spinner>(spinnersMinuti[i]).selectedItemPosition*60)))
                    }
                }
            }
        })

        // Same filter as the delete on save, so this reads back exactly what the last save wrote.
        var list = allStatistichePratica.query().apply {
            equal(statistichePratica_.data, dataMeditazioni)
            isNull(statistichePratica_.tecnicaEseguita)
            isNull(statistichePratica_.gruppoTecnicheNome)
            isNull(statistichePratica_.gruppoTecnicheNumero)
        }.build().find()

        // Integer division drops any leftover records: 15 records give 2 cards.
        for (j in 0 until list.size/7) { aggiungiCard() }

        // Record `j*7+i` is phase i of card j. This assumes the records come back in consecutive
        // groups of seven, as they were written.
        for (j in 0 until list.size/7) { // Di quante card abbiamo bisogno
            var tot=0
            for (i in 0 until spinnersSecondi.size) { // Di quanti spinner ho bisogno per ogni card
                val card = inflater_parent[j]
                card.findViewById<Spinner>(spinnersSecondi[i]).apply {

                    // Imposta l'indice corrente
                    setSelection(list[j*7+i].tempo %60)

                    // Listener per rilevare quando l'utente seleziona un item
                    onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                            aggiornaMinutiTotali(card)
                        }

                        override fun onNothingSelected(parent: AdapterView<*>?) {
                            aggiornaMinutiTotali(card)
                        }
                    }
                }

                card.findViewById<Spinner>(spinnersMinuti[i]).apply {

                    // Seleziona l'indice corrente
                    setSelection(list[j*7+i].tempo /60)

                    // Listener per rilevare quando l'utente seleziona un item
                    onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                            aggiornaMinutiTotali(card)
                        }

                        override fun onNothingSelected(parent: AdapterView<*>?) {
                            aggiornaMinutiTotali(card)
                        }
                    }
                }

                // Adds up the stored seconds so the total matches what `aggiornaMinutiTotali`
                // would compute from the same selections.
                tot+=list[j*7+i].tempo
            }
            inflater_parent[j].findViewById<TextView>(R.id.testo_meditazione).text = "${tot/60} ${getString(R.string.minuti_totali)}"
        }
    }

    /**
     * Recomputes the card's duration from the spinner positions alone and shows whole minutes,
     * truncated. For example, phases of 90 s and 45 s with the rest at 0 give 135 s, shown as 2.
     */
    fun aggiornaMinutiTotali(card: View) {
        var secondiTotali = 0
        for (i in 0 until spinnersSecondi.size) {
            secondiTotali+=card.findViewById<Spinner>(spinnersSecondi[i]).selectedItemPosition
            secondiTotali+=card.findViewById<Spinner>(spinnersMinuti[i]).selectedItemPosition * 60
        }
        card.findViewById<TextView>(R.id.testo_meditazione).text = "${secondiTotali / 60} ${getString(R.string.minuti_totali)}"
    }
}
