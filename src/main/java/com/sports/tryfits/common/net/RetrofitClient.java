/*
 * Builds and caches one Retrofit instance whose OkHttp client adds the stored user token to each
 * request. init supplies the application context that the interceptor reads the token from.
 * getInstance rebuilds the client when the fitness.server system property no longer matches the
 * cached base URL. create returns a service interface such as CommonApi.
 */
package com.sports.tryfits.common.net;

import android.content.Context;

import com.sports.tryfits.common.utils.UserPreferences;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 描述:网络请求客户端. 服务器地址取系统属性 fitness.server, 默认本机; 每个请求带上当前用户的 token
 */
public class RetrofitClient {
    public static final String SERVER_KEY = "fitness.server";
    /**
     * Retrofit requires a base URL that ends in a slash, so any value set under SERVER_KEY needs
     * one too.
     */
    public static final String DEFAULT_SERVER = "http://127.0.0.1:8080/";

    private static RetrofitClient instance;
    /**
     * Set by init and kept static, so the interceptor of whichever instance is cached can read it.
     */
    private static Context appContext;

    private final String baseUrl;
    private final Retrofit retrofit;

    private RetrofitClient(String baseUrl) {
        this.baseUrl = baseUrl;
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                Request.Builder request = chain.request().newBuilder();
                // Until init runs, or while no token is stored, the request goes out without the
                // header. The token is read on every request, so a new login applies without
                // rebuilding the client.
                String token = appContext == null ? null : UserPreferences.getInstance(appContext).getToken();
                if (token != null) {
                    // header replaces any token header already on the request, such as the one
                    // logout passes, with the stored token.
                    request.header("token", token);
                }
                return chain.proceed(request.build());
            }
        }).build();
        // create() is synchronous: a call runs on the thread that subscribes to it.
        retrofit = new Retrofit.Builder().baseUrl(baseUrl).client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static synchronized RetrofitClient getInstance() {
        String url = System.getProperty(SERVER_KEY, DEFAULT_SERVER);
        // Comparing against the property on every call lets the server be switched at run time.
        // Services created earlier keep the old URL.
        if (instance == null || !instance.baseUrl.equals(url)) {
            instance = new RetrofitClient(url);
        }
        return instance;
    }

    public <T> T create(Class<T> api) {
        return retrofit.create(api);
    }
}
