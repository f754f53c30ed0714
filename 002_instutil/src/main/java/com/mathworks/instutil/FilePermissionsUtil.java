package com.mathworks.instutil;

import com.mathworks.util.PlatformInfo;

import java.io.File;

public class FilePermissionsUtil extends NativeUtility implements FilePermissions{
	public FilePermissionsUtil (String libname) throws JNIException {
        super(libname);
    }
    
    /**
     * A missing file is a no-op, not an error. Any Throwable from the native call, including a
     * link error, comes back wrapped as a JNIException.
     */
    public void setFileWriteable(File file, boolean writable)
           throws JNIException {
        try {
            if (file.exists() == true) {
                String fname = file.getAbsolutePath();
                if (writable) { 
                    changeFileAttribute(fname, "w");
                } else {
                    changeFileAttribute(fname, "r");
                }
            }
        } catch (Throwable e) {
            throw new JNIException(e);
        }
    }

    private native void changeFileAttribute(String fname, String flag);

    /**
     * Allow other user to update the specified file
     * The access permission is defaulted to Generic All
     * @param path	The file to process
     * @param usergroup The user or user group ACL who can update files
     * @return <b>true</b> if update of the files with given user
     * or group is successful, return <b>false</b> if it fails.
     */
    public boolean allowOtherUserUpdate(File path, String usergroup) {
		// With no mask given, the Windows branch grants GENERIC_ALL (0x10000000).
		return allowOtherUserUpdate(path,usergroup,GENERIC_ALL);
    }
    
    /**
     * Allow other user to Update the specified file
     * @param path		The file to process
     * @param usergroup	The user or user group name ACL which can update files
     * @param accessMask	Provide access permission mask 
     * @return boolean value: <b>true</b> if modify update of the files with given user
     * or group is successful, <b>false</b> for failure.
     */
    public boolean allowOtherUserUpdate(File path, String usergroup, long accessMask) {
		boolean success = false;
		// On Windows an access entry is added for the user or group. Elsewhere the usergroup and
		// accessMask arguments are ignored.
		if (PlatformInfo.isWindows()) {
			success = addUsersACE(path, usergroup, accessMask);
		} else {
			// Run unix chmod instead
			try { 
	        	if (path.exists() == true) {
	                String fname = path.getAbsolutePath();
                    // Mode 666 gives read and write to owner, group and others.
                    String[] command = {"chmod","666",fname}; 
                    try {
                        // Uses the default 10000 ms timeout. A timeout or a start failure is
                        // caught below and reported as false.
                        int exitValue = new ProcessExecutorImpl().executeWithTimeout(command);
                        if (exitValue != 0) {
                            success = false;
                        } else {
                            success = true;
                        }
                    } catch (Throwable te) {
                        success = false;
                    }
	            } else {
	            	// A path that does not exist counts as success.
	            	success = true;
	            }
	        } catch (Throwable e) {
	        	success = false;
	        }
		}
		return success;
	}
    
    private boolean addUsersACE(File path, String usergroup, long accessMask) {
    	// The mask must be below 0xFFFFFFFF to reach the native call.
    	final long maxMask = 0xFFFFFFFFl;
    	boolean success = false;
    	int err = 0;
    	try {
    		// A directory or an out-of-range mask skips the native call, so err stays 0. Only a
    		// nonzero native result yields false.
    		if ( (path.isFile() == true) && (accessMask < maxMask) ){
                String fname = path.getAbsolutePath();
                err = addACEToFilesDACL(fname,usergroup,accessMask);
            } 
    	} catch(Throwable te) {
    		// failures leave err unchanged
    	}
    	if (err == 0) {
    		success = true;
    	}
    	return success;
    }
    /**
     * A return of zero is treated as success.
     */
    private native int addACEToFilesDACL(String filePathName,String userGroupName,long accessMask);
    private static final long GENERIC_ALL 	= 0x10000000L; //WinNT.GENERIC_ALL;
    
    /**
     * Verify a given user or group has the given access to the specified file
     * @param path			The path to check
     * @param usergroup		The user or usergroup
     * @param accessMask	provide access mask 
     * @return boolean value: <b>true</b> if the ACL granted to the given user
     * or group is verified or the path is not a file, <b>false</b> for failure.
     */
    public boolean verifyUsersACE(File path, String usergroup, long accessMask) {
    	int err = 0;
    	boolean success = false;
    	try {
    		if  (path.isFile() == true) {
                String fname = path.getAbsolutePath();
                err = verifyACEToFilesDACL(fname,usergroup,accessMask);
            } 
    	} catch(Throwable te) {
    		// failures leave err unchanged
    	}
    	if ( err == 0) {
    		success = true;
    	}
		return success;
	}
    
    private native int verifyACEToFilesDACL(String filePathName,String userGroupName,long accessMask);
 
}
