/*
 * Drives the system Settings screens to clear the cache of each listed package, one at a time. For
 * each package it opens App Info and waits for a Settings window root from the event channel. It
 * then tries to click a clear-cache control directly, or else opens the storage menu (scrolling if
 * needed) and looks again. Finally it presses back until Settings is left. onAccessibilityEvent is
 * the only producer for the channel and the cleaning coroutine is the only consumer; results reach
 * the companion callbacks on the main thread.
 */
package com.dorrivan.mycleaner.service

import android.accessibilityservice.AccessibilityService
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo

import com.dorrivan.mycleaner.a11y.A11ySettingsNodeFinder
import com.dorrivan.mycleaner.util.AccessibilityPermissionHelper
import com.dorrivan.mycleaner.util.SettingsResourceStrings

import kotlin.collections.ArrayDeque

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.channels.Channel

/**
 * 使用无障碍服务自动清除第三方应用缓存。
 *
 * 利用 rootInActiveWindow 遍历节点树并执行点击/滚动。
 */
@Suppress("DEPRECATION")
class CacheCleanAccessibilityService : AccessibilityService() {

    /**
     * Conflated, so it holds only the newest root: a burst of content-changed events collapses
     * into one pending value, and trySend from the event callback never blocks.
     */
    private val eventChannel = Channel<AccessibilityNodeInfo>(Channel.CONFLATED)
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Runs the cleaning loop off the main thread; every call that touches the window or starts an
     * activity is wrapped in withContext(Dispatchers.Main).
     */
    private val serviceScope = CoroutineScope(Dispatchers.IO)
    /**
     * At most one session runs: startCleaning cancels the previous job before assigning a new one,
     * and onUnbind cancels it too.
     */
    private var cleanJob: Job? = null

    companion object {
        /**
         * Set in onServiceConnected and cleared in onUnbind, so a null value means there is no
         * connected service to call startCleaning on.
         */
        @Volatile
        var instance: CacheCleanAccessibilityService? = null

        @Volatile
        var pendingPackages: ArrayDeque<String> = ArrayDeque()

        /**
         * Receives the zero-based index of the package about to be processed, so a three-package
         * session reports 0, 1, 2 and never reaches total.
         */
        var onProgressCallback: ((current: Int, total: Int, packageName: String) -> Unit)? = null
        /**
         * successCount counts packages where a clear-cache click was accepted by the node, not
         * ones whose cache was verified as cleared.
         */
        var onFinishCallback: ((successCount: Int, total: Int) -> Unit)? = null

        fun isEnabled(context: Context): Boolean =
            AccessibilityPermissionHelper
                .isOurAccessibilityServiceEnabled(context)

        private const val TAG = "CacheAccessibility"
        private const val SCROLL_DELAY_MS = 200L
        private const val QUERY_SETTLE_MS = 200L
        private const val PAGE_SETTLE_MS = 300L
        /**
         * If the App Info wait expires, the package is skipped. If the storage wait expires, the
         * code falls back to rootInActiveWindow instead.
         */
        private const val APP_INFO_WINDOW_TIMEOUT_MS = 8_000L
        private const val STORAGE_WINDOW_TIMEOUT_MS = 9_000L
        /** 从「存储」页返回到其它应用前的最大 GLOBAL_ACTION_BACK 次数 */
        private const val MAX_BACK_TO_EXIT_SETTINGS = 14
        private const val BACK_BETWEEN_PRESS_MS = 150L
        private const val BACK_INITIAL_DELAY_MS = 200L
        /**
         * Caps forward scrolls per list search, so a list that never shows the target still ends
         * after 24 passes.
         */
        private const val MAX_LIST_SCROLLS = 24
    }

    /**
     * Both lists stay null until ensureSearchTextsLoaded fills them together, which is why that
     * method only checks clearCacheTexts.
     */
    private var clearCacheTexts: ArrayList<CharSequence>? = null
    private var storageMenuTexts: ArrayList<CharSequence>? = null

    private fun ensureSearchTextsLoaded() {
        if (clearCacheTexts != null) return
        clearCacheTexts = SettingsResourceStrings.buildClearCacheTexts(applicationContext)
        storageMenuTexts = SettingsResourceStrings.buildStorageMenuTexts(applicationContext)
        Log.d(
            TAG,
            "Loaded ${clearCacheTexts!!.size} clear-cache labels, ${storageMenuTexts!!.size} storage labels"
        )
    }

    override fun onServiceConnected() {
        instance = this
        ensureSearchTextsLoaded()
        Log.d(TAG, "Service connected")
    }

    override fun onUnbind(intent: Intent?): Boolean {
        cleanJob?.cancel()
        instance = null
        return super.onUnbind(intent)
    }

    /**
     * Only window state and content changes from settings-like packages push a root. Events with
     * no package name, or with no active window root, are dropped.
     */
    override fun onAccessibilityEvent(event: AccessibilityEvent) {
        when (event.eventType) {
            AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED,
            AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED -> {
                val pkg = event.packageName?.toString() ?: return
                if (isSettingsPackage(pkg)) {
                    rootInActiveWindow?.let { eventChannel.trySend(it) }
                }
            }
        }
    }

    /**
     * Substring match, so any package whose name contains one of these words counts. The app's own
     * package also feeds the channel.
     */
    private fun isSettingsPackage(pkg: String): Boolean {
        return pkg.contains("settings", ignoreCase = true)
            || pkg.contains("securitycenter", ignoreCase = true)
            || pkg.contains("packageinstaller", ignoreCase = true)
            || pkg == applicationContext.packageName
    }

    /** 连按返回，退出 App Info / 存储等设置相关界面；若仍停留在设置中则回到桌面。 */
    private suspend fun closeSettingsStackIfOpen() {
        // Checks the foreground before each press. With App Info and Storage stacked, two presses
        // usually reach another app and the log shows "after 2 back(s)". An empty package name is
        // treated as still in Settings, so another back is sent. A refused back press stops the
        // loop at once.
        delay(BACK_INITIAL_DELAY_MS)
        repeat(MAX_BACK_TO_EXIT_SETTINGS) { index ->
            val pkg = withContext(Dispatchers.Main) {
                rootInActiveWindow?.packageName?.toString().orEmpty()
            }
            if (pkg.isNotEmpty() && !isLikelySettingsForeground(pkg)) {
                Log.d(TAG, "Left Settings after $index back(s)")
                return
            }
            val performed = withContext(Dispatchers.Main) {
                performGlobalAction(GLOBAL_ACTION_BACK)
            }
            if (!performed) {
                Log.w(TAG, "GLOBAL_ACTION_BACK not handled")
                return
            }
            delay(BACK_BETWEEN_PRESS_MS)
        }
        val pkgAfter = withContext(Dispatchers.Main) {
            rootInActiveWindow?.packageName?.toString().orEmpty()
        }
        // An unknown foreground (empty package) does not trigger HOME; only a window that still
        // looks like Settings after 14 presses does.
        if (pkgAfter.isEmpty() || !isLikelySettingsForeground(pkgAfter)) return
        Log.d(TAG, "Still in Settings; sending HOME")
        withContext(Dispatchers.Main) {
            performGlobalAction(GLOBAL_ACTION_HOME)
        }
    }

    /**
     * 执行 GLOBAL_ACTION_BACK 后应尽快到其它应用；若仍是包名含 settings / securitycenter / packageinstaller，视为尚未退出。
     */
    private fun isLikelySettingsForeground(pkg: String): Boolean {
        // Unlike isSettingsPackage, the app's own package counts as having left Settings, so
        // landing back in the app stops the presses.
        if (pkg == applicationContext.packageName) return false
        return pkg.contains("settings", ignoreCase = true) ||
            pkg.contains("securitycenter", ignoreCase = true) ||
            pkg.contains("packageinstaller", ignoreCase = true)
    }

    /**
     * Replaces any running session. The package list is walked in order, and each package is fully
     * closed out before the next one is opened.
     */
    fun startCleaning(packages: List<String>) {
        cleanJob?.cancel()
        ensureSearchTextsLoaded()
        val total = packages.size

        cleanJob = serviceScope.launch {
            var successCount = 0
            // Safe to force-unwrap because ensureSearchTextsLoaded ran just before launch.
            val appInfoTexts = clearCacheTexts!!
            val storageMenus = storageMenuTexts!!

            for ((i, pkg) in packages.withIndex()) {
                // Posted and not awaited, so the callback may run after the loop has already moved
                // on.
                mainHandler.post { onProgressCallback?.invoke(i, total, pkg) }

                // 清空待处理事件
                while (eventChannel.tryReceive().isSuccess) { /* drain */ }

                // If the activity cannot start, the package is skipped without counting it, and no
                // back presses are sent.
                val opened = withContext(Dispatchers.Main) {
                    try {
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                            data = Uri.parse("package:$pkg")
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                        startActivity(intent)
                        true
                    } catch (e: Exception) {
                        Log.w(TAG, "Cannot open settings for $pkg: ${e.message}")
                        false
                    }
                }
                if (!opened) continue

                // Any settings-like window event satisfies this wait, not necessarily the App Info
                // page of pkg.
                val appInfoRoot = withTimeoutOrNull(APP_INFO_WINDOW_TIMEOUT_MS) { eventChannel.receive() }
                if (appInfoRoot == null) {
                    Log.w(TAG, "Timeout App Info window for $pkg")
                    // A Settings screen may still have opened late, so back out before moving on.
                    closeSettingsStackIfOpen()
                    continue
                }

                // 给页面时间渲染
                delay(PAGE_SETTLE_MS)

                val cleaned = performFullClearCacheNavigation(
                    appInfoRoot,
                    appInfoTexts,
                    storageMenus
                )
                if (cleaned) successCount++

                closeSettingsStackIfOpen()
                // The 800 ms gap is skipped after the last package, so the finish callback is not
                // delayed.
                if (i < packages.size - 1) delay(800L)
            }

            // Runs even when every package failed. If the job is cancelled, the cancellation
            // surfaces at a suspension point and this line is never reached.
            withContext(Dispatchers.Main) {
                onFinishCallback?.invoke(successCount, total)
            }
            Log.d(TAG, "Session finished: $successCount / $total")
        }
    }

    /**
     * Returns true as soon as one clear-cache click succeeds, either on App Info itself or on the
     * storage page reached from it.
     */
    private suspend fun performFullClearCacheNavigation(
        appInfoRoot: AccessibilityNodeInfo,
        clearList: ArrayList<CharSequence>,
        storageList: ArrayList<CharSequence>
    ): Boolean {
        delay(QUERY_SETTLE_MS)
        // The active window is preferred because the root taken from the channel can be stale
        // after the settle delay.
        val currentRoot = rootInActiveWindow ?: appInfoRoot

        // Some Settings layouts show the clear-cache control directly on App Info, so the storage
        // step is skipped there.
        if (findAndClickClearCache(currentRoot, clearList)) return true
        if (!scrollRecyclerViewAndClickStorageMenu(currentRoot, storageList)) {
            Log.w(TAG, "Could not open Storage from App Info")
            return false
        }

        delay(PAGE_SETTLE_MS)
        delay(QUERY_SETTLE_MS)

        // The channel is not drained after the storage click, so this receive can return a root
        // queued from App Info. That is why the active window is read again below.
        val storageRoot = withTimeoutOrNull(STORAGE_WINDOW_TIMEOUT_MS) { eventChannel.receive() }
            ?: rootInActiveWindow
            ?: return false

        delay(PAGE_SETTLE_MS)
        delay(QUERY_SETTLE_MS)
        val rootAfterStorage = rootInActiveWindow ?: storageRoot

        if (findAndClickClearCache(rootAfterStorage, clearList)) return true
        return scrollRecyclerViewUntilClearCache(rootAfterStorage, clearList)
    }

    /**
     * Tries three strategies in order: the label-based finder, the loose keyword finder, then a
     * plain text search with a clickable ancestor. The first click that succeeds wins; a null root
     * gives false.
     */
    private fun findAndClickClearCache(
        root: AccessibilityNodeInfo?,
        clearList: ArrayList<CharSequence>
    ): Boolean {
        if (root == null) return false
        val byFinder = A11ySettingsNodeFinder.findClearCacheButton(root, clearList)
        if (byFinder != null && performClickChain(byFinder)) {
            Log.d(TAG, "Clear cache via finder")
            return true
        }
        val byFinderLoose = A11ySettingsNodeFinder.findClearCacheButtonLoose(root)
        if (byFinderLoose != null && performClickChain(byFinderLoose)) {
            Log.d(TAG, "Clear cache via finder (loose keywords)")
            return true
        }
        for (text in clearList) {
            // The platform text search matches nodes whose text contains the label, ignoring case,
            // so one label can return several nodes.
            val nodes = root.findAccessibilityNodeInfosByText(text.toString()) ?: continue
            for (node in nodes) {
                val target = A11ySettingsNodeFinder.findClickable(node)
                if (target != null && performClickChain(target)) {
                    Log.d(TAG, "Clear cache via findAccessibilityNodeInfosByText")
                    return true
                }
            }
        }
        return false
    }

    /**
     * Each pass re-reads the root, tries three ways to click the storage entry, and scrolls the
     * nearest list forward only if all three fail. A missing list or a refused scroll, for example
     * at the list end, ends the search with false.
     */
    private suspend fun scrollRecyclerViewAndClickStorageMenu(
        startRoot: AccessibilityNodeInfo,
        storageList: ArrayList<CharSequence>
    ): Boolean {
        var rootToUse: AccessibilityNodeInfo? = startRoot
        repeat(MAX_LIST_SCROLLS) { index ->
            val previousRoot = rootToUse ?: return false
            delay(QUERY_SETTLE_MS)
            val currentRoot = rootInActiveWindow ?: previousRoot
            rootToUse = currentRoot
            val storageTarget = A11ySettingsNodeFinder.findStorageAndCacheMenu(currentRoot, storageList)
            if (storageTarget != null && performClickChain(storageTarget)) {
                Log.d(TAG, "Storage via findStorageAndCacheMenu (pass $index)")
                return true
            }
            val storageTargetLoose = A11ySettingsNodeFinder.findStorageAndCacheMenuLoose(currentRoot)
            if (storageTargetLoose != null && performClickChain(storageTargetLoose)) {
                Log.d(TAG, "Storage via findStorageAndCacheMenuLoose (pass $index)")
                return true
            }
            if (tryClickStorageByPlainText(currentRoot, storageList)) {
                Log.d(TAG, "Storage via plain text (pass $index)")
                return true
            }
            val recycler = A11ySettingsNodeFinder.findRecyclerViewFallback(currentRoot) ?: run {
                Log.w(TAG, "No RecyclerView (pass $index)")
                return false
            }
            if (!performScrollForward(recycler)) {
                Log.w(TAG, "Scroll failed (pass $index)")
                return false
            }
            delay(SCROLL_DELAY_MS)
            delay(QUERY_SETTLE_MS)
            // A null active window here makes the next pass return false.
            rootToUse = rootInActiveWindow
        }
        return false
    }

    /** 按文案查找「存储」菜单节点并点击 */
    private fun tryClickStorageByPlainText(
        root: AccessibilityNodeInfo,
        storageList: ArrayList<CharSequence>
    ): Boolean {
        for (text in storageList) {
            val nodes = root.findAccessibilityNodeInfosByText(text.toString()) ?: continue
            for (node in nodes) {
                val target = A11ySettingsNodeFinder.findClickable(node) ?: continue
                if (performClickChain(target)) return true
            }
        }
        return false
    }

    /**
     * Follows the same scroll-and-retry pattern as scrollRecyclerViewAndClickStorageMenu, with
     * findAndClickClearCache as the only match step.
     */
    private suspend fun scrollRecyclerViewUntilClearCache(
        startRoot: AccessibilityNodeInfo,
        clearList: ArrayList<CharSequence>
    ): Boolean {
        var rootToUse: AccessibilityNodeInfo? = startRoot
        repeat(MAX_LIST_SCROLLS) { index ->
            val previousRoot = rootToUse ?: return false
            delay(QUERY_SETTLE_MS)
            val currentRoot = rootInActiveWindow ?: previousRoot
            rootToUse = currentRoot
            if (findAndClickClearCache(currentRoot, clearList)) {
                Log.d(TAG, "Clear cache after scroll pass $index")
                return true
            }
            val recycler = A11ySettingsNodeFinder.findRecyclerViewFallback(currentRoot) ?: return false
            if (!performScrollForward(recycler)) return false
            delay(SCROLL_DELAY_MS)
            delay(QUERY_SETTLE_MS)
            rootToUse = rootInActiveWindow
        }
        return false
    }

    /**
     * Tries the node itself, then its ancestors through recursive calls. Each recursive call first
     * climbs further up, so any ancestor up to the root can end up scrolling. The first scroll
     * that succeeds returns true.
     */
    private fun performScrollForward(node: AccessibilityNodeInfo): Boolean {
        if (node.performAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD, Bundle())) {
            return true
        }
        var parent: AccessibilityNodeInfo? = node.parent
        repeat(4) {
            if (parent?.let { p -> performScrollForward(p) } == true) return true
            parent = parent?.parent
        }
        return false
    }

    /** 向上最多 10 层，保证按钮 / TextView 叶子节点都能触发点击 */
    private fun performClickChain(node: AccessibilityNodeInfo?): Boolean {
        var cur = node
        repeat(10) {
            if (cur == null) return false
            if (cur.isEnabled && cur.performAction(AccessibilityNodeInfo.ACTION_CLICK)) return true
            cur = cur.parent
        }
        return false
    }

    /**
     * An interruption does not touch cleanJob; only onUnbind or a new startCleaning call stops a
     * running session.
     */
    override fun onInterrupt() {}
}
