/*
 * Suspending extension that returns queryCacheBytes for the given package unchanged.
 */
package com.dorrivan.mycleaner.ui

suspend fun DirectCacheCleanFragment.queryCacheBytesAfterClean(packageName: String): Long =
            queryCacheBytes(packageName)
