package com.mathworks.instutil.licensefiles;

import java.util.Properties;

/**
 * Factory for instantiation of a MarkerUtility. 
 */
public final class MarkerUtilityFactory {
    /**
     * Creates an online implementation instance of marker utility.
     * 
     * @param installProduct1 the product being installed.
     * @param installRelease1 the release number of the product being installed.
     * @param platformRelease1 the release number of the platform product being
     * installed on.
     * @param properties the product properties
     */
    public static MarkerUtility createOnlineMarkerUtility(final String installProduct1, final String installRelease1, final String platformRelease1, final Properties properties) {
        // installRelease1 fills both the install release argument and the final release argument.
        return new MarkerUtilityImpl(installProduct1, installRelease1, platformRelease1, MarkerUtility.LIC_MODE_ONLINE, installRelease1, properties);
    }
    
    /**
     * Creates a file based implementation instance of marker utility.
     * 
     * @param installProduct1 the product being installed.
     * @param installRelease1 the release number of the product being installed.
     * @param platformRelease1 the release number of the platform product being
     * installed on.
     * @param properties the product properties
     */    
    public static MarkerUtility createFileBasedMarkerUtility(final String installProduct1, final String installRelease1, final String platformRelease1, final Properties properties) {
        return new MarkerUtilityImpl(installProduct1, installRelease1, platformRelease1, MarkerUtility.LIC_MODE_FILE, installRelease1, properties);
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
    * Product and releases are given as wildcards.
    *
    * @param install_rel_str release of the product being installed
    * @param properties the product properties
    * @return permanent license marker utility
    */
    public static MarkerUtility
    createMarkerUtilityForComputerBasedLicense(String install_rel_str, Properties properties) {
        // Product and both releases are "*" wildcards; only install_rel_str carries a real
        // release.
        String installProduct = "*";
        String installRelease = "*";
        String platformRelease = "*";
        return new MarkerUtilityImpl(installProduct,installRelease,platformRelease,
                                     MarkerUtility.LIC_MODE_ONLINE, install_rel_str, properties);
    }

   /**
    * This is similar to {@link #createOnlineMarkerUtility} but is intended for
    * products that are managed by Online Licensing.
    *
    * @param installRelease release of the product being installed
    * @param properties the product properties
    * @return marker utility
    */
    public static MarkerUtility createOnlineLicensingMarkerUtility(final String installRelease, Properties properties) {
        // Wildcards are used for product and platform instead of actual values.
        return new MarkerUtilityImpl("*",
                                     "*",
                                     "*",
                                     MarkerUtility.LIC_MODE_ONLINE_LICENSING, installRelease, properties);
    }
}
