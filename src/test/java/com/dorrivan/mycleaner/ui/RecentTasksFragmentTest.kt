package com.dorrivan.mycleaner.ui

import android.app.ActivityManager
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dorrivan.lang.kit.LangKit
import com.dorrivan.mycleaner.FakeDevice
import com.dorrivan.mycleaner.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RecentTasksFragmentTest {

    private lateinit var tab: View

    @Before
    fun setUp() {
        FakeDevice.reset()
        FakeDevice.installApp("com.example.gallery", "Gallery", 0)
        FakeDevice.installApp("com.example.maps", "Maps", 0)
        // The Play Store has a task too, but the list checks below expect only gallery and maps.
        FakeDevice.installApp("com.android.vending", "Play Store", 0)
        FakeDevice.setRecentTasks(1 to "com.example.gallery", 2 to "com.example.maps", 3 to "com.android.vending")
        val activity = Robolectric.buildActivity(CleanSelectorActivity::class.java).setup().get()
        FakeDevice.waitFor { activity.supportFragmentManager.fragments.any { it is RecentTasksFragment && it.view != null } }
        tab = activity.supportFragmentManager.fragments.first { it is RecentTasksFragment }.requireView()
    }

    private val list get() = tab.findViewById<RecyclerView>(R.id.recyclerView)

    private fun shown() = (list.adapter as RecentTaskAdapter).currentList.map { it.packageName }

    @Test
    fun cleanSelectedForceStopsTheTaskAndDropsIt() {
        // Waiting for two child views as well makes sure the rows are laid out before the first
        // checkbox is clicked.
        FakeDevice.waitFor { shown() == listOf("com.example.gallery", "com.example.maps") && list.childCount == 2 }
        // Row 0 is the gallery task.
        list.getChildAt(0).findViewById<View>(R.id.cb_select).performClick()
        tab.findViewById<View>(R.id.btn_clean_selected).performClick()

        val activityManager = shadowOf(FakeDevice.app.getSystemService(ActivityManager::class.java))
        FakeDevice.waitFor { shown() == listOf("com.example.maps") }
        assertTrue(activityManager.isPackageForceStopped("com.example.gallery"))
        // The unselected task must not be force-stopped.
        assertEquals(false, activityManager.isPackageForceStopped("com.example.maps"))
    }

    @Test
    fun cleanSelectedWithNoneSelectedShowsAToast() {
        // No checkbox was clicked.
        tab.findViewById<View>(R.id.btn_clean_selected).performClick()
        assertEquals(LangKit.getString("please_select_tasks"), ShadowToast.getTextOfLatestToast())
    }
}
