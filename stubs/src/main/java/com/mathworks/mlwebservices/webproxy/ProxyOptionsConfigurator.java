package com.mathworks.mlwebservices.webproxy;

import com.mathworks.webproxy.ProxyConfiguration;

import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;

import org.apache.axis2.client.Options;
import org.apache.axis2.kernel.http.HTTPConstants;
import org.apache.axis2.transport.http.HttpTransportProperties;

/**
 * Stand-in for the web-service client's proxy configurator: sets on a service client's options
 * the HTTP proxy that the proxy configuration finds for the endpoint, if any.
 */
public class ProxyOptionsConfigurator {

    private final ProxyConfiguration proxyConfiguration;

    private final String endpointURL;

    public ProxyOptionsConfigurator(ProxyConfiguration proxyConfiguration, String endpointURL) {
        this.proxyConfiguration = proxyConfiguration;
        this.endpointURL = endpointURL;
    }

    public void configureOptions(Options options) {
        Proxy proxy;
        try {
            proxy = proxyConfiguration.findProxyForURL(new URL(endpointURL));
        } catch (MalformedURLException e) {
            return;
        }
        if (proxy != null && proxy.type() == Proxy.Type.HTTP && proxy.address() instanceof InetSocketAddress) {
            InetSocketAddress address = (InetSocketAddress) proxy.address();
            HttpTransportProperties.ProxyProperties proxyProperties = new HttpTransportProperties.ProxyProperties();
            proxyProperties.setProxyName(address.getHostString());
            proxyProperties.setProxyPort(address.getPort());
            options.setProperty(HTTPConstants.PROXY, proxyProperties);
        }
    }
}
