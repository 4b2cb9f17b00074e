/*
 * Reads StorageBreakdownReader through requireContext, so the fragment must be attached.
 */
package com.dorrivan.mycleaner.ui

import com.dorrivan.mycleaner.memory.StorageBreakdownReader

suspend fun DirectCacheCleanFragment.readStorageBreakdownForRefresh() =
        StorageBreakdownReader.read(requireContext())
