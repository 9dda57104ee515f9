package com.telvinex.OSMPPlayer;

/**
 * An HTTP proxy. An empty host means no proxy.
 */
public class VOOSMPHTTPProxy {
    private final String mProxyHost;
    private final int mProxyPort;

    public VOOSMPHTTPProxy(String proxyHost, int proxyPort) {
        mProxyHost = proxyHost;
        mProxyPort = proxyPort;
    }

    public String getProxyHost() {
        return mProxyHost;
    }

    public int getProxyPort() {
        return mProxyPort;
    }
}
