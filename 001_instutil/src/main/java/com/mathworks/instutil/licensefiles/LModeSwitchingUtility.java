package com.mathworks.instutil.licensefiles;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Properties;

/**
 * Facade class for the lmode and lmode cancel utilities
 */
public final class LModeSwitchingUtility {

    /**
     * Not final because the constructor assigns it in both the try and the catch branch.
     */
    private String hostname;

    private final String username;

    /** The value for ONLINE. */
    public static final String ONLINE = "online";

    /**
     * Constructor for LModeSW class
     */
    public LModeSwitchingUtility() {
        try {
            // A failed host name lookup leaves an empty host name rather than failing
            // construction.
            hostname = InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException ex) {
            hostname = "";
        }
        username = System.getProperty("user.name");
    }

    /**
     * Installs marker file for installing a license without a license file.
     * Installs an Online Marker File if the passed in mode is "online".
     * Otherwise installs a file-based Marker File.
     * 
     * @param matlabRoot
     *            the MATLAB root recorded in the marker file
     * @param modeStr
     *            the mode of activation, "online" or any other mode
     * @throws Exception
     *             On error
     */
    public void installMarkerFile(final String matlabRoot, final String modeStr) throws Exception {
        // Delegates with an empty Properties object.
        installMarkerFile(matlabRoot, modeStr, new Properties());
    }

    /**
     * Installs marker file for installing a license without a license file.
     * Installs an Online Marker File if the passed in mode is "online".
     * Otherwise installs a file-based Marker File.
     * 
     * @param matlabRoot
     *            the MATLAB root recorded in the marker file
     * @param modeStr
     *            the mode of activation, "online" or any other mode
     * @param props
     *            the lmutil client properties
     * @throws Exception
     *             On error
     */
    public void installMarkerFile(final String matlabRoot, final String modeStr, final Properties props) throws Exception {
        MarkerUtility markerUtil;
        // The mode check ignores case, so "ONLINE" also selects the online marker. A null mode
        // throws NullPointerException.
        if (modeStr.equalsIgnoreCase(ONLINE)) {
            markerUtil = MarkerUtilityFactory.createOnlineMarkerUtility(username, matlabRoot, hostname, props);
        } else {
            markerUtil = MarkerUtilityFactory.createFileBasedMarkerUtility(username, matlabRoot, hostname, props);            
        }
        markerUtil.installMarkerFile();
    }

    /**
     * Installs a marker file for a computer-based license.
     * 
     * @param matlabRoot
     *            the MATLAB root under which the marker file is placed
     * @param props
     *            the lmutil client properties
     * @throws Exception
     *             On error           
     */
    public void installMarkerFile(final String matlabRoot, final Properties props) throws Exception {
        // Unlike the other overloads, this passes neither the user name nor the host name.
        MarkerUtilityFactory.createMarkerUtilityForComputerBasedLicense(matlabRoot, props).installMarkerFile();
    }

}
