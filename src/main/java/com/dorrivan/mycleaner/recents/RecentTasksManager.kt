/*
 * Keeps one shared list of recent tasks for a cleaner screen and clears tasks from it.
 * loadRecentTasks builds the list off the main thread from ActivityManager's recent tasks. It
 * drops tasks with no component, tasks flagged exclude-from-recents, this app's own package,
 * unresolvable packages and whitelisted apps, then publishes the result through taskListFlow. The
 * clear functions remove each task and force-stop its package through removeTask, then filter the
 * removed ids out of that same flow, so observers see the change without a reload. Clearing
 * selected tasks acts only on ids in the last loaded list, so a load must come first.
 */
package com.dorrivan.mycleaner.recents

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.util.Log
import com.android.systemui.shared.system.ActivityManagerWrapper
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object RecentTasksManager {
    private const val TAG = "RecentTasksManager"


    /** 展示白名单：按应用包名过滤 */
    private val taskListPackageWhitelist = setOf(
        "com.android.settings",
        "com.android.vending",
        "com.daisyos.setting",
        "com.dorrivan.launcher",
    )

    /** 展示白名单：按应用名称过滤（大小写不敏感） */
    private val taskListLabelWhitelist = setOf(
        "setting",
        "play store",
        "launcher",
        "设置"
    )
    /**
     * SupervisorJob keeps one failed load from cancelling the scope, so later loads can still
     * launch.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * The latest published list; loadRecentTasks replaces it wholesale, while the clear functions
     * only remove entries from it.
     */
    private val _taskListFlow = MutableStateFlow<List<RecentTaskUiModel>>(emptyList())
    val taskListFlow: StateFlow<List<RecentTaskUiModel>> = _taskListFlow.asStateFlow()

    /**
     * Resolved on first use through Utils.getApp(), so the app must be initialised with that
     * library before any call here.
     */
    private val activityManager: ActivityManager by lazy {
        Utils.getApp().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    }

    /** 加载最近任务 */
    fun loadRecentTasks(context: Context, maxTasks: Int = 30, flags: Int = 0) {
        // Only the application context goes into the coroutine, so the caller's context is not
        // held by it.
        val appCtx = context.applicationContext
        scope.launch {
            val list = withContext(Dispatchers.IO) { buildRecentTaskList(appCtx, maxTasks, flags) }
            // Assigned after the IO work returns; if two loads overlap, whichever finishes last
            // wins.
            _taskListFlow.value = list
            Log.d(TAG, "加载最近任务完成，共 ${list.size} 项")
        }
    }

    private fun buildRecentTaskList(
        context: Context,
        maxTasks: Int,
        flags: Int
    ): List<RecentTaskUiModel> {
        val pm = Utils.getApp().packageManager
        val mySelfPackageName = Utils.getApp().packageName
        // Returns at most maxTasks entries; the flags are passed through to the system unchanged.
        val recentTasks = activityManager.getRecentTasks(maxTasks, flags)
        val runningAppProcesses = activityManager.runningAppProcesses
        LogUtils.d("运行中进程数量",runningAppProcesses.size)
        LogUtils.d("最近任务原始数量", recentTasks.size)
        recentTasks.forEach {
            LogUtils.d("最近任务包名", it.baseIntent?.component?.packageName)
        }
        runningAppProcesses.forEach {
           LogUtils.d("运行中的进程",it.processName)

        }
       // Sums PSS in KB across all running processes; logged as sum/1024 with integer division,
       // e.g. 2,500,000 KB logs as 2441.
       var sum = 0
        runningAppProcesses.forEach { process ->
            // 获取进程的内存信息
            val memoryInfos = activityManager.getProcessMemoryInfo(intArrayOf(process.pid))
            for (memInfo in memoryInfos) {
                // 获取 PSS 内存（以 KB 为单位）
                val pss = memInfo.totalPss

                // 输出进程信息和内存使用信息
                Log.d("Memory", "Process ${process.processName}: PSS = $pss KB" )
                sum+=pss
            }
        }
        LogUtils.d("进程使用内存量",sum/1024)
        LogUtils.d("本应用包名",mySelfPackageName)
        val list = mutableListOf<RecentTaskUiModel>()

        for (recentTask in recentTasks) {
            val intent = recentTask.baseIntent ?: continue

            // Bit test on the intent flags: any task launched with
            // FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS is left out of the list.
            val isExcludedFromRecents = (intent.flags and Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS) == Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS

            // 排除：非应用 Intent / 带 EXCLUDE_FROM_RECENTS 标记的任务 / 自己
            if (intent.component == null || isExcludedFromRecents) {
                continue
            }

            // The component was checked non-null just above, so the non-null assertion holds here.
            val pkg = intent.component!!.packageName
            if(pkg ==mySelfPackageName) {continue}
            try {
                // A package that no longer resolves throws NameNotFoundException; the catch below
                // logs it and moves on to the next task.
                val appInfo = pm.getApplicationInfo(pkg, 0)
                val label = pm.getApplicationLabel(appInfo).toString()
                // 白名单：跳过不展示
                if (isTaskInWhitelist(pkg, label)) {
                    continue
                }
                val icon = pm.getApplicationIcon(appInfo)
                // With no provider set, the model gets a null thumbnail.
                val dynamicThumbnail = thumbnailProvider?.invoke(context, recentTask.taskId)
                val taskItem =RecentTaskUiModel(
                    taskId = recentTask.taskId,
                    appLabel = label,
                    packageName = pkg,
                    appIcon = icon,
                    thumbnail = dynamicThumbnail,
                    baseIntent = Intent(intent)
                )
                list.add(taskItem)
            } catch (e: PackageManager.NameNotFoundException) {
                Log.w(TAG, "无法解析应用: $pkg", e)
            }
        }
        Log.d(TAG, "最终显示任务数量: ${list.size}")
        return list
    }


    /**
     * Supplied by callers; it receives the application context and a taskId and may return null.
     */
    var thumbnailProvider: ((Context, Int) -> Bitmap?)? = null


    /**
     * Any exception from the wrapper yields null rather than propagating.
     */
    private fun getActivityThumbnail(taskId: Int): Bitmap? {
        return try {
            val manager = ActivityManagerWrapper.getInstance()
            val thumbnail = manager.getTaskThumbnail(taskId, true) // 获取缩略图

            thumbnail.thumbnail // 返回缩略图
        } catch (e: Exception) {
            Log.w(TAG, "获取缩略图失败 taskId=$taskId", e)
            null
        }
    }

    /** 清理单个任务：移除最近任务 + 停止进程 */
    fun removeTask(taskId: Int, packageName: String) {
        try {
            ActivityManagerWrapper.getInstance().removeTask(taskId)
            // Runs after the task is removed; a failure in either step is caught below and only
            // logged, and the caller gets no result back.
            activityManager.forceStopPackage(packageName)
            Log.d(TAG, "已清理任务: taskId=$taskId, pkg=$packageName")
        } catch (e: Exception) {
            Log.e(TAG, "清理任务失败: taskId=$taskId", e)
        }
    }

    /** 清理全部最近任务（白名单与本应用除外） */
    fun clearAllRecentTasks(): Int {
        val appCtx = Utils.getApp()
        // Int.MAX_VALUE with flags 0 requests every recent task; unlike the list build,
        // excluded-from-recents tasks are not skipped here.
        val recentTasks = activityManager.getRecentTasks(Int.MAX_VALUE, 0) // 获取最近任务列表
        var cleared = 0
        val mySelfPackageName = Utils.getApp().packageName

        val removedTaskIds = mutableSetOf<Int>()
        val pm = appCtx.packageManager

        recentTasks.forEach { recentTask ->
            val intent = recentTask.baseIntent
            // Tasks with no intent or no component are passed over silently.
            if (intent?.component != null) {
                val pkg = intent.component!!.packageName
                // 获取应用名称；无法解析的应用（已卸载或不可见）跳过，与任务列表一致
                val appInfo = try { pm.getApplicationInfo(pkg, 0) } catch (e: PackageManager.NameNotFoundException) { return@forEach }
                val appName = pm.getApplicationLabel(appInfo).toString()

                if (isTaskInWhitelist(pkg, appName)) return@forEach
                // The counter goes up for every call to removeTask, whether or not that call
                // logged an error.
                if (pkg != mySelfPackageName) {
                    // 清理任务
                    removeTask(recentTask.taskId, pkg)
                    cleared++
                    removedTaskIds.add(recentTask.taskId)
                }
            }
        }

        // 从列表中移除已清理的任务
       if ( removedTaskIds.isNotEmpty()){
           val current = _taskListFlow.value
           _taskListFlow.value = current.filterNot { removedTaskIds.contains(it.taskId) }
       }

        LogUtils.d("全部清理完成","共清理 $cleared 个任务")
        activityManager.forceStopPackage("com.google.android.youtube") // 停止指定应用
        activityManager.forceStopPackage("com.google.android.youtube") // 停止指定应用
        activityManager.forceStopPackage("com.google.android.youtube") // 停止指定应用
        activityManager.forceStopPackage("com.google.android.youtube") // 停止指定应用

        return cleared
    }
    /** @return 实际被清理的任务数量 */
    fun clearSelectedRecentTasks(selectedTaskIds: Collection<Int>): Int {
        // An empty selection returns 0 without reading or writing the flow.
        if (selectedTaskIds.isEmpty()) return 0
        // Turning the ids into a set merges duplicates, so [5, 5, 9] clears at most tasks 5 and 9.
        val idSet = selectedTaskIds.toSet()
        var cleared = 0
        val removedTaskIds = mutableSetOf<Int>()
        // Walks the current list rather than the input, so an id missing from the loaded list is
        // ignored and not counted.
        _taskListFlow.value.forEach { model ->
            if (idSet.contains(model.taskId)) {
                removeTask(model.taskId, model.packageName)
                cleared++
                removedTaskIds.add(model.taskId)
            }
        }
        if ( removedTaskIds.isNotEmpty()){
            val current = _taskListFlow.value
            _taskListFlow.value = current.filterNot { removedTaskIds.contains(it.taskId) }
        }

        LogUtils.d("选中清理完成", "共清理 $cleared 个任务")
        return cleared
    }

    // 清理选中的应用
    fun clearSelected(selectedTasks: Collection<RecentTaskUiModel>): Int {
        // Only taskId is used; each model's packageName is looked up again from the loaded list.
        return clearSelectedRecentTasks(selectedTasks.map { it.taskId })
    }




    fun getRunningProcesses(): List<ActivityManager.RunningAppProcessInfo> {
        // runningAppProcesses can be null, which becomes an empty list here.
        return activityManager.runningAppProcesses ?: emptyList()
    }



    // ========= 辅助方法 =========
    // 系统核心包判断：按包名前缀及特定关键字
    private fun isSystemCorePackage(pkg: String):Boolean {
        // Matches by prefix or substring, e.g. "com.android.chrome" and any package containing
        // "launcher" both return true.
        return pkg.startsWith("android.") ||
                pkg.startsWith("com.android.") ||
                pkg == "com.miui.home" ||           // MIUI 桌面
                pkg.contains("launcher")             // 名字里含有 launcher

    }

    /** 白名单：命中则展示要跳过 */
    private fun isTaskInWhitelist(packageName: String, appLabel: String): Boolean {
        if (taskListPackageWhitelist.contains(packageName)) return true
        // Labels are trimmed and lowercased before an exact set lookup, so " Play Store" matches
        // "play store" but "Settings" does not match "setting".
        val normalizedLabel = appLabel.trim().lowercase()
        return taskListLabelWhitelist.contains(normalizedLabel)
    }


}
