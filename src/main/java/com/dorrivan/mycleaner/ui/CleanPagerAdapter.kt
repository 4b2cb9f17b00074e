/*
 * Supplies ViewPager2 with two fragment pages: recent tasks at position 0 and direct cache
 * cleaning at position 1.
 */
package com.dorrivan.mycleaner.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class CleanPagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {
    override fun getItemCount(): Int = 2

    override fun createFragment(position: Int): Fragment {
        // Any other position also yields the cache-clean page.
        return when (position) {
            0 -> RecentTasksFragment()
            1 -> DirectCacheCleanFragment()
            else -> DirectCacheCleanFragment()
        }
    }
}
