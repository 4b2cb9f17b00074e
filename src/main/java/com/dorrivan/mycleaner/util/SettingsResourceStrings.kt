package com.dorrivan.mycleaner.util

import android.content.Context
import com.dorrivan.mycleaner.R

/**
 * The labels that the Settings app shows, read from its own resources in the device's language,
 * followed by this app's fallback labels.
 */
object SettingsResourceStrings {
    private const val SETTINGS_PACKAGE = "com.android.settings"

    fun buildClearCacheTexts(context: Context): ArrayList<CharSequence> {
        // Settings' own label comes first, then the three bundled ones; duplicates are kept.
        val texts = settingsStrings(context, "clear_cache_btn_text")
        listOf(R.string.clear_cache, R.string.clear_cache_chinese, R.string.clear_cache_japanese)
            .forEach { texts.add(context.getString(it)) }
        return texts
    }

    fun buildStorageMenuTexts(context: Context): ArrayList<CharSequence> {
        val texts = settingsStrings(context, "storage_settings_for_app", "storage_label", "storage_settings")
        // Literal fallbacks, for devices where none of the resource names resolve.
        texts.addAll(listOf("Storage & cache", "Storage", "存储和缓存", "存储", "ストレージとキャッシュ"))
        return texts
    }

    private fun settingsStrings(context: Context, vararg names: String): ArrayList<CharSequence> {
        val texts = ArrayList<CharSequence>()
        // A device without the Settings package, or without one of these names, adds nothing.
        val res = try {
            // Any failure to reach the package's resources ends the lookup with an empty list.
            context.packageManager.getResourcesForApplication(SETTINGS_PACKAGE)
        } catch (_: Exception) {
            return texts
        }
        for (name in names) {
            // getIdentifier returns 0 for a name the package does not have.
            val id = res.getIdentifier(name, "string", SETTINGS_PACKAGE)
            if (id != 0) texts.add(res.getText(id))
        }
        return texts
    }
}
