package com.dorrivan.lang.kit.net

import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.LogUtils
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.util.Locale

/**
 * Des  基础拦截器，主要用来公共参数添加
 */
class BasicInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        return chain.proceed(genNewRequest(request))
    }

    private fun genNewRequest(request: Request): Request {
        val httpUrl = request.url
        // Names are sorted and joined as name=value with "&", then the key pair is appended.
        // Example: ?b=2&a=1 gives "a=1&b=2&key=…". A repeated name appears once, with its first
        // value; a name without a value gives "name=".
        val sign = httpUrl.queryParameterNames.sorted().joinToString("&"){
            "$it=" + (httpUrl.queryParameter(it) ?: "")
        } + "&key=SIGN_KEY_PLACEHOLDER"
        // The sign is appended after hashing, so it is never part of its own input. The digest is
        // MD5 in lowercase hex.
        val signedHttpUrl = httpUrl.newBuilder().addQueryParameter("sign",EncryptUtils.encryptMD5ToString(sign).lowercase(Locale.getDefault())).build()
        LogUtils.a("sign",EncryptUtils.encryptMD5ToString(sign).lowercase(Locale.getDefault()))

        return request.newBuilder().url(signedHttpUrl).build()

    }

}
