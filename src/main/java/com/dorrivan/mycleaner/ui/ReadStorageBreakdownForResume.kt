/*
 * Does the same read as the refresh variant; requireContext throws when detached.
 */
package com.dorrivan.mycleaner.ui

import com.dorrivan.mycleaner.memory.StorageBreakdownReader

suspend fun DirectCacheCleanFragment.readStorageBreakdownForResume() =
            StorageBreakdownReader.read(requireContext())
