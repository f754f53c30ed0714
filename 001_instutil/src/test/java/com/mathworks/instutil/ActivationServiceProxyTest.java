/*
 * Each test builds an ActivationServiceProxy from a ProxyConfiguration and a Properties object,
 * then inspects the Axis2 Options held by the inner stub's service client. One test sets the "aws"
 * endpoint and "wsTimeout" keys; the other leaves them unset or unparseable to check the defaults.
 * A ping is expected to throw an AxisFault and leave a different inner stub behind.
 */
package com.mathworks.instutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.mathworks.internal.activationws.client.MWAMachineAttribute;
import com.mathworks.mlwebservices.WSEndPoints;
import com.mathworks.webproxy.ProxyConfiguration;
import com.mathworks.webproxy.ProxyConfigurationVisitor;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.Properties;

import org.apache.axis2.AxisFault;
import org.apache.axis2.client.Options;
import org.apache.axis2.kernel.http.HTTPConstants;
import org.apache.axis2.transport.http.HttpTransportProperties.ProxyProperties;
import org.junit.Test;

/**
 * The activation service proxy over the refusing client stub: the endpoint, timeout and proxy it
 * configures, and the refusal of its calls.
 */
public class ActivationServiceProxyTest {

    /**
     * Returns the same proxy for every URL, including null for "no proxy". accept returns false
     * without calling the visitor.
     */
    private static ProxyConfiguration proxyConfiguration(final Proxy proxy) {
        return new ProxyConfiguration() {
            public boolean accept(ProxyConfigurationVisitor visitor) {
                return false;
            }

            public Proxy findProxyForURL(URL url) {
                return proxy;
            }
        };
    }

    @Test(timeout = 10000)
    public void callsAreRefusedByTheServerAtTheConfiguredEndpoint() throws Exception {
        Properties properties = new Properties();
        properties.setProperty("aws", "http://127.0.0.1:9/activation");
        // Read as milliseconds; the value 1234 is checked on the client options below.
        properties.setProperty("wsTimeout", "1234");
        ActivationServiceProxy proxy = new ActivationServiceProxy(proxyConfiguration(null), properties);
        try {
            // The call is expected to throw an AxisFault whose message names both the endpoint set
            // above and the operation name.
            proxy.validateByEntitlementId("user", "R1", 7, new MWAMachineAttribute[0], "en_US", "client");
            fail("the stand-in licence server accepted a request");
        } catch (AxisFault e) {
            assertEquals("The licence server at http://127.0.0.1:9/activation refused the request validateByEntitlementId: "
                         + "no licence server is available to this build.", e.getMessage());
        }
        // The options are read after the failed call, so they show what the proxy configured, not
        // state reset by the failure. With a null proxy from the configuration, no
        // HTTPConstants.PROXY property is set.
        Options options = proxy.getInner()._getServiceClient().getOptions();
        assertEquals(1234, options.getTimeOutInMilliSeconds());
        assertNull(options.getProperty(HTTPConstants.PROXY));
    }

    @Test(timeout = 10000)
    public void defaultEndpointAndTimeoutAndTheProxyFoundForTheEndpoint() throws Exception {
        Properties properties = new Properties();
        // An unparseable timeout is expected to fall back to 20000 ms rather than throw.
        properties.setProperty("wsTimeout", "not a number");
        // An unresolved address with a reserved name, so building the proxy needs no name lookup.
        Proxy httpProxy = new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved("proxy.invalid", 3128));
        ActivationServiceProxy proxy = new ActivationServiceProxy(proxyConfiguration(httpProxy), properties);

        Options options = proxy.getInner()._getServiceClient().getOptions();
        // With no "aws" key, the endpoint comes from WSEndPoints.
        assertEquals(WSEndPoints.getActivationServiceEndPoint(), options.getTo().getAddress());
        assertEquals(20000, options.getTimeOutInMilliSeconds());
        // The test expects the host and port of the java.net.Proxy to be copied into Axis2
        // ProxyProperties.
        ProxyProperties proxyProperties = (ProxyProperties) options.getProperty(HTTPConstants.PROXY);
        assertEquals("proxy.invalid", proxyProperties.getProxyHostName());
        assertEquals(3128, proxyProperties.getProxyPort());
        // The stub is kept between calls.
        assertEquals(proxy.getInner(), proxy.getInner());
    }

    @Test(timeout = 10000)
    public void pingUsesANewStub() throws Exception {
        ActivationServiceProxy proxy = new ActivationServiceProxy(proxyConfiguration(null), new Properties());
        Object first = proxy.getInner();
        try {
            // If ping returns normally, fail() ends the test, so the assertNotSame check below
            // runs only on the exception path.
            proxy.ping("client");
            fail("the stand-in licence server answered a ping");
        } catch (AxisFault e) {
            assertNotSame(first, proxy.getInner());
        }
    }
}
