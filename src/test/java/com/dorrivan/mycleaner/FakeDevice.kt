package com.dorrivan.mycleaner

import android.app.ActivityManager
import android.app.Application
import android.app.usage.StorageStats
import android.app.usage.StorageStatsManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.IPackageDataObserver
import android.content.pm.PackageInfo
import android.os.Debug
import android.os.Process
import android.os.storage.StorageManager
import com.blankj.utilcode.util.Utils
import com.dorrivan.lang.kit.LangKit
import java.io.File
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowActivityManager
import org.robolectric.shadows.ShadowApplicationPackageManager
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.StorageVolumeBuilder

/**
 * Sets up, through Robolectric's shadows, the device data that a phone would have: installed apps
 * with cache files and sizes, storage totals, recent tasks and memory.
 */
object FakeDevice {
    val app: Application get() = RuntimeEnvironment.getApplication()

    /** The primary storage volume, whose Android/data holds the apps' external caches. */
    lateinit var volume: File
        private set

    fun reset() {
        Utils.init(app)
        // LangKit keeps its loaded pack in a private static field; clearing it by reflection makes
        // base.json load afresh instead of keeping the previous test's pack.
        LangKit::class.java.getDeclaredField("resource").apply { isAccessible = true }.set(LangKit, null)
        LangKit.loadByAssets("base.json")
        // The primary volume is the directory that installApp writes the apps' Android/data caches
        // under.
        volume = ShadowEnvironment.addExternalDir("primary")
        shadowOf(app.getSystemService(StorageManager::class.java)).addStorageVolume(
            StorageVolumeBuilder("primary", volume, "Internal", Process.myUserHandle(), "mounted").build()
        )
        // 40 GiB free of 128 GiB total: shl 30 multiplies by 2^30, so 40L shl 30 = 42,949,672,960
        // bytes.
        shadowOf(app.getSystemService(StorageStatsManager::class.java))
            .setStorageDeviceFreeAndTotalBytes(StorageManager.UUID_DEFAULT, 40L shl 30, 128L shl 30)
        // 8 GiB total memory, 3 GiB available.
        val memory = ActivityManager.MemoryInfo().apply { totalMem = 8L shl 30; availMem = 3L shl 30 }
        shadowOf(app.getSystemService(ActivityManager::class.java)).setMemoryInfo(memory)
    }

    /** Installs an app whose external cache holds cacheBytes in one file. */
    fun installApp(pkg: String, label: String, cacheBytes: Long, system: Boolean = false): File {
        val info = ApplicationInfo().apply {
            packageName = pkg
            nonLocalizedLabel = label
            // Only FLAG_SYSTEM is set or not, so an app counts as a user app unless system is
            // true.
            flags = if (system) ApplicationInfo.FLAG_SYSTEM else 0
        }
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = pkg; applicationInfo = info })
        // Data size is set equal to the cache size.
        val stats = StorageStats().apply { this.cacheBytes = cacheBytes; dataBytes = cacheBytes }
        shadowOf(app.getSystemService(StorageStatsManager::class.java))
            .addStorageStats(StorageManager.UUID_DEFAULT, pkg, Process.myUserHandle(), stats)
        val cacheFile = File(volume, "Android/data/$pkg/cache/blob.bin")
        cacheFile.parentFile!!.mkdirs()
        // The file holds cacheBytes zero bytes, so cacheBytes must fit in an Int and costs that
        // much memory and disk.
        cacheFile.writeBytes(ByteArray(cacheBytes.toInt()))
        return cacheFile
    }

    fun setRecentTasks(vararg tasks: Pair<Int, String>) {
        shadowOf(app.getSystemService(ActivityManager::class.java)).setRecentTasks(tasks.map { (id, pkg) ->
            ActivityManager.RecentTaskInfo().apply {
                taskId = id
                // The component's package names the task's app; the class name is only built from
                // it.
                baseIntent = Intent(Intent.ACTION_MAIN).setComponent(ComponentName(pkg, "$pkg.MainActivity"))
            }
        })
    }

    /** Runs the main looper and waits for background work until done() holds or 20 s pass. */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            // Throws IllegalStateException("timed out") once the 20 s deadline passes.
            check(System.currentTimeMillis() < end) { "timed out" }
            // Advancing the main looper's clock runs posted work; the real sleep then gives
            // background threads time to post their results.
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
    }
}

/** Robolectric's ActivityManager with the per-process memory that its own shadow does not answer. */
@Implements(ActivityManager::class)
class ShadowProcessMemoryActivityManager : ShadowActivityManager() {
    @Implementation
    fun getProcessMemoryInfo(pids: IntArray): Array<Debug.MemoryInfo> = Array(pids.size) { Debug.MemoryInfo() }
}

/**
 * Robolectric's package manager, answering deleteApplicationCacheFiles as a device that grants this
 * app DELETE_CACHE_FILES does: through the observer, successful for an installed package.
 */
@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
class ShadowCacheDeletingPackageManager : ShadowApplicationPackageManager() {
    @Implementation
    override fun deleteApplicationCacheFiles(packageName: String, observer: IPackageDataObserver?) {
        // getPackageInfo throws for a package that is not installed; runCatching turns that into
        // false.
        val installed = runCatching { FakeDevice.app.packageManager.getPackageInfo(packageName, 0) }.isSuccess
        // The observer hears back before this method returns; a null observer gets no result.
        observer?.onRemoveCompleted(packageName, installed)
    }
}
