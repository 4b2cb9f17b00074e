/*
 * Cleans the given packages one at a time and measures each package's cache size before and after
 * the clean. After every clean it reports progress on the main thread.
 */
package com.dorrivan.mycleaner.ui

import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Cleans each package silently and returns the freed bytes and whether any clean succeeded.
 */
class SilentCleanLoop(
        private val packages: List<String>,
        private val fragment: DirectCacheCleanFragment,
        private val total: Int
) {
    suspend fun run(): Pair<Long, Boolean> {
        var totalFreedBytes = 0L
        var hadSuccessfulClean = false
        packages.forEachIndexed { index, pkg ->
            val before = fragment.queryCacheBytes(pkg)
            val cleaned = fragment.cleanEngine.cleanOnePackageSilent(pkg)
            if (cleaned) hadSuccessfulClean = true
            withContext(Dispatchers.Main) {
                SilentCleanProgressUpdate(fragment, index, total, pkg, packages).update()
            }
            val afterSingle = fragment.queryCacheAfterClean(pkg, before)
            // A negative before size is skipped, and the difference is clamped at zero. So before
            // 500 and after 200 adds 300, while after 600 adds nothing.
            if (before >= 0L) totalFreedBytes += max(0L, before - afterSingle)
        }
        return Pair(totalFreedBytes, hadSuccessfulClean)
    }
}
