package com.dorrivan.mycleaner

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.dorrivan.mycleaner.ui.CleanSelectorActivity
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

/**
 * Starts the app in Robolectric as Android does: the manifest's launcher activity, then the
 * activity that it starts, and saves a picture of each tab under target/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        FakeDevice.reset()
        FakeDevice.installApp("com.example.gallery", "Gallery", 3_400_000)
        FakeDevice.installApp("com.example.maps", "Maps", 1_200_000)
        FakeDevice.installApp("com.example.music", "Music", 560_000)
        // Task ids 11 to 13 point at the three apps installed above.
        FakeDevice.setRecentTasks(11 to "com.example.gallery", 12 to "com.example.maps", 13 to "com.example.music")

        val app = FakeDevice.app
        // The launch intent comes from the manifest's launcher activity, so the test follows
        // whichever activity the manifest names.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val main = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<android.app.Activity>, launch).setup().get()
        println("started ${main.javaClass.name}")
        // nextStartedActivity is null if the launcher activity started nothing, and the non-null
        // Intent type then throws.
        val next: Intent = shadowOf(main).nextStartedActivity
        val selector = Robolectric.buildActivity(CleanSelectorActivity::class.java, next).setup().get()
        println("started ${selector.javaClass.name}")
        val pager = selector.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.viewPager)
        for (tab in 0..1) {
            pager.setCurrentItem(tab, false)
            // Idle, wait 500 ms of real time for background loading, then idle again so its posted
            // results are drawn.
            ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS)
            Thread.sleep(500)
            ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS)
            val root: View = selector.window.decorView
            // The decor view must already be laid out; a width or height of 0 makes createBitmap
            // throw.
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            // The path is relative to the working directory, and target/ must exist or opening the
            // stream fails.
            val file = File("target/tab$tab.png")
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("saved ${file.absolutePath}")
        }
    }
}
