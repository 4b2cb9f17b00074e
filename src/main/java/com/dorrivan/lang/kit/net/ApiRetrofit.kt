package com.dorrivan.lang.kit.net

import com.dorrivan.lang.kit.net.api.AppApi
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiRetrofit {

    /**
     * The system property langkit.server (for example http://127.0.0.1:8080) sends every request
     * to that scheme, host and port instead of the URL that AppApi names.
     */
    val appApi: AppApi by lazy {
        val client = OkHttpClient.Builder().addInterceptor(BasicInterceptor())
        System.getProperty("langkit.server")?.toHttpUrl()?.let { server ->
            client.addInterceptor { chain ->
                val request = chain.request()
                val url = request.url.newBuilder().scheme(server.scheme).host(server.host).port(server.port).build()
                chain.proceed(request.newBuilder().url(url).build())
            }
        }
        Retrofit.Builder()
            .baseUrl("https://api.langkit-server.example/")
            .client(client.build())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(AppApi::class.java)
    }
}
