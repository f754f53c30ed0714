package com.mathworks.instutil;

import com.mathworks.mlwebservices.BaseOptionsConfigurator;
import com.mathworks.mlwebservices.webproxy.ProxyOptionsConfigurator;
import com.mathworks.webproxy.ProxyConfiguration;

import java.util.Properties;

import org.apache.axis2.AxisFault;
import org.apache.axis2.client.Options;
import org.apache.axis2.client.Stub;

/**
 *
 * Defines a wrapper around a proxy object that controls properties such as the
 * way it connects to the internet.
 * 
 * @param <T> the type of proxy that is wrapped in this class
 * 
 */
abstract class WebServiceProxy<T extends Stub> {
    
    /**
     * Holds one stub at a time; getInner reuses it, and only getNewInner replaces it.
     */
    private T inner;
    
    private final ProxyConfiguration proxyConfiguration;
    
    private final Properties props;
    
    WebServiceProxy(ProxyConfiguration aProxyConfiguration, Properties props) {
        this.proxyConfiguration = aProxyConfiguration;
        this.props = props;
    }
    
    /**
     * Creates and configures the stub on first use only; later calls return that same instance.
     */
    protected T getInner() throws AxisFault {
        
        if (inner == null) {
            getNewInner();
        }
        
        return inner;
    }
    
    protected T getNewInner() throws AxisFault {
        // The stub must be stored in inner before configureOptions runs, because configureOptions
        // reads the service client from inner.
        inner = createStubInstance();
        configureOptions();
        return inner;
    }

    protected abstract T createStubInstance() throws AxisFault;
    
    protected abstract String getPropertyKey();
    
    protected abstract String getDefaultEndpointURL();
    
    private void configureOptions() {
        // The endpoint is read once and given to both configurators, so the proxy settings match
        // the endpoint the base options use. Base options go first, then proxy options, on the
        // same Options object.
        final Options options = inner._getServiceClient().getOptions();
        final String endpointURL = getEndpointURL();
        final BaseOptionsConfigurator baseOptionsConfigurator = new BaseOptionsConfigurator(endpointURL, getTimeOut());
        baseOptionsConfigurator.configureOptions(options);
        final ProxyOptionsConfigurator proxyOptionsConfigurator = new ProxyOptionsConfigurator(proxyConfiguration, endpointURL);
        proxyOptionsConfigurator.configureOptions(options);
    }
    
    /**
     * Reads the web service timeout from the "wsTimeout" property, falling back
     * to 20000 when it is missing or not a number.
     * @return the timeout
     */
    private long getTimeOut() {
        // A value such as "5000" is used as is, negative numbers included; "abc" gives 20000.
        long lTimeout = 0;
        try {
             lTimeout = Long.parseLong(props.getProperty("wsTimeout", String.valueOf(20000)));
        } catch (NumberFormatException nfe) {
            lTimeout = 20000L;
        }
        
        return lTimeout;
    }
    
    private String getEndpointURL() {
        // A property under the subclass key overrides the subclass default endpoint.
        return props.getProperty(getPropertyKey(), getDefaultEndpointURL());
    }
}
