package com.dorrivan.mycleaner.recents

import android.app.ActivityManager
import android.content.Intent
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
        // com.example.gone is no longer installed.
        FakeDevice.setRecentTasks(
            4 to "com.example.gone", 1 to "com.example.gallery", 2 to "com.android.settings", 3 to FakeDevice.app.packageName
        )

        // Only the gallery task counts; the Settings task, this app's task and the uninstalled
        // app's task are all expected to be left out.
        assertEquals(1, RecentTasksManager.clearAllRecentTasks())

        val activityManager = shadowOf(FakeDevice.app.getSystemService(ActivityManager::class.java))
        // The shadow records every package that was force-stopped.
        assertTrue(activityManager.isPackageForceStopped("com.example.gallery"))
        assertFalse(activityManager.isPackageForceStopped("com.android.settings"))
        assertFalse(activityManager.isPackageForceStopped(FakeDevice.app.packageName))
    }

    @Test
    fun loadListsTheTasksOfInstalledAppsAndSkipsOnesWithoutAComponent() {
        FakeDevice.reset()
        FakeDevice.installApp("com.example.notes", "Notes", 0)
        FakeDevice.setRecentTasks(1 to "com.example.notes", 2 to "com.example.gone")
        val activityManager = FakeDevice.app.getSystemService(ActivityManager::class.java)
        val noComponent = ActivityManager.RecentTaskInfo().apply { taskId = 3; baseIntent = Intent(Intent.ACTION_MAIN) }
        // getRecentTasks gives back the two tasks set above; the third has no component in its
        // base intent.
        shadowOf(activityManager).setRecentTasks(activityManager.getRecentTasks(10, 0) + noComponent)

        RecentTasksManager.loadRecentTasks(FakeDevice.app)
        // Loading runs in the background, so the test waits for the flow to hold the single
        // installed app.
        FakeDevice.waitFor { RecentTasksManager.taskListFlow.value.map { it.packageName } == listOf("com.example.notes") }
    }
}
