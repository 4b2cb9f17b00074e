package com.dorrivan.mycleaner.utils

import android.content.pm.IPackageDataObserver
import com.blankj.utilcode.util.Utils

object AppUtils {
    /**
     * Asks the package manager to delete the app's internal cache files. The observer hears the
     * result; without the system's DELETE_CACHE_FILES permission the call throws.
     */
    @JvmStatic
    fun clearCache(packageName: String, observer: IPackageDataObserver) {
        // The result arrives later through the observer, not as a return value of this call.
        Utils.getApp().packageManager.deleteApplicationCacheFiles(packageName, observer)
    }
}
