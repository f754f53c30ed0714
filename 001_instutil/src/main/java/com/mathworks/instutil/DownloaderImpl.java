/*
 * Downloads a URL into a file through NIO channels and reports each chunk to optional observers.
 * download prepares the file and picks the proxy, then downloadFile copies the connection's bytes
 * into the file channel in 1 MiB reads. When the observer update asks for it, downloadFile reopens
 * the connection from the current byte offset. The value returned is the count of bytes read
 * across all connections.
 */
package com.mathworks.instutil;

import com.mathworks.webproxy.ProxyConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;

import org.apache.commons.io.IOUtils;

public final class DownloaderImpl implements Downloader {
    private final URLConnectionFactory urlConnectionFactory;
    private final FolderUtils folderUtils;

    public DownloaderImpl(URLConnectionFactory urlConnectionFactory, FolderUtils folderUtils) {
        this.urlConnectionFactory = urlConnectionFactory;
        this.folderUtils = folderUtils;
    }

    @Override public long download          (
            final ProxyConfiguration proxyConfiguration,
            final URL url                   ,
            final File file                 ,
            final IOObserver ... observer   )
            throws InterruptedException, IOException {

        // Parent folders are created first so that opening the output stream below does not fail
        // on a missing directory.
        folderUtils.createParentIfNecessary(file);

        FileOutputStream fos = null;
        FileChannel fileChannel = null;
        long bytesDownloaded = 0; // 'output' variable
        try {
            // Opening without append truncates any existing file, so a repeated download starts
            // again from byte zero.
            fos = new FileOutputStream(file, false); //not appending
            fileChannel = fos.getChannel();

            // The proxy is chosen for this URL by the proxy configuration before any connection is
            // opened.
            bytesDownloaded += downloadFile(
                    fileChannel, url, proxyConfiguration.findProxyForURL(url), observer);

        } finally {
            // Both the stream and its channel are closed quietly, so a close error never replaces
            // an exception thrown by the download.
            IOUtils.closeQuietly(fos);
            IOUtil.closeQuietly(fileChannel);
        }
        return bytesDownloaded;
    }

    private long downloadFile(
            final FileChannel fileChannel   ,
            final URL url                   ,
            final Proxy proxy               ,
            final IOObserver ... observer   ) throws IOException, InterruptedException {
        long downloaded = 0;

        // The first connection starts at offset zero, because downloaded is still zero here.
        URLConnection urlConnection = urlConnectionFactory.createURLConnection(url, proxy, downloaded);

        InputStream is = null;
        ReadableByteChannel readableByteChannel = null;
        try {
            is = urlConnection.getInputStream();
            readableByteChannel = Channels.newChannel(is);

            // 1 MiB read buffer
            ByteBuffer buff = ByteBuffer.allocate(1048576);
            int amount;
            while ((amount = readableByteChannel.read(buff)) != -1) {
                downloaded += amount;
                // flip limits the buffer to the bytes just read before writing, and clear resets
                // it for the next read. Without flip, nothing would be written.
                buff.flip();
                fileChannel.write(buff);
                buff.clear();
                if (IOUtil.updateObservers(amount, observer)) {
                    // reopen the connection, resuming from the bytes already downloaded
                    IOUtils.closeQuietly(is);
                    IOUtil.closeQuietly(readableByteChannel);
                    is = urlConnectionFactory.createURLConnection(url, proxy, downloaded, urlConnection.getContentLengthLong()).getInputStream();
                    readableByteChannel = Channels.newChannel(is);
                }

            }
        } finally {
            IOUtils.closeQuietly(is);
            IOUtil.closeQuietly(readableByteChannel);
        }
        return downloaded;
    }
}
