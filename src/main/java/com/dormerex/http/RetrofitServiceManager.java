/*
 * Holds one shared OkHttpClient and caches one Retrofit per base URL, then builds service proxies
 * from them. The static initializer sets mBaseUrl and mBaseDomain from ServerUtils.serverType when
 * the class loads, and switchServerConfig can change them later. create(Class) reads mBaseUrl at
 * call time, so proxies made after a switch use the new URL, while proxies made earlier keep the
 * old one. Every Retrofit shares the client, so all of them use NetInterceptor and the same
 * timeouts.
 */
package com.dormerex.http;

import java.net.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

//retrofit封装类
public class RetrofitServiceManager {
    /**
     * Timeouts are in seconds and apply to each connect, read and write separately.
     */
    private static final int READ_TIMEOUT = 15;

    private static final int CONNECTION_TIMEOUT = 15;

    private static final int WRITE_TIMEOUT = 15;

    public static final String DOMAIN_TEST = "testnextcloud.app-host.example";
    public static final String DOMAIN_DEV = "testnextcloud.app-host.example";
    public static final String DOMAIN_ONLINE = "nextcloud.app-host.example";


    public static final String BASE_URL_DEV = "https://" + DOMAIN_DEV + "/";

    public static final String BASE_URL_ONLINE = "https://" + DOMAIN_ONLINE + "/";
    public static final String BASE_URL_TEST = "https://" + DOMAIN_TEST + "/";

    public static String mBaseUrl;

    public static String mBaseDomain;

    static {
        // Reads ServerUtils.serverType once, at class load; later changes to that field take
        // effect only through switchServerConfig.
        switchServerConfig(ServerUtils.serverType);
    }

    /**
     * release, standalone and preRelease select the online domain. Every other value, including
     * debug, develop, test, test197, unknown strings and null, selects the test domain.
     */
    public static void switchServerConfig(@ServerType String newServerType) {
        if (ServerType.DEBUG.equals(newServerType)) {
            mBaseUrl = BASE_URL_TEST;
            mBaseDomain = DOMAIN_TEST;
        } else if (ServerType.DEV.equals(newServerType)) {
            mBaseUrl = BASE_URL_TEST;
            mBaseDomain = DOMAIN_TEST;
        } else if (ServerType.RELEASE.equals(newServerType)
                || ServerType.STANDALONE.equals(newServerType)
                || ServerType.PRERELEASE.equals(newServerType)
        ) {
            mBaseUrl = BASE_URL_ONLINE;
            mBaseDomain = DOMAIN_ONLINE;
        } else if (ServerType.TEST.equals(newServerType)) {
            mBaseUrl = BASE_URL_TEST;
            mBaseDomain = DOMAIN_TEST;
        } else {
            mBaseUrl = BASE_URL_TEST;
            mBaseDomain = DOMAIN_TEST;
        }
    }

    private final Map<String, Retrofit> mRetrofitMap = new HashMap<>();

    private OkHttpClient mOkHttpClient;

    private RetrofitServiceManager() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Registered as a network interceptor, so NetInterceptor runs on responses for calls made
        // through any Retrofit this manager creates.
        builder.addNetworkInterceptor(new NetInterceptor())
                .connectTimeout(CONNECTION_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true);

        //使用非系统代理
        builder.proxy(Proxy.NO_PROXY);

        mOkHttpClient = builder.build();
    }

    /**
     * Holder idiom: INSTANCE is built when getInstance is first called, and JVM class
     * initialization ensures it is created only once.
     */
    private static class SingletonHolder {
        private static final RetrofitServiceManager INSTANCE = new RetrofitServiceManager();
    }

    public static RetrofitServiceManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private Retrofit createRetrofit(String url) {
        return new Retrofit.Builder()
                .client(mOkHttpClient)
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    /**
     * Returns the cached Retrofit for url, or builds one and stores it on first use.
     */
    private Retrofit getAndPutRetrofit(String url) {
        Retrofit retrofit = mRetrofitMap.get(url);
        if (retrofit == null) {
            retrofit = createRetrofit(url);
            mRetrofitMap.put(url, retrofit);
        }
        return retrofit;
    }

    public <T> T create(Class<T> service) {
        return getAndPutRetrofit(mBaseUrl).create(service);
    }

    /**
     * url must be a valid Retrofit base URL, so its path has to end in '/', or Retrofit's builder
     * throws IllegalArgumentException.
     */
    public <T> T create(Class<T> service, String url) {
        return getAndPutRetrofit(url).create(service);
    }
}
