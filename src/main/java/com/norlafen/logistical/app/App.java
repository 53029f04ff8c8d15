/*
 * Runs once per process at start-up and sets up app-wide services in a fixed order: the logger,
 * the HTTP layer, the image loader, an OSS client, the Stetho debugging bridge and analytics. Its
 * results go into static fields that other code reads directly: the application context, the OSS
 * client, a Handler bound to the looper of the thread that loads the class, and two mutable flags.
 */
package com.norlafen.logistical.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.facebook.stetho.Stetho;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.norlafen.logistical.volley.HttpVolley;

/**
 * 入口
 */
public class App extends Application {

    public static Context mAppContext;//全局context
    public static OSS oss;//阿里云OSS

    //全局handler
    public static Handler sGlobalHandler = new Handler();

    public static boolean isUping=false;
    public static int scanType =0;

    @Override
    public void onCreate() {
        super.onCreate();

        // Set first because the OSS client below is built from this field; until this line runs,
        // getContext returns null.
        mAppContext = this;

        // Runs before the other setup steps so that any Logger call they make already has an
        // adapter.
        initLogger();
        HttpVolley.init(this);

        /**
         * 配置图片加载工具类
         */
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .memoryCacheExtraOptions(480, 800)
                .threadPoolSize(3)
                .memoryCacheSize(1024 * 1024 * 8)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .build();
        // Uses the options above: an 8 MB memory cache (1024 * 1024 * 8 = 8,388,608 bytes), cached
        // images capped at 480x800, and three loader threads at priority 3 (NORM_PRIORITY 5 minus
        // 2). ImageLoader must be initialised before any display call.
        ImageLoader.getInstance().init(config);

        /**
         * 配置阿里云OSS SDK
         */
        OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider("YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_SECRET");
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
        // Taken from the OSS_ENDPOINT system property, or a fixed default when the property is not
        // set. getAuthority then gives the host, with a port if one is present, for the header set
        // below.
        String ossEndpoint = System.getProperty("OSS_ENDPOINT", "http://oss-cn-hangzhou.aliyuncs.com");
        // The SDK sends this as the Host header to an IP endpoint, and fails when it is unset.
        conf.setIpWithHeader(java.net.URI.create(ossEndpoint).getAuthority());
        // Kept in the static oss field so that all callers share this one client.
        oss = new OSSClient(mAppContext, ossEndpoint, credentialProvider, conf);


        /**远程调试数据库*/
        Stetho.initializeWithDefaults(this);

        //极光统计分析
        JAnalyticsInterface.init(this);
        JAnalyticsInterface.setDebugMode(false);

    }

    /**
     * 日志
     */
    private void initLogger() {
        PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                .tag("wuzi")         //全局标记
                .build();
        // isLoggable returns true for every priority and tag, so all messages are printed.
        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy) {
            @Override
            public boolean isLoggable(int priority, String tag) {
                return true;
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public static Context getContext() {
        return mAppContext;
    }


    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

}
