/*
 * Shows a row of image buttons that each open a web page in a different language. The button list
 * and the URL list are parallel: the button at index i opens arrayLinkACD[i], so both lists must
 * keep the same order and length. A click starts an ACTION_VIEW intent, which the system hands to
 * an app able to view that URI.
 */
package org.godotengine.ACDTools

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton

import androidx.fragment.app.Fragment

class about_acd : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_about_acd, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val arrayImageButton: ArrayList<ImageButton> = arrayListOf<ImageButton>(
            view.findViewById(R.id.acd_it),
            view.findViewById(R.id.acd_en),
            view.findViewById(R.id.acd_de),
            view.findViewById(R.id.acd_es),
            view.findViewById(R.id.acd_fr),
            view.findViewById(R.id.acd_ro),
            view.findViewById(R.id.acd_sq)
        )

        // Must stay in the same order as arrayImageButton, since links are matched to buttons by
        // index alone.
        val arrayLinkACD: ArrayList<String> = arrayListOf<String>(
            "https://site-it.example/",
            "https://site-en.example/",
            "https://site-de.example/",
            "https://site-es.example/",
            "https://site-fr.example/",
            "https://site-ro.example/",
            "https://site-sq.example/"
        )

        //imposto le azioni per i pulsanti dal primo fino all'ultimo
        for (i in 0..arrayImageButton.size-1) {
            // Each lambda captures its own value of i; for example, acd_de at index 2 opens the
            // third URL.
            arrayImageButton[i].setOnClickListener {

                //apro un'intent, la pagina del sito tematico
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(arrayLinkACD[i]))
                startActivity(intent)
            }
        }
    }
}
