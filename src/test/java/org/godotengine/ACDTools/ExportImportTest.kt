/*
 * Drives the export/import screen end to end: setup registers an activity that answers the
 * document pickers and stores one practice row, then each test exports the stores into one shared
 * file, changes the stores and imports the file back. tab() reaches a page of the screen's pager,
 * and pick() taps a page's button and returns the shared file as the picker's result.
 * importWithPassword() adds the password dialog on top of pick(). The snapshot() of all three
 * stores is the measure: equal to the exported one after a good import, unchanged after a refused
 * one.
 */
package org.godotengine.ACDTools

import android.app.Activity
import android.app.AlertDialog
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File
import java.util.Calendar

class ExportImportTest : AppHost() {
    /**
     * The one file both pickers hand back: export writes into it and import reads it, so a test
     * can read or overwrite it between the two steps.
     */
    private lateinit var file: File

    @Before
    fun pickersAndData() {
        // Android's document picker answers both requests
        val picker = ComponentName("com.android.documentsui", "Picker")
        // One activity with filters for both actions, so an intent to create a document and one to
        // get content each resolve to an activity, as they would on a device with a document
        // picker.
        shadowOf(activity.packageManager).apply {
            addActivityIfNotPresent(picker)
            addIntentFilterForActivity(picker, IntentFilter(Intent.ACTION_CREATE_DOCUMENT).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataType("*/*") })
            addIntentFilterForActivity(picker, IntentFilter(Intent.ACTION_GET_CONTENT).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataType("*/*") })
        }
        // Months count from 0 in Calendar, and the time and milliseconds are zeroed, so the row
        // holds a day at midnight.
        val midnight = Calendar.getInstance().apply { set(2024, 0, 5, 0, 0, 0); set(Calendar.MILLISECOND, 0) }.time
        allStatistichePratica.put(statistichePratica(0, midnight, null, null, null, 300))
        file = File(activity.filesDir, "data.acdtools")
    }

    /** Opens a tab of the export/import screen and returns its page. */
    private fun tab(position: Int): Fragment {
        val host = openOrKeep()
        // A tab tap smooth-scrolls the pager, which never settles under Robolectric: jump as a swipe would end
        host.requireView().findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(position, false)
        idle()
        // ViewPager2's FragmentStateAdapter tags each page "f" followed by its item id, which by
        // default is the position; the !! throws if the page is not attached yet.
        return host.childFragmentManager.findFragmentByTag("f$position")!!
    }

    /**
     * The drawer is used only when another screen is shown, so repeated tab() calls keep the same
     * pages and any option already set on them, such as protect and its password.
     */
    private fun openOrKeep() = if (screen() is Esportazione_dati) screen() else openFromDrawer(R.id.Esportazione_dati)

    /** Taps the page's button and answers the picker with [file], as Android would. */
    private fun pick(page: Fragment, button: Int, action: String) {
        page.requireView().findViewById<Button>(button).performClick()
        // The button must have started an activity for result; the asserted action tells which
        // picker it asked for.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(action, request.intent.action)
        // Sending the result back with the request's own intent lets Robolectric deliver it to the
        // requester, with the shared file as the chosen document.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        idle()
    }

    /**
     * The contents of the three stores in a fixed order; a snapshot taken before export is
     * compared with one taken after import.
     */
    private fun snapshot() = listOf(allNomiTecniche.all, allMinutiFase.all, allStatistichePratica.all)

    /** Imports the file and answers the password dialog. */
    private fun importWithPassword(password: String) {
        pick(tab(0), R.id.import_file, Intent.ACTION_GET_CONTENT)
        // The dialog the import shows for a protected file; its password field and OK button carry
        // the answer.
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.password).setText(password)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    @Test
    fun protectedExportThenImportRestoresTheRows() {
        val export = tab(1)
        assertTrue(export is Esporta)
        val password = export.requireView().findViewById<EditText>(R.id.password)
        assertEquals(android.view.View.VISIBLE, password.visibility)
        password.setText("segreto")
        val exported = snapshot()
        pick(export, R.id.export_file, Intent.ACTION_CREATE_DOCUMENT)
        // A protected export starts with this fixed header line.
        assertEquals("Encrypted ACDTools File. PLEASE, NOT MODIFY THIS FILE! OTHERWISE IT WILL BE UNREADABLE.", file.readLines()[0])

        // Emptying one store and adding a row to another makes the stores differ from the export,
        // so the equality at the end shows the import replaced the rows instead of merging with
        // them.
        allStatistichePratica.removeAll()
        allNomiTecniche.put(nomiTecniche(0, "Other", 5))
        importWithPassword("segreto")
        assertEquals(activity.getString(R.string.data_imported_successfully), lastToast())
        assertEquals(exported, snapshot())
    }

    @Test
    fun importTellsPlainWrongPasswordForeignAndDamagedFilesApart() {
        val export = tab(1)
        // not_protect hides the password field, so this export writes a plain file; its header
        // line is reused for the damaged file below.
        export.requireView().findViewById<Button>(R.id.not_protect).performClick()
        assertEquals(android.view.View.GONE, export.requireView().findViewById<EditText>(R.id.password).visibility)
        val exported = snapshot()
        pick(export, R.id.export_file, Intent.ACTION_CREATE_DOCUMENT)
        val plain = file.readText()
        allStatistichePratica.removeAll()
        pick(tab(0), R.id.import_file, Intent.ACTION_GET_CONTENT)
        assertEquals(activity.getString(R.string.data_imported_successfully), lastToast())
        assertEquals(exported, snapshot())

        // Protected with "giusta", opened with "sbagliata"
        tab(1).requireView().findViewById<Button>(R.id.protect).performClick()
        tab(1).requireView().findViewById<EditText>(R.id.password).setText("giusta")
        pick(tab(1), R.id.export_file, Intent.ACTION_CREATE_DOCUMENT)
        allStatistichePratica.removeAll()
        // Taken after the stores were emptied: every refused import below must leave exactly this.
        val changed = snapshot()
        importWithPassword("sbagliata")
        assertEquals(activity.getString(R.string.the_password_is_wrong), lastToast())
        assertEquals(changed, snapshot())

        // Three valid JSON arrays behind a first line that is not an export header, so only the
        // header can make the import refuse it.
        file.writeText("some notes\n[]\n[]\n[]\n")
        pick(tab(0), R.id.import_file, Intent.ACTION_GET_CONTENT)
        assertEquals(activity.getString(R.string.is_not_acdtools_file), lastToast())

        // The plain header followed by an array cut off inside its first object: the header passes
        // but the JSON cannot be parsed, which gives a message different from the foreign file's.
        file.writeText(plain.lines()[0] + "\n[{\"id\":1,\"nomeTecnica\":\n[]\n[]\n")
        pick(tab(0), R.id.import_file, Intent.ACTION_GET_CONTENT)
        assertEquals(activity.getString(R.string.cannot_import_json_reasons), lastToast())
        assertEquals(changed, snapshot())
    }
}
