package com.lorrano.radicalbonus.core

import android.webkit.WebSettings
import app.strings.EncodedStrings
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit

class ApiClient {

    interface ApiService {
        @retrofit2.b.f(a = "pBbRQmcp")
        suspend fun fetchParams(@retrofit2.b.u params: Map<String, String>): retrofit2.Response<String>
    }

    fun createApi(): ApiService {
        val httpClient = buildHttpClient()

        val retrofit = Retrofit.Builder()
            .client(httpClient)
            .baseUrl(EncodedStrings.lookup(-12407395865194L))
            .addConverterFactory(retrofit2.a.b.c.a())
            .addConverterFactory(retrofit2.a.a.a_2.a())
            .build()

        return retrofit.create(ApiService::class.java)
    }

    private fun buildHttpClient(): OkHttpClient {
        val defaultUserAgent = WebSettings.getDefaultUserAgent(Gapp.appContext)

        return OkHttpClient.Builder()
            .a(UserAgentInterceptor(defaultUserAgent))
            .build()
    }

    private class UserAgentInterceptor(private val userAgent: String) : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()

            val newRequest = request.newBuilder()
                .a(
                    EncodedStrings.lookup(-5629937472106L),
                    userAgent
                )
                .method(request.method(), request.body())
                .build()

            return chain.proceed(newRequest)
        }
    }
}
