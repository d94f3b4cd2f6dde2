/*
 * Runs process-wide setup once per app start. onCreate configures usage statistics, keeps static
 * handles to the application and its context, starts CrashUtil and Bugly crash reporting, and
 * binds a screen-cast SDK. getContext and getApplication hand those handles to code that has no
 * Context of its own.
 */
package com.video.meng.guo.app;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.baidu.mobstat.StatService;
import com.hpplay.sdk.source.api.IBindSdkListener;
import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.tencent.bugly.crashreport.CrashReport;
import com.video.meng.guo.utils.CrashUtil;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class MyApplication extends Application {
    /**
     * Set in onCreate; getContext returns null until then.
     */
    private static Application application;
    private static Context applicationContext;


    @Override
    public void onCreate() {

        //百度统计
        StatService.setDebugOn(false);// 事件触发方式上报时禁止调试统计
        StatService.setAppKey("YOUR_BAIDU_STAT_APP_KEY");// 设置百度统计的应用Key，需要用户申请
        StatService.setStartType(true);// 设置发送事件的类型，true为启动时发送
        StatService.autoTrace(this);// 自动事件跟踪（开发者无需添加多余代码，SDK 自动埋点）

        //百度统计
        StatService.setDebugOn(false);// 事件触发方式上报时禁止调试统计
        // The same four statistics calls run a second time with a different app key, and both
        // blocks run before super.onCreate.
        StatService.setAppKey("YOUR_BAIDU_STAT_APP_KEY_2");// 设置百度统计的应用Key，需要用户申请
        StatService.setStartType(true);// 设置发送事件的类型，true为启动时发送
        StatService.autoTrace(this);// 自动事件跟踪（开发者无需添加多余代码，SDK 自动埋点）

        super.onCreate();
        // Stored after super.onCreate, so the static handles refer to the application the system
        // created.
        application = this;
        applicationContext = this.getApplicationContext();
        CrashUtil.getInstance().init(getApplicationContext());

        // bugly
        CrashReport.initCrashReport(this.getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        // The bind result only goes to the log. On failure the SDK is switched to debug mode, and
        // nothing else here waits for the binding.
        LelinkSourceSDK.getInstance().bindSdk(getApplicationContext(), "YOUR_LELINK_APP_ID", "YOUR_LELINK_APP_SECRET", new IBindSdkListener() {
            @Override
            public void onBindCallback(boolean success) {
                Log.e("screenCastCallback", Boolean.toString(success));
                if (!success) {
                    LelinkSourceSDK.getInstance().setDebugMode(true);
                }
            }
        });

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }


    public static Context getContext() {
        return applicationContext;
    }

    /**
     * Returns the instance stored in onCreate. Only if that has not run does it construct one,
     * checked twice around the class lock so that two threads don't both create it.
     */
    public static Application getApplication() {
        if (application == null) {
            synchronized (MyApplication.class) {
                if (application == null) {
                    application = new MyApplication();
                }
            }
        }

        return application;
    }

    private static void handleSSLHandshake() {
        try {
            TrustManager[] trustAllCerts = new TrustManager[]{new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] certs, String authType) {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] certs, String authType) {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            }};

            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustAllCerts, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
            HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
