package com.mathworks.instutil;

import com.mathworks.util.PlatformInfo;

import java.io.File;
import java.io.IOException;

/**
 * Utility class to deal with file permissions.
 */
public class FilePermissionsUtil implements FilePermissions {
    public static final int PERMS_777 = 511; //0777
    public static final int PERMS_755 = 493; //0755

    public static final int PERMS_666 = 438; //0666
    public static final int PERMS_644 = 420; //0644
    
    public static final int PERMS_555 = 365; //0555
    public static final int PERMS_444 = 292; //0444

    public FilePermissionsUtil(String nativeLibLocation) throws JNIException {        
        NativeUtility.loadNativeLibrary(nativeLibLocation);
    }

    public FilePermissionsUtil() {
    }
    
    /**
     * Set a specific file to be writeable or not for the current user.
     *
     * @param destination
     */
    @Override
    public void setFileWritable(File destination, boolean fileWriteable) throws JNIException {
        try {
            if (destination.exists()) {
                String destStr = destination.getAbsolutePath();
                if (fileWriteable) { //File should be writeable
                    changeFileAttribute(destStr, "w");
                } else { //File should not be writeable.
                    changeFileAttribute(destStr, "r");
                }
            }
        }catch (Throwable e) {
            throw new JNIException(e);
        }
    }

    private native void changeFileAttribute(String filePath, String mode);

    @Override
    public boolean allowTrusteeTypeUpdate(File file, TrusteeType trusteeType, String trusteeName, long accessMask) {
        boolean success = true;
        if (PlatformInfo.isWindows()) {
            success = addUsersACE(file, trusteeType, trusteeName, accessMask);
        }
        else {
            try {
                //Unix
                if (file.exists()) {
                    setFilePermissions(file.getAbsolutePath(), FilePermissionsUtil.PERMS_666);
                }
            }
            catch (Throwable ex) {
                success = false;
            }
        }
        return success;
    }
    
    @Override
    public boolean allowOtherUserUpdate(File file, String userName) {
        // 0x10000000: generic all access
        return allowTrusteeTypeUpdate(file, TrusteeType.TRUSTEE_IS_USER, userName, 268435456L);
    }

    /**
     * Adds a given ACE into a given file
     *
     * @param file          File to add the ACE
     * @param trusteeType   TrusteeType value as defined in TrusteeType enum
     * @param trusteeName   Name of the trustee
     * @param accessMask    ACE Mask value
     * @return fAddACE
     *           true if the ACE is set successfully to the given file
     *           false otherwise
     */
    private boolean addUsersACE(File file, TrusteeType trusteeType, String trusteeName, long accessMask) {
        boolean fAddACE = false;
        int nResult = 0;

        // Default trustee type is TRUSTEE_IS_UNKNOWN
        String sTrusteeType = "0";

        if (trusteeType == TrusteeType.TRUSTEE_IS_UNKNOWN) {
            sTrusteeType = "0";
        } else if (trusteeType == TrusteeType.TRUSTEE_IS_USER) {
            sTrusteeType = "1";
        } else if (trusteeType == TrusteeType.TRUSTEE_IS_GROUP) {
            sTrusteeType = "2";
        } else if (trusteeType == TrusteeType.TRUSTEE_IS_DOMAIN) {
            sTrusteeType = "3";
        } else if (trusteeType == TrusteeType.TRUSTEE_IS_ALIAS) {
            sTrusteeType = "4";
        } else if (trusteeType == TrusteeType.TRUSTEE_IS_WELL_KNOWN_GROUP) {
            sTrusteeType = "5";
        } else if (trusteeType == TrusteeType.TRUSTEE_IS_DELETED) {
            sTrusteeType = "6";
        } else if (trusteeType == TrusteeType.TRUSTEE_IS_INVALID) {
            sTrusteeType = "7";
        } else if (trusteeType == TrusteeType.TRUSTEE_IS_COMPUTER) {
            sTrusteeType = "8";
        }
        
        try {
            // The mask must fit below the 32-bit maximum
            if (file.isFile() && (accessMask < 4294967295L)) {
                String filePath = file.getAbsolutePath();
                nResult = addACEToFilesDACL(filePath, sTrusteeType, trusteeName, accessMask);
            }
        } catch (Throwable ex) {
            nResult = -1;
        }
        
        if (nResult == 0) {
            fAddACE = true;
        }
        
        return fAddACE;
    }

    /**
     * Adds a given ACE into a given file
     *
     * @param filePath      File path to add the ACE
     * @param sTrusteeType  Int value as supported in Win32. Interpreted by native code
     * @param trusteeName   Name of the trustee
     * @param accessMask    ACE Mask value
     * @return 0 on success, an error code otherwise
     */     
    private native int addACEToFilesDACL(String filePath, String sTrusteeType, 
            String trusteeName, long accessMask);

    /**
     * Verifies if an ACE has been successfully added into a given file
     *
     * @param file          File to add the ACE
     * @param trusteeName   Name of the trustee
     * @param accessMask    ACE Mask value
     * @return fVerifyACE 
     *          true if the ACE is set successfully into the given file
     *          false otherwise
     */
    public boolean verifyUsersACE(File file, String trusteeName, long accessMask) {
        int nResult = -1;
        boolean fVerifyACE = false;
        
        try {
            if (file.isFile()) {
                String filePath = file.getAbsolutePath();
                nResult = verifyACEToFilesDACL(filePath, trusteeName, accessMask);
            }
        } catch (Throwable ex) {
        }
        
        if (nResult == 0) {
            fVerifyACE = true;
        }
        
        return fVerifyACE;

    }

    /**
     * Verifies if an ACE has been successfully added into a given file
     *
     * @param filePath      File path to add the ACE
     * @param trusteeName   Name of the trustee
     * @param accessMask    ACE Mask value
     * @return 0 if the ACE is found on the given DACL, an error code otherwise
     */
    private native int verifyACEToFilesDACL(String filePath, String trusteeName, long accessMask);

    @Override
    public void setFilePermissions(String absFilePath, int permissions) throws IOException {
        if (!PlatformInfo.isWindows()) { // only if not windows will we set permissions, otherwise, we'll just ignore it.
            setUnixFilePerms(absFilePath, permissions);
        }
    }

    private native void setUnixFilePerms(String filePath, int permissions) throws IOException;
           
}
