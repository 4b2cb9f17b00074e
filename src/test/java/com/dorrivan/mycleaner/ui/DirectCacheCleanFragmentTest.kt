package com.dorrivan.mycleaner.ui

import android.app.usage.StorageStats
import android.app.usage.StorageStatsManager
import android.os.Process
import android.os.storage.StorageManager
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.dorrivan.lang.kit.LangKit
import com.dorrivan.mycleaner.FakeDevice
import com.dorrivan.mycleaner.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DirectCacheCleanFragmentTest {

    private lateinit var tab: View
    private lateinit var fragment: DirectCacheCleanFragment

    @Before
    fun setUp() = FakeDevice.reset()

    /** Opens the cache tab of the selector, as a user does. */
    private fun openCacheTab() {
        val activity = Robolectric.buildActivity(CleanSelectorActivity::class.java).setup().get()
        // The cache tab's fragment and its view appear later, so the test waits for the view
        // before using it.
        activity.findViewById<ViewPager2>(R.id.viewPager).currentItem = 1
        FakeDevice.waitFor { activity.supportFragmentManager.fragments.any { it is DirectCacheCleanFragment && it.view != null } }
        // first throws NoSuchElementException when no such fragment exists.
        fragment = activity.supportFragmentManager.fragments.first { it is DirectCacheCleanFragment } as DirectCacheCleanFragment
        tab = fragment.requireView()
    }

    private fun shown() =
        (tab.findViewById<RecyclerView>(R.id.recyclerView).adapter as SelectableAppAdapter).currentList.map { it.packageName }

    @Test
    fun listsAppsWithCacheLargestFirstUnderTheChipThatMatchesThem() {
        FakeDevice.installApp("com.example.small", "Small", 1L shl 20)
        FakeDevice.installApp("com.example.big", "Big", 3L shl 20)
        // 512L shl 10 = 524,288 bytes, the smallest of the three.
        FakeDevice.installApp("com.example.systool", "SysTool", 512L shl 10, system = true)
        openCacheTab()
        // Largest first: 3 MiB, 1 MiB, 512 KiB, with user and system apps together before any chip
        // is clicked.
        FakeDevice.waitFor { shown() == listOf("com.example.big", "com.example.small", "com.example.systool") }

        tab.findViewById<View>(R.id.chip_user_apps).performClick()
        FakeDevice.waitFor { shown() == listOf("com.example.big", "com.example.small") }
        tab.findViewById<View>(R.id.chip_system_apps).performClick()
        FakeDevice.waitFor { shown() == listOf("com.example.systool") }
    }

    @Test
    fun cleanAllDeletesTheCachesShowsTheFreedSizeAndReloads() {
        val files = listOf(
            FakeDevice.installApp("com.example.big", "Big", 3L shl 20),
            FakeDevice.installApp("com.example.small", "Small", 1L shl 20),
        )
        openCacheTab()
        FakeDevice.waitFor { shown().size == 2 }

        tab.findViewById<View>(R.id.btn_clean_all).performClick()
        // The system now reports the apps' caches as empty.
        val stats = shadowOf(FakeDevice.app.getSystemService(StorageStatsManager::class.java))
        // Empty StorageStats give each app zero cache, so the reload after cleaning should list
        // nothing.
        listOf("com.example.big", "com.example.small").forEach {
            stats.addStorageStats(StorageManager.UUID_DEFAULT, it, Process.myUserHandle(), StorageStats())
        }
        val circle = tab.findViewById<View>(R.id.circular_progress_clean)
        // 3 MiB + 1 MiB = 4,194,304 bytes, shown as "Freed 4.0 MB" with 1024-based units.
        FakeDevice.waitFor { circle.contentDescription == "Freed 4.0 MB" }
        files.forEach { assertFalse(it.exists()) }
        // Cleaning must hand the clean and select-all buttons back enabled.
        assertTrue(tab.findViewById<View>(R.id.btn_clean).isEnabled && tab.findViewById<View>(R.id.btn_select_all).isEnabled)
        FakeDevice.waitFor { shown().isEmpty() }
    }

    @Test
    fun aViewDestroyedWhileLoadingWritingOrCleaningComesBackReady() {
        FakeDevice.installApp("com.example.big", "Big", 3L shl 20)
        openCacheTab()
        FakeDevice.waitFor { shown().size == 1 }
        tab.findViewById<View>(R.id.btn_debug_write_test_cache).performClick()
        // Idle once so the test-cache write has begun before the refresh and the clean start.
        ShadowLooper.idleMainLooper()
        tab.findViewById<View>(R.id.btn_debug_refresh_list).performClick()
        tab.findViewById<View>(R.id.btn_clean_all).performClick()

        // The view goes while that work runs; the fragment stays and makes a new one.
        val fragments = fragment.parentFragmentManager
        // commitNow detaches at once: the view is destroyed while the work runs, and the fragment
        // instance stays.
        fragments.beginTransaction().detach(fragment).commitNow()
        // Real time in which the background work can finish while no view exists.
        Thread.sleep(500)
        ShadowLooper.idleMainLooper()
        fragments.beginTransaction().attach(fragment).commitNow()
        // The new view must show the result, here the one app with cache.
        FakeDevice.waitFor { fragment.binding.tvSelected.text == "1 apps with cache" }
    }

    @Test
    fun cleanWithNothingSelectedAsksForASelection() {
        FakeDevice.installApp("com.example.big", "Big", 3L shl 20)
        openCacheTab()
        // No row was selected before clicking.
        tab.findViewById<View>(R.id.btn_clean).performClick()
        assertEquals(LangKit.getString("please_select_apps_first"), ShadowToast.getTextOfLatestToast())
    }
}
