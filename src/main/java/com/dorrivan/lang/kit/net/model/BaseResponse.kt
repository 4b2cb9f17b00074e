package com.dorrivan.lang.kit.net.model

/**
 * The server's envelope: a code, a message, and the payload, absent when there is nothing to send.
 */
data class BaseResponse<T>(
    val code: Int,
    val msg: String?,
    val data: T?,
)
