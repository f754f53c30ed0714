/*
 * Runs a JDK HttpServer on a free loopback port for each test, serving a fixed body at /file and a
 * 302 to it at /moved. Downloads go through DownloaderImpl with a real URLConnectionFactoryImpl
 * and FolderUtilsImpl and a proxy configuration that never returns a proxy. Other tests call the
 * factory directly to check how it follows redirects, including a redirect with no Location and
 * one to an https port. @Before starts the server and @After stops it, so contexts added inside a
 * test last only for that test.
 */
package com.mathworks.instutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mathworks.webproxy.ProxyConfiguration;
import com.mathworks.webproxy.ProxyConfigurationVisitor;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DownloaderImplTest {

    /**
     * 13 ASCII characters repeated 1000 times, 13000 characters. Since every character is one
     * UTF-8 byte, BODY.length() equals the byte count compared with the download result.
     */
    private static final String BODY = "license data ".repeat(1000);

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;

    /**
     * findProxyForURL returns null for every URL, meaning a direct connection.
     */
    private final ProxyConfiguration noProxy = new ProxyConfiguration() {
        public boolean accept(ProxyConfigurationVisitor visitor) {
            return false;
        }

        public Proxy findProxyForURL(URL url) {
            return null;
        }
    };

    private final Downloader downloader = new DownloaderImpl(new URLConnectionFactoryImpl(), new FolderUtilsImpl());

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port. url() reads the chosen port back from the
        // server.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/file", exchange -> {
            byte[] body = BODY.getBytes(StandardCharsets.UTF_8);
            // The length is sent up front, so the response has a fixed Content-Length.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/moved", exchange -> {
            // The Location is an absolute URL on the same server.
            exchange.getResponseHeaders().add("Location", url("/file").toString());
            // A length of -1 sends the response with no body.
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private URL url(String path) throws IOException {
        return new URL("http://127.0.0.1:" + server.getAddress().getPort() + path);
    }

    @Test(timeout = 20000)
    public void downloadsIntoANewFolderAndTellsTheObserver() throws Exception {
        File target = new File(tmp.getRoot(), "sub/dir/file.txt");
        final AtomicLong seen = new AtomicLong();
        // The target's folders sub/dir do not exist yet, so the download must create them. The
        // observer's progress values are summed, so the test expects them to be increments that
        // add up to 13000.
        long bytes = downloader.download(noProxy, url("/file"), target, progress -> seen.addAndGet(progress));
        assertEquals(BODY.length(), bytes);
        assertEquals(BODY.length(), seen.get());
        assertEquals(BODY, Files.readString(target.toPath()));
    }

    @Test(timeout = 20000)
    public void aRedirectIsFollowed() throws Exception {
        File target = new File(tmp.getRoot(), "moved.txt");
        assertEquals(BODY.length(), downloader.download(noProxy, url("/moved"), target));
        // With a null proxy, the factory is expected to have already followed the redirect: the
        // response is 200 and the connection's URL is /file.
        HttpURLConnection connection = new URLConnectionFactoryImpl().createHttpURLConnection(url("/moved"), null);
        assertEquals(200, connection.getResponseCode());
        assertEquals(url("/file"), connection.getURL());
        connection.disconnect();

        // a redirect without a Location ends in an IOException
        server.createContext("/nowhere", exchange -> {
            // A 302 with no Location header leaves nothing to follow, and the factory is expected
            // to throw IOException.
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        try {
            new URLConnectionFactoryImpl().createHttpURLConnection(url("/nowhere"), null);
            throw new AssertionError("there is nothing to follow");
        } catch (IOException expected) {
        }
    }

    @Test(timeout = 20000)
    public void aRedirectFromHttpToHttpsIsOpenedOnADirectConnection() throws Exception {
        // A plain socket, not TLS, on a free loopback port. It accepts one connection and closes
        // it, so any TLS handshake to it fails.
        try (ServerSocket https = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            server.createContext("/secure", exchange -> {
                exchange.getResponseHeaders().add("Location", "https://127.0.0.1:" + https.getLocalPort() + "/file");
                exchange.sendResponseHeaders(302, -1);
                exchange.close();
            });
            // Runs on another thread because accept() blocks. It yields true only if a connection
            // actually reaches the socket.
            CompletableFuture<Boolean> reached = CompletableFuture.supplyAsync(() -> {
                try (Socket socket = https.accept()) {
                    return true;
                } catch (IOException e) {
                    return false;
                }
            });
            try {
                new URLConnectionFactoryImpl().createHttpURLConnection(url("/secure"), null);
                throw new AssertionError("the https end closes before the handshake");
            } catch (IOException expected) {
            }
            // True shows the http-to-https redirect was followed by opening a connection to the
            // https port itself, even though the handshake then failed.
            assertTrue(reached.get());
        }
    }

    @Test(timeout = 20000)
    public void aMissingFileFails() throws Exception {
        try {
            // /missing has no context, so the server answers 404, and download is expected to
            // throw IOException.
            downloader.download(noProxy, url("/missing"), new File(tmp.getRoot(), "missing.txt"));
            throw new AssertionError("expected an IOException");
        } catch (IOException expected) {
        }
    }
}
