package com.dorrivan.mycleaner.utils

import android.content.Context
import java.io.File

/**
 * Debug helpers that put a known amount of data into this app's external cache.
 */
object SilentCleanDebugTools {
    private const val TEST_FILE_BYTES = 512 * 1024

    /** Writes one test file into the external cache and returns its size. */
    fun writeTestFileToExternalCache(context: Context): Long {
        // externalCacheDir is null when shared storage is unavailable; this throws in that case.
        val dir = context.externalCacheDir ?: throw IllegalStateException("no external cache dir")
        // The time-stamped name gives each call a new file, so calls add up: three calls leave 1.5
        // MiB.
        val file = File(dir, "silent_clean_test_${System.currentTimeMillis()}.bin")
        file.writeBytes(ByteArray(TEST_FILE_BYTES))
        return file.length()
    }

    /** The bytes of all files under the external cache. */
    fun externalCacheDirBytes(context: Context): Long =
        context.externalCacheDir?.walkTopDown()?.filter { it.isFile }?.sumOf { it.length() } ?: 0L
}
