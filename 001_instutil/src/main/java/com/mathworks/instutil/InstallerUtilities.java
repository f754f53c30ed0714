/*
 * Static helpers for installer text and paths: an OS description from system properties, a client
 * identifier built from resource strings, the architecture-specific library folder under a root,
 * and reading a whole file.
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
		return System.getProperty("os.name") + ' ' + System.getProperty("os.version") + ' ' + System.getProperty("os.arch");
	}

	public static String getClientVersion(InstUtilResourceBundle rc) {
		return getClientVersion(rc, "client.string");
	}
	
	public static String getClientVersion(InstUtilResourceBundle rc, String clientString) {
		// Looks up the client name under the given key and the release under "releasenum.text",
		// then joins them: the values "inst" and "9" give "inst-9".
		return getClientString(rc.getString(clientString), rc.getString("releasenum.text"));
	}

	public static String getClientString(String client, String releaseNumber) {
		return client + '-' + releaseNumber;
	}
	
	public static String getLibDirPath(String rootPath) {
		String rootFolder = rootPath;
		// A separator is added only when missing, so "/opt/app" and "/opt/app/" both give
		// "/opt/app/bin/" followed by MachineInfo.getArch().
		if (!rootFolder.endsWith(File.separator)) {
			rootFolder = rootFolder.concat(File.separator);
		}
		String arch = MachineInfo.getArch();
		return rootFolder + "bin" + File.separator + arch;
	}

	/**
	 * Reads the file into a String, ending each line with the platform line
	 * separator. A failure to read the file is passed to the handler and
	 * null is returned.
	 */
	public static String readFileIntoString(String responseFile, InstUtilExceptionHandler eh) {
	    StringBuilder  fileContents = new StringBuilder();
	    BufferedReader reader       = null;
	    try {
	        reader = new BufferedReader(new FileReader(responseFile));
	        String line  = null;
		    String newLine = System.getProperty("line.separator");
	        // readLine drops line ends, so every line, the last included, gets the platform
	        // separator appended; an empty file gives "".
	        while((line = reader.readLine()) != null) {
	            fileContents.append(line).append(newLine);
	        }
	    }
	    catch (IOException e) {
	    	eh.exception(e);
	    	return null;
	    } finally {
	        if (reader != null) {
	            try {
					reader.close();
				} catch (IOException e) {
				}
	        }
	    }
	    return fileContents.toString();
	}
}
