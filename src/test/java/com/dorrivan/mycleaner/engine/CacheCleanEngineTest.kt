package com.dorrivan.mycleaner.engine

import com.dorrivan.lang.kit.LangKit
import com.dorrivan.mycleaner.FakeDevice
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CacheCleanEngineTest {

    @Before
    fun setUp() = FakeDevice.reset()

    @Test
    fun batchCallsDeleteTheCachesAndReportSuccessBytesAndMessage() {
        // 3L shl 20 = 3,145,728 bytes (3 MiB).
        val big = FakeDevice.installApp("com.example.big", "Big", 3L shl 20)
        FakeDevice.installApp("com.example.small", "Small", 1L shl 20)
        // This log lies outside the app's cache folder.
        val log = File(FakeDevice.volume, "Android/data/com.example.small/files/logs/a.log")
        log.parentFile!!.mkdirs()
        log.writeBytes(ByteArray(1000))
        val engine = CacheCleanEngine(FakeDevice.app)
        var result: Triple<Boolean, Long, String>? = null
        val callback = CacheCleanEngine.CleanCallback { ok, bytes, msg -> result = Triple(ok, bytes, msg) }

        engine.cleanPackages(listOf("com.example.big"), callback)
        assertEquals(Triple(true, 3L shl 20, "Cleaned the external cache of 1 apps"), result)
        assertFalse(big.exists())

        engine.cleanExternalCachesOnly(listOf("com.example.small"), null, callback)
        // External-only cleaning also takes the log: 1,048,576 + 1000 = 1,049,576 bytes.
        assertEquals(Triple(true, (1L shl 20) + 1000, "Cleaned the external cache of 1 apps"), result)
        assertFalse(log.exists())

        // An uninstalled package makes the shadow package manager report failure.
        engine.cleanPackages(listOf("com.example.missing"), callback)
        assertEquals(Triple(false, 0L, LangKit.getString("system_limit_internal_cache_failed")), result)
        // A second external-only clean of the same app is expected to fail with the permission
        // message.
        engine.cleanExternalCachesOnly(listOf("com.example.small"), null, callback)
        assertEquals(Triple(false, 0L, LangKit.getString("system_limit_permission_required")), result)
    }
}
