package com.meltatra.stockradars.HttpManager;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds the one Retrofit client of ApiServices. Every ApiServices call passes its full URL with
 * @Url, so the base URL below is only a required placeholder.
 */
public class HttpManager {

    /**
     * System property naming a stand-in server (e.g. "http://127.0.0.1:8089"). When set, every
     * request goes there instead; unset, the app's own URLs are used.
     */
    private static final String SERVER_PROPERTY = "stockradars.server";

    /** Header that carries the request's original host to the stand-in server. */
    private static final String ORIGINAL_HOST_HEADER = "X-Original-Host";

    private static final String BASE_URL = "https://api-broker.marketapp.example/";

    private static HttpManager instance;

    private final ApiServices services;

    public static synchronized HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    private HttpManager() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(redirect(chain.request())))
                .build();

        // Scalars first, so String bodies stay raw text; everything else is mapped by Gson.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        services = retrofit.create(ApiServices.class);
    }

    public ApiServices getServices() {
        return services;
    }

    /**
     * With the "stockradars.server" property set, returns the request sent to that server's
     * scheme, host and port (path and query kept) with the original host in X-Original-Host;
     * otherwise returns the request unchanged. The property is read on every call. Other HTTP
     * clients of the app use it as an OkHttp interceptor:
     * {@code builder.addInterceptor(chain -> chain.proceed(HttpManager.redirect(chain.request())))}.
     */
    public static Request redirect(Request request) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.trim().isEmpty()) {
            return request;
        }
        HttpUrl target = HttpUrl.parse(server.trim());
        if (target == null) {
            return request;
        }
        HttpUrl url = request.url();
        if (url.scheme().equals(target.scheme()) && url.host().equals(target.host()) && url.port() == target.port()) {
            return request;
        }
        HttpUrl redirected = url.newBuilder()
                .scheme(target.scheme())
                .host(target.host())
                .port(target.port())
                .build();
        return request.newBuilder()
                .url(redirected)
                .header(ORIGINAL_HOST_HEADER, url.host())
                .build();
    }
}
