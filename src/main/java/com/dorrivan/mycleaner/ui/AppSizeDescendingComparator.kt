/*
 * Sorts apps by size, largest first, by swapping the compared arguments.
 */
package com.dorrivan.mycleaner.ui

class AppSizeDescendingComparator : Comparator<AppInfo> {
    override fun compare(left: AppInfo, right: AppInfo): Int {
        return compareValuesBy(right, left) { it.size }
    }
    
}
