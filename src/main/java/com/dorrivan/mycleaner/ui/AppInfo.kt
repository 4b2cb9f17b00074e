package com.dorrivan.mycleaner.ui

import android.graphics.drawable.Drawable

/**
 * 应用信息数据类
 *
 * @property packageName 应用包名
 * @property appName 应用名称
 * @property icon 应用图标
 * @property size 应用大小
 * @property isSelected 是否被选中
 */
data class AppInfo(
    val packageName: String,
    val appName: String,
    val icon: Drawable?,
    val size: Long,
    var isSelected: Boolean = false,
)
