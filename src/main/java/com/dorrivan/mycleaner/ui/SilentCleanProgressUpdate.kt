/*
 * Writes the progress ring value and a formatted status line for one package into the fragment's
 * views.
 */
package com.dorrivan.mycleaner.ui

import com.dorrivan.lang.kit.LangKit

/**
 * Shows the silent clean progress for one package on the fragment's views.
 */
class SilentCleanProgressUpdate(
        private val fragment: DirectCacheCleanFragment,
        private val index: Int,
        private val total: Int,
        private val pkg: String,
        private val packages: List<String>
) {
    fun update() {
        // Nothing is drawn once the fragment's binding has been cleared.
        if (fragment._binding != null) {
            // This is the percentage reached after this package; for example, index 1 of total 4
            // gives 50f.
            fragment.binding.circularProgressClean.progress = ((index + 1) * 100f / total)
            val line = fragment.labelForCleaningPackage(pkg)
            // The format arguments are the one-based position, the package count, the package
            // label and an empty string.
            val msg =
                            LangKit.getString("silent_clean_progress").format(
                                            index + 1,
                                            packages.size,
                                            line,
                                            ""
                            )
            fragment.binding.tvSelected.text = msg
            fragment.binding.tvCleanProgressStatus.text = msg
        }
    }


}
