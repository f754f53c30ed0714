package com.mathworks.instutil;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.Set;

import org.apache.commons.io.filefilter.IOFileFilter;

/**
 * Class for reading/writing/copying files.
 */
public interface IO extends FolderUtils {
    /**
     * Create a symbolic link.  Note that existing symlinks will be deleted.
     *
     * @param src  the path to link to
     * @param dest the name of the link
     * @throws IOException
     */
    void createSymLink(String src, String dest) throws IOException, InterruptedException;

    /**
     * Streams content to file. Creates the file, its ancestors and sets the last modified date as well.
     * Other observers register can be used to observe the progress of an IO, including cancelling an operation.
     *
     * @param is                stream to get the source content from
     * @param file              the destination file
     * @param lastModifiedTime  last modification timestamp
     * @param filePermissions   file permissions to set on the created file
     * @param observers         other objects that care about the progress of this operation.
     * @throws IOException
     */
    long createFileFromStream(final InputStream is, final File file, final long lastModifiedTime, final int filePermissions, final IOObserver... observers) throws IOException, InterruptedException;

    /**
     * Reads lines from the given text file and adds them to the collection.
     * @param file the file to read from
     * @param collection the collection to add the lines to
     */
    <T extends Collection<String>> T readLinesFromFile(File file, T collection) throws IOException;

    /**
     * Copies the {@code src} file to {@code dest}.
     *
     * @param src                 the source of the file
     * @param dest                the destination for the file
     * @param observers           observer threads for the IO process
     * @return the length of the newly created file
     * @throws IOException
     */
    long copyFile(final File src, final File dest, final IOObserver... observers) throws IOException;

    /**
     * Delete the file.  For a directory, we delete the directory.
     */
    void deleteFile(final File file);

    /**
     * Delete the file.  For a directory, we delete the directory.
     * If delete fails store it in the set parameter
     */
    void deleteFile(final File file, Set<String> failuresSet);

    /**
     * Copy the directory {@code srcDir} to {@code destDir}.  If {@code destDir} exists, it is deleted before
     * copying.
     *
     * @param srcDir  the source of the copy
     * @param destDir the destination for the copy
     * @throws IOException
     */
    void copyDirectory(final File srcDir, final File destDir) throws IOException;

    /**
     * Deletes the file or directory represented by {@code myFile} and its contents.
     *
     * @param myFile the file or directory to delete
     * @throws IOException
     */
    void deleteDirectory(final File myFile) throws IOException;

    /**
     * Returns the contents of {@code fileToRead} as a string.
     *
     * @param fileToRead the file to read
     * @return the contents of the file
     * @throws IOException
     */
    String readFileToString(final File fileToRead) throws IOException;

    /**
     * Writes the given string to a file.
     *
     * @param s     the string to write
     * @param path  the location of the new file
     * @throws IOException
     */
    void writeStringToFile(final String s, final File path, final long lastModified, final int filePermissions, final IOObserver... observers) throws IOException, InterruptedException;

    /**
     * Writes the given string to a file.
     *
     * @param s      the string to write
     * @param path   the location of the new file
     * @param append flag to indicate whether to append to existing content or create a new file
     * @throws IOException
     */
    void writeStringToFile(final String s, final File path, final long lastModified, final int filePermissions, final boolean append, final IOObserver... observers) throws IOException, InterruptedException;

    /**
     * @param file
     * @return true if the file is a directory.
     */
    boolean isDirectory(File file);

    /**
     * @param file
     * @return whether the file is a regular file.
     */
    boolean isFile(File file);

    /**
     * Copies a source file as root to a destination file.
     *
     * @param srcPath   the source of the copy
     * @param destPath  the destination for the copy
     * @return  true if the cp succeeded, false otherwise
     */
    boolean cpFileAsRoot(String srcPath, String destPath);

    /**
     * Deletes the file and its parent folders up to the given root.
     */
    void recursivelyDeleteFileAndParents(File file, File newRoot);

    /**
     * @param file from which to get the filter
     * @param filter to apply to the files
     * @return an array of all the files that matched the filter and are present in the file given.
     */
    File[] listFiles(final File file, final FilenameFilter filter);

    /**
     * @param url to get the content from
     * @return the String that contains the lines from the file at the given URL.
     */
    String getResourceFromFile(final URL url) throws IOException;

    /**
     * Log error message to file
     * @param downloadUrl the url used to download the files
     * @param message to be written to the log file
     */
    void logDownloadError(final URL downloadUrl, final String message);

    /**
     * Recursively list files in directory and all subdirectories that match filters.
     * @param directory the directory to search in
     * @param filesFilter the filter to use for files in the list
     * @param dirFilter the filter to use for directories in the list
     * @return a collection of every file in subdirectories of directory that matches filesFilter
     */
    Collection<File> recursiveListFiles(File directory, IOFileFilter filesFilter, IOFileFilter dirFilter);
}
