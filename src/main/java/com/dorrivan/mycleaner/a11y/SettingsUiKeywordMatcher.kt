package com.dorrivan.mycleaner.a11y

import android.view.accessibility.AccessibilityNodeInfo
import java.util.Locale

/**
 * Keyword matches on a node's text or, when it has none, its description, for the loose finders.
 */
object SettingsUiKeywordMatcher {
    private val storageKeywords = listOf("storage", "存储", "儲存", "ストレージ")
    private val clearCacheKeywords = listOf("清除缓存", "清理缓存", "清除快取", "キャッシュを削除", "キャッシュを消去")

    /**
     * Blank text falls back to the description. Lowercasing with Locale.ROOT keeps the English
     * matches independent of the device's language.
     */
    private fun label(node: AccessibilityNodeInfo): String? =
        (node.text?.toString()?.takeIf { it.isNotBlank() } ?: node.contentDescription?.toString())
            ?.trim()?.lowercase(Locale.ROOT)

    fun matchesStorageOrCacheMenu(node: AccessibilityNodeInfo): Boolean {
        val text = label(node) ?: return false
        return storageKeywords.any { text.contains(it) }
    }

    fun matchesClearCacheLoose(node: AccessibilityNodeInfo): Boolean {
        val text = label(node) ?: return false
        // The two English words may stand apart, as in "clear the cache".
        return (text.contains("clear") && text.contains("cache")) || clearCacheKeywords.any { text.contains(it) }
    }
}
