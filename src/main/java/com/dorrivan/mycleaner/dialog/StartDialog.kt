package com.dorrivan.mycleaner.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.provider.Settings
import com.dorrivan.lang.kit.LangKit

/**
 * Shown once the overlay permission is granted: asks the user to turn on the accessibility
 * service that the cleaning relies on.
 */
class StartDialog(activity: Activity) : AlertDialog(activity) {
    init {
        // Texts are read once when the dialog is built, so a later pack update does not change an
        // open dialog.
        setMessage(LangKit.getString("accessibility_tip"))
        setButton(BUTTON_POSITIVE, LangKit.getString("go_to_enable")) { _, _ ->
            activity.startActivity(Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS))
        }
    }
}
