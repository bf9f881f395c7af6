/*
 * Shows the saved techniques as editable rows of a name field and a colour swatch, and writes them
 * back to the allNomiTecniche box. The button label doubles as the mode flag: while it reads the
 * modify string the rows are locked, and after one press they unlock and it reads save. Pressing
 * it again clears the box and stores every row in display order. aggiungiTecnica appends a row,
 * matches its lock state to the current mode, and gives it either the saved colour at the same
 * position or a random one.
 */
package org.godotengine.ACDTools

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.core.view.children
import androidx.fragment.app.Fragment
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputEditText
import kotlin.random.Random
import yuku.ambilwarna.AmbilWarnaDialog

class lista_tecniche : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
          inflater.inflate(R.layout.fragment_lista_tecniche, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val inflaterParent = view.findViewById<LinearLayout>(R.id.inflater_parent)
        val button = view.findViewById<Button>(R.id.modify_techniques)

        fun Rendi_Modificabili(){
            for (riga in inflaterParent.children){
                riga.findViewById<TextInputEditText>(R.id.technique_name).isEnabled = true
                riga.findViewById<CardView>(R.id.colorPicker).isClickable = true
            }
        }

        fun Rendi_Non_Modificabili(){
            for (riga in inflaterParent.children){
                riga.findViewById<TextInputEditText>(R.id.technique_name).isEnabled = false
                riga.findViewById<CardView>(R.id.colorPicker).isClickable = false
            }
        }

        fun aggiungiTecnica(){
            LayoutInflater.from(context).inflate(R.layout.tecnica_textview, inflaterParent)
            // The new row follows the current mode. The lock or unlock pass is applied to every
            // row, not just the new one.
            if (button.text == getString(R.string.modify_techniques_name)) {
                Rendi_Non_Modificabili()
            } else {
                Rendi_Modificabili()
            }

            // Inflating with a parent appends the row, so the last child is the row just added.
            val colorPicker = inflaterParent.children.last().findViewById<CardView>(R.id.colorPicker)
            val all = allNomiTecniche.all

            // Rows beyond the saved techniques get a random colour
            if (inflaterParent.childCount > all.size){
                colorPicker.setCardBackgroundColor(
                    Color.rgb(
                        Random.nextInt(0, 255),
                        Random.nextInt(0, 255),
                        Random.nextInt(0, 255)
                    )
                )
            } else {
                // Row index and saved index line up. With 3 saved techniques, the second row
                // (childCount 2) takes all[1]. A fourth row added later gets childCount 4, which
                // is greater than 3, so it takes the random branch.
                colorPicker.setCardBackgroundColor(all[inflaterParent.childCount - 1].colore)
            }

            // The dialog opens on the swatch's current colour. OK only recolours the card, and the
            // box is not touched until save is pressed.
            colorPicker.setOnClickListener {
                val dialog = AmbilWarnaDialog(
                    colorPicker.context,
                    colorPicker.cardBackgroundColor.defaultColor, object : AmbilWarnaDialog.OnAmbilWarnaListener {
                        override fun onCancel(dialog: AmbilWarnaDialog?) {
                        }

                        override fun onOk(dialog: AmbilWarnaDialog?, color: Int) {
                            colorPicker.setCardBackgroundColor(color)
                        }
                    }
                )
                dialog.show()
            }
        }

        button.setOnClickListener {
            if (button.text == getString(R.string.modify_techniques_name)) {
                Rendi_Modificabili()
                button.text = getString(R.string.save)
            } else {
                Toast.makeText(context, R.string.statistics_saved, Toast.LENGTH_LONG).show()
                Rendi_Non_Modificabili()
                button.text = getString(R.string.modify_techniques_name)

                // Every saved row is replaced. Each row is put with id 0, so it is stored as a new
                // entry in the order the rows are shown.
                allNomiTecniche.removeAll()
                for (riga in inflaterParent.children) {
                    allNomiTecniche.put(nomiTecniche(0, nomeTecnica = riga.findViewById<TextInputEditText>(R.id.technique_name).text.toString(),colore = riga.findViewById<CardView>(R.id.colorPicker).cardBackgroundColor.defaultColor))
                }
            }
        }

        view.findViewById<FloatingActionButton>(R.id.aggiungi_tecnica).setOnClickListener {
            aggiungiTecnica()
        }

        val all = allNomiTecniche.all
        // Each pass appends a row, which also takes its saved colour, and then fills that row's
        // name from the same index.
        for (i in all.indices){
            aggiungiTecnica()
            inflaterParent.children.elementAt(i).findViewById<TextInputEditText>(R.id.technique_name).text = SpannableStringBuilder(all[i].nomeTecnica)
        }

        // If nothing was saved, the screen still gets one row to edit.
        if (inflaterParent.childCount == 0) {
            aggiungiTecnica()
        }
        // The screen always starts locked, whatever mode aggiungiTecnica used while building the
        // rows.
        Rendi_Non_Modificabili()
    }
}
