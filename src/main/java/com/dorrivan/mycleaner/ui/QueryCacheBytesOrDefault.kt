package com.dorrivan.mycleaner.ui

suspend fun DirectCacheCleanFragment.queryCacheBytesOrDefault(
            packageName: String,
            before: Long
        ): Long {
            // Example: before 5000 and a query result of -1 returns 5000.
            val after = queryCacheBytes(packageName)
            // A negative result falls back to the size measured before cleaning
            return if (after >= 0) after else before
        }
