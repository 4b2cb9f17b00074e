/*
 * Lets DiffUtil match AppInfo rows by package name and redraw a row only when its selection or
 * size changes.
 */
package com.dorrivan.mycleaner.ui

import androidx.recyclerview.widget.DiffUtil

class AppDiffCallback : DiffUtil.ItemCallback<AppInfo>() {
    override fun areItemsTheSame(old: AppInfo, new: AppInfo): Boolean {
        return old.packageName == new.packageName
    }

    override fun areContentsTheSame(old: AppInfo, new: AppInfo): Boolean {
        return old.isSelected == new.isSelected && old.size == new.size
    }
}
