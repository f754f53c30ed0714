package com.mathworks.instutil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;

/**
 * Every method connects before returning, so an unreachable host surfaces as an IOException from
 * the call itself rather than on first use of the connection. Each connection gets 20 second
 * connect and read timeouts.
 */
public interface URLConnectionFactory {
    /**
     * Create and start URL connection. Sets a 20 second connection and read timeout by default.
     * @param numRetries not used by the connection setup.
     * @return the URLConnection created. An exception is thrown if using the connection fails.
     */
    URLConnection createURLConnection(URL downloadURL, Proxy proxy, long numRetries) throws IOException;

    /**
     * Create and start URL connection. Sets a 20 second connection and read timeout by default.
     * 
     * @param rangeStop set to -1 if the end point is not set
     * @return the URLConnection created. An exception is thrown if using the connection fails.
     */
    URLConnection createURLConnection(URL downloadURL, Proxy proxy, long rangeStart, long rangeStop) throws IOException;
    
    /**
     * Start a URL connection using HEAD method to retrieve just the header field info
     * Sets a 20 second connection and read timeout by default.
     * @param retry not used by the connection setup.
     * @return the URLConnection created. An exception is thrown if using the connection
     * fails.
     */
    HttpURLConnection createHttpURLConnectionWithHeadRequest(URL downloadURL, Proxy proxy, long retry) throws IOException;
    
    /**
     * Start a URL connection.
     * Sets a 20 second connection and read timeout by default.
     * @return the URLConnection created. An exception is thrown if using the connection
     * fails.
     */
    HttpURLConnection createHttpURLConnection(URL downloadURL, Proxy proxy) throws IOException;
}
