/*
 * Checks the welcome screen's review prompt and the about screen's buttons. The first test counts
 * welcome openings up to the tenth, checks the cloud's fade and which animators are still running,
 * and taps a logo to raise the question. It then recreates the activity from saved state, so the
 * question must come back, answers no, accepts the mail offer, and checks the mail intent and the
 * stored flag. answer() checks a dialog's message before pressing one of its buttons.
 */
package org.godotengine.ACDTools

import android.animation.ValueAnimator
import android.app.AlertDialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.widget.ImageButton
import android.widget.ImageView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

class WelcomeAboutTest : AppHost() {

    private fun answer(text: Int, button: Int) {
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals(activity.getString(text), shadowOf(dialog).message.toString())
        dialog.getButton(button).performClick()
        idle()
    }

    @Test
    fun tenthOpeningAsksAndADislikeOpensTheFeedbackMail() {
        // An activity that answers mailto intents with SENDTO, so the feedback mail resolves to
        // one.
        val mail = ComponentName("mail.app", "Compose")
        shadowOf(activity.packageManager).apply {
            addActivityIfNotPresent(mail)
            addIntentFilterForActivity(mail, IntentFilter(Intent.ACTION_SENDTO).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("mailto") })
        }
        // The start was the first opening; eight returns from another screen make nine
        repeat(8) {
            openFromDrawer(R.id.about_acd)
            activity.onBackPressed()
            idle()
        }
        // After nine openings the cloud is still invisible; the tenth opening below starts its
        // fade-in.
        assertEquals(0f, view<ImageView>(R.id.review_nuvola).alpha)
        openFromDrawer(R.id.about_acd)
        activity.onBackPressed()
        repeat(6) { idle() }  // the cloud fades in over 2 s, after the screen comes back
        assertEquals(1f, view<ImageView>(R.id.review_nuvola).alpha)
        // The pulses of the nine logos that were left have ended: only the shown logo's two animators run
        repeat(24) { idle() }  // 12 s: a left pulse ends within its 9 s cycle
        // ValueAnimator counts only running animators, so 2 means every pulse started on an
        // earlier visit has ended.
        assertEquals(2, ValueAnimator.getCurrentAnimationsCount())

        view<ImageView>(R.id.harmonyCoding).performClick()
        idle()
        // Android ends the process behind the open question and restores it: the question comes back
        val saved = Bundle().also { controller.pause().stop().saveInstanceState(it).destroy() }
        // setup(saved) creates the activity with the bundle and restores its state, then resumes
        // it and makes it visible, so the restored screen can show the question again.
        controller = Robolectric.buildActivity(main_activity::class.java).setup(saved).also { repeat(2) { idle() } }
        answer(R.string.what_do_you_think, AlertDialog.BUTTON_NEGATIVE)
        answer(R.string.we_are_sorry, AlertDialog.BUTTON_POSITIVE)
        val sent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, sent.action)
        assertEquals(Uri.parse("mailto:"), sent.data)
        assertArrayEquals(arrayOf("feedback@mail.example"), sent.getStringArrayExtra(Intent.EXTRA_EMAIL))
        assertEquals("ACDTools - Meditation Timer Feedback", sent.getStringExtra(Intent.EXTRA_SUBJECT))
        assertTrue(activity.getPreferences(Context.MODE_PRIVATE).getBoolean("recensita", false))
    }

    @Test
    fun anAboutButtonOpensItsSite() {
        openFromDrawer(R.id.about_acd)
        view<ImageButton>(R.id.acd_de).performClick()
        val site = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, site.action)
        assertEquals(Uri.parse("https://site-de.example/"), site.data)
    }
}
