package com.dorrivan.mycleaner.memory

/**
 * The default volume split into what the system uses, what apps and users use, and what is free.
 */
data class StorageBreakdown(
    val totalBytes: Long,
    val systemUsedBytes: Long,
    val userUsedBytes: Long,
    val freeBytes: Long,
)
