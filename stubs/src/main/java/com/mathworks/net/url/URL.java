package com.mathworks.net.url;

import java.io.IOException;
import java.net.Proxy;
import java.net.URLConnection;

/**
 * Stand-in for the maker's URL wrapper: opens a connection to the wrapped URL through a proxy, or
 * directly when the proxy is null.
 */
public class URL {

    private final java.net.URL url;

    public URL(java.net.URL url) {
        this.url = url;
    }

    public URLConnection openConnection(Proxy proxy) throws IOException {
        return url.openConnection(proxy == null ? Proxy.NO_PROXY : proxy);
    }
}
