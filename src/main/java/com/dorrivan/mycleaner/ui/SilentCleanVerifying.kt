/*
 * Switches both status texts to the verifying message and fills the progress ring to 100, but only
 * while the fragment's binding still exists.
 */
package com.dorrivan.mycleaner.ui

import com.dorrivan.lang.kit.LangKit

/**
 * Shows the verifying state of the silent clean.
 */
class SilentCleanVerifying(private val fragment: DirectCacheCleanFragment) {
    fun run() {
        if (fragment._binding != null) {
            val msg = LangKit.getString("silent_clean_verifying")
            fragment.binding.tvSelected.text = msg
            fragment.binding.tvCleanProgressStatus.text = msg
            fragment.binding.circularProgressClean.progress = 100f
        }
    }


}
