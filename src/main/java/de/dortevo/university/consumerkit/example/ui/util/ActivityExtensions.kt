/*
 * Lets an activity switch to another activity class with a fade-in and fade-out transition; the
 * clean variant also adds new-task and clear-top flags and then finishes the calling activity.
 */
package de.dortevo.university.consumerkit.example.ui.util

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

fun AppCompatActivity.startRedirect(nextActivity: Class<out AppCompatActivity>) {
    Intent().let {
        it.setClass(this, nextActivity)
        this.startActivity(it)
    }
    // Called straight after startActivity so the fade replaces the default animation for this
    // switch.
    this.overridePendingTransition(
        android.R.anim.fade_in,
        android.R.anim.fade_out
    )

}

fun AppCompatActivity.startCleanRedirect(nextActivity: Class<out AppCompatActivity>) {
    Intent().let {
        it.setClass(this, nextActivity)
        it.addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK or
            Intent.FLAG_ACTIVITY_CLEAR_TOP)
        this.startActivity(it)
    }

    this.overridePendingTransition(
        android.R.anim.fade_in,
        android.R.anim.fade_out
    )

    this.finish()

}
