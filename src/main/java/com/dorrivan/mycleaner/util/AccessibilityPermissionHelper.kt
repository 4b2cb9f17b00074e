package com.dorrivan.mycleaner.util

import android.content.ComponentName
import android.content.Context
import android.provider.Settings
import com.dorrivan.mycleaner.service.CacheCleanAccessibilityService

object AccessibilityPermissionHelper {
    /**
     * Whether CacheCleanAccessibilityService is in the secure setting's ":"-separated list of
     * enabled services.
     */
    fun isOurAccessibilityServiceEnabled(context: Context): Boolean {
        val ours = ComponentName(context, CacheCleanAccessibilityService::class.java)
        val enabled = Settings.Secure.getString(
            context.contentResolver,
            Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES
        ) ?: return false
        // Compares parsed component names rather than raw text, so the short form pkg/.Service
        // still matches. Entries that fail to parse never match.
        return enabled.split(':').any { ComponentName.unflattenFromString(it) == ours }
    }
}
