package com.mathworks.instutil.licensefiles;

/**
 * This interface provides a method to install a license marker file on the system the product is
 * being installed on.  The constructor of classes implementing this interface will
 * give necessary information needed to specify the values of data in the 
 * license marker file.
 */
public interface MarkerUtility {
    /**
     * License-mode values that the factory passes to MarkerUtilityImpl; each factory method fixes
     * one of them.
     */
    public static final String LIC_MODE_ONLINE_LICENSING = "onlinelicensing";
    public static final String LIC_MODE_ONLINE = "online";    
    public static final String LIC_MODE_FILE = "file";
    
    /**
     * Creates the file(s) necessary for marking a license
     *  
     * @throws Exception if the marker file cannot be installed
     */
    public void installMarkerFile() throws Exception;
}
