package com.dorrivan.mycleaner.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.dorrivan.mycleaner.databinding.ItemAppSelectableBinding
import com.dorrivan.mycleaner.engine.CacheCleanEngine

/**
 * Lists apps with their cache size and a checkbox. onSelectionChanged hears each checkbox change.
 */
class SelectableAppAdapter(
    private val onSelectionChanged: (packageName: String, isSelected: Boolean) -> Unit,
) : ListAdapter<AppInfo, SelectableAppAdapter.ViewHolder>(AppDiffCallback()) {

    fun clearSelection() {
        // Changes the items in place and redraws every row. onSelectionChanged is not called,
        // since binding detaches the listener before it sets the checkbox.
        currentList.forEach { it.isSelected = false }
        notifyDataSetChanged()
    }

    fun selectAll() {
        currentList.forEach { it.isSelected = true }
        notifyDataSetChanged()
    }

    /**
     * Every listed package, whether selected or not.
     */
    fun getAllPackages(): List<String> = currentList.map { it.packageName }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemAppSelectableBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        with(holder.binding) {
            tvAppName.text = item.appName
            tvPackage.text = item.packageName
            tvSize.text = CacheCleanEngine.formatSize(item.size)
            ivIcon.setImageDrawable(item.icon)
            // Detached while the state is set, so a recycled row does not report the old item.
            checkbox.setOnCheckedChangeListener(null)
            checkbox.isChecked = item.isSelected
            checkbox.setOnCheckedChangeListener { _, checked ->
                item.isSelected = checked
                onSelectionChanged(item.packageName, checked)
            }
        }
    }

    class ViewHolder(val binding: ItemAppSelectableBinding) : RecyclerView.ViewHolder(binding.root)
}
