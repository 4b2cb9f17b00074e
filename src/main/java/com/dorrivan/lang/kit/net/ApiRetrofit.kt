package com.dorrivan.lang.kit.net

import com.dorrivan.lang.kit.net.api.AppApi
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiRetrofit {

    /**
     * Built once, on first use. The interceptor reads langkit.server on every request, so setting
     * it later still takes effect.
     */
    val appApi: AppApi by lazy {
        val client = OkHttpClient.Builder()
            .addInterceptor(BasicInterceptor())
            .addInterceptor { chain ->
                // The system property langkit.server (for example http://127.0.0.1:8080) sends the
                // request to that scheme, host and port instead of the URL that AppApi names.
                val server = System.getProperty("langkit.server")?.toHttpUrl()
                    ?: return@addInterceptor chain.proceed(chain.request())
                val request = chain.request()
                // Only scheme, host and port change; path and query stay as AppApi built them.
                val url = request.url.newBuilder().scheme(server.scheme).host(server.host).port(server.port).build()
                chain.proceed(request.newBuilder().url(url).build())
            }
            .build()
        // Retrofit rejects a base URL that does not end with "/".
        Retrofit.Builder()
            .baseUrl("https://api.langkit-server.example/")
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(AppApi::class.java)
    }
}
