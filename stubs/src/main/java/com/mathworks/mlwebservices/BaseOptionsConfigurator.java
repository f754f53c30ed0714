package com.mathworks.mlwebservices;

import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.Options;

/**
 * Stand-in for the web-service client's options configurator: sets a service client's endpoint
 * and timeout.
 */
public class BaseOptionsConfigurator {

    private final String endpointURL;

    private final long timeout;

    public BaseOptionsConfigurator(String endpointURL, long timeout) {
        this.endpointURL = endpointURL;
        this.timeout = timeout;
    }

    public void configureOptions(Options options) {
        options.setTo(new EndpointReference(endpointURL));
        options.setTimeOutInMilliSeconds(timeout);
    }
}
