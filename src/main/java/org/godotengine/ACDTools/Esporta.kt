/*
 * Writes all stored techniques, timer lists and practice statistics to a document the user picks
 * through ACTION_CREATE_DOCUMENT. The radio group and the password field update hasPassword and
 * passwordString as they change. When the picker returns, these decide whether a header line is
 * followed by plain JSON or by its encrypted Base64 form from cifra.
 */
package org.godotengine.ACDTools

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioGroup

import androidx.annotation.RequiresApi
import androidx.fragment.app.Fragment

import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson

import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.PBEParameterSpec

import kotlin.text.Charsets

class Esporta : Fragment() {
    /**
     * Starts true, and the check at the end of onViewCreated sets it to match the protect button.
     */
    private var hasPassword = true
    /**
     * Mirrors the password field on every text change; cifra reads it.
     */
    private var passwordString: String = ""
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_esporta, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val btnExp = view.findViewById<Button>(R.id.export_file)
        val hasPass = view.findViewById<RadioGroup>(R.id.hasPassword)
        val pass = view.findViewById<TextInputEditText>(R.id.password)
        // resolveActivity checks for an app that can create documents; without one, the tap does
        // nothing.
        btnExp.setOnClickListener {
            Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
                type = "*application/acdtools*"
                putExtra(Intent.EXTRA_TITLE, "ACDTools-exported-data.acdtools")
            }.also { intent ->
                if (intent.resolveActivity(context!!.getPackageManager()) != null) {
                    startActivityForResult(intent, ESPORTA)
                }
            }
        }
        hasPass.setOnCheckedChangeListener{ _, id ->
            when(id){
                R.id.not_protect -> {
                    pass.visibility = View.GONE
                    hasPassword = false
                }
                R.id.protect -> {
                    pass.visibility = View.VISIBLE
                    hasPassword = true
                }
            }
        }
        // check fires the listener above, so the field starts visible and protection starts on.
        hasPass.check(R.id.protect)
        pass.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                passwordString = p0.toString()
            }

            override fun afterTextChanged(p0: Editable?) {
            }

        })
    }

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun onActivityResult(requestCode: Int, resultCode: Int, resultData: Intent?) {
        super.onActivityResult(requestCode, resultCode, resultData)
        // A cancelled picker or any other request code leaves everything unwritten.
        if (requestCode == ESPORTA && resultCode == Activity.RESULT_OK) {
            resultData!!.data!!.also { uri ->
                val gson = Gson()
                // Three JSON arrays on separate lines, in this order: techniques, timer lists,
                // statistics.
                val json =
                    gson.toJson(allNomiTecniche.all) + "\n" + gson.toJson(
                        allMinutiFase.all
                    ) + "\n" + gson.toJson(allStatistichePratica.all)
                val outputStream =
                    context!!.contentResolver?.openOutputStream(uri)
                val printWriter = outputStream!!.writer(Charsets.UTF_8)
                // The first line tells the two formats apart, and the payload follows on the next
                // lines.
                if (hasPassword) {
                    printWriter.appendLine("Encrypted ACDTools File. PLEASE, NOT MODIFY THIS FILE! OTHERWISE IT WILL BE UNREADABLE.")
                    // Base64.DEFAULT breaks output into lines every 76 characters, so the
                    // encrypted payload may span several lines.
                    printWriter.appendLine(cifra(json))
                    printWriter.close()
                } else {
                    printWriter.appendLine("Not encrypted ACDTools File. PLEASE, NOT MODIFY THIS FILE! OTHERWISE IT WILL BE UNREADABLE.")
                    printWriter.appendLine(json)
                    printWriter.close()
                }
            }
        }
    }

    /**
     * Derives a key from passwordString with PBEwithMD5ANDDES, the shared salt and an iteration
     * count of 4. It encrypts the string's UTF-8 bytes and returns them as Base64. Decrypting
     * needs the same password, salt and count.
     */
    fun cifra(string: String): String {
        val pass = passwordString.toCharArray()
        val iterationCount = 4
        val pbeKeySpec = PBEKeySpec(pass, salt, iterationCount)
        val cipher = Cipher.getInstance("DES/CBC/PKCS5Padding")
        val keyFactory = SecretKeyFactory.getInstance("PBEwithMD5ANDDES")
        val key = keyFactory.generateSecret(pbeKeySpec)
        // The cipher is initialised with the same salt and count as the key spec, so encryption
        // uses the parameters the key was derived with.
        val paramSpec = PBEParameterSpec(pbeKeySpec.salt, pbeKeySpec.iterationCount)
        cipher.init(Cipher.ENCRYPT_MODE, key, paramSpec)
        val encrypt = cipher.doFinal(string.toByteArray())
        return Base64.encodeToString(encrypt, Base64.DEFAULT)
    }
}
