// Stand-in for the Lelink screen-cast SDK (com.hpplay), which can't be had here: a receiver found by browsing.
package com.hpplay.sdk.source.browse.api;

import java.util.Collections;
import java.util.List;

public class LelinkServiceInfo {

    private final String name;
    private final String ip;
    private final List<String> playedUrls;

    /** playedUrls is the receiver's own record of the urls it was sent, kept by the SDK. */
    public LelinkServiceInfo(String name, String ip, List<String> playedUrls) {
        this.name = name;
        this.ip = ip;
        this.playedUrls = playedUrls;
    }

    public String getName() {
        return name;
    }

    public String getIp() {
        return ip;
    }

    /** The urls this receiver was sent, oldest first. */
    public List<String> getPlayedUrls() {
        return Collections.unmodifiableList(playedUrls);
    }
}
