package com.mathworks.webproxy;

import java.net.Proxy;
import java.net.URL;

/**
 * Stand-in for the maker's proxy configuration interface: finds the proxy to use for a URL.
 */
public interface ProxyConfiguration {

    boolean accept(ProxyConfigurationVisitor visitor);

    /**
     * @return the proxy for the url, or null for a direct connection
     */
    Proxy findProxyForURL(URL url);
}
