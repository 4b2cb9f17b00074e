/*
 * Lists installed apps that report cache bytes, lets the user pick some or all of them, and clears
 * their caches one package at a time through CacheCleanEngine on an IO dispatcher while a circular
 * progress view tracks the count. The app list comes from PackageManager, filtered by the checked
 * chip and sized through StorageStatsManager. Selection lives both in the adapter and in
 * selectedPackages, and each selection path updates both. A storage ring shows a StorageBreakdown:
 * a snapshot taken before cleaning is compared with a fresh read after the session, and the ring's
 * entry animation plays only on the first summary refresh. All coroutines run in one Main-bound
 * scope, and each checks _binding after suspending because the view may be gone by then.
 */
package com.dorrivan.mycleaner.ui

import android.app.usage.StorageStats
import android.app.usage.StorageStatsManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Process
import android.os.storage.StorageManager
import android.provider.Settings
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import com.dorrivan.lang.kit.LangKit
import com.dorrivan.mycleaner.databinding.FragmentDirectCacheCleanBinding
import com.dorrivan.mycleaner.engine.CacheCleanEngine
import com.dorrivan.mycleaner.memory.StorageBreakdown
import com.dorrivan.mycleaner.memory.StorageBreakdownReader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DirectCacheCleanFragment : Fragment() {

    /**
     * Chosen by the chip group; onViewCreated starts it at ALL.
     */
    private enum class AppFilter { USER, SYSTEM, ALL }

    /**
     * Non-null only between onCreateView and onDestroyView; asynchronous code checks this raw
     * field, because reading binding after the view is destroyed throws.
     */
    internal var _binding: FragmentDirectCacheCleanBinding? = null
    internal val binding get() = _binding!!
    private lateinit var adapter: SelectableAppAdapter
    /**
     * Package names the user has ticked. It is emptied on every filter change and when a session
     * finishes, so it never refers to rows from an older list.
     */
    private val selectedPackages = mutableSetOf<String>()
    private lateinit var pkgManager: PackageManager
    private lateinit var storageStatsManager: StorageStatsManager
    /**
     * Set only through setButtonsEnabled; while true, updateSelectionStats leaves the status text
     * alone and onResume skips its storage refresh.
     */
    private var isCleaning = false
    /**
     * Tied to the fragment rather than the view, so launched work can outlive the view; it is
     * cancelled only in onDestroy.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main)
    private var currentFilter: AppFilter = AppFilter.ALL
    internal lateinit var cleanEngine: CacheCleanEngine

    /** 开始清理前的存储快照，供结束后环形图对比动画 */
    private lateinit var storageSnapshotBeforeClean: StorageBreakdown

    /**
     * 首次加载时播放一次入场动画；
     * 切回本页仅刷新数据、不重播入场。
     */
    private var storageRingEntryPending = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentDirectCacheCleanBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // All three must be assigned before the setup calls and the first load, which reads
        // pkgManager and storageStatsManager on a background thread.
        pkgManager = requireContext().packageManager
        storageStatsManager = requireContext().getSystemService(Context.STORAGE_STATS_SERVICE) as StorageStatsManager
        cleanEngine = CacheCleanEngine(requireContext())

        setupRecyclerView()
        setupFilterChips()
        setupButtons()
        setupDebugButtons()

        updateManageStorageBanner()
        currentFilter = AppFilter.ALL
        binding.memoryDistributionRing.setRingStrokeWidthDp(14f)

        // The first load's summary refresh is what plays the ring's entry animation.
        loadInstalledAppsWithCache()
    }

    override fun onResume() {
        super.onResume()
        updateManageStorageBanner()
        // Skipping while cleaning or animating keeps a resume from overwriting the post-clean ring
        // comparison.
        if (_binding == null || isCleaning || binding.memoryDistributionRing.isAnimating) return
        coroutineScope.launch {
            val breakdown = withContext(Dispatchers.IO) {
                StorageBreakdownReader.read(requireContext())
            }
            if (_binding == null) return@launch
            // Until the first refreshJunkSummary has run, the ring is left to that call so the
            // entry animation still plays once.
            if (!storageRingEntryPending) {
                applyStorageUi(breakdown, animateEntry = false)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        // A clean still running returns early or finishes on the next view; a new view starts out
        // not cleaning.
        isCleaning = false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels every coroutine still running in the scope; the scope is not recreated, so this
        // happens only when the fragment itself goes away.
        coroutineScope.cancel()
    }

    private fun updateManageStorageBanner() {
        // 视图销毁后 ViewBinding 已为 null，避免 binding 委托在异步/返回时崩溃
        if (_binding == null) return
        // The banner is shown only while all-files access is not granted to this app.
        val needTip = !Environment.isExternalStorageManager()
        binding.layoutManageStorageTip.visibility = if (needTip) View.VISIBLE else View.GONE
        binding.btnManageStorage.setOnClickListener {
            try {
                // Opens the per-app access screen first; if starting it throws, the catch opens
                // the general all-files access list instead.
                val uri = Uri.parse("package:${requireContext().packageName}")
                val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, uri)
                startActivity(intent)
            } catch (_: Throwable) {
                startActivity(Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION))
            }
        }
    }

    private fun setupRecyclerView() {
        // Fires on each row toggle, keeping selectedPackages and the status line in step with the
        // adapter.
        adapter = SelectableAppAdapter { packageName, isSelected ->
            if (isSelected) {
                selectedPackages.add(packageName)
            } else {
                selectedPackages.remove(packageName)
            }
            updateSelectionStats()
        }

        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@DirectCacheCleanFragment.adapter
        }
    }

    private fun setupFilterChips() {
        // System wins if its chip is checked, then All; anything else, including no checked chip,
        // means USER. Selection is cleared because the reloaded list may no longer contain the
        // ticked packages.
        binding.chipGroupFilter.setOnCheckedStateChangeListener { _, checkedIds ->
            currentFilter = when {
                checkedIds.contains(binding.chipSystemApps.id) -> AppFilter.SYSTEM
                checkedIds.contains(binding.chipAllApps.id) -> AppFilter.ALL
                else -> AppFilter.USER
            }
            selectedPackages.clear()
            adapter.clearSelection()
            loadInstalledAppsWithCache()
        }
    }

    private fun setupButtons() {
        binding.btnSelectAll.setOnClickListener {
            adapter.selectAll()
            // The set is replaced, not merged, so it matches exactly the rows the adapter now
            // shows as selected.
            selectedPackages.clear()
            selectedPackages.addAll(adapter.getAllPackages())
            updateSelectionStats()
        }

        binding.btnClean.setOnClickListener {
            if (selectedPackages.isEmpty()) {
                Toast.makeText(requireContext(), LangKit.getString("please_select_apps_first"), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            startSilentClean(selectedPackages.toList())
        }

        // Cleans the whole current list whatever was ticked before; with 12 listed apps, all 12
        // are marked and passed on.
        binding.btnCleanAll.setOnClickListener {
            val packages = adapter.getAllPackages()
            if (packages.isEmpty()) {
                Toast.makeText(requireContext(), LangKit.getString("no_apps_to_clean"), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            adapter.selectAll()
            selectedPackages.clear()
            selectedPackages.addAll(packages)
            startSilentClean(packages)
        }
    }

    private fun setupDebugButtons() {
        binding.btnDebugWriteTestCache.setOnClickListener {
            coroutineScope.launch {
                val app = Utils.getApp()
                // The button stays disabled during the write and is enabled again only if the view
                // still exists afterwards.
                binding.btnDebugWriteTestCache.isEnabled = false
                binding.tvSelected.text =
                    LangKit.getString("debug_deleting_tip")

                val result = withContext(Dispatchers.IO) {
                    StorageDebugUtils.writeTestCache(app)
                }
                if (_binding == null) return@launch

                binding.btnDebugWriteTestCache.isEnabled = true

                // A positive written count shows that count and reloads the list so the new cache
                // appears; zero shows a toast and skips the reload.
                if (result.apiCacheDirFilesCount > 0) {
                    Toast.makeText(
                        app,
                        String.format(
                            LangKit.getString("debug_toast_written"),
                            result.apiCacheDirFilesCount
                        ),
                        Toast.LENGTH_SHORT
                    ).show()

                    loadInstalledAppsWithCache()
                } else {
                    Toast.makeText(
                        app,
                        LangKit.getString("no_apps_to_clean"),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }

        binding.btnDebugRefreshList.setOnClickListener {
            loadInstalledAppsWithCache()
        }
    }

    /**
     * 安静清理：逐一清理所选应用缓存，并用多次延迟复查释放量。
     */
    private fun startSilentClean(packages: List<String>) {
        // Before-sizes come from the last scan in the list, not from a fresh query; a package
        // missing from the list has no entry and counts as 0 during verification.
        val selectedSet = packages.toSet()
        val beforeByPkg: Map<String, Long> = adapter.currentList
            .filter { it.packageName in selectedSet }
            .associate { it.packageName to it.size }

        // Read on the main thread before the UI changes; finishSession compares against this
        // snapshot.
        storageSnapshotBeforeClean = StorageBreakdownReader.read(requireContext())
        showCleaningUi(true)
        setButtonsEnabled(false)
        val message =
            String.format(LangKit.getString("preparing_silent_clean"), packages.size)
        binding.tvSelected.text = message
        binding.tvCleanProgressStatus.text = message

        // Kept at least 1 so the progress division cannot divide by zero; with 4 packages,
        // progress goes 25, 50, 75, 100.
        val n = packages.size.coerceAtLeast(1)
        coroutineScope.launch {
            val (freed, engineOk) = withContext(Dispatchers.IO) {
                // 后台线程：逐个清理，单包之间只维持短暂停顿
                var cleaned = 0L
                var ok = true
                // Packages are cleared in order on the IO thread. After each one, progress is
                // posted to Main, followed by a 42 ms pause.
                packages.forEachIndexed { index, pkg ->
                    val pkgFreed = cleanEngine.resolveEngine().clearCache(pkg)
                    // A negative return from the engine marks the run as not ok and adds nothing to
                    // the running total.
                    if (pkgFreed < 0L) {
                        ok = false
                    } else {
                        cleaned += pkgFreed
                    }
                    withContext(Dispatchers.Main) {
                        // The safe call stops a destroyed view from being touched while the loop
                        // runs.
                        _binding?.circularProgressClean?.setProgress((index + 1) * 100f / n)
                    }
                    Thread.sleep(42L)
                }
                cleaned to ok
            }
            if (_binding == null) return@launch

            withContext(Dispatchers.Main) {
                if (_binding != null) {
                    // An empty selection passes an empty string, which labelForCleaningPackage
                    // returns unchanged.
                    val pkg = labelForCleaningPackage(selectedPackages.firstOrNull() ?: "")
                    binding.tvCleanProgressStatus.text =
                        String.format(LangKit.getString("cleaning_in_progress"), pkg)
                }
            }

            // Re-checking always runs, even when the engine already reported freed bytes.
            val freedAfter = verifyFreedBytesWithRetry(packages, beforeByPkg)
            var displayFreed = freed
            // The engine's total is preferred; the re-checked total is used only when that total
            // is 0 or less. Engine 0 and re-check 5 MB give 5 MB and a successful result.
            if (displayFreed <= 0L) displayFreed = freedAfter
            // 系统返回成功或复查已释放，即视为成功
            val success = engineOk || displayFreed > 0L
            finishSession(success, displayFreed)
        }
    }

    private fun showCleaningUi(show: Boolean) {
        if (_binding == null) return
        if (show) {
            // Scrolls back to the top so the progress block just shown is on screen.
            binding.directCacheScroll.scrollTo(0, 0)
            binding.layoutCleanProgress.visibility = View.VISIBLE
            binding.circularProgressClean.startLoadingAnimation()
            binding.circularProgressClean.clearCenterText()
            binding.circularProgressClean.setProgress(0f)
            binding.tvCleanProgressStatus.text =
                LangKit.getString("scanning_in_progress")
        } else {
            binding.layoutCleanProgress.visibility = View.GONE
            binding.circularProgressClean.stopLoadingAnimation()
            binding.circularProgressClean.clearCenterText()
            binding.circularProgressClean.setProgress(0f)
        }
    }

    private fun finishSession(engineSuccess: Boolean, freedBytes: Long) {
        if (_binding == null) return
        binding.circularProgressClean.stopLoadingAnimation()
        binding.circularProgressClean.setProgress(100f)
        val freedText = CacheCleanEngine.formatSize(freedBytes)
        // Three outcomes: bytes freed shows the size; no bytes but engine success shows a no-size
        // text; otherwise a failure text.
        val circleCenter = if (freedBytes > 0L) {
            String.format(LangKit.getString("silent_clean_circle_freed"), freedText)
        } else if (engineSuccess) {
            LangKit.getString("silent_clean_circle_no_size")
        } else {
            LangKit.getString("silent_clean_circle_fail")
        }
        binding.circularProgressClean.setCenterText(circleCenter)

        // The separate result layout stays hidden; the circle's center text carries the outcome.
        binding.layoutCleanResult.visibility = View.GONE

        binding.tvSelected.text =
            LangKit.getString("silent_clean_completed")

        // Selection is cleared and buttons come back right away; the ring and list refresh wait
        // for the delay below.
        selectedPackages.clear()
        adapter.clearSelection()
        setButtonsEnabled(true)
        updateSelectionStats()

        // After 2200 ms the progress block hides, a fresh breakdown is read, and the ring plays
        // from the pre-clean snapshot to it. The final values are applied without an entry
        // animation once that sequence ends, while the list reload starts at once.
        binding.root.postDelayed({
            if (_binding == null) return@postDelayed
            showCleaningUi(false)
            val after = StorageBreakdownReader.read(requireContext())
            binding.memoryDistributionRing.playPostCleanSequence(
                storageSnapshotBeforeClean,
                after
            ) {
                applyStorageUi(after, animateEntry = false)
            }
            loadInstalledAppsWithCache()
        }, 2200)
    }

    /**
     * 按包比较清理前后的缓存大小，累计释放的字节数。
     */
    internal fun verifyFreedBytes(packages: List<String>, beforeByPkg: Map<String, Long>): Long {
        // For each package, the freed amount is before minus after, floored at 0, and summed; a
        // failed query (-1) adds nothing. Before 10 MB and after 3 MB adds 7 MB; before 2 MB and
        // after 5 MB adds 0.
        var freed = 0L
        for (pkg in packages) {
            val before = beforeByPkg[pkg] ?: 0L
            val after = queryCacheBytes(pkg)
            if (after >= 0) {
                freed += (before - after).coerceAtLeast(0L)
            }
        }
        return freed
    }

    /**
     * A negative beforeBytes is returned unchanged. Otherwise up to three reads, 220 ms apart,
     * return the first reading below beforeBytes. If none drops, a fourth read is returned as is,
     * which may be -1.
     */
    internal suspend fun queryCacheAfterClean(packageName: String, beforeBytes: Long): Long {
        if (beforeBytes < 0L) return beforeBytes
        repeat(3) { attempt ->
            if (attempt > 0) delay(220L)
            val now = withContext(Dispatchers.IO) { queryCacheBytes(packageName) }
            // The range excludes -1 from a failed query as well as an unchanged or larger size.
            if (now in 0 until beforeBytes) return now
        }
        return withContext(Dispatchers.IO) { queryCacheBytes(packageName) }
    }

    /**
     * 多轮延迟复查释放量，一旦检测到已释放即返回。
     */
    private suspend fun verifyFreedBytesWithRetry(packages: List<String>, beforeByPkg: Map<String, Long>): Long {
        // The first check waits 700 ms and later ones 450 ms, so five rounds take at most about
        // 2.5 s. The first positive total returns at once; 0 means nothing was seen freed.
        var best = 0L
        repeat(5) { round ->
            delay(if (round == 0) 700L else 450L)
            val freed = withContext(Dispatchers.IO) { verifyFreedBytes(packages, beforeByPkg) }
            if (freed > best) best = freed
            if (best > 0L) return best
        }
        return best
    }

    /**
     * Returns -1 on any failure, so callers can tell a failed query from an empty cache.
     */
    internal fun queryCacheBytes(packageName: String): Long {
        return try {
            // Queries internal shared storage for the current user only.
            val stats: StorageStats = storageStatsManager.queryStatsForPackage(
                StorageManager.UUID_DEFAULT,
                packageName,
                Process.myUserHandle()
            )
            getCacheBytesCompat(stats)
        } catch (_: Throwable) {
            -1L
        }
    }

    /**
     * Reads binding directly, so the caller must have a live view. The scanning text is replaced
     * by updateSelectionStats once the results arrive.
     */
    private fun loadInstalledAppsWithCache() {
        binding.tvSelected.text = LangKit.getString("scanning_in_progress")
        coroutineScope.launch {
            val appsWithCache = withContext(Dispatchers.IO) {
                getAppsWithCacheSize()
            }
            if (_binding == null) return@launch
            // The callback runs after the new list is committed, so scrolling and the summary
            // refresh see the updated rows.
            adapter.submitList(appsWithCache) {
                scrollRecyclerToTop()
                refreshJunkSummary()
            }
            updateSelectionStats()
        }
    }

    private fun applyStorageUi(breakdown: StorageBreakdown, animateEntry: Boolean = false) {
        if (_binding == null) return

        binding.memoryDistributionRing.setRingStrokeWidthDp(14f)

        binding.memoryDistributionRing.setCenterText(
            LangKit.getString("storage_center_title_total"),
            Formatter.formatFileSize(Utils.getApp(), breakdown.totalBytes)
        )

        // The entry animation runs only when asked for and nothing is already animating; otherwise
        // the values are set without animation.
        if (animateEntry && !binding.memoryDistributionRing.isAnimating) {
            LogUtils.d("加载动画")
            binding.memoryDistributionRing.playEnterAnimation(breakdown)
        } else {
            binding.memoryDistributionRing.setBreakdown(breakdown)
        }

        binding.tvRamLegendSystem.text = String.format(
            LangKit.getString("storage_legend_system"),
            Formatter.formatFileSize(Utils.getApp(), breakdown.systemUsedBytes)
        )

        binding.tvRamLegendUser.text = String.format(
            LangKit.getString("storage_legend_user"),
            Formatter.formatFileSize(Utils.getApp(), breakdown.userUsedBytes)
        )

        binding.tvRamLegendFree.text = String.format(
            LangKit.getString("storage_legend_free"),
            Formatter.formatFileSize(Utils.getApp(), breakdown.freeBytes)
        )

    }

    private fun refreshJunkSummary() {
        if (_binding == null) return

        coroutineScope.launch {
            // 如果正在动画，就不要覆盖总数
            if (_binding != null && binding.memoryDistributionRing.isAnimating) return@launch

            val breakdown = withContext(Dispatchers.IO) {
                StorageBreakdownReader.read(requireContext())
            }
            if (_binding == null) return@launch
            // Checked again after the IO read because the post-clean sequence may have started
            // during it.
            if (binding.memoryDistributionRing.isAnimating) return@launch

            applyStorageUi(breakdown, animateEntry = storageRingEntryPending)

            // Cleared after the first apply, so later refreshes only set the breakdown.
            storageRingEntryPending = false
        }
    }

    /**
     * 返回列表首行：先 scrollToPosition，再用 LinearLayoutManager 将偏移归零。
     */
    private fun scrollRecyclerToTop() {
        if (_binding == null) return
        // Posted so it runs after the new list has been laid out.
        binding.recyclerView.post {
            if (_binding == null) return@post
            binding.recyclerView.scrollToPosition(0)
            (binding.recyclerView.layoutManager as? LinearLayoutManager)
                ?.scrollToPositionWithOffset(0, 0)
        }
    }

    internal fun getAppsWithCacheSize(): List<AppInfo> {
        val apps = mutableListOf<AppInfo>()
        val packages = pkgManager.getInstalledApplications(0)

        // Both sets match as substrings of the package name. "com.android.vending" is dropped,
        // while "com.android.chrome" is kept because it contains "chrome".
        val exclude = setOf("setting", "launcher")
        val systemFilter = setOf("com.android", "android.")

        for (appInfo in packages) {
            val isSystem = (appInfo.flags and ApplicationInfo.FLAG_SYSTEM) != 0
            val isUpdated = (appInfo.flags and ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0

            val isIncluded = when (currentFilter) {
                // USER also includes system apps that have received updates.
                AppFilter.USER -> !isSystem || isUpdated
                AppFilter.SYSTEM -> isSystem
                AppFilter.ALL -> true
            }

            // Besides the package name, appInfo.name (the Application class name, which may be
            // null) is matched exactly against the exclude set.
            val isExcluded = exclude.contains(appInfo.name) || exclude.any { appInfo.packageName.contains(it) }
            val isSystemToFilter = systemFilter.any { appInfo.packageName.contains(it) } &&
                    !appInfo.packageName.contains("chrome")

            if (!isIncluded || isExcluded || isSystemToFilter) continue

            // An app whose stats query throws is skipped without notice and never appears in the
            // list.
            try {
                val stats: StorageStats = storageStatsManager.queryStatsForPackage(
                    StorageManager.UUID_DEFAULT,
                    appInfo.packageName,
                    Process.myUserHandle()
                )
                val cacheBytes = getCacheBytesCompat(stats)
                val label = try {
                    appInfo.loadLabel(pkgManager).toString()
                } catch (_: Throwable) {
                    appInfo.packageName
                }

                // Apps with zero cache are left out; a cache size that could not be read also
                // comes back as 0, so those apps are dropped too.
                if (cacheBytes != 0L) {
                    apps.add(
                        AppInfo(
                            packageName = appInfo.packageName,
                            appName = label,
                            icon = null,
                            size = cacheBytes,
                            isSelected = false
                        )
                    )
                }
            } catch (_: Throwable) {
            }
        }

        // Largest cache first, so the top rows hold the most to free.
        return apps.sortedByDescending { it.size }
    }

    /**
     * Uses the list's app name first, then PackageManager's label, then the raw package name when
     * the package cannot be resolved.
     */
    internal fun labelForCleaningPackage(packageName: String): String {
        val app = adapter.currentList.find { it.packageName == packageName }
        val name = app?.appName
        if (!name.isNullOrBlank()) return name
        return try {
            pkgManager.getApplicationInfo(packageName, 0).loadLabel(pkgManager).toString()
        } catch (_: Throwable) {
            packageName
        }
    }

    private fun updateSelectionStats() {
        // While cleaning, the status line shows cleaning messages and must not be replaced.
        if (isCleaning) return
        binding.tvSelected.text =
            String.format(LangKit.getString("junk_one_tap_status"), adapter.itemCount)
        binding.btnCleanAll.isEnabled = adapter.itemCount > 0
    }

    private fun setButtonsEnabled(enabled: Boolean) {
        // This is the only place isCleaning changes state apart from onDestroyView.
        isCleaning = !enabled
        binding.btnClean.isEnabled = enabled
        // Clean-all stays disabled on an empty list even after cleaning ends.
        binding.btnCleanAll.isEnabled = enabled && adapter.itemCount > 0
        binding.btnSelectAll.isEnabled = enabled
        binding.btnDebugWriteTestCache.isEnabled = enabled
        binding.btnDebugRefreshList.isEnabled = enabled
    }

    /**
     * Calls getCacheBytes by reflection first, then reads the cacheBytes field directly, and
     * returns 0 if both fail.
     */
    private fun getCacheBytesCompat(stats: StorageStats): Long {
        return try {
            val m = StorageStats::class.java.getMethod("getCacheBytes")
            (m.invoke(stats) as? Long) ?: 0L
        } catch (_: Throwable) {
            try {
                val f = StorageStats::class.java.getDeclaredField("cacheBytes")
                f.isAccessible = true
                f.getLong(stats)
            } catch (_: Throwable) {
                0L
            }
        }
    }
}
