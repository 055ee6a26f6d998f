/*
 * Declares the file-server endpoints as a Retrofit interface whose calls return RxJava2
 * Observables. Text and JSON come back as plain Strings through the scalars converter. PDFs come
 * back as a raw Response<ResponseBody>, so callers can check the status and stream the bytes
 * themselves. create() sends each request through HttpManager.redirect before it goes out, and
 * resolves every path against the base URL from StockRadarsAPI.
 */
package com.meltatra.stockradars.data.network

import com.meltatra.stockradars.HttpManager.HttpManager
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI

import io.reactivex.Observable

import okhttp3.OkHttpClient
import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path

interface StockRadarsFileService {

    /**
     * With name1 "A" and name2 "B" this requests stocksymbol/56-1/A/B_V2.json; Retrofit
     * URL-encodes path values by default, so a slash inside a name is not a path separator.
     */
    @GET("stocksymbol/56-1/{name1}/{name2}_V2.json")
    fun loadDocumentList(@Path("name1") name1: String, @Path("name2") name2: String): Observable<String>

    @GET("stocksymbol/56-1/{name}/{year}/{docType}.pdf")
    fun loadDocumentPDF(@Path("name") name: String, @Path("year") year: String, @Path("docType") docType: String): Observable<Response<ResponseBody>>

    @GET("annual-report/{name}.pdf")
    fun loadDocumentAnnual(@Path("name") name: String): Observable<Response<ResponseBody>>

    /**
     * The concatenation is a compile-time constant equal to "stocksymbol/biggraph/{name}", which
     * annotation arguments require.
     */
    @GET("stocksymbol/" + "biggraph" + "/" + "{name}")
    fun loadBiggraph(@Path("name") name: String): Observable<String>

    @GET("stocksymbol/datastock.txt")
    fun loadDataStockFile(): Observable<String>

    companion object {
        // Each call builds a new OkHttpClient and Retrofit, so callers should keep the returned
        // service rather than calling this per request.
        fun create(): StockRadarsFileService {
            val client = OkHttpClient.Builder()
                    .addInterceptor { chain -> chain.proceed(HttpManager.redirect(chain.request())) }
                    .build()
            val retrofit = Retrofit.Builder()
                    .client(client)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .baseUrl(StockRadarsAPI.INSTANCE.urlFileServer())
                    .build()

            return retrofit.create(StockRadarsFileService::class.java)
        }
    }
}
