/*
 * Normalizes path strings and does folder work on the local file system: it checks existence and
 * writability, creates folders and their parents, and climbs parent chains. The climbing methods
 * look up parents through getParentFile, which throws NoParentException when a path has no parent.
 * Some callers let that exception escape; others catch it to end their search. When plain java.io
 * creation leaves a folder missing, creation is tried again through the SecurityOverride for the
 * current user. FilePermissions is used to make a file writable once its parent is in place.
 */
package com.mathworks.instutil;

import java.io.File;
import java.io.IOException;

public final class FolderUtilsImpl implements FolderUtils {

    /**
     * Used by createParentIfNecessary to make a file writable; a JNIException from it is ignored
     * there.
     */
    private final FilePermissions filePermissions;
    /**
     * Creates folders as another user when plain mkdir or mkdirs leaves a folder missing.
     */
    private final SecurityOverride securityOverride;

    public FolderUtilsImpl(FilePermissions filePermissions, SecurityOverride securityOverride) {
        this.filePermissions = filePermissions;
        this.securityOverride = securityOverride;
    }

    /**
     * Default wiring with FilePermissionsUtil and DefaultSecurityOverrideImpl.
     */
    public FolderUtilsImpl() {
        this(new FilePermissionsUtil(), new DefaultSecurityOverrideImpl());
    }

    @Override
    /**
     * @param path
     * @return the input path but modified for cross-platform compatibility:
     * the return path: collapses doubled separators; strips surrounding double
     * quotes; adds trailing "\" or "/" based on platform; inserts a separator
     * after a drive letter colon when one is missing
     */
    public String scrub(String path) {
        // The steps run in a fixed order: trim, collapse doubled separators, strip quotes, add a
        // trailing separator, then fix the drive colon. Trace on Unix: /opt//app wrapped in double
        // quotes and spaces is trimmed, collapses to /opt/app still in quotes, loses the quotes,
        // and gains "/" to give "/opt/app/". The colon step leaves it alone because index 1 is not
        // ':'. On Windows "C:temp" becomes "C:temp\" and then "C:\temp\". A null path fails at
        // trim with NullPointerException; an empty path comes back empty.
        final char separatorChar = File.separatorChar;
        String filePathName = path;
        filePathName = filePathName.trim();
        filePathName = removeDoubleSeparatorsWithSingleSeparators(separatorChar, filePathName);
        filePathName = removeLeadingAndTrailingDoubleQuotes(filePathName);

        filePathName = ensureTrailingSlashAndTrimSpaceBeforeLastSlash(separatorChar, filePathName);

        filePathName = ensureSlashFollowsColon(separatorChar, filePathName);

        return filePathName;
    }

    @Override
    public boolean isAbsolute(String path) {
        // A null path gives false instead of an exception. Relative paths are judged by java.io
        // rules for the running platform.
        return (path != null) && (new File(path).isAbsolute());
    }

    @Override
    public boolean exists(String path) {
        // Null gives false; exists is true for files as well as folders.
        return path != null && new File(path).exists();
    }


    @Override
    public boolean canWriteToFolder(String path) {
        // Writability is shown by creating and deleting a temp file in the folder, not by reading
        // permission bits. A missing folder makes createTempFile throw, so the result is false.
        return path != null && canWriteTempFileToFolder(new File(path));
    }


    @Override
    public boolean mkdirs(String targetDir) {
        // Ancestors are created first, so a single mkdir covers the last level, and the override
        // fallback runs only when the folder is still missing. The result comes from isDirectory:
        // a folder that already existed gives true, and a regular file at the path gives false.
        File dir = new File(targetDir);
        createParentIfNecessary(dir);
        dir.mkdir();
        if (!dir.exists()) {
            mkdirAsCurrentUser(dir);
        }
        return dir.isDirectory();
    }

    @Override
    public void createParentIfNecessary(File destinationFile) {
        // A path without a parent, such as a bare name, is left alone. Ancestors come from
        // File.mkdirs, with the security override as fallback. canWrite is false for a file that
        // does not exist yet, so new files also get setFileWritable, and a JNIException from it is
        // dropped.
        if (hasParent(destinationFile)) {
            File parent = getParentFile(destinationFile);
            parent.mkdirs();
            if (!parent.exists()) {
                mkdirAsCurrentUser(parent);
            }
            if (!destinationFile.canWrite()) {
                try {
                    filePermissions.setFileWritable(destinationFile, true);
                } catch (JNIException ignore) {
                }
            }
        }
    }


    @Override
    public File getParentFile(File file) {
        // Throws NoParentException instead of returning null, for example for a root or a bare
        // relative name like "x". The climbing loops rely on this to end.
        if (hasParent(file)) {
            return file.getParentFile();
        }
        throw new NoParentException(file);
    }


    @Override
    public boolean hasParent(File file) {
        // Calls java.io directly rather than getParentFile, so it never throws NoParentException.
        return file.getParentFile() != null;
    }


    @Override
    public boolean canWriteToParent(File file) {
        // getParent throws NoParentException when the file has no parent, so this can throw rather
        // than return false.
        return canWriteToFolder(getParent(file));
    }


    @Override
    public void recursivelyOperateOnFileAndParents(File file, File stoppingPoint, ParentFolderOperation operation) {
        // The parent is fetched before the operation runs, so the operation may delete the file.
        // Stopping points are compared with File.equals, which compares path strings. For /a/b/c/f
        // with stop /a, the operation runs on f, /a/b/c and /a/b. A stopping point that never
        // matches, such as a relative one against an absolute path, climbs to the root and ends
        // with NoParentException.
        File parent = getParentFile(file);
        operation.execute(file);
        // recurse up through parents, stopping *before* the stopping point
        while (!parent.equals(stoppingPoint)) {
            operation.execute(parent);
            parent = getParentFile(parent);
        }
    }

    @Override
    public boolean firstExistingDirectoryExists(File file) {
        // True when the file or one of its ancestors is a directory; false only when the climb
        // runs out of parents.
        try {
            getFirstExistingDirectory(file);
            return true;
        } catch (NoParentException ignore) {
        }
        return false;
    }


    @Override
    public File getFirstExistingDirectory(File file) {
        // Climbs until a directory is found: for /opt/new/sub with only /opt present, the result
        // is /opt. A file that is already a directory is returned as is. A relative path such as
        // "new/sub", where neither level exists, ends with NoParentException.
        File existentDir = file;
        while (!existentDir.isDirectory()) {
            existentDir = getParentFile(existentDir);
        }
        return existentDir;
    }


    @Override
    public File getSearchPathForFileBrowser(File initialSearchPath, File fallbackSearchPath) {
        // A null initial path returns null without the fallback being consulted. Each pass climbs
        // one level, and the first directory found is returned.
        File attemptedSearchPath = initialSearchPath;
        while (attemptedSearchPath != null && !attemptedSearchPath.isDirectory()) {
            try {
                attemptedSearchPath = getParentFile(attemptedSearchPath);
            } catch (NoParentException e) {
                // When the initial path's ancestors run out, the search restarts once from the
                // fallback. A null fallback, or one whose ancestors run out too, gives null.
                attemptedSearchPath = fallbackSearchPath;
                fallbackSearchPath = null;
            }
        }
        return attemptedSearchPath;
    }


    @Override
    public String getPathRelativeToParentIfNecessary(File file, File parentDir) {
        // Both sides come from getAbsolutePath, so relative inputs resolve against the working
        // directory and ".." segments are not resolved before the prefix test.
        String filePath = file.getAbsolutePath();
        // The separator is appended, unless the path ends in one as a root does, so that /a/bc is
        // not treated as inside /a/b. For /opt/app/bin/x under /opt/app, the result is bin/x.
        // Otherwise the absolute path is returned.
        String parentPath = parentDir.getAbsolutePath();
        if (!parentPath.endsWith(File.separator)) {
            parentPath += File.separator;
        }
        if (filePath.startsWith(parentPath)) {
            return filePath.substring(parentPath.length(), filePath.length());
        }
        return filePath;
    }

    private void mkdirAsCurrentUser(final File destinationFile) {
        // The override is skipped if the folder appeared in the meantime; its boolean result is
        // not used here.
        if (!destinationFile.exists()) {
            // The JVM's user.name property names the user the override acts for.
            String currentUser = System.getProperty("user.name");
            mkdirAsUser(destinationFile.getAbsolutePath(), currentUser);
        }
    }

    private boolean mkdirAsUser(final String aPath, String user) {
        return securityOverride.mkdirAsRoot(aPath, user);
    }

    @Override
    public boolean mkdirAsRoot(final String dir) {
        return mkdirAsUser(dir, "");
    }

    private static boolean canWriteTempFileToFolder(final File dir) {
        try {
            // The temp name is "test" plus a generated part plus ".txt". Creation alone decides
            // the result; the outcome of the delete is not checked.
            File tempFile = File.createTempFile("test", ".txt", dir);
            tempFile.delete();
            return true;
        } catch (IOException ioe) {
            return false;
        }
    }


    private static String ensureSlashFollowsColon(final char separatorChar, String path) {
        String newPath = path;
        // At least three characters are needed so that index 2 can be read. Either the platform
        // separator or '/' after the colon is accepted; otherwise File.separator is inserted, so
        // "D:dir\" becomes "D:\dir\".
        if (newPath.length() > 2) {
            final boolean colonAtIndexOne = (newPath.charAt(1) == ':');
            final boolean properSlashAtIndexTwo = (newPath.charAt(2) == separatorChar || newPath.charAt(2) == '/');
            if (colonAtIndexOne && !properSlashAtIndexTwo) {
                newPath = newPath.substring(0, 2) + File.separator + newPath.substring(2);
            }
        }
        return newPath;
    }

    private static String ensureTrailingSlashAndTrimSpaceBeforeLastSlash(final char separatorChar, String path) {
        String newPath = path;
        // Spaces before the last separator are trimmed only when the path already ends in the
        // separator: "/opt/app /" becomes "/opt/app/", while "/opt/app" just gains "/". An empty
        // string stays empty.
        newPath = newPath.trim();
        int pathLength = newPath.length();
        if (pathLength > 0) {
            final int lastIndex = pathLength - 1;
            String lastChar = File.separator;
            if (newPath.charAt(lastIndex) != separatorChar) {
                newPath += lastChar;
            } else {
                newPath = newPath.substring(0, lastIndex).trim() + lastChar;
            }
        }
        return newPath;
    }

    private static String removeLeadingAndTrailingDoubleQuotes(String path) {
        String newPath = path;
        // Only one pair around the whole string is removed; a quote at just one end is kept.
        if (newPath.startsWith("\"") && newPath.endsWith("\"")) {
            newPath = newPath.substring(1, newPath.length() - 1);
        }
        return newPath;
    }

    private static String removeDoubleSeparatorsWithSingleSeparators(final char separatorChar, String path) {
        String newPath = path;
        String DOUBLE_SEPARATOR = File.separator + File.separator;
        // The search starts at index 1, so a doubled separator at index 0, such as a leading \\server, is kept.
        int doubleSeparatorIndex = newPath.indexOf(DOUBLE_SEPARATOR, 1);
        // Each pass removes one character and searches again, so runs of any length shrink to one:
        // "/a///b" becomes "/a//b" and then "/a/b". Only File.separator pairs match, so on Windows
        // "//" is kept.
        while (doubleSeparatorIndex > 0) {
            StringBuffer sb = new StringBuffer(newPath);
            if ((sb.charAt(doubleSeparatorIndex) == separatorChar) && (sb.charAt(doubleSeparatorIndex + 1) == separatorChar)) {
                sb.deleteCharAt(doubleSeparatorIndex);
            }
            newPath = sb.toString();
            doubleSeparatorIndex = newPath.indexOf(DOUBLE_SEPARATOR, 1);
        }
        return newPath;
    }

    @Override
    public String getParent(File file) {
        // Absolute path of the parent; throws NoParentException when there is none.
        return getParentFile(file).getAbsolutePath();
    }

    /**
     * @return the user's download folder, "Downloads" in the home folder
     */
    @Override
    public String getDownloadFolder() {
        // The path is built from user.home only; whether the folder exists is not checked.
        return new File(System.getProperty("user.home"), "Downloads").getAbsolutePath(); //$NON-NLS-1$ //$NON-NLS-2$
    }
}
