/*
 * Declares the file operations an implementation must supply on top of FolderUtils: symbolic
 * links, stream-to-file creation, copying, reading, writing, listing and deleting files and
 * directories, plus URL resource access and download error logging. The copy and write methods
 * take IOObserver varargs, so callers may pass none, one or several observers.
 */
package com.mathworks.instutil;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.Set;

import org.apache.commons.io.filefilter.IOFileFilter;

public interface IO extends FolderUtils
{
    void createSymLink(final String target, final String link) throws IOException, InterruptedException;

    /**
     * Besides IOException, this declares InterruptedException, so callers must also handle
     * interruption of the running thread.
     */
    long createFileFromStream(InputStream in, File file, long fileSize, int blockSize, IOObserver... observers) throws IOException, InterruptedException;

    <T extends Collection<String>> T readLinesFromFile(File file, T collection) throws IOException;

    long copyFile(File source, File destination, IOObserver... observers) throws IOException;

    void deleteFile(File fileToDelete);

    /**
     * The exclusion set holds String values rather than File objects.
     */
    void deleteFile(File fileToDelete, Set<String> filesToExclude);

    /**
     * This is the only deleteFile overload with an explicit recursive flag.
     */
    void deleteFile(File fileToDelete, boolean recursive, Set<String> filesToExclude);

    void copyDirectory(File sourceDirectory, File destinationDirectory) throws IOException;

    void deleteDirectory(File directory) throws IOException;

    String readFileToString(File file) throws IOException;

    void writeStringToFile(String data, File destinationFile, long total, int blockSize, IOObserver... observers) throws IOException, InterruptedException;

    /**
     * Differs from the overload above only by the append flag.
     */
    void writeStringToFile(String data, File destinationFile, long total, int blockSize, boolean append, IOObserver... observers) throws IOException, InterruptedException;

    boolean isDirectory(File directory);

    boolean isFile(File file);

    boolean cpFileAsRoot(String sourceFile, String destinationDirectory);

    void recursivelyDeleteFileAndParents(File file, File toRemoveDir);

    File[] listFiles(File directory, FilenameFilter filter);

    String getResourceFromFile(URL url) throws IOException;

    void logDownloadError(URL url, String fileName);

    /**
     * Takes two Commons IO filters, one for files and one for directories.
     */
    Collection<File> recursiveListFiles(File rootDirectory, IOFileFilter fileFilter, IOFileFilter directoryFilter);
}
