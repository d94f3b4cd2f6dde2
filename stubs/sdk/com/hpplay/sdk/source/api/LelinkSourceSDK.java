// Stand-in for the Lelink screen-cast SDK (com.hpplay), which can't be had here:
// binding succeeds and browsing finds one stand-in receiver that records the urls it is sent.
package com.hpplay.sdk.source.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LelinkSourceSDK {

    public static final int MEDIA_TYPE_VIDEO = 102;

    private static final int BROWSE_SUCCESS = 1;
    private static final LelinkSourceSDK INSTANCE = new LelinkSourceSDK();

    private final List<String> receiverUrls = new ArrayList<>();
    private final LelinkServiceInfo receiver =
            new LelinkServiceInfo("客厅的电视 (stand-in)", "127.0.0.1", receiverUrls);
    private boolean debugMode;
    private IBrowseListener browseListener;
    private LelinkServiceInfo connected;

    private LelinkSourceSDK() {
    }

    public static LelinkSourceSDK getInstance() {
        return INSTANCE;
    }

    public void bindSdk(Context context, String appId, String appSecret, final IBindSdkListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onBindCallback(true);
            }
        });
    }

    public void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /** Answers once, on the main thread, with resultCode 1 and the one stand-in receiver. */
    public void startBrowse(final IBrowseListener listener) {
        browseListener = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (browseListener == listener) {
                    listener.onBrowse(BROWSE_SUCCESS, Collections.singletonList(receiver));
                }
            }
        });
    }

    public void stopBrowse() {
        browseListener = null;
    }

    public void connect(LelinkServiceInfo info) {
        connected = info;
    }

    /** Sends the url to the connected receiver; nothing happens when none is connected. */
    public void startPlayMedia(String url, int mediaType, boolean isLocal) {
        if (connected == receiver) {
            receiverUrls.add(url);
        }
    }
}
