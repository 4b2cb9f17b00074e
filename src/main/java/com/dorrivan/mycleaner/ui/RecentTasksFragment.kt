package com.dorrivan.mycleaner.ui

import android.accessibilityservice.AccessibilityService
import android.app.ActivityManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorrivan.lang.kit.LangKit
import com.dorrivan.mycleaner.databinding.FragmentRecentTasksBinding
import com.dorrivan.mycleaner.recents.RecentTasksManager
import com.dorrivan.mycleaner.service.CacheCleanAccessibilityService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 最近任务页面：列出最近任务，清理选中或全部任务，并显示内存占用
 */
class RecentTasksFragment : Fragment() {

    private var _binding: FragmentRecentTasksBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; callbacks that can run outside that span
     * check _binding first.
     */
    private val binding get() = _binding!!
    private val adapter = RecentTaskAdapter()
    /**
     * Uses the Main dispatcher, so the collector and the post-clean steps touch views on the main
     * thread.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main)
    private var listJob: Job? = null
    /**
     * The size of the last list from the flow, shown in the status line.
     */
    private var taskCount = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentRecentTasksBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = adapter
        // Every selection change rewrites the status line.
        adapter.setOnSelectionChangedListener { updateStatus() }

        binding.btnRefresh.setOnClickListener { reload() }
        binding.btnSelectAll.setOnClickListener { adapter.selectAll() }
        binding.btnToggleSelectAll.setOnClickListener { adapter.toggleSelectAll() }
        binding.btnCleanSelected.setOnClickListener {
            val ids = adapter.getSelectedTaskIds()
            if (ids.isEmpty()) {
                Toast.makeText(requireContext(), LangKit.getString("please_select_tasks"), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            runClean("cleaned_selected_tasks") { RecentTasksManager.clearSelectedRecentTasks(ids) }
        }
        // btnClean and btnCleanAll share this listener, so both clear all tasks.
        val cleanAll = View.OnClickListener { runClean("cleaned_all_tasks") { RecentTasksManager.clearAllRecentTasks() } }
        binding.btnClean.setOnClickListener(cleanAll)
        binding.btnCleanAll.setOnClickListener(cleanAll)
        binding.btnRecentShow.setOnClickListener {
            // A null instance means the accessibility service is not running; the user then gets a
            // toast and no action is taken.
            val service = CacheCleanAccessibilityService.instance
            if (service == null) {
                Toast.makeText(requireContext(), LangKit.getString("accessibility_not_ready"), Toast.LENGTH_SHORT).show()
            } else {
                service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_RECENTS)
            }
        }

        // Cancelled in onDestroyView, so the adapter stops receiving lists once the view is gone.
        listJob = coroutineScope.launch {
            RecentTasksManager.taskListFlow.collect { list ->
                taskCount = list.size
                adapter.submitList(list)
            }
        }
        reload()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        listJob?.cancel()
        _binding = null
    }

    private fun reload() {
        RecentTasksManager.loadRecentTasks(requireContext())
        updateMemoryRing()
    }

    private fun updateStatus() {
        // Writes nothing when there is no view.
        if (_binding == null) return
        binding.tvMemoryStatus.text =
            String.format(LangKit.getString("selected_tasks_count"), taskCount, adapter.getSelectedCount())
    }

    /** The ring shows the share of RAM in use. */
    private fun updateMemoryRing() {
        val info = ActivityManager.MemoryInfo()
        requireContext().getSystemService(ActivityManager::class.java).getMemoryInfo(info)
        // The share of RAM in use, in percent: totalMem 8 GB and availMem 2 GB give 75.
        binding.memoryPercentRing.progress = (info.totalMem - info.availMem) * 100f / info.totalMem
    }

    /** Shows the cleaning overlay while clean runs off the main thread, then the count it cleaned. */
    private fun runClean(doneKey: String, clean: () -> Int) {
        // The overlay is shown before the job starts, so it covers the list for the whole clean.
        binding.layoutMemoryCleaningOverlay.visibility = View.VISIBLE
        binding.circularMemoryCleaning.startLoadingAnimation()
        binding.tvMemoryCleaningStatus.text = LangKit.getString("memory_status_optimizing")
        coroutineScope.launch {
            // clean runs on the IO dispatcher; the count it returns fills doneKey's message.
            val cleaned = withContext(Dispatchers.IO) { clean() }
            // The view can be gone by the time clean returns; the overlay, the toast and the ring
            // update are then skipped.
            if (_binding == null) return@launch
            binding.circularMemoryCleaning.stopLoadingAnimation()
            binding.layoutMemoryCleaningOverlay.visibility = View.GONE
            Toast.makeText(requireContext(), String.format(LangKit.getString(doneKey), cleaned), Toast.LENGTH_SHORT).show()
            updateMemoryRing()
        }
    }
}
