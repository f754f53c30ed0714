package com.mathworks.instutil.licensefiles;

import java.util.Properties;

/**
 * Factory for instantiation of a MarkerUtility. 
 */
public final class MarkerUtilityFactory {
    /**
     * Creates an online implementation instance of marker utility.
     * 
     * @param userName the licensed user recorded in the entry.
     * @param matlabRoot the MATLAB root recorded in the entry, under which the
     * marker file is placed.
     * @param hostName the host name recorded in the entry.
     * @param properties the product properties
     */
    public static MarkerUtility createOnlineMarkerUtility(final String userName, final String matlabRoot, final String hostName, final Properties properties) {
        // matlabRoot fills both the displayed root argument and the root argument.
        return new MarkerUtilityImpl(userName, matlabRoot, hostName, MarkerUtility.LIC_MODE_ONLINE, matlabRoot, properties);
    }
    
    /**
     * Creates a file based implementation instance of marker utility.
     * 
     * @param userName the licensed user recorded in the entry.
     * @param matlabRoot the MATLAB root recorded in the entry, under which the
     * marker file is placed.
     * @param hostName the host name recorded in the entry.
     * @param properties the product properties
     */    
    public static MarkerUtility createFileBasedMarkerUtility(final String userName, final String matlabRoot, final String hostName, final Properties properties) {
        return new MarkerUtilityImpl(userName, matlabRoot, hostName, MarkerUtility.LIC_MODE_FILE, matlabRoot, properties);
    }
    
    /**
     * Returns a NoOpMarkerUtilityImpl; its behaviour is defined in that class.
     */
    public static MarkerUtility createNoOpMarkerUtility() {
        return new NoOpMarkerUtilityImpl();
    }

   /** This is similar to #createOnlineMarkerUtility but is aimed at
    * products that are permanently licensed to the computer (as opposed
    * to an individual account or file based types of license).
    * User, displayed root and host are given as wildcards.
    *
    * @param matlabRoot the MATLAB root under which the marker file is placed
    * @param properties the product properties
    * @return permanent license marker utility
    */
    public static MarkerUtility
    createMarkerUtilityForComputerBasedLicense(String matlabRoot, Properties properties) {
        // User, displayed root and host are "*" wildcards; only matlabRoot carries a real
        // root.
        return new MarkerUtilityImpl("*", "*", "*",
                                     MarkerUtility.LIC_MODE_ONLINE, matlabRoot, properties);
    }

   /**
    * This is similar to {@link #createOnlineMarkerUtility} but is intended for
    * products that are managed by Online Licensing.
    *
    * @param matlabRoot the MATLAB root under which the marker file is placed
    * @param properties the product properties
    * @return marker utility
    */
    public static MarkerUtility createOnlineLicensingMarkerUtility(final String matlabRoot, Properties properties) {
        // Wildcards are used for user, displayed root and host instead of actual values.
        return new MarkerUtilityImpl("*",
                                     "*",
                                     "*",
                                     MarkerUtility.LIC_MODE_ONLINE_LICENSING, matlabRoot, properties);
    }
}
