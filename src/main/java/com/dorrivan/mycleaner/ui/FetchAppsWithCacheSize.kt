/*
 * Exposes the fragment's getAppsWithCacheSize call as a suspending extension.
 */
package com.dorrivan.mycleaner.ui

suspend fun DirectCacheCleanFragment.fetchAppsWithCacheSize() = getAppsWithCacheSize()
