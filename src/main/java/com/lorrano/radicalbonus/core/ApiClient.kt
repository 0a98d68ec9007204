package com.lorrano.radicalbonus.core

import android.webkit.WebSettings
import app.strings.EncodedStrings
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import retrofit2.http.GET
import retrofit2.http.QueryMap

class ApiClient {

    interface ApiService {
        @GET("pBbRQmcp")
        suspend fun fetchParams(@QueryMap params: Map<String, String>): retrofit2.Response<String>
    }

    fun createApi(): ApiService {
        val httpClient = buildHttpClient()

        val retrofit = Retrofit.Builder()
            .client(httpClient)
            .baseUrl(EncodedStrings.lookup(-12407395865194L))
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()

        return retrofit.create(ApiService::class.java)
    }

    private fun buildHttpClient(): OkHttpClient {
        val defaultUserAgent = WebSettings.getDefaultUserAgent(Gapp.appContext)

        return OkHttpClient.Builder()
            .addInterceptor(UserAgentInterceptor(defaultUserAgent))
            .build()
    }

    private class UserAgentInterceptor(private val userAgent: String) : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()

            val newRequest = request.newBuilder()
                .header(
                    EncodedStrings.lookup(-5629937472106L),
                    userAgent
                )
                .method(request.method(), request.body())
                .build()

            return chain.proceed(newRequest)
        }
    }
}
