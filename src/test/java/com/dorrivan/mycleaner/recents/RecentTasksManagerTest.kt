package com.dorrivan.mycleaner.recents

import android.app.ActivityManager
import com.dorrivan.mycleaner.FakeDevice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RecentTasksManagerTest {

    @Test
    fun clearAllLeavesWhitelistedTasksAndThisAppAlone() {
        FakeDevice.reset()
        FakeDevice.installApp("com.example.gallery", "Gallery", 0)
        FakeDevice.installApp("com.android.settings", "Settings", 0)
        FakeDevice.setRecentTasks(1 to "com.example.gallery", 2 to "com.android.settings", 3 to FakeDevice.app.packageName)

        assertEquals(1, RecentTasksManager.clearAllRecentTasks())

        val activityManager = shadowOf(FakeDevice.app.getSystemService(ActivityManager::class.java))
        assertTrue(activityManager.isPackageForceStopped("com.example.gallery"))
        assertFalse(activityManager.isPackageForceStopped("com.android.settings"))
        assertFalse(activityManager.isPackageForceStopped(FakeDevice.app.packageName))
    }
}
