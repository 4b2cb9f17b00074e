package com.dorrivan.mycleaner

import android.app.Activity
import android.app.AppOpsManager
import android.os.Process
import android.provider.Settings
import androidx.viewpager2.widget.ViewPager2
import com.dorrivan.mycleaner.service.CacheCleanAccessibilityService
import com.dorrivan.mycleaner.ui.CleanSelectorActivity
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CleanSelectorActivityTest {

    /**
     * FakeDevice.reset gives each test the same storage volume, memory figures and freshly loaded
     * language pack, which the tabs read from.
     */
    @Before
    fun setUp() = FakeDevice.reset()

    @Test
    fun showsTwoTabsWithTitlesAndIcons() {
        val activity = Robolectric.buildActivity(CleanSelectorActivity::class.java).setup().get()
        val tabs = activity.findViewById<TabLayout>(R.id.tabLayout)
        // Exactly two pages are expected; the titles and icons checked next belong to these two.
        assertEquals(2, activity.findViewById<ViewPager2>(R.id.viewPager).adapter!!.itemCount)
        assertEquals(listOf("Memory", "Cache"), (0..1).map { tabs.getTabAt(it)!!.text.toString() })
        (0..1).forEach { assertNotNull(tabs.getTabAt(it)!!.icon) }
    }

    @Test
    fun withoutUsageAccessTheSettingsOpenOnceAndTheUserMayDecline() {
        // Usage access is denied by setting this app's uid to MODE_IGNORED for the usage-stats op,
        // so the activity has to ask for it as it starts.
        shadowOf(FakeDevice.app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), FakeDevice.app.packageName, AppOpsManager.MODE_IGNORED)
        val activity = Robolectric.buildActivity(CleanSelectorActivity::class.java).setup().get()
        val settings = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, settings.intent.action)

        // Declining comes back as RESULT_CANCELED; the activity must not ask again and must still
        // show both tabs.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null)
        assertNull(shadowOf(activity).nextStartedActivityForResult)
        assertEquals(2, activity.findViewById<ViewPager2>(R.id.viewPager).adapter!!.itemCount)
    }

    @Test
    fun closeClearsTheServicesPendingWorkAndFinishes() {
        val activity = Robolectric.buildActivity(CleanSelectorActivity::class.java).setup().get()
        // The service keeps pending work and callbacks in static members, so the test fills them
        // itself to see that closing empties them.
        CacheCleanAccessibilityService.pendingPackages.add("com.example.app")
        CacheCleanAccessibilityService.onProgressCallback = { _, _, _ -> }
        CacheCleanAccessibilityService.onFinishCallback = { _, _ -> }

        activity.findViewById<android.view.View>(R.id.btn_close).performClick()

        assertTrue(CacheCleanAccessibilityService.pendingPackages.isEmpty())
        assertNull(CacheCleanAccessibilityService.onProgressCallback)
        assertNull(CacheCleanAccessibilityService.onFinishCallback)
        assertTrue(activity.isFinishing)
    }
}
