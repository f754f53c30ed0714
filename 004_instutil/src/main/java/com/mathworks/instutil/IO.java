/*
 * Extends the folder operations of FolderUtils with file content work. It covers creating files
 * from streams or strings with a timestamp and permission value, copying and deleting files and
 * directories, and links. It also covers listing folders and reading text and resources. FileIO
 * implements it, and IOObserver arguments are told the sizes of data as it is written.
 */
package com.mathworks.instutil;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;

public interface IO extends FolderUtils {

    void createSymLink(String fromPath, String toPath) throws IOException;

    long createFileFromStream(InputStream inputStream, File destinationFile, long timestamp, int permissionValue, IOObserver... observers) throws IOException, InterruptedException;

    <T extends Collection<String>> T readLinesFromFile(File filename, T filePathNames) throws IOException;

    long copyFile(File srcFile, File destFile, IOObserver... observers) throws IOException;

    void deleteFile(File file);

    void copyDirectory(File srcDir, File destDir) throws IOException;

    void deleteDirectory(File directory) throws IOException;

    String readFileToString(File jsonFilePath) throws IOException;

    void writeStringToFile(String data, File destinationFile, long timestamp, int permissionValue, IOObserver... observers) throws IOException, InterruptedException;

    void writeStringToFile(String data, File destinationFile, long timestamp, int permissionValue, boolean append, IOObserver... observers) throws IOException, InterruptedException;

    boolean isDirectory(File file);

    boolean isFile(File file);

    boolean cpFileAsRoot(String sourcePath, String destPath);

    void recursivelyDeleteFileAndParents(File file, File stoppingPoint);

    File[] listFiles(File sourceDir, FilenameFilter filter);

    String getResourceFromFile(URL resource) throws IOException;

    void logDownloadError(URL url, String message);
}
