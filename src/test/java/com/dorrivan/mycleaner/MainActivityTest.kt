package com.dorrivan.mycleaner

import android.app.Activity
import android.os.Environment
import android.provider.Settings
import com.dorrivan.lang.kit.LangKit
import com.dorrivan.mycleaner.dialog.StartDialog
import com.dorrivan.mycleaner.ui.CleanSelectorActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Before
    fun setUp() = FakeDevice.reset()

    @Test
    fun startsTheSelectorLoadsTheLanguagePackAndFinishes() {
        // Clearing the pack that reset loaded means the string checked below can only come from
        // MainActivity loading it.
        LangKit::class.java.getDeclaredField("resource").apply { isAccessible = true }.set(LangKit, null)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(CleanSelectorActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // In the pack, "recent_tasks" reads "Memory", the first tab's title.
        assertEquals("Memory", LangKit.getString("recent_tasks"))
        assertTrue(main.isFinishing)
    }

    @Test
    fun getAllAppDirLogsNestedFoldersAndTheirFilesButNotTopLevelFiles() {
        val pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        File(pictures, "Camera/2026").mkdirs()
        File(pictures, "Camera/2026/holiday.jpg").writeText("x")
        // A file directly in Pictures, which the log must not name; only folders and the files
        // inside them are logged.
        File(pictures, "top_level.jpg").writeText("x")
        ShadowLog.clear()
        // get() without setup() only constructs the activity, so onCreate does not run and nothing
        // is started or finished.
        Robolectric.buildActivity(MainActivity::class.java).get().getAllAppDir()
        val logged = ShadowLog.getLogs().joinToString("\n") { it.msg }
        assertTrue(logged.contains("Camera") && logged.contains("2026") && logged.contains("holiday.jpg"))
        assertFalse(logged.contains("top_level.jpg"))
    }

    @Test
    fun overlayContractOpensThisAppsOverlayPageAndTheStartDialogShows() {
        val main = Robolectric.buildActivity(MainActivity::class.java).get()
        val intent = OverlayContract().createIntent(main, null)
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, intent.action)
        assertEquals("package:${main.packageName}", intent.dataString)
        // Any result other than RESULT_OK parses as false.
        assertFalse(OverlayContract().parseResult(Activity.RESULT_CANCELED, null))
        assertTrue(OverlayContract().parseResult(Activity.RESULT_OK, null))

        StartDialog(main).show()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }
}
