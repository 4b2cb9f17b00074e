/*
 * Hosts a two-tab pager with recent-tasks and silent cache-clean pages. It closes by resetting the
 * accessibility service's shared state. On creation it checks the usage-stats app op; if that is
 * not allowed, it shows a toast, opens the usage-access settings screen and still builds the pager
 * at once. The settings result calls setupUI again, which returns early once an adapter exists.
 */
package com.dorrivan.mycleaner.ui

import android.app.AppOpsManager
import android.content.Intent
import android.os.Bundle
import android.os.Process
import android.provider.Settings
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.tabs.TabLayoutMediator
import com.dorrivan.lang.kit.LangKit
import com.dorrivan.mycleaner.R
import com.dorrivan.mycleaner.databinding.ActivityCleanSelectorBinding
import com.dorrivan.mycleaner.service.CacheCleanAccessibilityService

/**
 * 清理选择页面
 *
 * 提供两种类型的清理选择：
 * - 清理内存：选择要清理内存的应用
 * - 清理缓存：选择要清理缓存的应用
 */
class CleanSelectorActivity : AppCompatActivity() {

    companion object {
        const val TYPE_RAM = 0
        const val TYPE_CACHE = 1
    }

    private lateinit var binding: ActivityCleanSelectorBinding
    private var adapter: CleanPagerAdapter? = null

    // 使用 registerForActivityResult 处理使用情况访问权限授予
    private val usageStatsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) {
        // 无论用户是否授予，只重建界面，不再打开设置页，用户可以不授予
        setupUI()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 使用 ViewBinding
        binding = ActivityCleanSelectorBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The close button and the back key both go through stopAllAndClose, so either path clears
        // the service state before finishing.
        binding.btnClose.setOnClickListener { stopAllAndClose() }

        checkAndSetup()
    }

    private fun checkAndSetup() {
        if (!hasUsageStatsPermission()) {
            Toast.makeText(
                this,
                LangKit.getString("usage_access_permission_required"),
                Toast.LENGTH_LONG,
            ).show()
            // Launching settings does not wait, so the pager below is built whether or not access
            // is ever granted.
            usageStatsLauncher.launch(Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS))
        }
        setupUI()
    }

    private fun hasUsageStatsPermission(): Boolean {
        val appOps = getSystemService(APP_OPS_SERVICE) as AppOpsManager
        // The call returns a mode instead of throwing; only MODE_ALLOWED counts, so MODE_IGNORED
        // or MODE_DEFAULT both read as not granted.
        val mode = appOps.unsafeCheckOpNoThrow(
            AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), packageName,
        )
        return mode == AppOpsManager.MODE_ALLOWED
    }

    private fun setupUI() {
        // The result callback runs setupUI again, so this guard keeps the pager and tab mediator
        // from being attached twice.
        if (adapter != null) return

        adapter = CleanPagerAdapter(this)
        binding.viewPager.adapter = adapter

        // Position 0 matches RecentTasksFragment in CleanPagerAdapter; every other position gets
        // the cache-clean label, like the adapter's fallback.
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            if (position == 0) {
                tab.text = LangKit.getString("recent_tasks")
                tab.icon = getDrawable(R.drawable.ic_ram)
            } else {
                tab.text = LangKit.getString("tab_silent_cache_clean")
                tab.icon = getDrawable(R.drawable.ic_rubbish)
            }
        }.attach()
    }

    private fun stopAllAndClose() {
        // 清除所有回调
        CacheCleanAccessibilityService.pendingPackages.clear()
        CacheCleanAccessibilityService.onProgressCallback = null
        CacheCleanAccessibilityService.onFinishCallback = null
        finish()
    }

    /**
     * Back goes through the same cleanup instead of the default finish.
     */
    override fun onBackPressed() {
        stopAllAndClose()
    }
}
