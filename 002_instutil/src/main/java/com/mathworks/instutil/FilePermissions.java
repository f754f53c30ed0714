package com.mathworks.instutil;

import java.io.File;

/**
 * Sets write permission on files and grants another user or group update access to them.
 */
public interface FilePermissions {

    /** Utility to set a file writeable or read only.<br>
     * <code>setFileWriteable</code> sets files writeable regardless of current permissions.
     * Nothing is done if the file does not exist.
     * @param file The file to set writeable.
     * @param writable If true, sets the file writable.
     * If false, the file is read only.
     * @throws JNIException If a problem occurs with JNI.
     */
    public void setFileWriteable(File file, boolean writable) throws JNIException;

    /**
    * Allow other user to update the specified file
    * 
    * @param path	The file to process
    * @param usergroup The user or user group name which can update files
     * @return boolean value: <b>true</b> if update of the files with given user
     * or group is successful, return <b>false</b> if it fails.
    */
    public boolean allowOtherUserUpdate(File path, String usergroup) ;
    
    /**
     * Allow other user to Update the specified file
     * @param path		The file to process
     * @param usergroup		The user or user group name which can update files
     * @param accessMask	Provide access permission mask
     * @return boolean value: <b>true</b> if modify update of the files with given user
     * or group is successful, <b>false</b> for failure.
     */
    public boolean allowOtherUserUpdate(File path, String usergroup, long accessMask);
    
}
