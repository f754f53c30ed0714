/*
 * Declares file and directory operations layered on FolderUtils, such as writing from streams or
 * strings, copying, deleting, reading and downloading. Methods that move data take zero or more
 * IOObserver arguments for progress reporting. They declare InterruptedException because
 * IOObserver.updateBytes may throw it when the thread has been interrupted.
 */
package com.mathworks.instutil;

import com.mathworks.net.transport.MWTransportClientProperties;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;

public interface IO extends FolderUtils
{
    public abstract void createSymLink(String links, String to) throws IOException;

    public abstract long createFileFromStream(InputStream in, File out, long numBytes,int bufferSize, IOObserver... progressObservers) throws IOException, InterruptedException;

    /**
     * The return type is the collection type the caller passes as toAddTo, so a List or a Set can
     * be chosen without a cast.
     */
    public abstract <T extends Collection<String>> T readLinesFromFile(File file, T toAddTo) throws IOException;

    public abstract long copyFile(File src, File dst) throws IOException;

    public abstract void deleteFile(File file);

    public abstract void copyDirectory(File src, File dst) throws IOException;

    public abstract void deleteDirectory(File dir) throws IOException;

    public abstract String readFileToString(File file) throws IOException;

    public abstract void writeStringToFile(String contents, File file, long fileSize, int percent, IOObserver... progressObservers) throws IOException, InterruptedException;

    public abstract void writeStringToFile(String contents, File file, long predictedTotal, int percent, boolean append, IOObserver... progressObservers) throws IOException, InterruptedException;

    public abstract boolean isDirectory(File file);

    public abstract boolean isFile(File file);

    public abstract boolean cpFileAsRoot(String src, String dst);

    long download(MWTransportClientProperties props, URL source, File fileDownloadedTo,
                              String installedFileName, IOObserver... progressObservers) throws InterruptedException, IOException;
}
