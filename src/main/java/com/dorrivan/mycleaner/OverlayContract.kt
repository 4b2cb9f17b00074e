package com.dorrivan.mycleaner

import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION
import androidx.activity.result.contract.ActivityResultContract
import com.blankj.utilcode.util.AppUtils

class OverlayContract : ActivityResultContract<Void, Boolean>() {
    /**
     * The package: URI opens the overlay permission page for this app alone, not the global list.
     */
    override fun createIntent(context: Context, input: Void?): Intent {
        return Intent(
            ACTION_MANAGE_OVERLAY_PERMISSION,
            Uri.parse("package:${AppUtils.getAppPackageName()}")
        )
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
        // True only for RESULT_OK; any other result code, including cancel, gives false.
        return RESULT_OK == resultCode
    }
}
