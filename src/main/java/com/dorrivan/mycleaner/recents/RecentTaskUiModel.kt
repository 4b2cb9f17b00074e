package com.dorrivan.mycleaner.recents

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable

/**
 * Lightweight in-memory model used by the UI layer.
 */
data class RecentTaskUiModel(
    val taskId: Int,
    val appLabel: String,
    val packageName: String,
    val appIcon: Drawable?,
    val thumbnail: Bitmap?,
    val baseIntent: Intent
)
