/*
 * Displays recent tasks in a RecyclerView with a checkbox on each row, and keeps the set of
 * selected task ids inside the adapter. Checkbox changes from each view holder flow back through a
 * callback into that set. Bulk operations and newly submitted lists rewrite the set and rebind the
 * rows. After each change the registered listener receives the current selected count.
 */
package com.dorrivan.mycleaner.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.dorrivan.mycleaner.databinding.ItemRecentTaskBinding
import com.dorrivan.mycleaner.recents.RecentTaskUiModel

class RecentTaskAdapter :
    ListAdapter<RecentTaskUiModel, RecentTaskAdapter.RecentTaskViewHolder>(
        object : DiffUtil.ItemCallback<RecentTaskUiModel>() {
            override fun areItemsTheSame(oldItem: RecentTaskUiModel, newItem: RecentTaskUiModel): Boolean {
                // Rows count as the same item only when both the task id and the package name
                // match; otherwise DiffUtil treats them as a removal plus an insertion.
                return oldItem.taskId == newItem.taskId && oldItem.packageName == newItem.packageName
            }

            override fun areContentsTheSame(oldItem: RecentTaskUiModel, newItem: RecentTaskUiModel): Boolean {
                // A matched row is rebound in place when its label differs between the old and new
                // lists.
                return oldItem.appLabel == newItem.appLabel &&
                    oldItem.taskId == newItem.taskId
            }
        },
    ) {

    private var onSelectionChanged: ((Int) -> Unit)? = null
    // The set keeps insertion order, so ids come back in the order they were selected, and
    // selecting the same id again is not counted twice.
    private val selectedTaskIds = linkedSetOf<Int>()

    fun setOnSelectionChangedListener(listener: (Int) -> Unit) {
        onSelectionChanged = listener
    }

    fun getSelectedTaskIds(): List<Int> = selectedTaskIds.toList()

    fun clearSelection() {
        if (selectedTaskIds.isEmpty()) return
        selectedTaskIds.clear()
        // Every visible checkbox must be rebound to show the new state, because no single position
        // changed.
        notifyDataSetChanged()
        notifySelectionChanged()
    }

    fun selectAll() {
        selectedTaskIds.clear()
        selectedTaskIds.addAll(currentList.map { it.taskId })
        notifyDataSetChanged()
        notifySelectionChanged()
    }

    fun toggleSelectAll() {
        if (currentList.isEmpty()) return
        if (selectedTaskIds.size == currentList.size) {
            clearSelection()
        } else {
            selectAll()
        }
    }

    fun getSelectedCount(): Int = selectedTaskIds.size

    fun getTotalCount(): Int = currentList.size

    override fun submitList(list: List<RecentTaskUiModel>?) {
        val validIds = list?.map { it.taskId }?.toSet() ?: emptySet()
        // Selections whose task is gone are dropped before the list is diffed. For example,
        // selected {3, 7} with new ids {7, 9} leaves {7}, and the listener then receives 1. A null
        // list clears every selection.
        selectedTaskIds.retainAll(validIds)
        super.submitList(list)
        notifySelectionChanged()
    }

    private fun notifySelectionChanged() {
        onSelectionChanged?.invoke(selectedTaskIds.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecentTaskViewHolder {
        val binding = ItemRecentTaskBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // The checkbox already shows the change, so this callback only updates the set and the
        // listener, with no rebind.
        return RecentTaskViewHolder(binding) { id, checked ->
            if (checked) selectedTaskIds.add(id) else selectedTaskIds.remove(id)
            notifySelectionChanged()
        }
    }

    override fun onBindViewHolder(holder: RecentTaskViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item, selectedTaskIds.contains(item.taskId))
    }

    class RecentTaskViewHolder(
        private val binding: ItemRecentTaskBinding,
        private val onCheckedChanged: (taskId: Int, checked: Boolean) -> Unit,
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: RecentTaskUiModel, isSelected: Boolean) {
            binding.tvAppName.text = item.appLabel
            binding.tvPackage.text = item.packageName
            binding.tvTaskId.text = "taskId=${item.taskId}"

            binding.ivIcon.setImageDrawable(item.appIcon)
            val stored = item.thumbnail
            if (stored != null) {
                binding.ivThumbnail.setImageBitmap(stored)
                binding.ivThumbnail.visibility = View.VISIBLE
            } else {
                binding.ivThumbnail.setImageDrawable(null)
                binding.ivThumbnail.visibility = View.GONE
            }

            // The listener is detached first, so setting the checked state of a recycled row does
            // not report a change for this item.
            binding.cbSelect.setOnCheckedChangeListener(null)
            binding.cbSelect.isChecked = isSelected
            binding.cbSelect.setOnCheckedChangeListener { _, checked ->
                onCheckedChanged(item.taskId, checked)
            }

            // Clicking the row flips the checkbox, which goes through the same listener as a
            // direct tap.
            binding.root.setOnClickListener {
                binding.cbSelect.isChecked = !binding.cbSelect.isChecked
            }
        }
    }
}
