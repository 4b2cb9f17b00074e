package com.dorrivan.mycleaner.service

import android.accessibilityservice.AccessibilityService
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import com.dorrivan.mycleaner.FakeDevice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CacheCleanAccessibilityServiceTest {

    private lateinit var service: CacheCleanAccessibilityService
    /**
     * The success and total counts handed to onFinishCallback; null until it fires.
     */
    private var finished: Pair<Int, Int>? = null

    @Before
    fun setUp() {
        FakeDevice.reset()
        service = Robolectric.setupService(CacheCleanAccessibilityService::class.java)
        // The callback is a static member, so each test sets its own.
        CacheCleanAccessibilityService.onFinishCallback = { success, total -> finished = success to total }
    }

    private fun node(text: String?, className: String, vararg children: AccessibilityNodeInfo, onClick: (() -> Unit)? = null) =
        AccessibilityNodeInfo.obtain().apply {
            this.text = text
            this.className = className
            // Every node claims the Settings package, the same package as the window events sent
            // below.
            packageName = "com.android.settings"
            isEnabled = true
            // Only nodes given onClick are clickable; the listener returns true to report the
            // action as handled.
            isClickable = onClick != null
            children.forEach { shadowOf(this).addChild(it) }
            if (onClick != null) shadowOf(this).setOnPerformActionListener { _, _ -> onClick(); true }
            // Nodes that the system hands out are sealed.
            setSealed(true)
        }

    /** Starts cleaning and, once the service has opened App Info, shows [appInfo] as that window. */
    private fun cleanWithAppInfo(appInfo: AccessibilityNodeInfo) {
        service.startCleaning(listOf("com.example.app"))
        // App Info is shown only after the service has started an activity, as it would be on a
        // device.
        FakeDevice.waitFor { shadowOf(service).peekNextStartedActivity() != null }
        showWindow(appInfo)
        FakeDevice.waitFor { finished != null }
    }

    /** Shows [root] as the Settings window and tells the service, as the system does. */
    private fun showWindow(root: AccessibilityNodeInfo) {
        // This sets what rootInActiveWindow returns to the service.
        shadowOf(service).setRootInActiveWindow(root)
        service.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED).apply {
            packageName = "com.android.settings"
        })
    }

    @Test
    fun opensStorageFromAppInfoClicksClearCacheAndBacksOut() {
        var clearCacheClicked = false
        val storagePage = node(null, "android.widget.FrameLayout",
            node("Clear cache", "android.widget.Button") { clearCacheClicked = true })
        val storageRow = node(null, "android.widget.LinearLayout",
            node("Storage & cache", "android.widget.TextView")) { showWindow(storagePage) }
        val appInfo = node(null, "android.widget.FrameLayout", node(null, "androidx.recyclerview.widget.RecyclerView", storageRow))

        cleanWithAppInfo(appInfo)

        assertTrue(clearCacheClicked)
        // One package cleaned out of one.
        assertEquals(1 to 1, finished)
        // Once cleaning is done, the service is expected to press Back.
        assertTrue(shadowOf(service).globalActionsPerformed.contains(AccessibilityService.GLOBAL_ACTION_BACK))
    }

    @Test
    fun endsWithNoSuccessWhenTheWindowHasNoClearCacheOrStorage() {
        cleanWithAppInfo(node(null, "android.widget.FrameLayout", node("App info", "android.widget.TextView")))
        // With nothing to click, the package counts as failed: zero of one.
        assertEquals(0 to 1, finished)
    }
}
