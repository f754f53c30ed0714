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
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.io.filefilter.IOFileFilter;

/**
 * Utilities for dealing with files.
 */
public class FileIO implements IO {
    /**
     * Chunk size for copyToFileFromStream: 1048576 bytes (1 MiB). A transfer shorter than this
     * ends the copy loop.
     */
    private static final long DEFAULT_BUFFER_SIZE = 1048576L;
    /**
     * Shared zero-length result for listFiles. It can be shared because an empty array has no
     * elements to change.
     */
    private static final File[] EMPTY_FILE_ARRAY = new File[0];

    private final FilePermissions filePermissions;
    private final SecurityOverride securityOverride;
    private final FolderUtils folderUtils;

    /**
     * @param libraryPath where to load the native library from
     */
    public FileIO(String libraryPath, FilePermissions filePermissions) throws JNIException {
        // Uses the default SecurityOverrideImpl, then loads the native library from libraryPath.
        this(libraryPath, filePermissions, new DefaultSecurityOverrideImpl());
    }

    public FileIO(String libraryPath, FilePermissions filePermissions, SecurityOverride securityOverride) throws JNIException {
        // Fields are set before the library loads. If loading fails, the JNIException escapes the
        // constructor and no instance is returned.
        this(filePermissions, securityOverride);
        // createSymLink needs this library on non-Windows platforms. The constructors without a
        // path never load it themselves.
        NativeUtility.loadNativeLibrary(libraryPath);
    }

    public FileIO(FilePermissions filePermissions) {
        this(filePermissions, new DefaultSecurityOverrideImpl());
    }

    public FileIO(FilePermissions filePermissions, SecurityOverride securityOverride) {
        this.filePermissions = filePermissions;
        this.securityOverride = securityOverride;
        this.folderUtils = new FolderUtilsImpl(filePermissions, securityOverride);
    }

    /**
     * Copies with default FilePermissionsUtil. Returns -1 on IOException, and in every case where
     * copyFile returns -1.
     */
    public static long copySingleFile(File src, File dest) {
        try {
            return new FileIO(new FilePermissionsUtil()).copyFile(src, dest);
        } catch (IOException ex) {
            return -1;
        }
    }

    /**
     * Returns true if the file is already absent or is deleted within two tries. Each failed try
     * is logged at SEVERE, even when the second try succeeds.
     */
    public static boolean deleteSingleFile(File file, final Logger logger, final InstUtilResourceBundle instLicUIRB) throws InterruptedException {
        if (file.exists() && !file.delete()) {
            final Object[] msgPatArguments = {file.getAbsolutePath()};
            MessageFormat msgPat;
            final String firstTryLogMessage = instLicUIRB.getString("log.delete.first");
            msgPat = new MessageFormat(firstTryLogMessage);
            final String delete1stTryFailureLogMsg = msgPat.format(msgPatArguments);
            logger.log(Level.SEVERE, delete1stTryFailureLogMsg);

            // Waits 100 ms before the single retry. An interrupt here propagates to the caller.
            Thread.sleep(100);
            if (!file.delete()) {
                final String secondTryLogMessage = instLicUIRB.getString("log.delete.second");
                msgPat = new MessageFormat(secondTryLogMessage);
                final String delete2ndTryFailureLogMsg = msgPat.format(msgPatArguments);
                logger.log(Level.SEVERE, delete2ndTryFailureLogMsg);
                return false;
            }
        }

        return true;
    }

    /**
     * Create a symbolic link.  Note that existing symlinks will be deleted.
     *
     * @param src  the path to link to
     * @param dest the name of the link
     * @throws IOException
     */
    @Override
    public void createSymLink(String src, String dest) throws IOException, InterruptedException {
        // On Windows, dest receives a copy or a text file, not a link. Elsewhere it becomes a
        // native symlink.
        File destFile = new File(dest);
        createParentIfNecessary(destFile);


        if (new PlatformImpl().isWindows()) {
            // Resolve src relative to the folder of dest; directories get a file holding the
            // link target, regular files are copied
            String parent = getParent(destFile);
            File srcFile = new File(parent, src);

            if (srcFile.isDirectory()) {
                // The file holds the link text src. Timestamp 0 leaves the modification time
                // unset.
                writeStringToFile(src, destFile, 0, FilePermissionsUtil.PERMS_644);
            } else if (srcFile.isFile()) {
                // A failed copy (-1) is reported as an error; an empty source copies zero bytes.
                // If src is neither file nor directory, nothing is written.
                if (copySingleFile(srcFile, destFile) < 0) {
                    throw new IOException("Error copying file " + srcFile.getAbsolutePath() + " to " + dest);
                }
            }
        } else {
            // Clears any existing file or link at dest first. An existing directory is left in
            // place.
            if (!destFile.isDirectory()) {
                deleteFile(destFile);
            }
            nativeCreateSymLink(src, dest);
        }
    }

    /**
     * Streams content to file. Creates the file, its ancestors and sets the last modified date as well.
     * Other observers register can be used to observe the progress of an IO, including cancelling an operation.
     *
     * @param is                stream to get the source content from
     * @param file              the destination file
     * @param lastModifiedTime  last modification timestamp
     * @param filePermissions   file permissions to set on the created file
     * @param observers         other objects that care about the progress of this operation.
     *
     * @throws IOException
     */
    @Override
    public long createFileFromStream(final InputStream is, final File file, final long lastModifiedTime, final int filePermissions, final IOObserver... observers) throws IOException, InterruptedException {
        return createFileFromStream(is, file, lastModifiedTime, filePermissions, false, observers);
    }

    private long createFileFromStream(final InputStream is, final File file, final long lastModifiedTime, final int filePermissions, final boolean append, final IOObserver... observers) throws IOException, InterruptedException {
        enforceMaxPathLength();
        // Parents are created before the stream opens, because FileOutputStream fails on a missing
        // parent.
        folderUtils.createParentIfNecessary(file);

        // Makes a read-only existing file overwritable before it is opened for writing.
        file.setWritable(true);
        final long totalBytes = copyToFileFromStream(is, file, append, observers);
        // The timestamp is set after writing, since the write itself would reset it. Permissions
        // are applied last.
        setModificationTime(file, lastModifiedTime);
        this.filePermissions.setFilePermissions(file.getAbsolutePath(), filePermissions);
        return totalBytes;
    }

    /**
     * Reads lines from the given text file and adds them to the collection.
     * @param file the file to read from
     * @param collection the collection to add the lines to
     */
    @Override
    public <T extends Collection<String>> T readLinesFromFile(File file, T collection) throws IOException {
        // FileReader decodes with the platform default charset. Lines are added to the caller's
        // collection, which is also returned.
        FileReader fr = null;
        try {
            fr = new FileReader(file);
            for (Object o : IOUtils.readLines(fr)) {
                collection.add(o.toString());
            }
        } finally {
            IOUtils.closeQuietly(fr);
        }

        return collection;
    }

    /**
     * Copies the {@code src} file to {@code dest}.
     *
     * @param src                 the source of the file
     * @param dest                the destination for the file
     * @param observers           observer threads for the IO process
     * @return the length of the newly created file
     * @throws IOException
     */
    @Override
    public long copyFile(final File src, final File dest, final IOObserver... observers) throws IOException {
        long length = -1;
        // Returns -1 without touching dest when src equals dest or src is not a regular file.
        if (!src.equals(dest) && src.isFile()) {
            FileInputStream input = null;
            try {
                input = new FileInputStream(src);
                // dest gets src's modification time and mode 0777.
                length = createFileFromStream(input, dest, src.lastModified(), FilePermissionsUtil.PERMS_777, observers);
            } catch (InterruptedException e) {
                // Interruption during the copy is reported as -1 rather than thrown.
                length = -1;
            } finally {
                IOUtils.closeQuietly(input);
            }
        }
        return length;
    }

    @Override
    public void deleteFile(File file) {
        // Tries twice. The failure set is discarded, so failures are not reported.
        tryToDeleteFile(file, true, new HashSet<String>());
    }

    @Override
    public void deleteFile(File file, Set<String> failedToDelete) {
        // Single attempt. A path that fails to delete is added to failedToDelete.
        tryToDeleteFile(file, false, failedToDelete);
    }

    /**
     * Directories are removed only if already empty. A missing file counts as success.
     */
    private void tryToDeleteFile(File file, boolean dotry2times, Set<String> failedlist) {
        boolean failed = false;
        if (file.isDirectory()) {
            failed = !file.delete();
        } else {
            try {
                forceDelete(file);
            } catch (FileNotFoundException e) {
                // failed remains false, even if the file is not found.
            } catch (IOException e) {
                failed = true;
            }
        }
        // The retry runs with dotry2times false, so a second failure lands in failedlist and no
        // third try happens.
        if (dotry2times && failed) {
            // Allow any mysterious locking to resolve
            waitFor100ms();
            tryToDeleteFile(file, false, failedlist);
        }

        if(!dotry2times && failed) {
            failedlist.add(file.toString());
        }
    }
    
    /**
     * Interruption is ignored, and the method returns early.
     */
    private static void waitFor100ms() {
        try {
            Thread.sleep(100);
        } catch (InterruptedException ex) {
            // do nothing
        }
    }
    
    /**
     * Internal implementation of the delete function from FileUtils, adapted to throw FileNotFoundException.
     */
    private void forceDelete(File file) throws IOException {
        if (file.isDirectory()) {
            deleteDirectory(file);
        } else {
            // Existence is checked before deleting so that a missing file can be told apart from a
            // failed delete.
            boolean filePresent = file.exists();
            if (!file.delete()) {
                if (!filePresent){
                    throw new FileNotFoundException("File does not exist: " + file);
                }
                String message = "Unable to delete file: " + file;
                throw new IOException(message);
            }
        }
    }

    @Override
    public void copyDirectory(final File srcDir,
                              final File destDir) throws IOException {
        // Removes any existing destDir so that no stale files survive the copy. The true argument
        // preserves file dates.
        deleteDirectory(destDir);
        FileUtils.copyDirectory(srcDir, destDir, true);
    }

    @Override
    public void deleteDirectory(File directory) throws IOException {
        // cleanDirectory will blow up if it doesn't exist, rather than failing quietly.
        try{
           // cleanDirectory empties the folder first, so deleteFile can then remove the now-empty
           // directory.
           FileUtils.cleanDirectory(directory);
           deleteFile(directory);
        }
        catch(IllegalArgumentException e){
            // directory didn't exist, no action needed.
        }
    }

    /**
     * Returns the contents of {@code fileToRead} as a string.
     *
     * @param fileToRead the file to read
     * @return the contents of the file
     * @throws IOException
     */
    @Override
    public String readFileToString(final File fileToRead) throws IOException {
        // Decodes with the platform default charset.
        return FileUtils.readFileToString(fileToRead);
    }

    /**
     * Writes the given string to a file.
     *
     * @param s     the string to write
     * @param path  the location of the new file
     * @throws IOException
     */
    @Override
    public void writeStringToFile(final String s, final File path, final long lastModified, final int filePermissions, final IOObserver... observers) throws IOException, InterruptedException {
        writeStringToFile(s, path, lastModified, filePermissions, false, observers);
    }

    /**
     * Writes the given string to a file.
     *
     * @param s      the string to write
     * @param path   the location of the new file
     * @param append flag to indicate whether to append to existing content or create a new file
     * @throws IOException
     */
    @Override
    public void writeStringToFile(final String s, final File path, final long lastModified, final int filePermissions, final boolean append, final IOObserver... observers) throws IOException, InterruptedException {
        // The string is encoded with the platform default charset.
        createFileFromStream(new ByteArrayInputStream(s.getBytes()), path, lastModified, filePermissions, append, observers);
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
    public String scrub(String filePath) {
        return folderUtils.scrub(filePath);
    }

    @Override
    public boolean isAbsolute(String filePath) {
        return folderUtils.isAbsolute(filePath);
    }

    @Override
    public boolean exists(String filePath) {
        return folderUtils.exists(filePath);
    }

    @Override
    public boolean canWriteToFolder(String folderPath) {
        return folderUtils.canWriteToFolder(folderPath);
    }

    @Override
    public boolean mkdirs(String folderPath) {
        return folderUtils.mkdirs(folderPath);
    }

    @Override
    public void createParentIfNecessary(File file) {
        folderUtils.createParentIfNecessary(file);
    }

    @Override
    public boolean mkdirAsRoot(String folderPath) {
        return folderUtils.mkdirAsRoot(folderPath);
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
    public void recursivelyDeleteFileAndParents(File file, File newRoot) {
        recursivelyOperateOnFileAndParents(file, newRoot, new ParentFolderOperation() {
            @Override
            public void execute(File parent) {
                FileIO.this.deleteFile(parent);
            }
        });
    }

    @Override
    public File[] listFiles(File file, FilenameFilter filter) {
        File[] files = file.listFiles(filter);
        if (files == null) {
            // File.listFiles returns null when file is not a directory or on an I/O error.
            files = EMPTY_FILE_ARRAY;       // Always return empty array
        }
        return files;
    }

    @Override
    public Collection<File> recursiveListFiles(File file, IOFileFilter fileFilter, IOFileFilter directoryFilter) {
        try {
            // If FileUtils rejects the starting directory, the result is an empty mutable list.
            return FileUtils.listFiles(file, fileFilter, directoryFilter);
        } catch (IllegalArgumentException illArgException) {
            return new ArrayList<File>();
        }
    }

    @Override
    public void recursivelyOperateOnFileAndParents(File file, File newRoot, ParentFolderOperation operation) {
        folderUtils.recursivelyOperateOnFileAndParents(file, newRoot, operation);
    }

    @Override
    public boolean firstExistingDirectoryExists(File file) {
        return folderUtils.firstExistingDirectoryExists(file);
    }

    @Override
    public File getFirstExistingDirectory(File file) {
        return folderUtils.getFirstExistingDirectory(file);
    }

    @Override
    public File getSearchPathForFileBrowser(File dirToInstallMatlab, File dirDestIsRelativeTo) {
        return folderUtils.getSearchPathForFileBrowser(dirToInstallMatlab, dirDestIsRelativeTo);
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
    public boolean cpFileAsRoot(String srcPath, String destPath) {
        return securityOverride.cpFileAsRoot(srcPath, destPath);
    }

    @Override
    public String getResourceFromFile(URL url) throws IOException {
        // Assumes the URL content is an InputStream, closed once read. The text is decoded with the
        // default charset.
        try (InputStream content = (InputStream)url.getContent()) {
            return IOUtils.toString(content);
        }
    }

    private void enforceMaxPathLength() {
        // This method is a no-op.
    }

    /**
     * Copy from the input stream into file.  Other observers can be used to observe the progress of an IO,
     * including cancelling an operation.
     *
     * @param is      the input stream from which we are copying
     * @param file    the destination for the from the stream
     * @param append  should we append or overwrite the file
     * @return the size of the file
     */
    private static long copyToFileFromStream(final InputStream is, final File file, final boolean append, final IOObserver... observers) throws IOException, InterruptedException {
        FileOutputStream fos = null;
        FileChannel fosChannel = null;
        long startPos = 0L;
        // Starts at the chunk size so the loop runs at least once.
        long transferedBytes = DEFAULT_BUFFER_SIZE;
        try {
            fos = new FileOutputStream(file, append);
            fosChannel = fos.getChannel();
            ReadableByteChannel srcChannel = Channels.newChannel(is);
            // When appending, writing starts at the current end. The return value is then the
            // final file length, not the bytes added: 90 existing bytes plus 10 gives 100.
            startPos = append ? file.length() : 0L;
            // A 2.5 MiB stream takes three transfers: 1048576, 1048576, 524288. An exact 1 MiB
            // stream needs a second transfer that returns 0.
            while (transferedBytes == DEFAULT_BUFFER_SIZE) {
                transferedBytes = fosChannel.transferFrom(srcChannel, startPos, DEFAULT_BUFFER_SIZE);
                startPos += transferedBytes;
                // Observers get each chunk size, including a final short or zero one.
                IOUtil.updateObservers(transferedBytes, observers);
            }
        } finally {
            IOUtils.closeQuietly(fos);
            IOUtil.closeQuietly(fosChannel);
        }

        return startPos;
    }

    private static void setModificationTime(File file, long lastModified) {
        // zero means there is no modification timestamp to set
        if (lastModified != 0) {
            file.setLastModified(lastModified);
        }
    }

    private static native void nativeCreateSymLink(String src, String dest) throws IOException;

    @Override
    public void logDownloadError(final URL downloadUrl, final String message) {
        // Appends one line per call to a fixed file in the JVM temp directory.
        final File errorLog = new File(new File(System.getProperty("java.io.tmpdir")), "mw_download_error.log");
        ByteArrayInputStream bis = null;
        ReadableByteChannel srcChannel = null;
        FileOutputStream fos = null;
        FileChannel fosChannel = null;
        try {
            // A host that cannot be resolved is logged with no address.
            String ipAddress = "";
            try {
                ipAddress = InetAddress.getByName(downloadUrl.getHost()).getHostAddress();
            } catch (UnknownHostException unknownHost) {
            }
            final String errorMessage = new SimpleDateFormat("[MM/dd/yyyy-HH:mm:ss]: ").format(new Date()) + message + " (" + downloadUrl.toString() + ")(" + ipAddress + ")" +
                    System.getProperty("line.separator");
            final byte[] errorBytes = errorMessage.getBytes();
            bis = new ByteArrayInputStream(errorBytes);
            srcChannel = Channels.newChannel(bis);
            fos = new FileOutputStream(errorLog, true);
            fosChannel = fos.getChannel();
            // Writes at the current end of the file, after any earlier entries.
            fosChannel.transferFrom(srcChannel, errorLog.length(), errorBytes.length);
        } catch (IOException ex) {
            // swallow this error, if we can't write to this log there isn't much we can do
        } finally {
            IOUtil.closeQuietly(bis);
            IOUtil.closeQuietly(srcChannel);
            IOUtil.closeQuietly(fos);
            IOUtil.closeQuietly(fosChannel);
        }
    }

    @Override
    public String getDownloadFolder() {
        return folderUtils.getDownloadFolder();
    }
}
