/*
 * Static installer helpers: an OS description built from system properties, a client version
 * string from two resource bundle keys, the platform library directory under a given root, and a
 * text file read into one string. The private constructor keeps the class from being instantiated.
 */
package com.mathworks.instutil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class InstallerUtilities {

    private InstallerUtilities() {
    }

    public static String getOsVersionString() {
        StringBuffer strOsVersion = new StringBuffer();
        // With os.name "Linux", os.version "5.4" and os.arch "amd64" the result is "Linux 5.4
        // amd64".
        strOsVersion.append(System.getProperty("os.name")).append(' ');
        strOsVersion.append(System.getProperty("os.version")).append(' ');
        strOsVersion.append(System.getProperty("os.arch"));
        return strOsVersion.toString();
    }

    public static String getClientVersion(final InstUtilResourceBundle resources) {
        return getClientVersion(resources, "client.string");
    }

    public static String getClientVersion(final InstUtilResourceBundle resources, final String clientKey) {
        StringBuffer strClientVersion = new StringBuffer();
        // The result is the client key's value, a hyphen, then the release number, so "X" and "R1"
        // give "X-R1".
        strClientVersion.append(resources.getString(clientKey)).append('-');
        strClientVersion.append(resources.getString("releasenum.text"));
        return strClientVersion.toString();
    }
    
    public static String getLibDirPath(String strMatlabRoot) {
        // Setup directory string.
        String libDirPath = strMatlabRoot;
        // The separator is added only when missing, so "/opt/m" and "/opt/m/" both give
        // "/opt/m/bin/glnxa64" on 64-bit Linux.
        if (!libDirPath.endsWith(File.separator)) {
            libDirPath += File.separator;
        }
        libDirPath += "bin" + File.separator + MachineInfo.getArch();
        return libDirPath;
    }
    
    /**
     * Utility to read file into a string
     * @param fileName Name of file
     * @param ehandler Exception handler to pass back IOExceptions
     * @return File contents as a string
     */
    public static String readFileIntoString( String fileName, InstUtilExceptionHandler ehandler ) {

        StringBuffer s = new StringBuffer();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(fileName));
            String line;
            // Each line is re-terminated with the platform separator, so the last line gains one
            // even if the file lacked it.
            String ls = System.getProperty("line.separator");
            while ((line = br.readLine()) != null) {
                s.append(line); s.append(ls);
            }
        } catch (IOException ioe) {
            // The handler must be non-null here; whatever was read before the failure is still
            // returned.
            ehandler.exception(ioe);
         } finally {
        	if (null != br) {
        		try {
        			br.close();
        		} catch (IOException ioe) {
        			/* ignore exception for close failure */
        		}
        	}
        }
        return s.toString();
    }
    
    
}
