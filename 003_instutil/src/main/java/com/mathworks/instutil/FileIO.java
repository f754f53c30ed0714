/*
 * Implements the IO operations over local files and URLs: copying, writing, deleting, symbolic
 * links and checksummed downloads. Every write goes through createFileFromStream. It creates
 * missing parent folders, copies the stream in 1 MiB chunks, and then applies the modification
 * time and the requested permission bits through the injected FilePermissions. Folder queries and
 * folder creation are delegated to a FolderUtilsImpl built from the same permissions and security
 * override. Downloads use the configured HTTP proxy, report progress to observers after each
 * chunk, and compare an MD5 digest with the expected value.
 */
package com.mathworks.instutil;

import com.mathworks.net.transport.MWTransportClientProperties;
import com.mathworks.net.transport.MWTransportClientPropertiesFactory;
import com.mathworks.util.PlatformInfo;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * Implementation for IO Interface
 */
public class FileIO implements IO {

    /**
     * 1 MiB (1048576 bytes). It is the transferFrom block size for stream copies and the buffer
     * capacity for downloads.
     */
    private static final long DEFAULT_BUFFER_SIZE = 1048576;

    private final FilePermissions filePermissions;

    private final SecurityOverride securityOverride;

    private final FolderUtils folderUtils;

    /**
     * Uses the default security override and loads the native library from the given location, so
     * this class's native methods can be linked.
     */
    public FileIO(String nativeLibLocation, FilePermissions permissions) throws JNIException {
        this(nativeLibLocation, permissions, new DefaultSecurityOverrideImpl());
    }

    /**
     * The fields are set first by the plain constructor; a JNIException from the library load then
     * aborts construction.
     */
    public FileIO(String nativeLibLocation, FilePermissions permissions, SecurityOverride securityOverride) throws JNIException {
        this(permissions, securityOverride);
        NativeUtility.loadNativeLibrary(nativeLibLocation);
    }

    public FileIO(FilePermissions filePermissions) {
        this(filePermissions, new DefaultSecurityOverrideImpl());
    }

    /**
     * The folder helper shares this instance's permissions and override, so folder creation and
     * file writes follow the same policy.
     */
    public FileIO(FilePermissions filePermissions, SecurityOverride securityOverride) {
        this.filePermissions = filePermissions;
        this.securityOverride = securityOverride;
        folderUtils = new FolderUtilsImpl(filePermissions, securityOverride);
    }

    /**
     * Simple method to copy a single file.  Provide common functionality used
     * by various install utility classes.
     *
     * @param source The file to copy data from.
     * @param dest   The destination file to write data to.
     * @return -1 for failure, else a value greater than or equal to zero.
     */
    public static long copySingleFile(File source, File dest) {
        // Builds a temporary FileIO without loading a native library. The copy yields -1 when
        // source equals dest, when the source is not a regular file, or when it is interrupted; an
        // IOException is also mapped to -1.
        long copySize = -1;
        try {
            copySize = new FileIO(new FilePermissionsUtil()).copyFile(source, dest);
        } catch (IOException ex) {
            copySize = -1;
        }
        return copySize;
    }

    /**
     * Simple method for deleting a single file.  Provide common functionality used
     * by various install utility classes.
     *
     * @param file   The file to delete.
     * @param logger The logger to use in case of errors.
     * @param bundle The resource bundle to get localized messages.
     * @return "true" for success.
     * @throws InterruptedException if the delete fails and the 100ms wait is interrupted
     */
    public static boolean deleteSingleFile(File file, Logger logger, InstUtilResourceBundle bundle) throws InterruptedException {
        // A missing file counts as already deleted.
        if (!file.exists()) {
            return true;
        }
        if (file.delete()) {
            return true;
        }
        Object[] args = {file.getAbsolutePath()};
        String msgPtrn = bundle.getString("log.delete.first");
        MessageFormat formatter = new MessageFormat(msgPtrn);
        String logMsg = formatter.format(args);
        logger.log(Level.SEVERE, logMsg);

        // One retry after a 100 ms pause lets a briefly held file clear. Each failed attempt is
        // logged at SEVERE, with the path passed as the message argument.
        java.lang.Thread.sleep(100);
        if (file.delete()) {
            return true;
        }
        msgPtrn = bundle.getString("log.delete.second");
        formatter = new MessageFormat(msgPtrn);
        logMsg = formatter.format(args);
        logger.log(Level.SEVERE, logMsg);
        return false;
    }

    @Override
    public void createSymLink(String target, String outputFile) throws IOException {
        File output = new File(outputFile);
        folderUtils.createParentIfNecessary(output);
        // On Windows the link is emulated by copying. The target is resolved against the link's
        // parent folder, so target ../lib/a.so for link /x/bin/a.so copies /x/bin/../lib/a.so.
        if (PlatformInfo.isWindows()) {
            String parent = output.getParent(); // parent of the symlink
            //outputFile points to the link output file.  Symbolic link is usually a relative path, so we need to parse the path of the link
            File actualTarget = new File(parent, target);
            if (copySingleFile(actualTarget, output) < 0) {
                throw new IOException("Error copying file " + actualTarget.getAbsolutePath() + " to " + outputFile);
            }
        } else {
            // An existing file at the link path is removed first so the native call can create the
            // link; an existing directory is left in place.
            if (!output.isDirectory()) {
                deleteFile(output);
            }
            nativeCreateSymLink(target, outputFile);
        }
    }

    private static native void nativeCreateSymLink(String symLinkContent, String symLink) throws IOException;

    @Override
    public long createFileFromStream(InputStream inputStream, File output, long modificationTime, int writeAccess, IOObserver... io)
            throws IOException, InterruptedException {
        // Overwrites the output instead of appending to it.
        return createFileFromStream(inputStream, output, modificationTime, writeAccess, false, io);
    }

    private long createFileFromStream(InputStream inputStream, File output, long modificationTime, int writeAccess, boolean append, IOObserver... io)
            throws IOException, InterruptedException {
        enforceMaxPathLength();
        long copiedBytes;
        // Parent folders must exist before the output stream opens. The timestamp and permissions
        // are applied only after the data is written, because writing would otherwise replace the
        // modification time.
        folderUtils.createParentIfNecessary(output);
        copiedBytes = copyToFileFromStream(inputStream, output, append, io);
        setModificationTime(output, modificationTime);
        // writeAccess holds raw permission bits such as FilePermissionsUtil.PERMS_777;
        // FilePermissionsUtil applies them only on non-Windows platforms.
        filePermissions.setFilePermissions(output.getAbsolutePath(), writeAccess);
        return copiedBytes;
    }

    private void enforceMaxPathLength() {
        // No path length limit is currently enforced.
    }

    @Override
    @SuppressWarnings({"unchecked"})
    public <T extends Collection<String>> T readLinesFromFile(File file, T content) throws IOException {
        // Reads every line with the platform default charset and adds them to the caller's
        // collection in file order. The same collection is returned, so a Set drops repeated
        // lines. The reader is closed even when reading fails.
        FileReader reader = null;
        try {
            reader = new FileReader(file);
            String elem;
            for (Iterator<String> iter = (Iterator<String>) org.apache.commons.io.IOUtils.readLines(reader).iterator(); iter.hasNext();) {
                elem = (String) iter.next();
                content.add(elem.toString());
            }
        } finally {
            org.apache.commons.io.IOUtils.closeQuietly(reader);
        }
        return content;
    }

    @Override
    public long copyFile(File src, File dest) throws IOException {
        long copiedBytes = -1;
        // Copying a file onto itself is refused, because opening the destination would truncate
        // the source first. The copy keeps the source's modification time and receives permissions
        // 0777.
        if (!src.equals(dest) && src.isFile()) {
            FileInputStream in = null;
            try {
                in = new FileInputStream(src);
                copiedBytes = createFileFromStream(in, dest, src.lastModified(), FilePermissionsUtil.PERMS_777);
            } catch (InterruptedException e) {
                copiedBytes = -1;
            } finally {
                org.apache.commons.io.IOUtils.closeQuietly(in);
            }
        }
        return copiedBytes;
    }

    /**
     * Ignores null and swallows any IOException raised by close.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ioe) {
        }

    }

    @Override
    public void deleteFile(File file) {
        tryToDeleteFile(file, true);
    }

    /**
     * Directories are removed only if File.delete succeeds, which needs them to be empty. Files go
     * through forceDelete, where a file that is already gone is not a failure. A failure triggers
     * exactly one retry after about 100 ms; the retry passes false, so recursion stops there.
     */
    private void tryToDeleteFile(File file, boolean shouldRetry) {
        boolean anyFilesLeft = false;
        if (file.isDirectory()) {
            anyFilesLeft = !file.delete();
        } else {
            try {
                forceDelete(file);
            } catch (FileNotFoundException e) {
                // NOP
            } catch (IOException e) {
                anyFilesLeft = true;
            }
        }
        if (shouldRetry && anyFilesLeft) {
            waitFor100ms();
            tryToDeleteFile(file, false);
        }
    }

    /**
     * If interrupted, the pause ends early and the retry runs at once.
     */
    private static void waitFor100ms() {
        try {
            java.lang.Thread.sleep(100);
        } catch (InterruptedException e) {
            // NOP
        }
    }

    private void forceDelete(File file) throws IOException {
        if (file.isDirectory()) {
            deleteDirectory(file);
        } else {
            // Existence is checked before deleting so that a failed delete can be classified: a
            // missing file raises FileNotFoundException, and any other failure raises IOException.
            boolean filePresent = file.exists();
            if (!file.delete()) {
                if (!filePresent) {
                    throw new FileNotFoundException("File does not exist: " + file);
                }
                String message =
                        "Unable to delete file: " + file;
                throw new IOException(message);
            }
        }
    }

    @Override
    public void copyDirectory(File srcDir, File destDir) throws IOException {
        // Passing true keeps file modification dates in the copy.
        FileUtils.copyDirectory(srcDir, destDir, true);
    }

    @Override
    public void deleteDirectory(File directory) throws IOException {
        FileUtils.deleteDirectory(directory);
    }

    @Override
    public String readFileToString(File file) throws IOException {
        // Decodes with the platform default charset.
        return FileUtils.readFileToString(file);
    }

    @Override
    public void writeStringToFile(String contents, File output, long modificationTime, int writeAccess, IOObserver... io) throws IOException, InterruptedException {
        writeStringToFile(contents, output, modificationTime, writeAccess, false, io);
    }

    @Override
    public void writeStringToFile(String contents, File output, long modificationTime, int writeAccess, boolean append, IOObserver... io) throws IOException, InterruptedException {                
        // Encodes with the platform default charset, then uses the same write path as stream
        // copies, so parent folders, timestamp and permissions are handled the same way.
        InputStream content = new ByteArrayInputStream(contents.getBytes());
        createFileFromStream(content, output, modificationTime, writeAccess, append, io);        
    }

    /**
     * In append mode the write position starts at the current file length. The returned value is
     * the final position, so it includes bytes already in the file. Without append, it equals the
     * number of bytes copied.
     */
    private static long copyToFileFromStream(InputStream in, File out, boolean append, IOObserver... io) throws IOException, InterruptedException {
        // The stream is copied to the file in chunks, so large files never have to fit into memory
        FileOutputStream fOut = null;
        FileChannel fc = null;
        long currentReadLocation = 0;
        try {
            fOut = new FileOutputStream(out, append);
            fc = fOut.getChannel();
            long readBlockSize = DEFAULT_BUFFER_SIZE;
            ReadableByteChannel readChannel = Channels.newChannel(in);
            if (append) {
                currentReadLocation = out.length();
            }
            // A chunk shorter than the block size marks the end of the stream
            long chunkSize = readBlockSize;
            // The loop stops at the first chunk shorter than 1 MiB. A 2.5 MiB stream transfers 1,
            // 1 and 0.5 MiB. A stream of exactly 2 MiB needs a third transfer of 0 bytes before it
            // stops, and observers receive that 0 as well.
            while (chunkSize == readBlockSize) {
                // transferFrom writes at an absolute position, so the position is advanced by hand
                // after each pass.
                chunkSize = fc.transferFrom(readChannel, currentReadLocation, readBlockSize);
                currentReadLocation += chunkSize;
                updateObservers(chunkSize, io);
            }
        } finally {
            // Both the stream and its channel are closed quietly, so errors raised while closing
            // are not reported.
            org.apache.commons.io.IOUtils.closeQuietly(fOut);
            FileIO.closeQuietly(fc);
        }
        return currentReadLocation;
    }

                
    /**
     * Observers run in array order on the copying thread. An InterruptedException from any
     * observer aborts the copy and propagates to the caller.
     */
    private static void updateObservers(long chunkSize, IOObserver... io) throws InterruptedException {                
        for (IOObserver i : io) {
            i.updateBytes(chunkSize);
        }
    }

    @Override
    public boolean isDirectory(File file) {
        return file.isDirectory();
    }

    @Override
    public boolean isFile(File file) {
        return file.isFile();
    }

    /**
     * Reads the proxy host and port from the transport client properties on every call. A null
     * host, or any exception while reading them, gives a direct connection. A configured proxy is
     * always of HTTP type.
     */
    public static Proxy getProxy() {
        try {
            MWTransportClientProperties transportProperties = MWTransportClientPropertiesFactory.create();
            //Name of the proxy server
            String proxyServer = transportProperties.getProxyHost();
            if (null == proxyServer) {
                return Proxy.NO_PROXY;
            }
            int portNumber = getPortNumber(transportProperties);
            InetSocketAddress proxyAddr = new InetSocketAddress(proxyServer, portNumber);
            return (new Proxy(Proxy.Type.HTTP, proxyAddr));
        } catch (Exception exc) {
            return Proxy.NO_PROXY;
        }
    }

    /**
     * A non-numeric or null port falls back to 80: "8080" gives 8080, while "" or null gives 80.
     */
    private static int getPortNumber(MWTransportClientProperties transportProperties) {
        int portNumber = 80;
        String proxyPort = transportProperties.getProxyPort();
        try {
            portNumber = Integer.parseInt(proxyPort);
        } catch (NumberFormatException e) {
            // Default to 80
            portNumber = 80;
        }
        return portNumber;
    }

    @Override
    public long download(MWTransportClientProperties props, URL url, File output, String MD5Sum, IOObserver... io) throws InterruptedException, IOException {
        folderUtils.createParentIfNecessary(output);
        // Connects before the try block, so a connection failure reaches the caller before the
        // output file is opened.
        URLConnection urlConnection = url.openConnection(getProxy());
        urlConnection.connect();

        InputStream urlInputStream = null;
        ReadableByteChannel urlInputChannel = null;
        FileOutputStream fileOutputStream = null;
        FileChannel fileOutputChannel = null;
        long numBytesDownloaded = 0;

        // We'll compute an md5 checksum on this file so we can compare it
        // against the expected one and catch errors in file transfer.
        MessageDigest md5Digest = null;

        try {

            urlInputStream = urlConnection.getInputStream();
            urlInputChannel = Channels.newChannel(urlInputStream);
            // Truncates any existing output. A checksum mismatch throws, but the bytes already
            // written stay on disk.
            fileOutputStream = new FileOutputStream(output, false);
            fileOutputChannel = fileOutputStream.getChannel();

            // Compute an md5 checksum on this file so we can check if
            // we've downloaded the file with no corruption.
            md5Digest = MessageDigest.getInstance("MD5");

            numBytesDownloaded = downloadFile(urlInputChannel, fileOutputChannel, md5Digest, io);

            // Get the actual MD5 checksum
            String actualMD5Str = new String(Hex.encodeHex(md5Digest.digest()));
            // The comparison ignores case, so an uppercase expected hash still matches the
            // lowercase hex. A null expected sum never matches, so it always throws.
            if (!actualMD5Str.equalsIgnoreCase(MD5Sum)) {
                throw new BadChecksumException(output.getAbsolutePath(), MD5Sum, actualMD5Str);
            }
        } catch (NoSuchAlgorithmException e) {
            //An md5 algorithm could not be found.
        } finally {
            org.apache.commons.io.IOUtils.closeQuietly(urlInputStream);
            org.apache.commons.io.IOUtils.closeQuietly(fileOutputStream);
            FileIO.closeQuietly(urlInputChannel);
            FileIO.closeQuietly(fileOutputChannel);
        }
        // The total number of bytes read from the connection.
        return numBytesDownloaded;
    }

    private static long downloadFile(ReadableByteChannel urlInputChannel, FileChannel fileOutputChannel, MessageDigest md5Digest, IOObserver... io)
            throws IOException, InterruptedException {
        long numBytesDownloaded = 0;
        int numBytesRead;

        // A single 1 MiB heap buffer is reused for every read.
        ByteBuffer byteBuffer = ByteBuffer.allocate(Long.valueOf(DEFAULT_BUFFER_SIZE).intValue());

        // Repeat until we're finished writing all data to the file, or until we're
        // interrupted, signaling that the download isn't valid.
        while ((numBytesRead = urlInputChannel.read(byteBuffer)) != -1) {
            // After the write, the position sits at the end of the bytes just written. Flipping
            // again therefore selects exactly those bytes for the digest, and clear prepares the
            // buffer for the next read.
            numBytesDownloaded += numBytesRead;

            // Make buffer ready for write
            byteBuffer.flip();

            // Write from byteBuffer to channel
            fileOutputChannel.write(byteBuffer);

            // Make buffer ready for digest
            byteBuffer.flip();

            // Update message digests
            md5Digest.update(byteBuffer);

            // Observers receive the count for each read, which can be less than 1 MiB.
            updateObservers(numBytesRead, io);

            // Make buffer ready for read
            byteBuffer.clear();
        }
        return numBytesDownloaded;
    }

    @Override
    public boolean exists(String path) {
        // This and the following folder methods delegate to the FolderUtilsImpl built in the
        // constructor.
        return folderUtils.exists(path);
    }

    @Override
    public boolean canWriteToFolder(String folder) {
        return folderUtils.canWriteToFolder(folder);
    }

    @Override
    public boolean mkdirs(String folder) {
        return folderUtils.mkdirs(folder);
    }

    @Override
    public String scrub(String path) {
        return folderUtils.scrub(path);
    }

    @Override
    public boolean isAbsolute(String file) {
        return folderUtils.isAbsolute(file);
    }

    @Override
    public void createParentIfNecessary(File file) {
        folderUtils.createParentIfNecessary(file);
    }

    @Override
    public boolean mkdirAsRoot(String filePath) {
        return folderUtils.mkdirAsRoot(filePath);
    }

    @Override
    public boolean cpFileAsRoot(String sourceFile, String outputLocation) {
        // Unlike the folder methods, this call goes straight to the security override.
        return securityOverride.cpFileAsRoot(sourceFile, outputLocation);
    }

    private static void setModificationTime(File file, long modificationTimeInMillies) {
        // Zero means no time was supplied, so the file keeps the time set by the write.
        if (modificationTimeInMillies != 0) {
            file.setLastModified(modificationTimeInMillies);
        }
    }
}
