package com.dorrivan.lang.kit.net.api

import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.FileIOUtils
import java.util.Locale

object NetUtil{
    // 读取 eth0 的 MAC 地址，读取失败时退回 DeviceUtils 获取
    fun getMacAddress():String {
        return try {
            // 17 characters cover "XX:XX:XX:XX:XX:XX" and drop the trailing newline. A missing or
            // shorter file throws, so DeviceUtils is used instead.
            FileIOUtils.readFile2String("/sys/class/net/eth0/address").uppercase(Locale.getDefault()).substring(0, 17)
        } catch (e: Exception) {
            DeviceUtils.getMacAddress()
        }
    }
}
