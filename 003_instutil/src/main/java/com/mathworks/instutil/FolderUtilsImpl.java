package com.mathworks.instutil;

import java.io.File;
import java.io.IOException;

/**
 * Common Path folder manipulation utilities
 */
public final class FolderUtilsImpl implements FolderUtils {
    private final FilePermissions filePermissions;
    private final SecurityOverride securityOverride;

    public FolderUtilsImpl(FilePermissions filePermissions, SecurityOverride securityOverride) {
        this.filePermissions = filePermissions;
        this.securityOverride = securityOverride;
    }

    public FolderUtilsImpl() {
        this(new FilePermissionsUtil(), new DefaultSecurityOverrideImpl());
    }

    @Override
    public boolean isAbsolute(String file) {
        return file != null && new File(file).isAbsolute();
    }

    @Override
    public boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    @Override
    public boolean canWriteToFolder(String folder) {
        return folder != null && canWriteTempFileToFolder(new File(folder));
    }

    @Override
    public boolean mkdirs(String folder) {
        File f = new File(folder);
        createParentIfNecessary(f);
        f.mkdir();
        if (!f.exists()) {
            mkdirAsCurrentUser(f);
        }
        return f.isDirectory();
    }

    private void mkdirAsCurrentUser(File f) {
        if (f.exists()) {
            return;
        }
        String user = System.getProperty("user.name");
        mkdirAsUser(f.getAbsolutePath(), user);

    }
    
    private boolean mkdirAsUser(String dir, String user) {
        return securityOverride.mkdirAsRoot(dir, user);
    }

    @Override
    public void createParentIfNecessary(File f) {
        File parentDir = f.getParentFile();
        if (parentDir != null) {
            parentDir.mkdirs(); //Create the parent if its not around.
            if (!parentDir.exists()// If that failed, then we need to 
                    // Create as current user.
                    ) {
                mkdirAsCurrentUser(parentDir);
            }
        }
        // If we're trying to mkdir it, for whatever reason, we'll mark it as writeable
        if (!f.canWrite()) {
            try {
                filePermissions.setFileWriteable(f, true);

            } catch (JNIException ex) {
            }
        }
    }

    @Override
    public boolean mkdirAsRoot(String filePath) {
        return mkdirAsUser(filePath, "");
    }

    /**
     * Writes a file to be sure the user has permissions to write files to it.
     *
     * @param directory
     * @return true if a temporary file could be created in the directory
     */
    private static boolean canWriteTempFileToFolder(File directory) {
        boolean fileWriteable = true;
        try {
            File newFile = File.createTempFile("test", ".txt", directory);
            newFile.delete();
        } catch (IOException ioe) {
            fileWriteable = false;
        }
        return fileWriteable;
    }

    /**
     * Public method to scrub a path assuming a valid chain of element paths.
     *
     * @param path
     * @return scrubbed path
     */
    public String scrub(String path) {
        char fileSeparatorChar = File.separatorChar;
        return ensureSlashFollowsColon(fileSeparatorChar, 
                ensureTrailingSlashAndTrimSpaceBeforeLastSlash(fileSeparatorChar,
                removeLeadingAndTrailingDoubleQuotes(
                removeDoubleSeparatorsWithSingleSeparators(fileSeparatorChar, path.trim()))));
    }

    private static String ensureSlashFollowsColon(char fileSeparatorChar, String scrubbedStr) {
        //Make sure that the beginning of the string fits the C:/ pattern
        if (scrubbedStr.length() > 2 && scrubbedStr.charAt(1) == ':') {
            if (scrubbedStr.charAt(2) == fileSeparatorChar || scrubbedStr.charAt(2) == '/') {
                return scrubbedStr;
            } else {
                return scrubbedStr.substring(0, 2) + File.separator + scrubbedStr.substring(2);
            }
        }
        return scrubbedStr;
    }

    private static String ensureTrailingSlashAndTrimSpaceBeforeLastSlash(char fileSeparator, String path) {
        String newPath = path.trim();
        int strLen = newPath.length();
        if (strLen > 0) {
            int lastCharIndex = strLen - 1;
            String fileSep = File.separator;
            if (newPath.charAt(lastCharIndex) != fileSeparator) {
                newPath += (fileSep);
            } else {
                String trimmed = newPath.substring(0, lastCharIndex);
                // First trim the whitespace. *Before* the slash. This is because you could
                // do something like \t\n\r\f /
                trimmed = trimmed.trim();
                newPath = trimmed + fileSep;
            }
        }
        return newPath;
    }

    private static String removeLeadingAndTrailingDoubleQuotes(String path) {
        if (path.startsWith("\"") && path.endsWith("\"")) {
            return path.substring(1, path.length() - 1);
        }
        return path;
    }

    private static String removeDoubleSeparatorsWithSingleSeparators(char fileSeparatorChar, String path) {
        String oText = path;
        String doubleSeperator = File.separator + File.separator;
        int index = oText.indexOf(doubleSeperator, 1);
        while (index > 0) {
            StringBuffer sb = new StringBuffer(oText);
            if ((sb.charAt(index) == fileSeparatorChar) && (sb.charAt(index + 1) == fileSeparatorChar) ) {
                sb = sb.deleteCharAt(index);
            } 
            oText = sb.toString();
            index = oText.indexOf(doubleSeperator, 1);
        }
        return oText;
    }

}
