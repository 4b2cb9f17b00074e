package com.dorrivan.mycleaner.ui

import android.content.Context
import java.io.File

/**
 * Debug helper for the cache tab: fills this app's cache dir so that the app shows in the list.
 */
object StorageDebugUtils {
    private const val TEST_FILE_COUNT = 4
    private const val TEST_FILE_BYTES = 256 * 1024

    class WriteResult(val apiCacheDirFilesCount: Int)

    /** Writes the test files into context.cacheDir and returns how many files that dir holds. */
    fun writeTestCache(context: Context): WriteResult {
        val dir = context.cacheDir
        /**
         * The file names are fixed, so repeated calls overwrite the same files: at most 4 × 256
         * KiB = 1 MiB.
         */
        repeat(TEST_FILE_COUNT) { File(dir, "debug_test_$it.bin").writeBytes(ByteArray(TEST_FILE_BYTES)) }
        /**
         * Counts every file in cacheDir, not only these four; a null listing counts as 0.
         */
        return WriteResult(dir.listFiles()?.count { it.isFile } ?: 0)
    }
}
