/*
 * Shows a welcome screen whose logo pulses in scale without end. From the tenth opening on, it
 * invites the user to rate the app until they give an answer. Each opening bumps a launch counter
 * kept in the hosting activity's private preferences. Once the counter passes 8 and no answer is
 * stored, two views fade in, and tapping a third starts a chain of dialogs. The first dialog asks
 * for an opinion and hands off either to a store-review dialog or to a feedback-email dialog, and
 * both write the answered flag that the welcome screen checks.
 */
package org.godotengine.ACDTools

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

/**
 * Fragment whose setup all runs in onViewCreated, once for each view it creates.
 */
class welcome : Fragment() {

    /**
     * Only inflates; attachToRoot is false because the fragment system adds the returned view to
     * the container itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_welcome, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

            // Captured by the local animation function, so every pulse cycle animates this view's
            // logo.
            val logoACD = view.findViewById<ImageView>(R.id.acd_logo)

            // Grows and shrinks the logo, then starts over
            fun crescente(){

        // Grow phase: scaleX and scaleY each go from their current value to 1.2 over 4500 ms, so
        // the logo ends 20% larger; the two animators run side by side with equal durations.
        ObjectAnimator.ofFloat(logoACD, "scaleX", 1.2f).apply {
            duration = 4500
            start()
        }
        ObjectAnimator.ofFloat(logoACD, "scaleY", 1.2f).apply {
            duration = 4500
            start()

            // Only the scaleY animator listens, since both animators finish together; its end
            // starts the shrink phase.
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animator: Animator) {}
                override fun onAnimationEnd(animator: Animator) {

                    // Shrink phase: both axes return to scale 1 over another 4500 ms.
                    ObjectAnimator.ofFloat(logoACD, "scaleX", 1f).apply {
                        duration = 4500
                        start()
                    }
                    ObjectAnimator.ofFloat(logoACD, "scaleY", 1f).apply {
                        duration = 4500
                        start()

                        addListener(object : Animator.AnimatorListener{
                            override fun onAnimationRepeat(animator: Animator) {}
                            override fun onAnimationEnd(animator: Animator) {
                                // Restarts the grow phase while this logo is still the shown one,
                                // so a left screen's pulse ends. One full cycle takes 9000 ms.
                                if (this@welcome.view === view) crescente()
                            }
                            override fun onAnimationCancel(animator: Animator) {}
                            override fun onAnimationStart(animator: Animator) {}
                        })

                    }

                }
                override fun onAnimationCancel(animator: Animator) {}
                override fun onAnimationStart(animator: Animator) {}
            })

        }
            }

        // Local value that shadows the file's extension property; both read the same per-activity
        // store, so the flag the dialogs set is seen here.
        val preferences = activity?.getPreferences(Context.MODE_PRIVATE)!!
        // Launch counter, 0 on the first opening; it is read before the increment below.
        val avviata = preferences.getInt("avviata", 0)
        val recensita = preferences.getBoolean("recensita", false)
        val reviewNuvola = view.findViewById<ImageView>(R.id.review_nuvola)
        val testoNuvola = view.findViewById<TextView>(R.id.testo_nuvola)
        val harmonyCoding = view.findViewById<ImageView>(R.id.harmonyCoding)

        // Because the counter is read before it is bumped, the test first passes on the tenth
        // opening (read value 9), and it keeps passing until a dialog sets the answered flag.
        if (avviata > 8 && recensita == false) {
            // Fades the prompt cloud and its text to full opacity over 2000 ms.
            ObjectAnimator.ofFloat(testoNuvola, "alpha", 1f).apply {
                duration = 2000
                start()
            }
            ObjectAnimator.ofFloat(reviewNuvola, "alpha", 1f).apply {
                duration = 2000
                start()
            }
            // The click handler is set only when the prompt shows, so before the tenth opening or
            // after an answer, tapping this image triggers nothing from here.
            harmonyCoding.setOnClickListener {
                ComeVa().show(fragmentManager!!, "popup")
            }
        }
        // Saved asynchronously with apply; the counter grows on every opening, whether the prompt
        // shows or not.
        preferences.edit().putInt("avviata", avviata + 1).apply();
        // Starts the first pulse cycle; the animator listeners chain every later cycle.
        crescente()
        }

    // Nested, not local: Android re-creates a shown dialog from its class name alone
    class LasciaRecensione : DialogFragment() {
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            // The builder needs the hosting activity as context, so creating the dialog while
            // detached throws instead.
            return activity?.let {

                val builder = AlertDialog.Builder(it)


                builder.setMessage(getString(R.string.we_are_really_happy))
                    .setPositiveButton("ok!") { _, _ ->
                        val intent = Intent(Intent.ACTION_VIEW).apply {
                            data =
                                Uri.parse("https://play.google.com/store/apps/details?id=org.godotengine.ACDTools")
                            // Restricts the view intent to the store app's package, so no browser
                            // is offered to open it.
                            setPackage("com.android.vending")
                        }
                        startActivity(intent)
                        // Marks the prompt as answered so later openings skip it; the neutral
                        // button stores nothing, so the prompt returns on the next opening.
                        preferences.edit().putBoolean("recensita", true).apply();
                    }
                    .setNeutralButton(
                        getString(
                            R.string.not_now
                        )
                    ) { _, _ -> }
                    .setNegativeButton(
                        getString(
                            R.string.no_thanks
                        )
                    ) { _, _ ->
                        preferences.edit().putBoolean("recensita", true).apply();

                    }
                builder.create()

            } ?: throw IllegalStateException("Activity cannot be null")
        }
    }


    /**
     * Dialog reached after a negative opinion; it offers to send feedback by email, with the same
     * three-button answer handling as the review dialog.
     */
    class MandaEMail : DialogFragment() {
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            return activity?.let {

                val builder = AlertDialog.Builder(it)


                builder.setMessage(getString(R.string.we_are_sorry))
                    .setPositiveButton(getString(R.string.send_an_email)) { _, _ ->

                        composeEmail(
                            activity as Activity,
                            arrayOf("feedback@mail.example"),
                            "ACDTools - Meditation Timer Feedback"
                        )
                        // Set right after the email intent is handed off, whether or not a mail
                        // app was found.
                        preferences.edit().putBoolean("recensita", true).apply();
                    }
                    .setNeutralButton(
                        getString(
                            R.string.not_now
                        )
                    ) { _, _ -> }
                    .setNegativeButton(
                        R.string.no_thanks, DialogInterface.OnClickListener { _, _ ->
                            preferences.edit().putBoolean("recensita", true).apply();

                        })
                builder.create()

            } ?: throw IllegalStateException("Activity cannot be null")
        }
    }

    /**
     * First dialog in the chain, shown from the welcome screen; each button opens a follow-up
     * dialog and records nothing itself.
     */
    class ComeVa : DialogFragment() {
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            return activity?.let {
                val builder = AlertDialog.Builder(it)
                // Both follow-ups are shown through this dialog's own fragment manager, while this
                // dialog closes on the tap, as AlertDialog buttons do.
                builder.setMessage(getString(R.string.what_do_you_think))
                    .setPositiveButton(getString(R.string.really_nice),
                        DialogInterface.OnClickListener { dialog, id ->
                            LasciaRecensione().show(fragmentManager!!, "leave_review")
                        })
                    .setNegativeButton(getString(R.string.dont_like_it),
                        DialogInterface.OnClickListener { dialog, id ->
                            MandaEMail().show(fragmentManager!!, "send_e-mail")
                        })
                builder.create()
            } ?: throw IllegalStateException("Activity cannot be null")
        }
    }
}

// The hosting activity's preferences, where the dialogs record an answer
private val Fragment.preferences get() = activity!!.getPreferences(Context.MODE_PRIVATE)

// Opens the user's mail app on a new message to the given addresses with the given subject
fun composeEmail(activity: Activity, addresses: Array<String>, subject: String) {
    // SENDTO with a bare mailto: data URI matches only email apps; the recipients and the subject
    // travel as extras.
    val intent = Intent(Intent.ACTION_SENDTO).apply {
        data = Uri.parse("mailto:")
        putExtra(Intent.EXTRA_EMAIL, addresses)
        putExtra(Intent.EXTRA_SUBJECT, subject)
    }
    // Starts the intent only if an installed activity resolves it; with none, the call returns
    // silently instead of failing in startActivity.
    if (intent.resolveActivity(activity.packageManager) != null) {
        activity.startActivity(intent)
    }
}
