/*
 * Frees storage in three ways: a reflective PackageManager call that asks the system to trim
 * caches across the data partition, a StorageManager allocation request used when that call is
 * missing or throws, and recursive deletion of files under per-app cache folders on every storage
 * volume. Per-app internal caches go through AppUtils.clearCache with an observer. The
 * internal-cache and system-wide steps block the calling thread on CountDownLatch objects that
 * binder callbacks count down. The constructor resolves the freeStorageAndNotify Method once and
 * keeps it in mFreeStorageMethod, and a null there makes the system-wide step report failure.
 * Public clean methods report through a CleanCallback, and the batch variants also report
 * per-package progress.
 */
package com.dorrivan.mycleaner.engine;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.util.Log;

import com.blankj.utilcode.util.LogUtils;
import com.dorrivan.lang.kit.LangKit;
import com.dorrivan.mycleaner.utils.AppUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 缓存清理引擎
 *
 * 一键清理的步骤：
 * 1. freeStorageAndNotify(数据分区总大小) — 请求系统释放存储空间
 * 2. 若第 1 步不可用或失败，调用 allocateBytes(UUID_DEFAULT, Long.MAX_VALUE / 2)
 * 3. 删除各 App 的外部缓存目录（cache、files/cache 等）
 */
public class CacheCleanEngine {

    private static final String TAG = "CacheCleanEngine";

    /**
     * Application context, so the engine does not hold a reference to a shorter-lived context that
     * was passed in.
     */
    private final Context mContext;

    /**
     * Cached result of resolveReflectiveMethods; null when the PackageManager runtime class has no
     * public method by that name, in which case tryFreeStorageAndNotify returns false at once.
     */
    private Method mFreeStorageMethod;

    public CacheCleanEngine(Context context) {
        mContext = context.getApplicationContext();
        // Resolving in the constructor means reflection runs once per engine instead of on every
        // cleanAll call.
        resolveReflectiveMethods();
    }

    // ───────────────────────────── 公开 API ─────────────────────────────

    public interface CleanCallback {
        void onComplete(boolean success, long freedBytes, String message);
    }

    public interface SilentCleanProgressListener {
        /**
         * processed is 1-based, so the last call has processed == total; freedBytes is the
         * external bytes removed for that package only.
         */
        void onPackageProgress(int processed, int total, String packageName,
                               long freedBytes);
    }

    /**
     * 一键清理全部：系统级空间释放 + 外部存储缓存清理。
     * 返回的释放量为外部删除量加上可用空间的增量，仅为估算。
     */
    public void cleanAll(CleanCallback callback) {
        // Sampled before either system-wide route runs, so the later delta covers whichever one
        // ran.
        long beforeFree = getFreeBytes();

        boolean systemSuccess = tryFreeStorageAndNotify();
        // allocateBytes is only a fallback; its result is discarded and does not affect
        // overallSuccess.
        if (!systemSuccess) {
            // Only reached when the system-wide free call did not succeed.
            tryAllocateBytes(Long.MAX_VALUE / 2);
        }

        long externalFreed = deleteAllExternalCaches();

        long afterFree = getFreeBytes();
        // Negative deltas are clamped to 0, so a drop in free space during the clean never lowers
        // the total. Example: externalFreed 300 MB, with free space 1,000 MB before and 1,400 MB
        // after, gives 300 + 400 = 700 MB; if free space fell to 900 MB, the total is 300 MB.
        long totalFreed = externalFreed + Math.max(0, afterFree - beforeFree);
        // Success needs either the reflective call to have returned normally or at least one
        // external byte deleted.
        boolean overallSuccess = systemSuccess || externalFreed > 0;

        String msg = overallSuccess
                ? String.format(LangKit.INSTANCE.getString("clean_complete_release"))
                : LangKit.INSTANCE.getString("system_limit_direct_clean_failed");

        if (callback != null) callback.onComplete(overallSuccess, totalFreed, msg);
    }

    /**
     * 清理指定包名列表：内部缓存与外部存储缓存。
     */
    public void cleanPackages(List<String> packageNames, CleanCallback callback) {
        long totalFreed = 0;
        int cleanedCount = 0;
        for (String pkg : packageNames) {
            // Internal clearing and external deletion run independently for each package, so a
            // failure in one does not skip the other. Each package may block up to 5 seconds here.
            if (tryDeleteApplicationCacheFiles(pkg)) {
                cleanedCount++;
            }
            // Only external bytes are counted; internal clearing raises cleanedCount but adds
            // nothing to totalFreed.
            totalFreed += deleteExternalCacheForPackage(pkg);
        }

        // Example: three packages where no internal clear succeeds but one 2 KB external file is
        // removed still give success with 2048 bytes.
        boolean success = cleanedCount > 0 || totalFreed > 0;
        // The count in the message is the size of the input list, not cleanedCount.
        String msg = success
                ? String.format(LangKit.INSTANCE.getString("cleaned_apps_external_cache"), packageNames.size())
                : LangKit.INSTANCE.getString("system_limit_internal_cache_failed");

        if (callback != null) callback.onComplete(success, totalFreed, msg);
    }

    /**
     * 静默清理多个应用的内部缓存与外部缓存目录，不触发系统级全局清理，
     * 每处理完一个应用回调一次进度。
     */
    public void cleanPackagesSilent(List<String> packageNames, SilentCleanProgressListener listener,
                                    CleanCallback callback) {
        long totalFreed = 0;
        int total = packageNames.size();
        int cleanedCount = 0;
        for (int i = 0; i < total; i++) {
            String pkg = packageNames.get(i);
            // Reset for each package so the progress listener sees only that package's bytes.
            long pkgFreed = 0;
            if (tryDeleteApplicationCacheFiles(pkg)) {
                cleanedCount++;
            }
            pkgFreed += deleteExternalCacheForPackage(pkg);
            totalFreed += pkgFreed;
            if (listener != null) {
                listener.onPackageProgress(i + 1, total, pkg, pkgFreed);
            }
        }

        boolean success = cleanedCount > 0 || totalFreed > 0;
        String msg = success
                ? String.format(LangKit.INSTANCE.getString("silent_cleaned_apps_external_cache"), packageNames.size())
                : LangKit.INSTANCE.getString("system_limit_permission_required");

        if (callback != null) callback.onComplete(success, totalFreed, msg);
    }

    /**
     * 静默清理单个应用的内部缓存与外部缓存目录。
     */
    public boolean cleanOnePackageSilent(String packageName) {
        boolean clearedInternal = tryDeleteApplicationCacheFiles(packageName);
        long freed = deleteExternalCacheForPackage(packageName);
        // Same two steps as one iteration of cleanPackagesSilent, without callbacks; true when
        // either step did anything.
        return clearedInternal || freed > 0;
    }

    /**
     * The engine that the one-app clean runs on; this engine itself.
     */
    public CacheCleanEngine resolveEngine() {
        return this;
    }

    /**
     * Cleans one app's internal and external cache. Returns the external bytes deleted, or -1 when
     * neither step cleaned anything.
     */
    public long clearCache(String packageName) {
        boolean clearedInternal = tryDeleteApplicationCacheFiles(packageName);
        long freed = deleteExternalCacheForPackage(packageName);
        // Example: an internal clear that succeeds with no external files gives 0, while neither
        // step doing anything gives -1, so 0 and -1 mean different outcomes for callers.
        return clearedInternal || freed > 0 ? freed : -1;
    }

    /**
     * 批量清理多个应用的 Android/data 外部缓存与安全临时目录，不触发内部缓存清理和系统级全局清理。
     * 完成后调用 callback，freedBytes 为外部已删除文件大小之和。
     */
    public void cleanExternalCachesOnly(List<String> packageNames, SilentCleanProgressListener listener,
                                        CleanCallback callback) {
        long totalFreed = 0;
        // A null list is treated as empty: no progress calls, and the callback reports failure
        // with a count of 0.
        int total = packageNames == null ? 0 : packageNames.size();
        if (packageNames != null) {
            for (int i = 0; i < total; i++) {
                String pkg = packageNames.get(i);
                // Skips tryDeleteApplicationCacheFiles, so this path never waits on a latch.
                long pkgFreed = deleteExternalCacheAndSafeJunkForPackage(pkg);
                totalFreed += pkgFreed;
                if (listener != null) {
                    listener.onPackageProgress(i + 1, total, pkg, pkgFreed);
                }
            }
        }
        // Unlike cleanPackages, success here depends only on bytes deleted.
        boolean success = totalFreed > 0;
        String msg = success
                ? String.format(LangKit.INSTANCE.getString("cleaned_apps_external_cache"), total)
                : LangKit.INSTANCE.getString("system_limit_permission_required");
        if (callback != null) {
            callback.onComplete(success, totalFreed, msg);
        }
    }

    private long deleteExternalCacheAndSafeJunkForPackage(String packageName) {
        // Cache folders and the extra folders under files/ both go through deleteDirectory, which
        // removes files but keeps the folder structure.
        long freed = deleteExternalCacheForPackage(packageName);
        for (File dir : getExternalSafeJunkDirsForPackage(packageName)) {
            freed += deleteDirectory(dir);
        }
        return freed;
    }

    /**
     * Builds six candidate folders under Android/data/<pkg>/files for each storage volume, without
     * checking that they exist; deleteDirectory skips missing ones. The HashSet drops duplicates
     * when two volumes report the same path.
     */
    private Set<File> getExternalSafeJunkDirsForPackage(String packageName) {
        Set<File> dirs = new HashSet<>();
        StorageManager sm = (StorageManager) mContext.getSystemService(Context.STORAGE_SERVICE);
        if (sm == null) return dirs;
        for (StorageVolume vol : sm.getStorageVolumes()) {
            try {
                // getPath is looked up on the volume's runtime class; a volume that throws
                // anywhere in this block is skipped without logging and the loop moves on.
                Method getPathMethod = vol.getClass().getMethod("getPath");
                String path = (String) getPathMethod.invoke(vol);
                if (path == null) continue;
                File androidData = new File(path, "Android/data");
                File appExternalRoot = new File(androidData, packageName + "/files");
                dirs.add(new File(appExternalRoot, "tmp"));
                dirs.add(new File(appExternalRoot, "temp"));
                dirs.add(new File(appExternalRoot, "logs"));
                dirs.add(new File(appExternalRoot, "log"));
                dirs.add(new File(appExternalRoot, "crash"));
                dirs.add(new File(appExternalRoot, "crash_logs"));
            } catch (Throwable ignored) {
            }
        }
        return dirs;
    }

    // ───────────────────────────── 系统级清理 ─────────────────────────────

    private boolean tryFreeStorageAndNotify() {
        // A null Method means resolution failed in the constructor, so cleanAll falls back to
        // allocateBytes.
        if (mFreeStorageMethod == null) return false;
        try {
            StatFs dataStat = new StatFs(Environment.getDataDirectory().getAbsolutePath());
            // Cast to long before multiplying so large partitions don't overflow int: 30,000,000
            // blocks of 4,096 bytes is 122,880,000,000, far beyond int's range. The whole
            // partition size is passed as the amount to free.
            long totalBytes = (long) dataStat.getBlockCount() * dataStat.getBlockSize();

            CountDownLatch latch = new CountDownLatch(1);
            IBinder observerBinder = buildDataObserverBinder(latch);

            Class<?>[] params = mFreeStorageMethod.getParameterTypes();
            // The parameter count picks the call shape: two means (long, observer); three means a
            // leading String passed as null, then (long, observer). Any other shape, which the
            // getMethods fallback can return, counts as failure.
            if (params.length == 2) {
                mFreeStorageMethod.invoke(mContext.getPackageManager(), totalBytes, observerBinder);
            } else if (params.length == 3) {
                mFreeStorageMethod.invoke(mContext.getPackageManager(), null, totalBytes, observerBinder);
            } else {
                return false;
            }

            // The wait result is ignored: true is returned once invoke has returned, whether the
            // observer fired or the 15-second timeout passed.
            latch.await(15, TimeUnit.SECONDS);
            Log.d(TAG, "freeStorageAndNotify: done");
            return true;
        } catch (Throwable t) {
            // Any throwable, including the InvocationTargetException that wraps an exception from
            // the target method, becomes false.
            Log.w(TAG, "freeStorageAndNotify failed: " + t.getMessage());
            return false;
        }
    }

    private boolean tryDeleteApplicationCacheFiles(String pkg) {
        try {
            CountDownLatch latch = new CountDownLatch(1);
            // A single-element array lets the anonymous observer store a result; the
            // countDown/await pair makes that write visible to this thread.
            final boolean[] success = new boolean[1];
            AppUtils.clearCache(pkg, new IPackageDataObserver.Stub() {
                @Override
                public void onRemoveCompleted(String packageName, boolean succeeded) {
                    success[0] = succeeded;
                    latch.countDown();
                }
            });
            // Blocks up to 5 seconds; a callback that arrives later is ignored and the package
            // counts as not cleared.
            boolean finished = latch.await(5, TimeUnit.SECONDS);
            Log.d(TAG, "AppUtils.clearCache: " + pkg + " finished=" + finished
                    + " success=" + success[0]);
            // Both checks are needed: finished alone would accept a reported failure.
            return finished && success[0];
        } catch (Throwable t) {
            Log.w(TAG, "AppUtils.clearCache(" + pkg + ") failed: " + t.getMessage());
            return false;
        }
    }

    private boolean tryAllocateBytes(long requiredBytes) {
        try {
            StorageManager sm = (StorageManager) mContext.getSystemService(Context.STORAGE_SERVICE);
            if (sm == null) return false;
            // Any exception, such as the IOException allocateBytes throws when it cannot provide
            // the space, is caught and logged below.
            sm.allocateBytes(StorageManager.UUID_DEFAULT, requiredBytes);
            Log.d(TAG, "allocateBytes: triggered");
            return true;
        } catch (Throwable t) {
            Log.w(TAG, "allocateBytes failed: " + t.getMessage());
            return false;
        }
    }

    // ───────────────────────────── 外部存储清理 ─────────────────────────────

    private long deleteExternalCacheForPackage(String packageName) {
        long freed = 0;
        for (File dir : getExternalCacheDirsForPackage(packageName)) {
            freed += deleteDirectory(dir);
        }
        return freed;
    }

    private long deleteAllExternalCaches() {
        long total = 0;
        try {
            PackageManager pm = mContext.getPackageManager();
            // An exception stops the walk over installed apps but keeps the bytes counted so far.
            for (ApplicationInfo info : pm.getInstalledApplications(PackageManager.GET_META_DATA)) {
                total += deleteExternalCacheForPackage(info.packageName);
            }
        } catch (Throwable t) {
            Log.w(TAG, "deleteAllExternalCaches error: " + t.getMessage());
        }
        return total;
    }

    /**
     * 返回某包在各存储卷上可能存在的外部缓存目录。
     */
    private Set<File> getExternalCacheDirsForPackage(String packageName) {
        // Candidates are returned without existence checks; a volume whose getPath lookup or call
        // throws adds nothing.
        Set<File> dirs = new HashSet<>();
        StorageManager sm = (StorageManager) mContext.getSystemService(Context.STORAGE_SERVICE);
        if (sm == null) return dirs;
        for (StorageVolume vol : sm.getStorageVolumes()) {
            try {
                // 通过反射获取存储卷路径
                Method getPathMethod = vol.getClass().getMethod("getPath");
                String path = (String) getPathMethod.invoke(vol);
                if (path == null) continue;
                File androidData = new File(path, "Android/data");
                File androidMedia = new File(path, "Android/media");
                // Android/data/<pkg>/cache 和 Android/data/<pkg>/files/cache
                dirs.add(new File(androidData, packageName + "/cache"));
                dirs.add(new File(androidData, packageName + "/files/cache"));
                // Android/media/<pkg>/cache
                dirs.add(new File(androidMedia, packageName + "/cache"));
            } catch (Throwable ignored) {}
        }
        return dirs;
    }

    // ───────────────────────────── 工具 ─────────────────────────────

    private IBinder buildDataObserverBinder(CountDownLatch latch) {
        // A hand-built Binder answers as IPackageDataObserver by returning that descriptor, so the
        // reflective call gets a completion callback without a generated stub.
        return new Binder() {
            @Override
            public String getInterfaceDescriptor() {
                return "android.content.pm.IPackageDataObserver";
            }

            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply,
                                         int flags) throws RemoteException {
                // Code 1 is IBinder.FIRST_CALL_TRANSACTION, the interface's first method.
                // enforceInterface checks the token, then the latch is released without reading
                // the rest of the parcel, so the reported success flag is unused; other codes go
                // to Binder's default handling.
                if (code == 1) {
                    data.enforceInterface("android.content.pm.IPackageDataObserver");
                    latch.countDown();
                    return true;
                }
                return super.onTransact(code, data, reply, flags);
            }
        };
    }

    private void resolveReflectiveMethods() {
        // getClass gives the concrete PackageManager implementation, so public methods it declares
        // beyond the abstract class can be found.
        Class<?> pmClass = mContext.getPackageManager().getClass();
        // Signatures are tried in this order, IBinder forms first; the Object forms also accept
        // the observer binder at invoke time.
        mFreeStorageMethod = tryResolveMethod(pmClass, "freeStorageAndNotify",
                new Class<?>[]{long.class, IBinder.class},
                new Class<?>[]{String.class, long.class, IBinder.class},
                new Class<?>[]{long.class, Object.class},
                new Class<?>[]{String.class, long.class, Object.class});
        Log.d(TAG, "freeStorageAndNotify: " + (mFreeStorageMethod != null ? "found" : "NOT found"));
    }

    private Method tryResolveMethod(Class<?> cls, String name,
                                    Class<?>[]... paramSets) {
        for (Class<?>[] params : paramSets) {
            try {
                // getMethod sees only public methods, inherited ones included; a missing signature
                // falls through to the next set.
                Method m = cls.getMethod(name, params);
                m.setAccessible(true);
                return m;
            } catch (NoSuchMethodException ignored) {}
        }
        // 最后用遍历 getMethods() 兜底
        try {
            // The fallback takes the first same-named public method that getMethods returns,
            // whatever its parameters, in an order Java does not specify.
            for (Method m : cls.getMethods()) {
                if (m.getName().equals(name)) {
                    m.setAccessible(true);
                    return m;
                }
            }
        } catch (Throwable ignored) {}
        return null;
    }

    private long deleteDirectory(File directory) {
        long freed = 0;
        // A missing path or a plain file returns 0 without deleting anything.
        if (directory != null && directory.exists() && directory.isDirectory()) {
            // listFiles returns null on an I/O error or denied access, which is treated as nothing
            // to delete.
            File[] files = directory.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        // Recursion deletes files in subfolders but never the folders themselves,
                        // so the directory tree stays in place.
                        freed += deleteDirectory(file);
                    } else {
                        // Length is read before deletion, and bytes count only when delete returns
                        // true.
                        long length = file.length();
                        if (file.delete()) freed += length;
                    }
                }
            }
        } else {
            LogUtils.d("该目录为空");
        }
        return freed;
    }

    private long getFreeBytes() {
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getAbsolutePath());
            // Available blocks exclude space held back from ordinary apps; a StatFs failure
            // returns 0.
            return (long) stat.getAvailableBlocks() * stat.getBlockSize();
        } catch (Throwable t) {
            return 0;
        }
    }

    /**
     * Uses 1024-based steps. Example: 1,536 gives 1 KB because integer division truncates,
     * 1,572,864 gives 1.5 MB, and 3,221,225,472 gives 3.00 GB; zero or negative gives 0 B.
     * String.format uses the default locale, so the decimal separator can vary.
     */
    public static String formatSize(long bytes) {
        if (bytes <= 0) return "0 B";
        if (bytes >= 1024L * 1024 * 1024) return String.format("%.2f GB", bytes / (1024.0 * 1024 * 1024));
        if (bytes >= 1024L * 1024) return String.format("%.1f MB", bytes / (1024.0 * 1024));
        if (bytes >= 1024L) return String.format("%d KB", bytes / 1024);
        return bytes + " B";
    }
}
