/*
 * Does file content work for the installer. It copies streams and files into place in 1 MiB
 * chunks, sets their timestamps and permissions, and deletes files with one retry. It also copies
 * and clears directories, makes links, and appends download errors to a log in the temp directory.
 * Path and folder calls go to a FolderUtilsImpl built from the same FilePermissions and
 * SecurityOverride, so both share one permission helper and one override. Native links need the
 * library loaded by the constructors that take a library name.
 */
package com.mathworks.instutil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class FileIO implements IO {

    /**
     * 1 MiB (1,048,576 bytes), the most moved by one transferFrom call in copyToFileFromStream.
     */
    private static final long DEFAULT_BUFFER_SIZE = 1024 * 1024;
    /**
     * Shared result of listFiles when File.listFiles gives null.
     */
    private static final File[] EMPTY_FILE_ARRAY = new File[0];
    private final FilePermissions filePermissions;
    private final SecurityOverride securityOverride;
    /**
     * Built in the constructor from the same permissions and override; the path and folder methods
     * below forward to it.
     */
    private final FolderUtils folderUtils;

    public FileIO(String librarypath, FilePermissions filePermissions)
            throws JNIException {
        this(librarypath, filePermissions, new DefaultSecurityOverrideImpl());
    }

    public FileIO(String library_name, FilePermissions permissionUtil, SecurityOverride securityOverride)
            throws JNIException {
        this(permissionUtil, securityOverride);
        // Loads the native library after the fields are set. Only the constructors taking a
        // library name do this, and nativeCreateSymLink depends on it.
        NativeUtility.loadNativeLibrary(library_name);
    }

    public FileIO(FilePermissions filePermissions) {
        this(filePermissions, new DefaultSecurityOverrideImpl());
    }

    public FileIO(FilePermissions filePermissions, SecurityOverride securityOverride) {
        this.filePermissions = filePermissions;
        this.securityOverride = securityOverride;
        folderUtils = new FolderUtilsImpl(filePermissions, securityOverride);
    }

    /**
     * Uses a fresh FileIO with default permissions and override. copyFile's -1 results and an
     * IOException both come back as -1.
     */
    public static long copySingleFile(File srcFile, File destFile) {
        try {
            return new FileIO(new FilePermissionsUtil()).copyFile(srcFile, destFile);
        } catch (IOException e) {
            return -1;
        }
    }

    /**
     * Delete supplied file.
     *
     * @throws InterruptedException relevant if tries to sleep for 100 ms if file.delete() failed
     */
    public static boolean deleteSingleFile(File file, Logger logger, InstUtilResourceBundle rc) throws InterruptedException {
        // A missing file counts as deleted. A first failure is logged at SEVERE with the
        // "log.delete.first" message, which gets the path as argument {0}, and one more try
        // follows after a 100 ms pause. A second failure logs "log.delete.second" and returns
        // false.
        if (file.exists()) {
            if (!file.delete()) {
                Object[] arguments = {file.getAbsolutePath()};
                String logmsgKey = "log.delete.first";
                String logmsg = rc.getString(logmsgKey);
                MessageFormat mf = new MessageFormat(logmsg);
                String fmtLogmsg = mf.format(arguments);
                logger.log(Level.SEVERE, fmtLogmsg);
                Thread.sleep(100);

                if (!file.delete()) {
                    logmsgKey = "log.delete.second";
                    logmsg = rc.getString(logmsgKey);
                    mf = new MessageFormat(logmsg);
                    fmtLogmsg = mf.format(arguments);
                    logger.log(Level.SEVERE, fmtLogmsg);
                    return false;
                }

            }
        }
        return true;
    }

    /**
     *
     * @param fromPath Where the file currently is located.
     * @param toPath Where to create the sym link.
     * @throws IOException If the sym link could not be created.
     */
    @Override
    public void createSymLink(String fromPath, String toPath) throws IOException {
        File target = new File(toPath);

        // Parent folders are created before either branch, so the copy or link has a folder to go
        // in.
        createParentIfNecessary(target);

        PlatformImpl platform = new PlatformImpl();
        // On Windows the link is emulated by a copy. The copy counts as failed when copySingleFile
        // returns -1; an empty source file copies zero bytes.
        if (platform.isWindows()) {
            // Resolve the source path relative to the target's parent folder and copy instead of linking
            String parentDir = getParent(target);
            // For example, fromPath "lib.dll" and toPath "C:\app\bin\link.dll" copy
            // C:\app\bin\lib.dll to the link path.
            File from = new File(parentDir, fromPath);
            if (copySingleFile(from, target) < 0) {
                throw new IOException("Error copying file " + from.getAbsolutePath() + " to " + toPath);
            }
        } else {
            // A file or link left at the target is removed first; a directory there is left for
            // the native call.
            if (!target.isDirectory()) {
                deleteFile(target);
            }
            nativeCreateSymLink(fromPath, toPath);
        }
    }

    @Override
    public long createFileFromStream(InputStream inputStream, File destinationFile, long timestamp, int permissions, IOObserver... observers) throws IOException, InterruptedException {
        return createFileFromStream(inputStream, destinationFile, timestamp, permissions, false, observers);
    }

    private long createFileFromStream(InputStream inputStream, File destinationFile, long timestamp, int permissions, boolean append, IOObserver... observers) throws IOException, InterruptedException {
        // The calls run in this order: parent folders, writable flag, content, modification time,
        // permissions. The time is set after writing because the write itself updates it.
        enforceMaxPathLength();
        folderUtils.createParentIfNecessary(destinationFile);
        // An existing read-only file is made writable so that the output stream can open it; the
        // result is not checked.
        destinationFile.setWritable(true);
        long bytesCopied = copyToFileFromStream(inputStream, destinationFile, append, observers);
        setModificationTime(destinationFile, timestamp);
        // Permissions are applied last, so a value without write access cannot block the write
        // above.
        filePermissions.setFilePermissions(destinationFile.getAbsolutePath(), permissions);
        return bytesCopied;
    }

    @Override
    public <T extends Collection<String>> T readLinesFromFile(File resource, T lines) throws IOException {
        FileReader fileReader = null;
        try {
            fileReader = new FileReader(resource);
            for (Object line : IOUtils.readLines(fileReader)) {
                lines.add(line.toString());
            }
        } finally {
            IOUtils.closeQuietly(fileReader);
        }

        return lines;
    }

    /**
     * Copy file from an existent source file before starting the copy
     *
     * @return number of bytes copied or -1 if failure occurred:
     * - the file is a directory
     * - the file does not exist
     * - the source file and the destination file are the same
     */
    @Override
    public long copyFile(File sourceFile, File destinationFile, IOObserver... observers) throws IOException {
        long bytesCopied = -1;

        // If the source file and the destination file are the same - return without copying
        if (sourceFile.equals(destinationFile)) {
            return bytesCopied;
        }

        // Directories and missing sources skip the copy and keep -1; an interrupt during the copy
        // also gives -1. The source's modification time is carried over to the copy.
        if (sourceFile.isFile()) {
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(sourceFile);
                // An IOException from opening or copying propagates after the stream is closed in
                // finally.
                bytesCopied = createFileFromStream(fileInputStream, destinationFile, sourceFile.lastModified(), 511, observers);
            } catch (InterruptedException ignore) {
                bytesCopied = -1;
            } finally {
                IOUtils.closeQuietly(fileInputStream);
            }

        }

        return bytesCopied;
    }

    @Override
    public void deleteFile(File f) {
        tryToDeleteFile(f, true);
    }

    /**
     * A directory gets one plain File.delete, which fails unless it is empty; a file goes through
     * forceDelete. A missing file ends without a retry. Any other IOException retries once after
     * 100 ms, and the second call passes false, so there is no third try. A failure after the
     * retry is silent.
     */
    private void tryToDeleteFile(File f, boolean tryAgainOnFailure) {
        boolean shouldRetryDelete = false;
        if (f.isDirectory()) {
            shouldRetryDelete = !f.delete();
        } else {
            try {
                forceDelete(f);
            } catch (FileNotFoundException ignore) {
                // No point in deleting a file that already doesn't exist, don't retry.
                shouldRetryDelete = false;
            } catch (IOException ignore) {
                shouldRetryDelete = true;
            }
        }
        if (tryAgainOnFailure && shouldRetryDelete) {
            waitFor100ms();
            tryToDeleteFile(f, false);
        }
    }

    private static void waitFor100ms() {
        try {
            // An interrupt cuts the pause short and is swallowed, so the retry still runs.
            Thread.sleep(100);
        } catch (InterruptedException ignore) {

        }
    }

    /***************************************************************************
     * Like FileUtils.forceDelete, but directories are removed through
     * deleteDirectory.
     * @throws IOException
     **************************************************************************/
    private void forceDelete(File file) throws IOException {
        if (file.isDirectory()) {
            deleteDirectory(file);
        } else {
            // Existence is checked before the delete. A failed delete is then reported as
            // FileNotFoundException for a missing file, which tryToDeleteFile does not retry, or
            // as IOException otherwise.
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
    public void copyDirectory(File sourceDir, File destDir) throws IOException {
        // The destination is removed first, so files found only in the old destination do not
        // survive. The true argument to FileUtils.copyDirectory keeps file dates.
        deleteDirectory(destDir);

        FileUtils.copyDirectory(sourceDir, destDir, true);
    }

    @Override
    public void deleteDirectory(File directory) throws IOException {
        try {
            // cleanDirectory empties the folder, and deleteFile then removes it, now empty,
            // through File.delete. An IllegalArgumentException from cleanDirectory is swallowed;
            // other IOExceptions propagate.
            FileUtils.cleanDirectory(directory);
            deleteFile(directory);
        }
        catch (IllegalArgumentException ignore) {
        }
    }

    @Override
    public String readFileToString(File file) throws IOException {
        // FileUtils.readFileToString without a charset uses the platform default.
        return FileUtils.readFileToString(file);
    }

    @Override
    public void writeStringToFile(String data, File destinationFile, long timestamp, int unixStyleFilePermissions, IOObserver... observers) throws IOException, InterruptedException {
        writeStringToFile(data, destinationFile, timestamp, unixStyleFilePermissions, false, observers);
    }

    @Override
    public void writeStringToFile(String data, File destinationFile, long timestamp, int unixStyleFilePermissions, boolean append, IOObserver... observers) throws IOException, InterruptedException {
        // String.getBytes() encodes with the platform default charset. The append flag chooses
        // between appending and overwriting.
        InputStream inputStream = new ByteArrayInputStream(data.getBytes());
        createFileFromStream(inputStream, destinationFile, timestamp, unixStyleFilePermissions, append, observers);
    }

    @Override
    public boolean isDirectory(File file) {
        return file.isDirectory();
    }

    @Override
    public boolean isFile(File file) {
        return file.isFile();
    }

    @Override
    public String scrub(String path) {
        return folderUtils.scrub(path);
    }

    @Override
    public boolean isAbsolute(String path) {
        return folderUtils.isAbsolute(path);
    }

    @Override
    public boolean exists(String path) {
        return folderUtils.exists(path);
    }

    @Override
    public boolean canWriteToFolder(String path) {
        return folderUtils.canWriteToFolder(path);
    }

    @Override
    public boolean mkdirs(String path) {
        return folderUtils.mkdirs(path);
    }

    @Override
    public void createParentIfNecessary(File destinationFile) {
        folderUtils.createParentIfNecessary(destinationFile);
    }

    @Override
    public boolean mkdirAsRoot(String path) {
        return folderUtils.mkdirAsRoot(path);
    }

    @Override
    public File getParentFile(File file) {
        return folderUtils.getParentFile(file);
    }

    @Override
    public boolean hasParent(File file) {
        return folderUtils.hasParent(file);
    }

    @Override
    public boolean canWriteToParent(File file) {
        return folderUtils.canWriteToParent(file);
    }

    @Override
    public void recursivelyDeleteFileAndParents(File file, File stoppingPoint) {
        // Deletes the file and each ancestor below stoppingPoint through deleteFile. Folders go
        // through File.delete, so a non-empty ancestor stays while the walk still moves upward.
        recursivelyOperateOnFileAndParents(file, stoppingPoint, new ParentFolderOperation() {
            @Override
            public void execute(File f) {
                FileIO.this.deleteFile(f);
            }
        });
    }

    @Override
    public File[] listFiles(File file, FilenameFilter filter) {
        File[] files = file.listFiles(filter);
        // File.listFiles returns null when the path is not a directory or cannot be read; callers
        // get an empty array instead.
        return (files != null) ? files : FileIO.EMPTY_FILE_ARRAY;
    }

    @Override
    public void recursivelyOperateOnFileAndParents(File file, File stoppingPoint, ParentFolderOperation operation) {
        folderUtils.recursivelyOperateOnFileAndParents(file, stoppingPoint, operation);
    }

    @Override
    public boolean firstExistingDirectoryExists(File file) {
        return folderUtils.firstExistingDirectoryExists(file);
    }

    @Override
    public File getFirstExistingDirectory(File destinationFile) {
        return folderUtils.getFirstExistingDirectory(destinationFile);
    }

    @Override
    public File getSearchPathForFileBrowser(File defaultChooserPath, File fallbackPath) {
        return folderUtils.getSearchPathForFileBrowser(defaultChooserPath, fallbackPath);
    }

    @Override
    public String getPathRelativeToParentIfNecessary(File file, File parentDir) {
        return folderUtils.getPathRelativeToParentIfNecessary(file, parentDir);
    }

    @Override
    public String getParent(File file) {
        return folderUtils.getParent(file);
    }

    @Override
    public boolean cpFileAsRoot(String source, String destination) {
        // Passed straight to the security override; FolderUtilsImpl is not involved.
        return securityOverride.cpFileAsRoot(source, destination);
    }

    @Override
    public String getResourceFromFile(URL resource) throws IOException {
        // Assumes the URL's content object is an InputStream, closed once read.
        try (InputStream content = (InputStream) (resource.getContent())) {
            // IOUtils.toString without a charset decodes with the platform default.
            return IOUtils.toString(content);
        }
    }

    private void enforceMaxPathLength() {
        // Intentionally does nothing: long paths are allowed.
    }

    /**
     * Writes chunks of up to 1 MiB at explicit positions. When appending, positions start at the
     * current file length, so the returned total is the final file length, not just the new bytes;
     * otherwise they start at 0.
     */
    private static long copyToFileFromStream(InputStream fromStream, File toFile, boolean append, IOObserver... observers) throws IOException, InterruptedException {
        FileOutputStream outputStream = null;
        FileChannel outputFileChannel = null;
        long nTotal;
        try {
            outputStream = new FileOutputStream(toFile, append);
            outputFileChannel = outputStream.getChannel();
            ReadableByteChannel inputFileChannel = Channels.newChannel(fromStream);

            if (append) {
                nTotal = toFile.length();
            } else {
                nTotal = 0;
            }
            long nWritten = DEFAULT_BUFFER_SIZE;
            // The loop stops at the first transfer shorter than a full chunk. 2.5 MiB of input
            // moves 1 MiB, 1 MiB and 0.5 MiB, a total of 2,621,440 bytes. Exactly 1 MiB takes a
            // second pass that moves 0 bytes. Observers hear each chunk size, zero included.
            while (nWritten == DEFAULT_BUFFER_SIZE) {
                nWritten = outputFileChannel.transferFrom(inputFileChannel, nTotal, DEFAULT_BUFFER_SIZE);
                nTotal += nWritten;
                IOUtil.updateObservers(nWritten, observers);
            }
        } finally {
            // The stream and its channel are each closed quietly, so a close failure does not
            // replace the result.
            IOUtils.closeQuietly(outputStream);
            IOUtil.closeQuietly(outputFileChannel);
        }

        return nTotal;
    }

    private static void setModificationTime(File destinationFile, long timestamp) {
        // A timestamp of 0 keeps the time set by the write; any other value is applied, and a
        // failed setLastModified goes unreported.
        if (timestamp != 0) {
            destinationFile.setLastModified(timestamp);
        }
    }

    /**
     * Backed by the library loaded in the library-name constructors; calling it when that library
     * is not loaded throws UnsatisfiedLinkError.
     */
    private static native void nativeCreateSymLink(String path, String symlinkPath) throws IOException;

    /**
     * Appends one line to a log file in the temp directory. A host that cannot be resolved is
     * logged with no address. Any other IOException is swallowed, so logging never throws.
     */
    @Override
    public void logDownloadError(URL url, String message) {
        // The log lives in java.io.tmpdir under a fixed name shared by every call.
        File logFile = new File(new File(System.getProperty("java.io.tmpdir")), "mw_download_error.log");
        ByteArrayInputStream inputStream = null;
        ReadableByteChannel inputChannel = null;
        FileOutputStream outputStream = null;
        FileChannel outputChannel = null;
        try {
            String hostAddress = "";
            try {
                // The host name is resolved on each call, so logging can wait on name resolution.
                hostAddress = InetAddress.getByName(url.getHost()).getHostAddress();
            } catch (UnknownHostException unknownHost) {
            }
            // Entry layout: bracketed timestamp, message, the URL in parentheses, then the
            // resolved address in parentheses, ended by the platform line separator.
            String logEntry = new SimpleDateFormat("[MM/dd/yyyy-HH:mm:ss]: ").format(new Date()) + message + " (" + url.toString()
                    + ")(" + hostAddress + ")" + System.getProperty("line.separator");
            byte[] logBytes = logEntry.getBytes();
            inputStream = new ByteArrayInputStream(logBytes);
            inputChannel = Channels.newChannel(inputStream);
            outputStream = new FileOutputStream(logFile, true);
            outputChannel = outputStream.getChannel();
            // Writing at the current length through a stream opened for append puts the entry at
            // the end of the file.
            outputChannel.transferFrom(inputChannel, logFile.length(), logBytes.length);
        } catch (IOException ignore) {
        } finally {
            IOUtil.closeQuietly(inputStream);
            IOUtil.closeQuietly(inputChannel);
            IOUtil.closeQuietly(outputStream);
            IOUtil.closeQuietly(outputChannel);
        }
    }

}
