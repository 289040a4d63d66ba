/*
 * Holds the app's single Retrofit setup: the base URLs, one shared OkHttpClient with query, auth
 * and logging interceptors plus an in-memory cookie jar, and two APIService instances built from
 * that client. The main service delivers callbacks on the main thread and supports coroutines,
 * while the background one delivers callbacks on a shared thread pool. Both services are built
 * lazily on their first get. configURLByEndPoint rewrites the static URL fields and rebuilds the
 * main service. Cookies are kept only for the API host and its subdomains, filed under the current
 * ENDPOINT.
 */
package com.galnolix.sugeng.model.api;

import android.os.Handler;
import android.os.Looper;

import com.galnolix.common.job.GlobalExecutor;
import com.galnolix.sugeng.model.api.interceptor.AuthInterceptor;
import com.galnolix.sugeng.model.api.interceptor.CommonQueryParamterInterceptor;
import com.galnolix.sugeng.utils.ServerConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * API 请求管理器
 *
 */
public class APIManager {
    public static String ENDPOINT = "api.books.example";
    public static String WEB_ENDPOINT = "https://www.books.example/";
    public static String WEB_ENDPOINT_WITHOUT_PREFIX = "www.books.example";
    public static String ENDPOINT_API = "https://api.books.example/";
    public static String SECURITYCODE_PIC_CODE = "";
    /**
     * When false, class initialisation picks the endpoint from ServerConfig: primary IP first,
     * then secondary IP, then the API host.
     */
    public static boolean ignoreServerConfig =  true;

    public static final String CLIENT_ID = "";
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    static {
        if(ignoreServerConfig){

        }else{
            if (ServerConfig.INSTANCE.isPrimaryIpServer()) {
                APIManager.get().configURLByEndPoint(ServerConfig.INSTANCE.getPrimaryIp());
            } else if (ServerConfig.INSTANCE.isSecondaryIpServer()) {
                APIManager.get().configURLByEndPoint(ServerConfig.INSTANCE.getSecondaryIp());
            } else {
                APIManager.get().configURLByEndPoint(ServerConfig.INSTANCE.getApiHost());
            }
        }
    }

    private void configURLByEndPoint(final String endPoint) {

        String prefix = "https://";
        if (ServerConfig.INSTANCE.isPrimaryIpServer() || ServerConfig.INSTANCE.isSecondaryIpServer()) {
            prefix = "http://";
        }
        if(ServerConfig.INSTANCE.isApiHostServer()){
            ENDPOINT_API = prefix + endPoint;
        }else{
            ENDPOINT_API = prefix + endPoint + "/api/";
        }

        // ENDPOINT also keys the cookie store, so after a host switch only cookies saved earlier
        // under the new host are sent.
        ENDPOINT = endPoint;
        WEB_ENDPOINT_WITHOUT_PREFIX = endPoint;
        WEB_ENDPOINT = prefix + endPoint + "/";
        // For the API host the web URLs stay on the fixed public site rather than following the
        // endpoint.
        if(ServerConfig.INSTANCE.isApiHostServer()){
            WEB_ENDPOINT_WITHOUT_PREFIX = "www.books.example";
            WEB_ENDPOINT = "https://www.books.example/";
        }
        createApi();
    }


    private final HashMap<String, List<Cookie>> cookieStore = new HashMap<>();


    /**
     * Holder idiom: the instance is created when get first loads this class, and the JVM's class
     * initialisation makes that happen once.
     */
    private static class APIManagerHolder {
        private static APIManager INSTANCE = new APIManager();
    }

    public static APIManager get() {
        return APIManagerHolder.INSTANCE;
    }


    private Retrofit mRetrofit;
    private Retrofit mBackgroundRetrofit;
    private APIService mBackgroundAPIService;
    private OkHttpClient mOkHttpClient;

    private APIService mAPIService;

    private APIManager() {

    }


    public void createApi() {
        // The client is built once and reused, so rebuilding after an endpoint change keeps its
        // connection pool.
        if (mOkHttpClient == null) {
            //初始化OkHttpClient
            mOkHttpClient = getOkHttpClient();
        }

        Gson gson = new GsonBuilder()
                .setDateFormat(DATE_FORMAT)
                .create();

        mRetrofit = new Retrofit.Builder()
                .baseUrl(ENDPOINT_API)
                .client(mOkHttpClient)
                // Answers on the main thread, as Retrofit does on a device, also where it does not
                // detect Android (a JVM host).
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addCallAdapterFactory(CoroutineCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        mAPIService = mRetrofit.create(APIService.class);
    }

    public void createCallbackBackgroundApi() {
        if (mOkHttpClient == null) {
            mOkHttpClient = getOkHttpClient();
        }

        Gson gson = new GsonBuilder()
                .setDateFormat(DATE_FORMAT)
                .create();

        // Same client and Gson date format as the main service, but without the coroutine adapter,
        // and callbacks run on the shared thread pool instead of the main thread.
        mBackgroundRetrofit = new Retrofit.Builder()
                .baseUrl(ENDPOINT_API)
                .client(mOkHttpClient)
                .callbackExecutor(GlobalExecutor.getInstance().getThreadPool())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        mBackgroundAPIService = mBackgroundRetrofit.create(APIService.class);
    }

    /**
     * okhttp3拦截器
     *
     */
    private OkHttpClient getOkHttpClient() {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // Interceptors run in the order they are added, so the logger added below sees requests
        // after the query and auth interceptors have changed them.
        clientBuilder.addInterceptor(new CommonQueryParamterInterceptor()).addInterceptor(new AuthInterceptor());

        //设置超时
        clientBuilder.connectTimeout(20, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).writeTimeout(20, TimeUnit.SECONDS);
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(
                new HttpLoggingInterceptor.Logger() {
                    @Override
                    public void log(String message) {
                        Logger.t("OkHttp").i(message);
                    }
                });
        // BODY level logs the headers and full bodies of every request and response.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        clientBuilder.addInterceptor(httpLoggingInterceptor);

        clientBuilder.cookieJar(new CookieJar() {

            @Override
            public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                // Only the API host and its subdomains are stored, all under the single ENDPOINT
                // key.
                if (isApiHost(url.host())) {
                    List<Cookie> merged = new ArrayList<>();
                    List<Cookie> old = cookieStore.get(ENDPOINT);
                    if (old != null) {
                        // Keeps each old cookie unless the response sends one with the same name,
                        // domain and path. E.g. with a and b stored and a response sending an
                        // expired a, the merged list keeps only b, so an expired cookie deletes
                        // its stored twin.
                        for (Cookie c : old) {
                            boolean replaced = false;
                            for (Cookie n : cookies) {
                                if (n.name().equals(c.name()) && n.domain().equals(c.domain())
                                        && n.path().equals(c.path())) {
                                    replaced = true;
                                    break;
                                }
                            }
                            if (!replaced) {
                                merged.add(c);
                            }
                        }
                    }
                    for (Cookie n : cookies) {
                        // Only unexpired incoming cookies are added; stored cookies are not
                        // checked for expiry here.
                        if (n.expiresAt() > System.currentTimeMillis()) {
                            merged.add(n);
                        }
                    }
                    cookieStore.put(ENDPOINT, merged);
                }
            }

            @Override
            public List<Cookie> loadForRequest(HttpUrl url) {
                List<Cookie> cookies = new ArrayList<>();
                if (isApiHost(url.host())) {
                    // Returns the stored list itself; other hosts get an empty list.
                    cookies = cookieStore.get(ENDPOINT);
                    if (cookies == null) {
                        cookies = new ArrayList<>();
                    }
                }
                return cookies;
            }

        });
        return clientBuilder.build();
    }

    /**
     * Not lazy: null until createApi has run.
     */
    public Retrofit getRetrofit() {
        return mRetrofit;
    }

    public APIService getApi() {
        // Built lazily, so without an earlier endpoint change the first call uses the default
        // ENDPOINT_API.
        if (mAPIService == null) {
            createApi();
        }
        return mAPIService;
    }

    public Retrofit getBackgroundRetrofit() {
        return mBackgroundRetrofit;
    }

    public APIService getBackgroundApi() {
        if (mBackgroundAPIService == null) {
            createCallbackBackgroundApi();
        }
        return mBackgroundAPIService;
    }

    /**
     * Whether the host is the API endpoint or one of its subdomains, the hosts its cookies go to.
     */
    public static boolean isApiHost(String host) {
        // The leading dot keeps a host such as "otherapi.books.example" from matching, while
        // "cdn.api.books.example" does match.
        return host.equals(ENDPOINT) || host.endsWith("." + ENDPOINT);
    }

    public HashMap<String, List<Cookie>> getCookieStore() {
        return cookieStore;
    }

    public String getBookListAPIUrl() {
        return "booklist/";
    }
}
