/*
 * Declares file permission operations: making a file writable or not, granting a named user or
 * trustee update access with an access mask, and setting numeric permission bits on a path.
 */
package com.mathworks.instutil;

import java.io.File;
import java.io.IOException;

/**
 * File Permissions
 */
public interface FilePermissions {

    void setFileWritable(File file, boolean writable) throws JNIException;
    
    boolean allowOtherUserUpdate(File file, String userName);
    
    boolean allowTrusteeTypeUpdate(File file, TrusteeType type, String trusteeName, long accessMask);
    
    void setFilePermissions(String absolutePath, int permissions) throws IOException;
    
}
