package com.mathworks.instutil.services;

/**
 * Supplied by the view: tries a connection through the proxy settings the user entered.
 */
public interface ProxyTester
{
    /**
     * @return true when a connection went through the proxy
     */
    boolean testProxy();
}
