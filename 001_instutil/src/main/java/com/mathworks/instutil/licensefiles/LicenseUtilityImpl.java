package com.mathworks.instutil.licensefiles;

import com.mathworks.instutil.FilePermissions;
import com.mathworks.instutil.FilePermissionsUtil;
import com.mathworks.instutil.FolderUtils;
import com.mathworks.instutil.FolderUtilsImpl;
import com.mathworks.instutil.InstallerUtilities;
import com.mathworks.instutil.InstutilResourceKeys;
import com.mathworks.instutil.Platform;
import com.mathworks.instutil.PlatformImpl;
import com.mathworks.instutil.TrusteeType;
import com.mathworks.mlwebservices.Account;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.WritableByteChannel;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This is an "internal" class that houses the bulk of the logic associated
 * with detecting what type of license(s) exist in the license file, and
 * routes each of them to an appropriate location in the existing file system
 */
public class LicenseUtilityImpl implements LicenseUtility {

    // User_based licenses require a MLM.opt file in the FlexLm directory
    // on the license server
    public static final String USER_BASED = "USER_BASED";

    /**
     * This is the System property key, not the separator; callers read the value with
     * System.getProperty.
     */
    public static final String LINE_SEPARATOR = "line.separator";
    // port written on the SERVER line
    public static final String PORT_NUMBER = "27000";
    public static final String DAEMON_MLM = "DAEMON MLM";
    public static final String SERVER = "SERVER";

    /**
     * Placeholder host ID written on the SERVER line when the license comments offer no usable
     * host ID.
     */
    private static final String NO_HOSTID = "YOUR_HOSTID";

    private LicenseFileWriter app = null;
    private String licenseString = null;
    private String entitlementID = null; // This is the trial Id for add-ons

    // the user account the license is installed for;
    // used to set access of the license file
    private Account accountForOther = null;

    // is this license DC?
    private boolean dcLicense = false;

    // used to support trials
    private boolean writeAddOnsTrialToUserProfile = false;

    private final FolderUtils folderUtils = new FolderUtilsImpl();

    /**
     * Constructor needs the application in order to know where to write the license file(s),
     * the licenseString, and entitlementID
     */
    public LicenseUtilityImpl(LicenseFileWriter app, String licenseString, String entitlementID) {
        this.app = app;
        this.licenseString = licenseString;
        this.entitlementID = entitlementID;
    }

    /**
     * Constructor needs the application in order to know where to write the license file(s),
     * the licenseString, Entitlement ID and the accountForOther
     */
    public LicenseUtilityImpl(LicenseFileWriter app, String licenseString, String entitlementID, Account accountForOther) {
        this(app, licenseString, entitlementID);
        this.accountForOther = accountForOther;
    }

    /**
     * Constructor that uses the default entitlement ID "0"
     */
    public LicenseUtilityImpl(LicenseFileWriter app, String licenseString) {
        // "0" tells installLicense to take the entitlement ID from the license itself.
        this(app, licenseString, "0");
    }

    /**
     * Constructor needs the application in order to know where to write the license file(s),
     * the licenseString, entitlementID, and whether to write the add-ons trials to the users
     * profile area
     */
    public LicenseUtilityImpl(LicenseFileWriter app, String licenseString,
                              String entitlementID, boolean writeAddOnsTrialToUserProfile) {
        this(app, licenseString, entitlementID);
        this.writeAddOnsTrialToUserProfile = writeAddOnsTrialToUserProfile;
    }

    /**
     * Retrieves the flex base directory name for network licenses
     */
    String getFlexPath() {
        return app.getLicenseLocationFactory().getNetworkServerLicenseLocation(app.getRootDir()).getLicenseLocation();
    }

    /**
     * Retrieves the full path to the options file (if it is needed)
     */
    String getOptionsFilePath() {
        return getFlexPath() + File.separator + "mlm.opt";
    }

    /**
     * Attempts to create the mlm.opt file in the FlexLm directory
     * of the network license server
     */
    void createOptsFile(LicenseFileParser parser, File opts) throws IOException {
        String newLine = System.getProperty(LINE_SEPARATOR);

        String optsData = InstutilResourceKeys.OPTIONSFILECOMMENT.getString(newLine);
        List<String> features = getFeatureNames(parser);

        String optsLine = InstutilResourceKeys.OPTIONSFILEINCLUDE.getBundleString();
        MessageFormat mf = new MessageFormat(optsLine);

        String userName = app.getUName();

        for (Iterator<String> feat = features.iterator(); feat.hasNext();) {
            String featureName = feat.next();
            // TMW_Archive, matched ignoring case, gets no INCLUDE line; every other feature gets
            // one line per occurrence, duplicates included.
            if (!featureName.equalsIgnoreCase("TMW_Archive")) {
                String line = mf.format(new Object[]{featureName, userName, newLine});
                optsData = optsData.concat(line);
            }
        }

        try {
            // The mode 0644 is octal: the owner can read and write, everyone else can only read.
            app.getIO().writeStringToFile(optsData, opts, 0, FilePermissionsUtil.PERMS_644);
        } catch (InterruptedException ignored) {
        }
    }

    /**
     * Retrieves a list of all product names associated with this server license
     * (used for creating the options file)
     */
    public List<String> getFeatureNames(LicenseFileParser parser) {
        List<String> features = new ArrayList<String>();

        Reader textReader = null;
        try {
            // Parses the licenseString field, not any server text built from it, and keeps
            // features in parse order.
            textReader = new StringReader(licenseString);
            Collection<LicenseInfo> licenses = parser.parseLicenseFile(textReader);
            for (LicenseInfo info : licenses) {
                features.add(info.getFeatureName());
            }
        } finally {

            if (textReader != null) {
                try {
                    textReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return features;
    }

    /**
     * creates the mlm.opt file in the flex directory,
     * but only if it is not already there.
     * This is called on the server
     */
    boolean createOptsFile(LicenseFileParser parser) {
        boolean rv = true;
        File opts = new File(getOptionsFilePath());
        // An existing mlm.opt file is never overwritten.
        if (!opts.isFile()) {
            try {
                createOptsFile(parser, opts);
            } catch (IOException e) {
                app.exception(e, false);
                rv = false;
            }
        }
        return rv;
    }

    /**
     * Builds the server license text, adding the SERVER and DAEMON lines
     */
    String getServerLicense(LicenseFileParser parser) {
        // The DAEMON line is prepended first and the SERVER line second, so the result reads
        // SERVER, DAEMON, then the original license text.
        return addServerLine(parser, addDaemonMLM(licenseString));
    }

    /**
     * The SERVER line is of the form:
     * SERVER hostName hostId PORT_#
     */
    String addServerLine(LicenseFileParser parser, String server) {
        // Tests the original licenseString field, not the server argument, for an existing SERVER
        // line.
        if (!parser.containsServerLine(licenseString)) {
            String hostName = app.getHostName();
            String hostId = getHostidFromComment();
            String newLine = System.getProperty(LINE_SEPARATOR);
            // SERVER hostName hostId port
            server = SERVER + " " + hostName + " " + hostId + " " + PORT_NUMBER + " " + newLine + server;
        }
        return server;
    }

    /**
     * The DAEMON MLM line is of the form:
     * DAEMON MLM full-path-to-daemon
     */
    String addDaemonMLM(String license) {
        String newLine = System.getProperty(LINE_SEPARATOR);
        // DAEMON MLM license path & options
        if (!license.contains(DAEMON_MLM)) {
            String pathToDaemon = getDaemonPath();
            // The daemon path is quoted so that paths containing spaces survive; the options
            // clause is empty unless the license is USER_BASED.
            license = DAEMON_MLM + " \"" + pathToDaemon + '"' + getOptionsString() + newLine + license;
        }

        return license;
    }

    /**
     * Adds an options string if necessary (i.e., for username-based licenses).
     * This is a path to a text file, mlm.opt, in the FlexLm folder.
     */
    String getOptionsString() {
        String options = "";
        if (isNetworkNamedUser()) {
            options = " options=\"" + getOptionsFilePath() + '"';
        }
        return options;
    }

    /**
     * Returns the client license text: the SERVER lines of the given license
     * followed by USE_SERVER, or the client template if no SERVER line exists.
     */
    String getClientLicense(LicenseFileParser parser, String license) {

        String clientLicense = "";
        StringBuilder serverLines = new StringBuilder("");
        BufferedReader rdr = null;
        String newline = System.getProperty(LINE_SEPARATOR);
        try {
            // scan for current SERVER lines
            // verify that at least one exists
            rdr = new BufferedReader(new StringReader(license));
            String line = null;
            while ((line = rdr.readLine()) != null) {
                // Each line is tested on its own; the SERVER lines keep their order and are
                // rejoined with the platform line separator.
                if (parser.containsServerLine(line)) {
                    serverLines.append(line).append(newline);
                }
            }

            // if no SERVER line was found, write the default client template
            if (serverLines.length() == 0) {
                // This is reported to the user
                clientLicense = InstutilResourceKeys.CLIENTTEMPLATE.getString(newline);
                String root = app.getRootDir();
                LicenseFileLocation location = app.getLicenseLocationFactory()
                        .getNetworkClientLicenseLocation(root);
                String licenseFolder = location.getLicenseLocation();
                String licenseName = location.getLicenseName();
                String clientLicensePath = new File(licenseFolder, licenseName).getAbsolutePath();
                String title = InstutilResourceKeys.SERVERLINEXCTITLE.getBundleString();
                String message = InstutilResourceKeys.SERVERLINEEXCEPTION.getBundleString();
                message = (new MessageFormat(message)).format(new Object[]{clientLicensePath});
                app.sendMessage(title, message);

            } else {
                // SERVER lines followed by USE_SERVER
                clientLicense = serverLines.toString() + "USE_SERVER" + newline;
            }

        } catch (IOException ioe) {
            app.exception(ioe, false);

        } finally {

            if (rdr != null) {
                try {
                    rdr.close();
                } catch (IOException e) {
                    app.exception(e, false);
                }
            }
        }
        return clientLicense;
    }

    /**
     * To build the path, this code uses either win32, win64, or nothing.
     */
    private String getDaemonPath() {
        String daemonPath;
        Platform platform = new PlatformImpl();
        if (platform.isWindows()) {
            // 64-bit Windows gives <flex dir>\win64\mlm.exe; other platforms use <flex dir>/MLM
            // with no extension.
            String winBin = platform.is64Bit() ? "win64" : "win32";
            daemonPath = getFlexPath() + File.separator + winBin + File.separator + "mlm.exe";
        } else {
            daemonPath = getFlexPath() + File.separator + "MLM";
        }
        return daemonPath;
    }

    /**
     * returns true if this license is a distributed computing license
     */
    boolean isDCLicense() {
        return dcLicense;
    }

    /**
     * sets the DC license status of this license to true/false
     */
    void setDCLicense(boolean dc) {
        dcLicense = dc;
    }

    /**
     * attempts to write the license file(s) based on the type(s) of licensing detected
     */
    public boolean installLicense(LicenseFileParser parser) {
                
        boolean goodLicense = false;
        String root = app.getRootDir();
        String userProfileRoot = InstallerUtilities.getLibDirPath(root);
        String userName = app.getUName();  //used to test for named user licenses

        // For network licenses the server file is written before the client file because the
        // client text is built from the server text, which now holds the added SERVER line. A role
        // this machine does not play counts as success.
        if (app.isNetworkBased(licenseString)) {
            boolean serverWritten = true;
            String newLicenseString = licenseString;
            if (app.isNetworkServer()) {
                LicenseFileLocation location = app.getLicenseLocationFactory().getNetworkServerLicenseLocation(root);
                newLicenseString = getServerLicense(parser);
                serverWritten = writeLicenseFile(location, newLicenseString);
            }
            boolean clientWritten = true;
            if (app.isNetworkClient(parser, newLicenseString)) {
                LicenseFileLocation location = app.getLicenseLocationFactory().getNetworkClientLicenseLocation(root);
                clientWritten = writeLicenseFile(location, getClientLicense(parser, newLicenseString));
            }
            goodLicense = (clientWritten && serverWritten);

        } else { // not network based

            String release = InstutilResourceKeys.RELEASE.getBundleString();
            StringReader stringReader = new StringReader(licenseString);
            LicenseFileLocation location;
            Collection<LicenseInfo> usrInfo = parser.parseLicenseFile(stringReader);
            // Only the first parsed license decides where the file goes. Checks run in a fixed
            // order: TSUR, then DC, then locked to the current login name, otherwise the
            // other-user location.
            if (!usrInfo.isEmpty()) {

                LicenseInfo userInfoObj = usrInfo.iterator().next();
                String licenseId = userInfoObj.getLicenseNumber();

                if (userInfoObj.isTSURLicense()) {
                    if (writeAddOnsTrialToUserProfile) {
                        // user profile area
                        location = app.getLicenseLocationFactory().getAddOnsTrialLicenseLocation(
                                userProfileRoot, release, licenseId, entitlementID);
                    } else {
                        // take the entitlement ID from the license if none was given
                        if ( "0".equalsIgnoreCase(entitlementID) ) {
                            int entid = userInfoObj.getEntitlementId();
                            entitlementID = Integer.toString(entid);
                        }
                        //dependent on TSURL
                        location = app.getLicenseLocationFactory().getStandaloneTSURLicenseLocation(root, release, entitlementID);
                    }
                } else if (userInfoObj.isDCLicense()) {
                    //dependent on DC Machine ID
                    setDCLicense(true);
                    location = app.getLicenseLocationFactory().getMachineLicenseLocation(root, release, licenseId);
                } else if (userInfoObj.isLockedToUserLoginName(userName)) {
                    location = app.getLicenseLocationFactory().getUserLicenseLocation(userProfileRoot, release, licenseId);

                } else {
                    location = app.getLicenseLocationFactory().getOtherUserLicenseLocation(root, release, licenseId);
                }
                goodLicense = writeLicenseFile(location, licenseString);
            } else {
                String title = InstutilResourceKeys.LICENSEERRORTITLE.getBundleString();
                String message = InstutilResourceKeys.LICENSEERROR.getBundleString();
                app.sendMessage(title, message);
            }

        }

        // The options file is created only after a successful license write, only on the server,
        // and only for USER_BASED licenses. Failing to create it makes the whole install return
        // false.
        if (goodLicense && app.isNetworkServer() && isNetworkNamedUser()) {
            goodLicense = createOptsFile(parser);
        }

        return goodLicense;
    }

    /**
     * Creates the necessary folders and permissions if they do not yet exist, and writes
     * the license file from a string to the appropriate location on disk
     */
    private boolean writeLicenseFile(LicenseFileLocation license, String licenseData) {

        FileOutputStream flo = null;
        boolean rv = false;

        String fname = license.getLicenseLocation() + File.separator
                + license.getLicenseName();
        // Bytes use the platform default charset.
        ByteBuffer b = ByteBuffer.wrap(licenseData.getBytes());
        try {
            File f = new File(fname);

            //if the parent folder doesn't exist make the entire folder structure
            folderUtils.createParentIfNecessary(f);

            // if the folder does exist then write out the license file
            if (folderUtils.hasParent(f)) {

                FilePermissions perms = app.getFilePermissionsUtility();
                // Made writable first so that an existing read-only license can be replaced;
                // passing false to FileOutputStream truncates the file rather than appending.
                perms.setFileWritable(f, true);
                flo = new FileOutputStream(f, false);
                WritableByteChannel channel = Channels.newChannel(flo);
                channel.write(b);
                channel.close();
                // Permissions are applied after the bytes are written. Its result is not checked,
                // so a written file returns true either way.
                ensureFilePermissions(f);
                rv = true;
            } else {
                String title = InstutilResourceKeys.LICENSEERRORTITLE2.getBundleString();
                String msg = InstutilResourceKeys.LICENSEDIRERROR.getString(folderUtils.getParent(f));
                app.sendMessage(title, msg);
            }
        } catch (IOException ioe) {
            String title = InstutilResourceKeys.LICENSEERRORTITLE2.getBundleString();
            // Falls back to the cause's message; both may be null, and null is then passed to the
            // message format.
            String exceptionMessage = ioe.getMessage(); //may be null, fall back to the cause's message
            if (null == exceptionMessage) {
                Throwable cause = ioe.getCause();
                if (null != cause) {
                    exceptionMessage = cause.getMessage();
                }
            }
            String[] errmsg = {fname, exceptionMessage};
            String message = InstutilResourceKeys.LICENSEFILEERROR.getString(errmsg);
            app.sendMessage(title, message);
        } catch (Throwable t) {
            app.exception(t, false);
        } finally {
            if (flo != null) {
                try {
                    flo.close();
                } catch (IOException e) {
                    app.exception(e, false);
                }
            }
        }
        return rv;
    }

    /**
     * Adds update access privileges to a trustee
     *
     * @param f       File
     * @param trustee trustee
     * @return true if successfully added access to the trustee, false
     *         otherwise.
     */
    boolean allowOthersUpdate(File f, String trustee) {
        boolean rv = true;
        FilePermissions perms = app.getFilePermissionsUtility();
        // Without a permissions utility nothing is changed and true is returned.
        if (perms != null) {
            rv = perms.allowOtherUserUpdate(f, trustee);
            if (!rv) {

                //setting permissions for the specific user failed,
                String message = InstutilResourceKeys.PERMISSIONERRROR.getString(trustee);
                // Reported first, then access is opened to the EVERYONE group. The method still
                // returns false even if that fallback works.
                app.exception(new Throwable(message), true);
                //grant access to the Everyone group instead
                //so file is not locked for any other user.
                perms.allowTrusteeTypeUpdate(f,
                        TrusteeType.TRUSTEE_IS_WELL_KNOWN_GROUP,
                        "EVERYONE",
                        268435456L);
            }
        }
        return rv;
    }

    /**
     * Ensures that access is granted to the user name that the license
     * was installed for.
     *
     * @param f File
     */
    boolean ensureFilePermissions(File f) {
        boolean rv = true;

        String userName = "";
        Platform platform = new PlatformImpl();

        // A non-empty name always gets access. An empty name gets it only for DC licenses on
        // non-Windows platforms, and a null name never does.
        if (accountForOther != null) {
            userName = accountForOther.getUserName();
            // a non-empty user name always gets access; an empty one
            // only for DC licenses on non-Windows platforms
            if ((userName != null && !userName.equalsIgnoreCase(""))
                    || (userName != null && userName.equalsIgnoreCase("")
                    && isDCLicense() && !platform.isWindows())) {
                rv = allowOthersUpdate(f, userName);
            }
        } else if (isDCLicense() && !platform.isWindows()) {
            // add default user,
            // 'userName' is already initialized to ""
            rv = allowOthersUpdate(f, userName);
        }
        return rv;

    }

    /**
     * returns true if this is a network named user license
     */
    boolean isNetworkNamedUser() {
        // Case-sensitive substring test on the raw license text, and only for network-based
        // licenses.
        return app.isNetworkBased(licenseString) && licenseString.contains(USER_BASED);
    }

    /**
     * returns the hostId from the comment line, if nothing suitable is
     * found, returns 'YOUR_HOSTID'
     */
    String getHostidFromComment() {
        List<String> hostIds = new ArrayList<String>();

        // Collects every whitespace-free token that follows "HostID: " anywhere in the license
        // text, in the order it appears; these are the candidates for the SERVER line.
        Pattern p = Pattern.compile("HostID: ([^\\s]+)");
        Matcher m = p.matcher(licenseString);
        while (m.find()) {
            hostIds.add(m.group(1));
        }

        String suggestedHostId;
        String macAddress = app.getEthernetAddress();
        String ipAddress = app.getIpAddress();
        String defaultHostId = NO_HOSTID;
        for (Iterator<String> i = hostIds.iterator(); i.hasNext();) {
            suggestedHostId = i.next();

            // Strips everything up to the first '=' so that only the value is compared, e.g.
            // "KEY=value" gives "value"; a token with no '=' is compared whole.
            p = Pattern.compile("[^=]*=(.+)");
            m = p.matcher(suggestedHostId);
            String sugg = m.find() ? m.group(1) : suggestedHostId;

            // The first candidate whose value matches this machine's Ethernet or IP address,
            // ignoring case, wins; the full token, including any "KEY=" prefix, is what gets
            // returned.
            if (sugg.equalsIgnoreCase(macAddress) || sugg.equalsIgnoreCase(ipAddress)) {
                defaultHostId = suggestedHostId;
                break;
            }
        }

        // If nothing matched, a lone candidate is still used; with zero or several candidates the
        // placeholder is kept.
        if (defaultHostId.equalsIgnoreCase(NO_HOSTID) && hostIds.size() == 1) {
            defaultHostId = hostIds.get(0);
        }

        return defaultHostId;
    }

    /**
     * Set the account for other install mode
     */
    void setAccountForOther(Account account) {
        this.accountForOther = account;
    }

    /**
     * Gets the Entitlement ID
     */
    String getEntitlementId() {
        return entitlementID;
    }

}
