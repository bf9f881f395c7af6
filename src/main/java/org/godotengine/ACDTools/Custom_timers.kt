/*
 * Lists the stored custom timers as cards and keeps each card tied to its stored entry by
 * position. Card k is stored id k + 2 and index k + 1 of getAll(). Each card hosts a
 * custom_timer_no_buttons fragment in a FrameLayout with a generated id. Once that fragment's
 * transaction commits, the card's title editing, open and delete buttons and summary lines are
 * wired. A delete renumbers the store so the position rule still holds.
 */
package org.godotengine.ACDTools

import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.get
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.text.SimpleDateFormat

/**
 * Raised by one for every card added.
 */
var custom_timers_number : Int = 0

class custom_timers : Fragment() {


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        return inflater.inflate(R.layout.fragment_custom_timers, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Generated container ids in card order; index k is the FrameLayout id of card k, and a
        // delete removes the matching entry to keep the order.
        var listaIDContainerFragment: ArrayList<Int> = arrayListOf()

        println(allMinutiFase.getAll())

        // Appends one card. It generates an id, inflates the card, gives its container that id,
        // and commits a child fragment that receives dbIndex = position + 2. The card's buttons
        // and texts are wired in runOnCommit.
        val aggiungiTimerCustom = {
            listaIDContainerFragment.add(View.generateViewId())
            val inflater = LayoutInflater.from(context)
            inflater.inflate(R.layout.custom_timer_card, requireView().findViewById(R.id.inflater_parent))
            val ultimaCard = requireView().findViewById<LinearLayout>(R.id.inflater_parent).childCount - 1
            val fragmentFasi = custom_timer_no_buttons()
            val argomenti = Bundle(1) //1: size
            argomenti.putInt("dbIndex", ultimaCard +2)
            fragmentFasi.arguments = argomenti
            val fragmentTransaction = requireActivity().supportFragmentManager.beginTransaction()
            fragmentTransaction.runOnCommit {
                // Runs only after the transaction commits, so the card's views and its container
                // id are in place by then.
                val layoutCard =
                    view.findViewById<FrameLayout>(
                        listaIDContainerFragment[ultimaCard]
                    ).parent.parent as LinearLayout
                // The title box is what open reads as the screen title and what the watcher below
                // saves as the entry name.
                val title_card = layoutCard.findViewById<EditText>(R.id.custom_timer_title)
                // Card k shows stored id k + 2; read at use, since a delete moves later cards up.
                val dbId = { (requireView().findViewById<LinearLayout>(R.id.inflater_parent).indexOfChild(layoutCard.parent as View) + 2).toLong() }
                // The watcher is attached before the title is filled, so filling it writes the
                // same name back once; each edit rewrites the whole record with only the name
                // replaced.
                title_card.addTextChangedListener(object: TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                    override fun afterTextChanged(s: Editable?) {
                        allMinutiFase.put(
                            minutiFase(
                                dbId(),
                                s.toString(),
                                allMinutiFase.get(dbId()).minutiFasi,
                                allMinutiFase.get(dbId()).nomiFasi,
                                allMinutiFase.get(dbId()).numeroEsecuzioni,
                                allMinutiFase.get(dbId()).ultimaVolta
                            )
                        )
                    }
                })
                // Uses ultimaCard as fixed when the card was added; on the first card this loads
                // stored id 2.
                title_card.text = SpannableStringBuilder(allMinutiFase.get((ultimaCard+2).toLong()).nomeListaFasi)

                val open_button = layoutCard.findViewById<Button>(R.id.open)
                open_button.setOnClickListener {
                    // Opening a custom timer is blocked while another timer is running.
                    if (!timerIniziato) {
                        // Sends the current stored id and the title text as the databaseIndex and
                        // titoloCustomTimer arguments that custom_timer reads.
                        it.findNavController()
                            .navigate(
                                custom_timersDirections.actionCustomTimersToCustomTimer(
                                    dbId().toInt(),
                                    layoutCard.findViewById<EditText>(R.id.custom_timer_title).text.toString()
                                )
                            )
                    } else {
                        Toast.makeText(
                            context,
                            R.string.before_timer_custom,
                            Toast.LENGTH_LONG
                        ).show()
                    }

                }
                val delete_button = layoutCard.findViewById<Button>(R.id.delete)
                // A plain tap only tells the user to long-press; deleting needs the long press
                // below.
                delete_button.setOnClickListener{
                    Toast.makeText(
                        delete_button.context,
                        R.string.longpress_timer,
                        Toast.LENGTH_SHORT
                    ).show()
                }
                // Returning true consumes the long press, so no plain click fires after it.
                delete_button.setOnLongClickListener {
                    // The button sits three parents below the card's child of inflater_parent, so
                    // this is the position of that card.
                    val index_card_deleted = requireView().findViewById<LinearLayout>(R.id.inflater_parent).indexOfChild(delete_button.parent.parent.parent as View)
                    view.findViewById<LinearLayout>(R.id.inflater_parent).removeViewAt(index_card_deleted)
                    // Keeps the container ids aligned with the remaining cards.
                    listaIDContainerFragment.removeAt(index_card_deleted)
                    val listaMinuti = allMinutiFase.getAll()
                    listaMinuti.removeAt(index_card_deleted + 1) // primo elemento è timer previsto
                    // The store is cleared and refilled from the list with the deleted entry
                    // removed, renumbered so card k keeps stored id k + 2.
                    allMinutiFase.removeAll()
                    // Ids become 1, 2, 3 and so on in list order, so after deleting card 0 from
                    // four entries the former id 4 becomes id 3.
                    listaMinuti.forEachIndexed { i, m -> m.id = i + 1L }
                    allMinutiFase.put(listaMinuti)

                    true
                }

                // The summary lines are filled once, when the card is wired, and are not refreshed
                // by later edits.
                val minutiTotali = layoutCard.findViewById<TextView>(R.id.minuti_totali)
                val NumeroFasi = layoutCard.findViewById<TextView>(R.id.numero_fasi)
                val NumeroEsecuzioni  = layoutCard.findViewById<TextView>(R.id.volte_eseguite)
                val UltimaEsecuzione = layoutCard.findViewById<TextView>(R.id.eseguito_ultima_volta)
                val gson = Gson()
                val tipoLista = object : TypeToken<ArrayList<Int>>() {}.type
                // A fresh list from the store, where card k's entry sits at index k + 1.
                val listaMinuti = allMinutiFase.getAll()
                // The phase list is stored as a JSON string of integers.
                val listaMinutiFasi = gson.fromJson<ArrayList<Int>>(listaMinuti.get(requireView().findViewById<LinearLayout>(R.id.inflater_parent).indexOfChild(layoutCard.parent as View) + 1).minutiFasi, tipoLista) // timer previsto è a 1
                // Integer division drops the remainder; for example, a sum of 150 shows 2.
                minutiTotali.text = (listaMinutiFasi.sum() / 60).toString() + " " + getString(R.string.minuti_totali)
                NumeroFasi.text = listaMinutiFasi.size.toString() + " " + getString(R.string.fasi_totali)
                println(ultimaCard)
                NumeroEsecuzioni.text = getString(R.string.executed) + " " + allMinutiFase.getAll().get(ultimaCard+1).numeroEsecuzioni + " " + getString(R.string.times)
                val volta = allMinutiFase.getAll().get(requireView().findViewById<LinearLayout>(R.id.inflater_parent).indexOfChild(layoutCard.parent as View) + 1).ultimaVolta
                // With no recorded last run, a fixed placeholder is shown instead of a date.
                if (volta == null) {
                    UltimaEsecuzione.text = getString(R.string.last_time) + ": xx-xx-xxxx"
                } else {
                    // The E dd-MM-yy pattern prints the short weekday name followed by day, month
                    // and two-digit year, using locale for the weekday name.
                    UltimaEsecuzione.text = getString(R.string.last_time) + ": " + SimpleDateFormat(
                        "E dd-MM-yy",
                        locale
                    ).format(volta)
                }


            }
            requireView().findViewById<LinearLayout>(R.id.inflater_parent)[ultimaCard].findViewById<FrameLayout>(R.id.fragmentContainer).id = listaIDContainerFragment[ultimaCard]
            fragmentTransaction.add(listaIDContainerFragment[ultimaCard], fragmentFasi)
            fragmentTransaction.commit()
            custom_timers_number += 1
        }

        // Each tap appends a card bound to stored id position + 2, which must already exist for
        // the title load to succeed.
        view.findViewById<FloatingActionButton>(R.id.add_custom_timer).setOnClickListener { aggiungiTimerCustom() }
        // This adds one card per stored entry after the first; for example, a count of 3 gives
        // 0..1, which is two cards, and a count of 1 gives none.
        val number = allMinutiFase.count()-2
        for (i in 0..number) {
            aggiungiTimerCustom()
        }


    }
}
