package com.mathworks.instutil.licensefiles;

import com.mathworks.instutil.JNIException;
import com.mathworks.instutil.NativeUtility;
import com.mathworks.instutil.PlatformImpl;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Used to query MATLAB about the license file information like locking strings
 * and license file locations
 * 
 */

public class LicenseUtil extends NativeUtility {

    /**
     * Any JNIException from NativeUtility propagates to the caller.
     */
    public LicenseUtil(final String nativeLibPath) throws JNIException {
        super(nativeLibPath);
    }

    public String getUserLicensePath() {
        return nativeGetUserLicensePath();
    }

    /**
     * @param lockNum
     *            the user locking string to match
     * @param name
     *            the username to query
     * @return the name of the user for the passed in user locker string that
     *         can be identified.
     */
    public static String getMatchingUserLoginNameForUserLockingString(
            final String lockNum, final String name) {
        // Returns "" when lockNum is empty or no variant matches; comparisons ignore case. On
        // Windows the upper-case and then the lower-case name are also tried. If both match, the
        // lower-case name wins because it is assigned last.
        String matchingName = "";

        if (lockNum.length() == 0) {
            // No user locking string passed in
        } else {
            final String tempName = name.trim();
            try {
                if (getUserLockingString(tempName)
                        .equalsIgnoreCase(lockNum)) {
                    matchingName = tempName;
                } else if (new PlatformImpl().isWindows()) {
                    // The user locking string seems to have varied by case on
                    // Windows machines depending
                    // on the method used to obtain the string in the first place.
                    // At present we seem to be
                    // consistent with the versions that we might report
                    // erroneously
                    if (getUserLockingString(tempName.toUpperCase())
                            .equalsIgnoreCase(lockNum)) {
                        matchingName = tempName.toUpperCase();
                    }
                    if (getUserLockingString(tempName.toLowerCase())
                            .equalsIgnoreCase(lockNum)) {
                        matchingName = tempName.toLowerCase();
                    }
                }
            } catch (NumberFormatException nfe) {
                // Ignore this it can't be found. Probably out of range or
                // non-ascii
                // Userlockingstrings seem to go from 8192 to 6E097 but > 12
                // characters
                // don't always seem to work with the flexera utilities on
                // linux12
            }
        }

        return matchingName;
    }

    /**
     * @param licensePath
     *            the license path
     * @return the files from the path
     */
    public static ArrayList<File> getLicenseFilesFromPath(String licensePath) {
        // Entries are split on File.pathSeparator. A null path gives an empty list, and order
        // follows the path.
        final ArrayList<File> licFiles = new ArrayList<File>();

        if (licensePath != null) {
            final String[] pathSegments = licensePath
                    .split(File.pathSeparator);

            for (final String path : pathSegments) {
                boolean isLicFile = false;
                boolean isDirectory = false;

                // Entries containing "@" are server references, not files, and are skipped.
                if (path.contains("@")) { // Ignore client side servers
                } else {

                    if (isLicFile(path)) {
                        isLicFile = true;
                    } else {
                        isLicFile = false;
                    }

                    // A license-extension entry is kept only if it names an existing regular file.
                    if (isLicFile) {
                        final File file = new File(path);
                        if (file.isFile()) {
                            licFiles.add(file);
                        } else {
                            // Ignore this
                        }
                    } else {
                        if (path.length() == 0) {
                            // Ignore this
                        } else {

                            isDirectory = false;
                            File directory = null;
                            try {
                                directory = new File(path);
                                isDirectory = directory.isDirectory();
                            } catch (final Exception e) {
                            }

                            // Directories are scanned one level deep, with no recursion into
                            // subdirectories.
                            if (isDirectory) {
                                try {
                                    final File[] files = directory
                                            .listFiles(new LicFileFilter());

                                    if (files != null && files.length > 0) {
                                        licFiles.addAll(Arrays.asList(files));
                                    }
                                } catch (SecurityException se) {
                                    // Ignore this directory can't be read for
                                    // some reason.
                                }
                            }
                        }
                    }
                }
            }
        }

        return licFiles;
    }

    /**
     * Used to get the appropriate user
     * locking string for passed in user name
     * 
     * @param name
     *            the name to set the user locking string to
     * @return the user locking string corresponding to the input
     */
    public static String getUserLockingString(final String name) {
        // Appends the unpadded lower-case hex of each character with no separator, e.g. "bob"
        // gives "626f62". Because the loop steps one char at a time, a surrogate pair adds its
        // full code point and then the low surrogate.
        final String username = name.trim();

        final StringBuilder stringBuilder = new StringBuilder("");
        for (int i = 0; i < username.length(); i++) {

            final int cpoint = username.codePointAt(i);

            final String hexstring = Integer.toHexString(cpoint);

            stringBuilder.append(hexstring);

        }
        return stringBuilder.toString();
    }

    /**
     * @param name
     *            the username to check
     * @return true if the file is a license file
     */
    static boolean isLicFile(final String name) {
        // On Windows the lower-cased name is compared with each extension; elsewhere the
        // comparison is case-sensitive.
        final LicenseFileExt[] fileExtensions = LicenseFileExt.values();
        boolean isLicFile = false;
        PlatformImpl plat = new PlatformImpl();
        
        for (final LicenseFileExt extension : fileExtensions) {
            if (plat.isWindows()) {
                if (name.toLowerCase().endsWith(extension.getExt())) {
                    isLicFile = true;
                    break;
                }
            } else {
                if (name.endsWith(extension.getExt())) {
                    isLicFile = true;
                    break;
                }
            }
        }

        return isLicFile;
    }

    private static native String nativeGetUserLicensePath();

    /**
     * A filter for files with potential license file extensions
     */
    static class LicFileFilter implements FilenameFilter {
        /**
         * Also requires a regular file, so a directory named like a license file is excluded.
         */
        public boolean accept(File dir, String name) {

            boolean accept = isLicFile(name);

            if (accept) {
                // check that the file actually exists
                accept = new File(dir, name).isFile();
            } else {
                accept = false;
            }
            return accept;
        }
    }

}
