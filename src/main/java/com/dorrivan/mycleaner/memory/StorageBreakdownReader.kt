package com.dorrivan.mycleaner.memory

import android.app.usage.StorageStatsManager
import android.content.Context
import android.os.Process
import android.os.storage.StorageManager

object StorageBreakdownReader {
    /**
     * Reads the default volume from StorageStatsManager. The user's part is the apps and the data
     * (cache included) of this user; the system's part is what remains of the used bytes.
     */
    fun read(context: Context): StorageBreakdown {
        val stats = context.getSystemService(StorageStatsManager::class.java)
        val total = stats.getTotalBytes(StorageManager.UUID_DEFAULT)
        val free = stats.getFreeBytes(StorageManager.UUID_DEFAULT)
        // Only this user's apps and data count; everything else that is used falls into the
        // system's part.
        val user = stats.queryStatsForUser(StorageManager.UUID_DEFAULT, Process.myUserHandle())
        val userUsed = user.appBytes + user.dataBytes
        // Clamped at 0 when the user's bytes exceed total minus free: total 100, free 30 and user
        // 75 would give -5.
        val systemUsed = (total - free - userUsed).coerceAtLeast(0L)
        return StorageBreakdown(total, systemUsed, userUsed, free)
    }
}
