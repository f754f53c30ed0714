/*
 * Turns the license text given at construction into license files on disk for standalone, network
 * server and network client installs. installLicense is the entry point and chooses among them.
 * For a server it puts a daemon line in front of the license and, when no server line is present,
 * a SERVER line built from the host name and a HostID taken from the license comments. A client
 * file keeps only the server lines plus USE_SERVER. Standalone installs parse the license and pick
 * a folder from the first entry's type. Every write goes through writeLicenseFile, which then
 * adjusts permissions for another account, and the last client or standalone location is kept for
 * the marker file.
 */
package com.mathworks.instutil.licensefiles;

import com.mathworks.instutil.FilePermissions;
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
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class providing some utility functionality used by other classes
 */
public final class LicenseUtilityImpl implements LicenseUtility
{
	/**
	 * When this text appears anywhere in the license of a network install, isNetworkNamedUser is
	 * true, which adds the options clause and the options file.
	 */
	public  static final String USER_BASED = "USER_BASED";
	/**
	 * This is the key of a system property, not a separator; each method reads it to get the
	 * platform end-of-line string.
	 */
	public  static final String LINE_SEPARATOR = "line.separator";
	/**
	 * Port written at the end of a generated SERVER line.
	 */
	public  static final String PORT_NUMBER = "27000";
	/**
	 * Placeholder that getHostidFromComment returns when it can choose no HostID from the
	 * comments.
	 */
	private static final String NO_HOSTID = "YOUR_HOSTID";
	/**
	 * Supplies the root dir, user and host names, addresses, IO, permissions helper and location
	 * factory, and receives error messages; almost every method here depends on it.
	 */
	private LicenseFileWriter  app;
  private String license;
  /**
   * The two-argument constructor sets this to "0"; installLicense replaces "0" with the
   * entitlement ID parsed from a TSUR license, so getEntitlementId can change after an install.
   */
  private String entitlementID;
  /**
   * When this account has a non-empty user name, ensureFilePermissions grants that user update
   * rights on every file written; it is null unless given to the four-argument constructor or
   * setAccountForOther.
   */
  private Account accountForOther;
	/**
	 * Set only by installLicense for a DC license, before the write, because ensureFilePermissions
	 * reads it while writing.
	 */
	private boolean dcLicense = false;
	private final FolderUtils folderUtils = new FolderUtilsImpl();
	/**
	 * Client or standalone location from the last installLicense call; it stays null after a
	 * server-only network install or when the license parses to no entries.
	 */
	private LicenseFileLocation markerFileLocation;

  public static final String DAEMON_MLM = "DAEMON MLM";
  public static final String SERVER = "SERVER";

	public LicenseUtilityImpl (final LicenseFileWriter app, final String license, final String entitlementID)
  {
		this.app = app;
    this.license = license;
    this.entitlementID = entitlementID;
	}

  public LicenseUtilityImpl (final LicenseFileWriter app, final String license, final String entitlementID, final Account accountForOther)
  {
    this(app, license, entitlementID);
    this.accountForOther = accountForOther;
  }

	public LicenseUtilityImpl (final LicenseFileWriter app, final String license)
  {
    // An entitlement ID of "0" means none is known yet, so installLicense may fill it in from the
    // license.
    this(app, license, "0");
	}

	/**
	 * The daemon path and the options file path are both built under this network server license
	 * folder of the root dir.
	 */
	String getFlexPath() {
		final String root = app.getRootDir();
		final LicenseLocationFactory licenselocationfactory = app.getLicenseLocationFactory();
		final LicenseFileLocation locationdata = licenselocationfactory.getNetworkServerLicenseLocation(root);
		return locationdata.getLicenseLocation();
	}

	String getOptionsFilePath() {
		final String flexPath = getFlexPath();
    // For example, a flex path of /opt/lic gives /opt/lic/mlm.opt where the separator is /.
    final StringBuilder filePath = new StringBuilder(flexPath).append(File.separator).append("mlm.opt");
		return filePath.toString();
	}

	/**
	 * Builds the whole options text first, a localized header followed by one formatted include
	 * line per feature with arguments {feature, user, end-of-line}, then writes it with a single
	 * call to app's IO helper.
	 */
	void createOptsFile(final LicenseFileParser licFileParser, final File optionsFile) throws IOException {
		final String eol = System.getProperty(LINE_SEPARATOR);
    final String bundleDesc = InstutilResourceKeys.OPTIONSFILECOMMENT.getString(eol);
    final List<String> featureNames = getFeatureNames(licFileParser);
		final String bundleString = InstutilResourceKeys.OPTIONSFILEINCLUDE.getBundleString();
		final MessageFormat format = new MessageFormat(bundleString);
		final String user = app.getUName();
		String formattedDesc = bundleDesc;
		for (final String feature : featureNames) {
			// Features named TMW_Archive, compared ignoring case, get no include line.
			if (!feature.equalsIgnoreCase("TMW_Archive")) {
				final Object[] values = {feature, user, eol};
				// The feature list is not deduplicated, so a feature that appears twice in the
				// license gets two include lines.
				formattedDesc += format.format(values);
      }
    }
		try {
			app.getIO().writeStringToFile(formattedDesc, optionsFile, 0L, 0644);
		}
		catch (final InterruptedException e) {
		}
	}

	/**
	 * Always parses the stored license text, not a passed string, and returns the feature name of
	 * each parsed entry in parser order; it is empty when the parser finds no entries.
	 */
	public List<String> getFeatureNames(final LicenseFileParser licFileParser)
  {
		List<LicenseInfo> licenseInfos;
		final List<String> featureNames = new ArrayList<String>();
		Reader stringReader = null;
		try {
      final String licenseText = this.license;
			stringReader = new StringReader(licenseText);
      licenseInfos = licFileParser.parseLicenseFile(stringReader);

			for (final LicenseInfo licenseInfo : licenseInfos) {
				featureNames.add(licenseInfo.getFeatureName());
      }
    }
		finally {
			// A failure to close is only printed, and the names collected so far are still
			// returned.
			if (null != stringReader) {
				try {
					stringReader.close();
        }
				catch (final IOException e) {
					e.printStackTrace();
        }
      }
    }
    return featureNames;
	}

	/**
	 * Writes the options file only when no regular file exists at its path, so an existing one is
	 * kept unchanged; returns false only when writing throws an IOException, which goes to
	 * app.exception.
	 */
	boolean createOptsFile(final LicenseFileParser licFileParser) {
		boolean success = true;
		final String optsFilePath = getOptionsFilePath();
		final File optionsFile = new File(optsFilePath);
		if (!optionsFile.isFile()) {
			try {
				createOptsFile(licFileParser, optionsFile);
      } catch (final IOException e) {
				app.exception(e, false);
				success = false;
      }
    }
		return success;
  }

	/**
	 * The daemon line is added first and the SERVER line second, so the SERVER line ends up on
	 * top. For example, a license with neither becomes SERVER ..., then DAEMON MLM ..., then the
	 * original text.
	 */
	String getServerLicense(final LicenseFileParser licFileParser)
  {
		String license = this.license;
		license = addDaemonMLM(license);
		license = addServerLine(licFileParser, license);
		return license;
  }

	String addServerLine(final LicenseFileParser licFileParser, final String license)
  {
		String newLic = license;
		// The check for an existing server line runs on the stored license text, not on the
		// license argument.
		if (!licFileParser.containsServerLine(this.license))
    {
      final String lineSeparator = System.getProperty(LINE_SEPARATOR);
      // Example: host hostA and HostID ID=1 give "SERVER hostA ID=1 27000 ", then the line break
      // and the earlier text.
      final StringBuilder newLicBuilder = new StringBuilder(SERVER).append(" ");
			newLicBuilder.append(app.getHostName()).append(" ");
			newLicBuilder.append(getHostidFromComment()).append(" ");
			newLicBuilder.append(PORT_NUMBER).append(" ").append(lineSeparator).append(newLic);
			newLic = newLicBuilder.toString();
    }
		return newLic;
  }

	String addDaemonMLM(final String license) {
		String newLic = license;
		// DAEMON MLM anywhere in the text, comments included, counts as present and stops a second
		// daemon line being added.
		if (!license.contains(DAEMON_MLM)) {
      final String lineSeparator = System.getProperty(LINE_SEPARATOR);
      // The daemon path is wrapped in quotes so a path containing spaces stays one token; the
      // options clause supplies its own leading space.
      final StringBuilder newLicBuilder = new StringBuilder(DAEMON_MLM).append(" \"");
			newLicBuilder.append(getDaemonPath()).append('\"');
			newLicBuilder.append(getOptionsString()).append(lineSeparator).append(newLic);
			newLic = newLicBuilder.toString();
    }
		return newLic;
  }

	/**
	 * Returns an empty string unless isNetworkNamedUser is true; then it returns a space followed
	 * by options="<options file path>" for the daemon line.
	 */
	String getOptionsString() {
		String options = "";
		if (isNetworkNamedUser()) {
      final StringBuilder opts = new StringBuilder(" options=\"");
      opts.append(getOptionsFilePath()).append('\"');
      options = opts.toString();
    }
		return options;
  }

	/**
	 * Keeps only the lines of the given license that the parser reports as server lines, each
	 * followed by end-of-line, then appends USE_SERVER; every other line is dropped.
	 */
	String getClientLicense(final com.mathworks.instutil.licensefiles.LicenseFileParser licFileParser, final String license)
  {
		String newLic = "";
    final StringBuilder sblic = new StringBuilder("");
		BufferedReader bReader = null;
		final String lineSeparator = System.getProperty(LINE_SEPARATOR);
		try {
      bReader = new BufferedReader(new StringReader(license));
			for (String srcLic; null != (srcLic = bReader.readLine());) {
				if (licFileParser.containsServerLine(srcLic))
					sblic.append(srcLic).append(lineSeparator);
			}
			// When no server line is found, the result is the localized client template, and app
			// gets a message that names the client license file path.
			if (sblic.length() == 0) {
        final String clientTemplate = InstutilResourceKeys.CLIENTTEMPLATE.getString(lineSeparator);
				newLic = clientTemplate;
				final String root = app.getRootDir();
				final LicenseLocationFactory licenselocationfactory = app.getLicenseLocationFactory();
				final LicenseFileLocation locationdata = licenselocationfactory.getNetworkClientLicenseLocation(root);
				final String filePath = new File(locationdata.getLicenseLocation(), locationdata.getLicenseName()).getAbsolutePath();
				final String errorTitle = InstutilResourceKeys.SERVERLINEXCTITLE.getBundleString();
				final String errorString = InstutilResourceKeys.SERVERLINEEXCEPTION.getBundleString();
				final MessageFormat format = new MessageFormat(errorString);
				final Object[] args = {filePath};
				final String formattedError = format.format(args);
				app.sendMessage(errorTitle, formattedError);

      } else {
            newLic = sblic.toString() + "USE_SERVER" + lineSeparator;
      }
    } catch (final IOException e) {
			app.exception(e, false);
    }finally{
          if(null != bReader){
            try{
              bReader.close();
            }catch(final IOException e){
              app.exception(e, false);
            }
        }
    }
		return newLic;
	}

	/**
	 * On Windows the daemon is win64\mlm.exe or win32\mlm.exe under the flex path, chosen by the
	 * platform's bit width; on other platforms it is MLM directly under the flex path. For
	 * example, C:\lic on 64-bit Windows gives C:\lic\win64\mlm.exe.
	 */
	private String getDaemonPath() {
		final StringBuilder daemonPath = new StringBuilder(getFlexPath());
		final Platform platform = new PlatformImpl();
		if(platform.isWindows()) {
			String osBit;
			if(platform.is64Bit()) {
				osBit = "win64";
			} else {
				osBit = "win32";
      }
			daemonPath.append(File.separator).append(osBit).append(File.separator).append("mlm.exe");
		}
		else {
			daemonPath.append(File.separator).append("MLM");
    }
		return daemonPath.toString();
	}

	boolean isDCLicense() {
		return dcLicense;
	}

	void setDCLicense(final boolean dcLicense) {
		this.dcLicense = dcLicense;
	}

	/**
	 * A network install may write a server file, a client file or both; success needs every
	 * attempted write to succeed. A standalone install uses only the first parsed entry and checks
	 * TSUR, DC and user-locked in that order before falling back to the other-user location. When
	 * the license parses to no entries, it sends an error message and returns false.
	 */
	public boolean installLicense(final LicenseFileParser licFileParser) {
		boolean success = false;
		LicenseFileLocation locationData = null;
		final String root = app.getRootDir();
		final String libDirPath = InstallerUtilities.getLibDirPath(root);
		final String user = app.getUName();
		final LicenseLocationFactory licenseLocationFactory = app.getLicenseLocationFactory();
		if (app.isNetworkBased()) {
			boolean serverFileSuccess = true;
			String license = this.license;
			if (app.isNetworkServer()) {
				final LicenseFileLocation serverLocationData = licenseLocationFactory.getNetworkServerLicenseLocation(root);
        // The client file below is built from this server text, so it includes the SERVER line
        // generated here.
        license = getServerLicense(licFileParser);
				serverFileSuccess = writeLicenseFile(serverLocationData, license);
      }
			boolean clientFileSuccess = true;
			if (app.isNetworkClient(licFileParser)) {
				locationData = licenseLocationFactory.getNetworkClientLicenseLocation(root);
				final String clientLic = getClientLicense(licFileParser, license);
				clientFileSuccess = writeLicenseFile(locationData, clientLic);
      }
			success = clientFileSuccess && serverFileSuccess;
    } else {

      final String product = InstutilResourceKeys.RELEASE.getBundleString();
      final Reader stringReader = new StringReader(this.license);
      final Collection<LicenseInfo> licenseInfos = licFileParser.parseLicenseFile(stringReader);
      if (!licenseInfos.isEmpty()) {
        final LicenseInfo licenseInfo = licenseInfos.iterator().next();
        final String licenseNumber = licenseInfo.getLicenseNumber();

        if (licenseInfo.isTSURLicense()) {
          // A TSUR license with the default "0" takes the entitlement ID stored in the license,
          // and that ID becomes part of the location.
          if ("0".equalsIgnoreCase(entitlementID)) {
            entitlementID = Integer.toString(licenseInfo.getEntitlementId());
          }
          locationData = licenseLocationFactory.getStandaloneTSURLicenseLocation(root, product, entitlementID);
        }
        else if (licenseInfo.isDCLicense()) {
          setDCLicense(true);
          locationData = licenseLocationFactory.getMachineLicenseLocation(root, product, licenseNumber);
        } else if (licenseInfo.isLockedToUserLoginName(user)) {
					locationData = licenseLocationFactory.getUserLicenseLocation(libDirPath, product, licenseNumber);
        } else {
					locationData = licenseLocationFactory.getOtherUserLicenseLocation(root, product, licenseNumber);
        }
				success = writeLicenseFile(locationData, this.license);
      } else {
        final String licenseErrorTitle = InstutilResourceKeys.LICENSEERRORTITLE.getBundleString();
        final String licenseError = InstutilResourceKeys.LICENSEERROR.getBundleString();
        app.sendMessage(licenseErrorTitle, licenseError);
      }
    }


		// The options file is created only after a successful write on a network server with a
		// USER_BASED license, and its result replaces success.
		if (success && app.isNetworkServer() && isNetworkNamedUser()) {
			success = createOptsFile(licFileParser);
    }
		// The location is recorded even when the write failed.
		markerFileLocation = locationData;
		return success;
  }

	/**
	 * Writes the license bytes in the platform default charset to location plus name, first
	 * creating the parent folder if needed, and replaces any existing content. Returns true only
	 * when the write completes. A missing parent or an IOException sends a localized message
	 * naming the path, and any other throwable goes to app.exception.
	 */
	private boolean writeLicenseFile(final LicenseFileLocation fileLocation, final String license) {
		boolean result = false;
		final String licenseFileLocation = fileLocation.getLicenseLocation() + File.separator + fileLocation.getLicenseName();
		final ByteBuffer lic = ByteBuffer.wrap(license.getBytes());
		FileOutputStream fos = null;		
		try{
			final File licenseFile = new File(licenseFileLocation);
			folderUtils.createParentIfNecessary(licenseFile);
			if(folderUtils.hasParent(licenseFile)) {
				// The file is made writable first so that an existing read-only license can be
				// overwritten.
				app.getFilePermissionsUtility().setFileWritable(licenseFile, true);
				fos = new FileOutputStream(licenseFile, false);
				final WritableByteChannel ch = Channels.newChannel(fos);
				ch.write(lic);
				// Closing the channel also closes fos; the finally block still closes fos, which
				// covers a failure before this line.
				ch.close();
				// Permissions are changed only after the data is written and the channel is
				// closed.
				ensureFilePermissions(licenseFile);
				result = true;
			} else {
				final String title = InstutilResourceKeys.LICENSEERRORTITLE2.getBundleString();			
				final String error = InstutilResourceKeys.LICENSEDIRERROR.getString(folderUtils.getParent(licenseFile));
				app.sendMessage(title, error);	
			}
			
		} catch (IOException e){
			final String title = InstutilResourceKeys.LICENSEERRORTITLE2.getBundleString();
			// Some IOExceptions have no message, so the cause's message is used when there is a
			// cause; otherwise null goes into the text.
			String exceptionMessage = e.getMessage();
			if (exceptionMessage == null) {
				Throwable rootCause = e.getCause();
				if (null != rootCause) {
					exceptionMessage = rootCause.getMessage();
				}
			}
			final Object[] messageArgs = {licenseFileLocation, exceptionMessage};
			final String error = InstutilResourceKeys.LICENSEFILEERROR.getString(messageArgs);
			app.sendMessage(title, error);
		} catch(Throwable t){
			app.exception(t, false);
			
		}finally{
			if(null!=fos){
				try{
					fos.close();
				} catch(IOException ignoreIOException){
					app.exception(ignoreIOException, false);
				}
			}			
		}
		
		return result;
	}

  /**
   * Asks the permissions helper to let usrName update the file. If that is refused, it reports a
   * message through app.exception with true and then requests update rights for the well-known
   * group EVERYONE with the flag value shown; the returned value still reflects the first attempt.
   * Without a helper it changes nothing and returns true.
   */
  boolean allowOthersUpdate(final File licenseFile, final String usrName) {
		boolean others_allowed = true;		
		final FilePermissions permUtility = app.getFilePermissionsUtility();
		if(null!=permUtility){
			others_allowed = permUtility.allowOtherUserUpdate(licenseFile, usrName /*User's Name*/);
			if(!others_allowed){
				final String msg = InstutilResourceKeys.PERMISSIONERRROR.getString(usrName);
				app.exception(new Throwable(msg), true);
				permUtility.allowTrusteeTypeUpdate(licenseFile, TrusteeType.TRUSTEE_IS_WELL_KNOWN_GROUP, "EVERYONE", 268435456L);
			}
		}
		return others_allowed;		
	}

	/**
	 * An account with a non-empty user name gets update rights. With an empty name, or with no
	 * account at all, rights are granted for the empty user name, and only for a DC license on a
	 * platform other than Windows. Returns true when nothing is attempted.
	 */
	boolean ensureFilePermissions(final File licenseFile){
		boolean others_allowed = true;
		final String usrName= "";
		final Platform platform = new PlatformImpl();
		if(null!= accountForOther){
			final String accnt_for_others = accountForOther.getUserName();
			if((null!=accnt_for_others && !accnt_for_others.equalsIgnoreCase(""))||
					(null!=accnt_for_others && accnt_for_others.equalsIgnoreCase("") && isDCLicense() && !platform.isWindows())){//non-Windows only
				others_allowed = allowOthersUpdate(licenseFile, accnt_for_others);
			}
		}else if(isDCLicense() && !platform.isWindows()){//non-Windows only
			others_allowed = allowOthersUpdate(licenseFile, usrName);
		}
		return others_allowed;
	}

  /**
   * True for a network install whose stored license text contains USER_BASED anywhere.
   */
  boolean isNetworkNamedUser()
  {
    return app.isNetworkBased() && license.contains(USER_BASED);
  }

  /**
   * Picks the HostID from the license comments that matches this machine's ethernet or IP address,
   * falling back to the only HostID present.
   */
  String getHostidFromComment() {
		String hostid = NO_HOSTID;
		final List<String> hostids = new ArrayList<String>();
		// Collects each token that follows "HostID: " up to the next whitespace; for example,
		// "HostID: ID=12345" gives ID=12345.
		final Pattern pattern = Pattern.compile("HostID: ([^\\s]+)");
		final Matcher m = pattern.matcher(license);
		while (m.find()) {
			hostids.add(m.group(1));
    }
		final String ethernetAddress = app.getEthernetAddress();
		final String ipAddress = app.getIpAddress();
		for (final String hid : hostids) {
			// A HostID of the form key=value is compared by the value after the first '=', and any
			// other HostID as a whole; the first one that equals this machine's ethernet or IP
			// address, ignoring case, is chosen.
			final Pattern pattern2 = Pattern.compile("[^=]*=(.+)");
			final Matcher m2 = pattern2.matcher(hid);
			String matchName = "";
			if (m2.find())
				matchName = m2.group(1);
			else
				matchName = hid;
			if (matchName.equalsIgnoreCase(ethernetAddress) || matchName.equalsIgnoreCase(ipAddress)) {
				hostid = hid;
				break;
        }
    }
		// When several HostIDs are present and none matches, or when there are none, the
		// YOUR_HOSTID placeholder is returned.
		if (hostid.equalsIgnoreCase(NO_HOSTID) && hostids.size() == 1)
			hostid = hostids.get(0);
		return hostid;
  }

  /**
   * Takes effect on permissions only for files that installLicense writes after this call.
   */
  void setAccountForOther(final Account accountForOther)
  {
    this.accountForOther = accountForOther;
  }

  /**
   * Returns the constructor's value, or "0", until installLicense fills it in from a TSUR license.
   */
  String getEntitlementId() {
    return entitlementID;
  }

	/**
	 * Null until installLicense runs; the field notes when it stays null after that.
	 */
	public LicenseFileLocation getMarkerFileLocation() {
		return markerFileLocation;
	}
}
