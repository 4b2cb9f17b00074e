/*
 * Writes a debug test file to the external cache off the main thread. It then shows a long toast
 * with the written size and the directory's total, or with the failure message.
 */
package com.dorrivan.mycleaner.ui

import android.widget.Toast
import com.dorrivan.lang.kit.LangKit
import com.dorrivan.mycleaner.engine.CacheCleanEngine
import com.dorrivan.mycleaner.utils.SilentCleanDebugTools
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun DirectCacheCleanFragment.runDebugSilentWrite() {
        // The context is captured once, so both IO blocks and both toasts share it.
        val ctx = requireContext()
        val result = withContext(Dispatchers.IO) {
            // runCatching turns any thrown exception into a failure, which is shown below.
            runCatching { SilentCleanDebugTools.writeTestFileToExternalCache(ctx) }
        }
        result
            .onSuccess { bytes ->
                val extTotal = withContext(Dispatchers.IO) {
                    SilentCleanDebugTools.externalCacheDirBytes(ctx)
                }
                Toast.makeText(
                    ctx,
                    LangKit.getString("debug_silent_write_ok")
                        .format(CacheCleanEngine.formatSize(bytes), CacheCleanEngine.formatSize(extTotal)),
                    Toast.LENGTH_LONG,
                ).show()
            }
            .onFailure { e ->
                Toast.makeText(
                    ctx,
                    LangKit.getString("debug_silent_write_fail").format(e.message ?: "?"),
                    Toast.LENGTH_LONG,
                ).show()
            }
    }
