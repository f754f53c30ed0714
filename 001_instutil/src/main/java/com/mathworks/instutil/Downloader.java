package com.mathworks.instutil;

import com.mathworks.webproxy.ProxyConfiguration;

import java.io.File;
import java.io.IOException;
import java.net.URL;

/**
 * Downloads a URL into a file through the proxy that the configuration finds for it.
 */
public interface Downloader {

    /**
     * @return the number of bytes downloaded
     */
    long download(ProxyConfiguration proxyConfiguration, URL url, File file, IOObserver... observer)
            throws InterruptedException, IOException;
}
