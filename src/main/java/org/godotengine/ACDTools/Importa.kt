/*
 * Imports a backup chosen by the user and replaces all stored data with it. The button opens a
 * file picker, and the chosen file is read as UTF-8 lines whose first line decides the path. Plain
 * files carry three JSON lines directly; encrypted files carry Base64 text that a password dialog
 * decrypts through deCifra into the same three lines. The lines hold lists of nomiTecniche,
 * minutiFase and statistichePratica, which overwrite the three shared boxes in that order, and
 * every outcome is reported with a toast.
 */
package org.godotengine.ACDTools

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.io.InputStreamReader

import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.PBEParameterSpec

class Importa : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_importa, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(R.id.import_file).setOnClickListener { selectFile() }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // IMPORTA is the request code selectFile starts the picker with; a cancelled pick does
        // nothing.
        if(requestCode == IMPORTA && resultCode == Activity.RESULT_OK) {
            val uri = data!!.data!!
            // Declared here and assigned in either branch before use.
            lateinit var nomiTecniche: List<nomiTecniche>
            lateinit var minutiFase: List<minutiFase>
            lateinit var statistichePratica: List<statistichePratica>
            // Inflated for every import, though only the encrypted path shows it.
            val dialogView = layoutInflater.inflate(R.layout.alert_dialog_input_password, this.view!!.findViewById<ViewGroup>(android.R.id.content))
            var password = ""

            val inputStream = context!!.contentResolver.openInputStream(uri)!!
            // The whole file is read and split into lines; removeAt(0) below drops the header, so
            // the data lines start at index 0.
            val stringIniziale: MutableList<String> = InputStreamReader(inputStream, Charsets.UTF_8).use { it.readText() }.lines().toMutableList()
            when(stringIniziale.first()) {
                "Not encrypted ACDTools File. PLEASE, NOT MODIFY THIS FILE! OTHERWISE IT WILL BE UNREADABLE." -> {
                    stringIniziale.removeAt(0)
                    try {
                        nomiTecniche = Gson().fromJson(stringIniziale[0], object : TypeToken<List<nomiTecniche>>() {}.type)
                        minutiFase = Gson().fromJson(stringIniziale[1], object : TypeToken<List<minutiFase>>() {}.type)
                        statistichePratica = Gson().fromJson(stringIniziale[2], object : TypeToken<List<statistichePratica>>() {}.type)
                        // All three lists are parsed before any box is emptied, so a parse error
                        // leaves stored data untouched; each box is then cleared and refilled.
                        allNomiTecniche.removeAll()
                        allNomiTecniche.put(nomiTecniche)
                        allMinutiFase.removeAll()
                        allMinutiFase.put(minutiFase)
                        allStatistichePratica.removeAll()
                        allStatistichePratica.put(statistichePratica)
                        Toast.makeText(context, getString(R.string.data_imported_successfully), Toast.LENGTH_LONG).show()
                    } catch (e: RuntimeException) {  // bad JSON, or a line missing or empty
                        Toast.makeText(context, getString(R.string.cannot_import_json_reasons), Toast.LENGTH_LONG).show()
                    }
                }

                "Encrypted ACDTools File. PLEASE, NOT MODIFY THIS FILE! OTHERWISE IT WILL BE UNREADABLE." -> {
                    stringIniziale.removeAt(0)
                    AlertDialog.Builder(context)
                        .setView(dialogView)
                        .setPositiveButton("ok") { dialog, which ->
                            password = dialogView.findViewById<TextInputEditText>(R.id.password).text.toString()
                            val keySpec = PBEKeySpec(password.toCharArray(), salt, 4)
                            Cipher.getInstance("DES/CBC/PKCS5Padding").init( Cipher.DECRYPT_MODE,
                                SecretKeyFactory.getInstance("PBEwithMD5ANDDES").generateSecret(keySpec),
                                PBEParameterSpec(keySpec.salt, keySpec.iterationCount)
                            )
                            try {
                                var finalString: String = ""
                                // Rejoins the remaining lines, each after a newline, into one
                                // string for deCifra.
                                for(i in stringIniziale) {
                                    finalString += "\n$i"
                                }
                                // Null means deCifra hit a padding error, which is reported as a
                                // wrong password.
                                val importedDataText = deCifra(finalString, password)?.lines()

                                if(importedDataText != null) {
                                    // The decrypted text must hold the same three JSON lines as a
                                    // plain file.
                                    nomiTecniche = Gson().fromJson(importedDataText[0], object : TypeToken<List<nomiTecniche>>() {}.type)
                                    minutiFase = Gson().fromJson(importedDataText[1], object : TypeToken<List<minutiFase>>() {}.type)
                                    statistichePratica = Gson().fromJson(importedDataText[2], object : TypeToken<List<statistichePratica>>() {}.type)
                                    allNomiTecniche.removeAll()
                                    allNomiTecniche.put(nomiTecniche)
                                    allMinutiFase.removeAll()
                                    allMinutiFase.put(minutiFase)
                                    allStatistichePratica.removeAll()
                                    allStatistichePratica.put(statistichePratica)
                                    Toast.makeText(context, getString(R.string.data_imported_successfully), Toast.LENGTH_LONG).show()
                                } else {
                                    Toast.makeText(context, getString(R.string.the_password_is_wrong), Toast.LENGTH_LONG).show()
                                }
                            } catch (e: Exception) {  // bad JSON, a line missing, or a damaged cipher text
                                Toast.makeText(context, getString(R.string.cannot_import_json_reasons), Toast.LENGTH_LONG).show()
                            }
                        }
                        .setNegativeButton(R.string.cancel) {dialog, which ->
                        }
                        .create().show()
                }

                else -> {
                    // Any other first line, including the empty one of an empty file, is rejected
                    // without touching data.
                    Toast.makeText(context, getString(R.string.is_not_acdtools_file), Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    /**
     * Opens a content picker for any type; the result arrives in onActivityResult under IMPORTA.
     */
    fun selectFile() {
        val fileIntent = Intent(Intent.ACTION_GET_CONTENT).apply {
            type = "*/*"
        }
        // Starts the picker only when some activity can handle the intent; otherwise the click
        // does nothing.
        if (fileIntent.resolveActivity(context!!.packageManager) != null) startActivityForResult(fileIntent, IMPORTA)
    }

    /**
     * Derives a DES key with PBEwithMD5ANDDES from the password, the shared salt and 4 iterations,
     * then Base64-decodes data and decrypts it in CBC mode with PKCS5 padding, returning UTF-8
     * text. Only BadPaddingException becomes null; bad Base64 or other cipher errors propagate to
     * the caller's catch.
     */
    fun deCifra(data: String, passwordString: String): String? {
        try {
            val passwordChars: CharArray = passwordString.toCharArray()
            val iterationCount = 4

            val keySpec = PBEKeySpec(passwordChars, salt, iterationCount)
            val key = SecretKeyFactory.getInstance("PBEwithMD5ANDDES").generateSecret(keySpec)
            val pbeCipher = Cipher.getInstance("DES/CBC/PKCS5Padding")
            // The salt and iteration count are read back from keySpec, so the key and the
            // parameters match.
            pbeCipher.init( Cipher.DECRYPT_MODE, key, PBEParameterSpec(keySpec.salt, keySpec.iterationCount))
            val bytesDecifrati = pbeCipher.doFinal(Base64.decode(data, Base64.DEFAULT))
            return String(bytesDecifrati, Charsets.UTF_8)
        } catch (e: BadPaddingException) {
            return null
        }
    }
}
