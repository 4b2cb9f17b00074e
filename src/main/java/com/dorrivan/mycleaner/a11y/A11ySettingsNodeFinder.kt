package com.dorrivan.mycleaner.a11y

import android.view.accessibility.AccessibilityNodeInfo
import java.util.Locale

/**
 * 在设置列表里按关键字查找「存储空间」「清除缓存」等节点。
 * 关键字列表由调用方传入。
 * 字符串比较一律按 Locale.ROOT 的 lowercase 后比较。
 */
object A11ySettingsNodeFinder {

    /**
     * Text wins over contentDescription. Blank or whitespace-only text counts as absent, so the
     * description is used instead.
     */
    private fun nodeTextForCompare(node: AccessibilityNodeInfo): String? {
        node.text?.toString()?.trim()?.takeIf { it.isNotEmpty() }?.let { return it }
        node.contentDescription?.toString()?.trim()?.takeIf { it.isNotEmpty() }?.let { return it }
        return null
    }

    /**
     * This is exact equality after trimming the node text and lowercasing with Locale.ROOT, not a
     * substring match. The candidate is not trimmed. A null candidate or a node without text gives
     * false.
     */
    fun lowercaseCompareText(node: AccessibilityNodeInfo, candidate: CharSequence?): Boolean {
        val nodeText = nodeTextForCompare(node)?.lowercase(Locale.ROOT) ?: return false
        return candidate?.toString()?.lowercase(Locale.ROOT)?.let { nodeText.contentEquals(it) } == true
    }

    private fun AccessibilityNodeInfo.matchesViewIdResourceName(text: String): Boolean {
        return viewIdResourceName?.contentEquals(text) == true
    }

    private fun AccessibilityNodeInfo.matchesViewIdResourceName(regex: Regex): Boolean {
        return viewIdResourceName?.let { regex.matches(it) } == true
    }

    private fun AccessibilityNodeInfo.hasClassName(targetClassName: String): Boolean {
        return className?.contentEquals(targetClassName) == true
    }

    /**
     * Also accepts any class name containing "TextView" in any case, such as subclasses with a
     * prefix.
     */
    private fun AccessibilityNodeInfo.isTextViewLike(): Boolean {
        if (hasClassName("android.widget.TextView")) return true
        val cls = className?.toString() ?: return false
        return cls.contains("TextView", ignoreCase = true)
    }

    /**
     * Any class name containing "Button" counts, so ImageButton and RadioButton match too.
     */
    private fun AccessibilityNodeInfo.isButtonLike(): Boolean {
        if (hasClassName("android.widget.Button")) return true
        val cls = className?.toString() ?: return false
        return cls.contains("Button", ignoreCase = true)
    }

    private fun AccessibilityNodeInfo.takeIfMatches(
        findTextView: Boolean,
        findButton: Boolean,
        viewIdResourceName: Any?,
        arrayText: ArrayList<CharSequence>
    ): AccessibilityNodeInfo? {
        val isTextView = findTextView && isTextViewLike()
        val isButton = findButton && isButtonLike()
        // The id is checked only when the node did not already qualify as a TextView or Button.
        val findById = !isTextView && !isButton && when (viewIdResourceName) {
            is String -> matchesViewIdResourceName(viewIdResourceName)
            is Regex -> matchesViewIdResourceName(viewIdResourceName)
            else -> false
        }
        // Text must match in every case. An empty arrayText always returns null.
        val isCorrectText = arrayText.any { lowercaseCompareText(this, it) }
        if (!isCorrectText) return null
        if (isTextView || isButton || findById) return this
        return null
    }

    fun findClickable(node: AccessibilityNodeInfo?): AccessibilityNodeInfo? {
        var cur: AccessibilityNodeInfo? = node
        // Checks the node itself plus at most 11 ancestors. Returns null at the root or when the
        // limit is reached.
        repeat(12) {
            val n = cur ?: return null
            if (n.isClickable) return n
            cur = n.parent
        }
        return null
    }

    /** 遍历子节点（用 getChild 遍历） */
    private fun AccessibilityNodeInfo.getAllChildren(): Iterator<AccessibilityNodeInfo?> {
        return object : Iterator<AccessibilityNodeInfo?> {
            private var i = 0
            /**
             * childCount is read once. getChild may return null, and the recursive callers handle
             * that as a miss.
             */
            private val n = childCount
            override fun hasNext(): Boolean = i < n
            override fun next(): AccessibilityNodeInfo? = getChild(i++)
        }
    }

    /**
     * 在设置列表里按 [arrayText] 查找「清除缓存」等文案匹配的节点，返回其可点击目标。
     */
    fun findClearCacheButton(
        node: AccessibilityNodeInfo?,
        arrayText: ArrayList<CharSequence>,
    ): AccessibilityNodeInfo? {
        if (node == null) return null
        // Post-order search: children are tried before the node itself, so the deepest match in
        // child order wins.
        for (child in node.getAllChildren()) {
            findClearCacheButton(child, arrayText)?.let { return it }
        }
        val n = node.takeIfMatches(
            findTextView = true,
            findButton = true,
            viewIdResourceName = Regex(".*:id/.*button.*"),
            arrayText = arrayText
        ) ?: return null
        return findClickable(n)
    }

    /**
     * 在设置列表里按 [arrayText] 查找「存储空间」等文案匹配的子项，返回其标题或 Button 的可点击祖先。
     */
    fun findStorageAndCacheMenu(
        node: AccessibilityNodeInfo?,
        arrayText: ArrayList<CharSequence>,
    ): AccessibilityNodeInfo? {
        if (node == null) return null
        for (child in node.getAllChildren()) {
            findStorageAndCacheMenu(child, arrayText)?.let { return it }
        }
        val n = node.takeIfMatches(
            findTextView = true,
            findButton = true,
            viewIdResourceName = Regex(".*:id/title$", RegexOption.IGNORE_CASE),
            arrayText = arrayText
        ) ?: return null
        return findClickable(n)
    }

    /**
     * 宽松：用关键字命中当前节点，且像设置项标签行时，再向上找可点击祖先。
     */
    fun findStorageAndCacheMenuLoose(node: AccessibilityNodeInfo?): AccessibilityNodeInfo? {
        if (node == null) return null
        for (child in node.getAllChildren()) {
            findStorageAndCacheMenuLoose(child)?.let { return it }
        }
        if (!SettingsUiKeywordMatcher.matchesStorageOrCacheMenu(node)) return null
        if (!node.looksLikeSettingsLabelRow()) return null
        return findClickable(node)
    }

    /**
     * 宽松：用关键字命中，且为 TextView / Button 或 id 含 button 时，再向上找可点击节点。
     */
    fun findClearCacheButtonLoose(node: AccessibilityNodeInfo?): AccessibilityNodeInfo? {
        if (node == null) return null
        for (child in node.getAllChildren()) {
            findClearCacheButtonLoose(child)?.let { return it }
        }
        if (!SettingsUiKeywordMatcher.matchesClearCacheLoose(node)) return null
        val idRegex = Regex(".*:id/.*button.*", RegexOption.IGNORE_CASE)
        // A null id is treated as empty, which never matches.
        val byId = node.viewIdResourceName.orEmpty().let { idRegex.matches(it) }
        if (!node.isTextViewLike() && !node.isButtonLike() && !byId) return null
        return findClickable(node)
    }

    /**
     * An id containing title, summary or widget counts, even on non-text views.
     */
    private fun AccessibilityNodeInfo.looksLikeSettingsLabelRow(): Boolean {
        val id = viewIdResourceName.orEmpty()
        return isTextViewLike() || isButtonLike() ||
            id.contains("title", ignoreCase = true) ||
            id.contains("summary", ignoreCase = true) ||
            id.contains("widget", ignoreCase = true)
    }

    /**
     * 在设置页中按 class + viewIdResourceName 查找 RecyclerView / ListView。
     */
    fun findRecyclerView(node: AccessibilityNodeInfo?): AccessibilityNodeInfo? {
        if (node == null) return null
        for (child in node.getAllChildren()) {
            findRecyclerView(child)?.let { return it }
        }
        val id = node.viewIdResourceName.orEmpty()
        val cls = node.className?.toString().orEmpty()
        // The last clause accepts any id containing "recycler_view" and "id/". The node must also
        // pass the class check.
        val idMatch = id == "com.android.settings:id/recycler_view" ||
            (id.matches(Regex(".*\\.(settings|systemui|miui|samsung|honeyboard|oplus).*?:id/recycler_view", RegexOption.IGNORE_CASE)) ||
                id.endsWith(":id/recycler_view") ||
                (id.contains("recycler_view", ignoreCase = true) && id.contains("id/", ignoreCase = true)))
        val clsMatch = cls.contains("RecyclerView", ignoreCase = true) ||
            cls.contains("ListView", ignoreCase = true)
        if (idMatch && clsMatch) return node
        return null
    }

    /** 仅按类名找可滚动的 RecyclerView */
    private fun findRecyclerViewByClassOnly(node: AccessibilityNodeInfo?): AccessibilityNodeInfo? {
        if (node == null) return null
        for (child in node.getAllChildren()) {
            findRecyclerViewByClassOnly(child)?.let { return it }
        }
        val cls = node.className?.toString().orEmpty()
        // Unlike findRecyclerView, this requires isScrollable and ignores ListView.
        if (cls.contains("RecyclerView", ignoreCase = true) && node.isScrollable) return node
        return null
    }

    /**
     * 优先按 id+class 找，找不到再仅按 class 找
     */
    fun findRecyclerViewFallback(node: AccessibilityNodeInfo?): AccessibilityNodeInfo? {
        // The id+class match is tried first across the whole tree before falling back to class
        // alone.
        return findRecyclerView(node) ?: findRecyclerViewByClassOnly(node)
    }
}
