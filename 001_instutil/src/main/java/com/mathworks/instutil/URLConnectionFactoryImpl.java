/*
 * Opens URL connections through a given proxy, each with 20 second connect and read timeouts and
 * already connected when returned. Range and HEAD variants set their request property or method
 * before connecting. createHttpURLConnection also follows HTTP redirects: for each 301 to 303
 * response, followRedirect opens a connection to the Location target, carries the Set-Cookie value
 * over as Cookie, and disconnects the previous one. A redirect from https to http, a Location that
 * does not parse as a URL, or too many redirects in a row ends in an IOException.
 */
package com.mathworks.instutil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;

public final class URLConnectionFactoryImpl implements URLConnectionFactory{
    
    // HTTP header names
    private static final String COOKIE = "Cookie";
    /**
     * Read from a redirect response: Location gives the next target, and the Set-Cookie value is
     * sent on as the Cookie request header.
     */
    private static final String LOCATION = "Location";
    private static final String SET_COOKIE = "Set-Cookie";
    
    // For interacting with url connection 
    // default timeouts of 20 secs
    static final int CONNECT_TIMEOUT = 20000; // milliseconds
    /**
     * Both timeouts go on every connection this class opens, redirect targets included.
     */
    static final int READ_TIMEOUT = 20000; // milliseconds
    
    /**
     * With 5 the post-decrement check passes for 5, 4, 3, 2 and 1, so five redirects are followed;
     * a sixth redirect response finds 0 and throws.
     */
    int MAXIMUM_REDIRECTS = 5;
    
    @Override
    public URLConnection createURLConnection(URL downloadURL, Proxy proxy, long numRetries) throws IOException {
        com.mathworks.net.url.URL url = new com.mathworks.net.url.URL(downloadURL);
        URLConnection clientConnection = url.openConnection(proxy);
        // default timeouts
        clientConnection.setReadTimeout(READ_TIMEOUT);
        clientConnection.setConnectTimeout(CONNECT_TIMEOUT);
        // Connecting here makes connection failures throw from this call rather than from the
        // caller's first read.
        clientConnection.connect();
        return clientConnection;
    }
    
    @Override
    public URLConnection createURLConnection(URL downloadURL, Proxy proxy, long from, long to) throws IOException {
        com.mathworks.net.url.URL url = new com.mathworks.net.url.URL(downloadURL);
        URLConnection clientConnection = url.openConnection(proxy);
        // Example: from 100 and to 200 give "bytes=100-200"; a to of -1 or 0 gives the open-ended
        // "bytes=100-".
        clientConnection.setRequestProperty("Range", "bytes=" + from + '-' + ((to > 0) ? to : ""));
        // default timeouts
        clientConnection.setReadTimeout(READ_TIMEOUT);
        clientConnection.setConnectTimeout(CONNECT_TIMEOUT);
        clientConnection.connect();
        return clientConnection;
    }
    
    @Override
    public HttpURLConnection createHttpURLConnectionWithHeadRequest(URL downloadURL, Proxy proxy, long retry) throws IOException{
        HttpURLConnection clientConnection = (HttpURLConnection) new com.mathworks.net.url.URL(downloadURL).openConnection(proxy);
        // The method has to be set before connect(), because HttpURLConnection rejects a method
        // change once connected.
        clientConnection.setRequestMethod("HEAD");
        // default timeouts
        clientConnection.setReadTimeout(READ_TIMEOUT);
        clientConnection.setConnectTimeout(CONNECT_TIMEOUT);
        clientConnection.connect();
        return clientConnection;
    }
    
    @Override
    public HttpURLConnection createHttpURLConnection(URL downloadURL, Proxy proxy) throws IOException {
        HttpURLConnection clientConnection = (HttpURLConnection) new com.mathworks.net.url.URL(downloadURL).openConnection(proxy);
        // default timeouts
        clientConnection.setReadTimeout(READ_TIMEOUT);
        clientConnection.setConnectTimeout(CONNECT_TIMEOUT);
        clientConnection.connect();
        
        
        int redirectLeft = MAXIMUM_REDIRECTS;
        // getResponseCode reads the status of whichever connection is current, so each followed
        // redirect is checked again in turn.
        while (isRedirect(clientConnection.getResponseCode())) {
            if (redirectLeft-- > 0) {
                clientConnection = followRedirect(clientConnection, proxy);
            } else {
                // The last redirect response is disconnected before throwing, so the caller never
                // gets a connection back on this path.
                clientConnection.disconnect();
                throw new IOException("Redirect Error: Maximum redirects reached");
            }
        }
        
        // Any status outside 301 to 303 ends the loop, including error codes and 307 or 308, and
        // that connection is returned unchanged.
        return clientConnection;

    }
    
    private HttpURLConnection followRedirect(HttpURLConnection connection, Proxy proxy) throws IOException {
        HttpURLConnection redirectConnection = null;
        // A relative Location has no protocol, so the URL constructor rejects it and UrlWrapper
        // turns that into an IOException.
        String redirectUrlString = connection.getHeaderField(LOCATION);
        UrlWrapper redirectUrlObj = new UrlWrapper(redirectUrlString);
        
        // The protocol of the URL being left is compared with the protocol of the target.
        if (!isProtocolDowngrade(connection.getURL(), redirectUrlObj.getUrl())) {
            redirectConnection = (HttpURLConnection) redirectUrlObj.openConnection(proxy);
        } else {
            throw new IOException("Redirect Error: https to http");
        }
        redirectConnection.setRequestProperty(COOKIE, connection.getHeaderField(SET_COOKIE));
        // default timeouts
        redirectConnection.setReadTimeout(READ_TIMEOUT);
        redirectConnection.setConnectTimeout(CONNECT_TIMEOUT);
        redirectConnection.connect();
        // The old connection is disconnected only after its Location and Set-Cookie headers have
        // been read and the new connection has connected.
        connection.disconnect();
        return redirectConnection;
    }

    private boolean isRedirect(int responseCode) {
        // HTTP_MOVED_PERM is 301 and HTTP_SEE_OTHER is 303, so only 301, 302 and 303 count as
        // redirects.
        return responseCode >= HttpURLConnection.HTTP_MOVED_PERM && responseCode <= HttpURLConnection.HTTP_SEE_OTHER;
    }
    
    private boolean isProtocolDowngrade(URL redirectFrom, URL redirectTo) {
        String redirectFromProtocol = redirectFrom.getProtocol();
        String redirectToProtocol = redirectTo.getProtocol();

        // Only https to http is refused; http to https and same-protocol redirects pass.
        return "https".equals(redirectFromProtocol) && "http".equals(redirectToProtocol);
    }

    /**
     * A missing or malformed Location ends in an IOException.
     */
    static class UrlWrapper {
        private URL url = null;

        UrlWrapper(String urlString) throws IOException {
            try {
                url = new URL(urlString);
            } catch (MalformedURLException e) {
                throw new IOException("Redirect Error: " + urlString, e);
            }
        }

        URL getUrl() {
            return url;
        }

        String getProtocol() {
            return url.getProtocol();
        }

        /**
         * Opens the connection the same way as the public factory methods, through the given
         * proxy.
         */
        URLConnection openConnection(Proxy proxy) throws IOException {
            return new com.mathworks.net.url.URL(url).openConnection(proxy);
        }
    }
}
