/*
 * Drives LicenseUtilityImpl through LicenseUtilityFactory with a recording LicenseFileWriter. It
 * checks where each kind of license text is written, under which name and with which permissions,
 * and what the network server and client files contain. setUp moves the per-user license folder
 * into a temporary folder through OverrideableLicenseLocationFactory, so no test writes under the
 * real home folder. Failures are expected as messages sent to the writer, and none as exceptions
 * handed to it.
 */
package com.mathworks.instutil.licensefiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mathworks.instutil.InstutilResourceKeys;
import com.mathworks.mlwebservices.Account;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Arrays;
import java.util.Collections;
import java.util.Properties;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LicenseUtilityImplTest {
    /**
     * The release string from the resource bundle, which ends every expected license file name.
     */
    private static final String REL = InstutilResourceKeys.RELEASE.getBundleString();
    /**
     * A continued INCREMENT line that ends in VENDOR_STRING=, to which each constant or test
     * appends its own fields and serial number.
     */
    private static final String INCREMENT = "INCREMENT Compiler MLM 30 01-jan-2030 uncounted 0A1B2C3D4E5F \\\n\tVENDOR_STRING=";
    /**
     * Locks to "alice", the writer's default user name, through AT=1 and her locking string.
     * Serial number 123456 gives the file name license_123456_<release>.lic.
     */
    private static final String USER_LOCKED = INCREMENT + "AT=1 HOSTID=" + LicenseUtil.getUserLockingString("alice") + " SN=123456\n";
    /**
     * A counted USER_BASED license whose "# HostID:" comment carries an ID that matches the
     * writer's ethernet address, used for the network cases.
     */
    private static final String COUNTED = "# HostID: ID=0123456789ab\n"
            + "INCREMENT Compiler MLM 30 01-jan-2030 5 0A1B2C3D4E5F6A7B USER_BASED SN=123456\n"
            + "INCREMENT TMW_Archive MLM 30 01-jan-2030 5 1A1B2C3D4E5F6A7B USER_BASED SN=123456\n";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final LicenseFileParser parser = new LicenseFileParserImpl();
    private TestLicenseFileWriter writer;
    private File profile;

    @Before
    public void setUp() throws Exception {
        // The writer works out the native library folder under root, which the LicenseUtil
        // constructed below needs.
        writer = new TestLicenseFileWriter(tmp.newFolder("root"));
        // the user's license folder (under $HOME) is moved into the temporary folder
        profile = tmp.newFolder("profile");
        Properties props = new Properties();
        // The key is the real user license path and the value is where it should go instead.
        // Replacing the writer's location factory is what makes LicenseUtilityImpl pick up the
        // override.
        props.setProperty(new LicenseUtil(writer.libDir).getUserLicensePath(), profile.getPath());
        writer.locationFactory = new OverrideableLicenseLocationFactory(props);
    }

    private String read(File folder, String name) throws Exception {
        return new String(Files.readAllBytes(new File(folder, name).toPath()));
    }

    /**
     * Returns permissions as a string such as "rw-rw-rw-", so this helper needs a POSIX file
     * system.
     */
    private String mode(File folder, String name) throws Exception {
        return PosixFilePermissions.toString(Files.getPosixFilePermissions(new File(folder, name).toPath()));
    }

    @Test
    public void aUserLockedLicenseIsWrittenToTheUsersFolder() throws Exception {
        // The third argument is "0" here; in the trial test its value "99" appears in the file
        // name.
        LicenseUtility utility = LicenseUtilityFactory.createDefaultLicenseUtility(writer, USER_LOCKED, "0");
        assertTrue(utility.installLicense(parser));
        assertEquals(USER_LOCKED, read(profile, "license_123456_" + REL + ".lic"));
        // The feature name is expected to come from the INCREMENT line, giving just "Compiler".
        assertEquals(Arrays.asList("Compiler"), utility.getFeatureNames(parser));
        assertEquals(Collections.emptyList(), writer.exceptions);
    }

    @Test
    public void dcAndTsurLicensesGoUnderTheRootAndADcLicenseIsOpenedToOthers() throws Exception {
        File licenses = new File(writer.root, "licenses");
        // LO=DC sends the license to <root>/licenses, names it by its SN 777, and makes it
        // readable and writable by everyone.
        assertTrue(LicenseUtilityFactory.createDefaultLicenseUtility(writer, INCREMENT + "LO=DC SN=777\n", "0").installLicense(parser));
        assertEquals("rw-rw-rw-", mode(licenses, "license_777_" + REL + ".lic"));

        String tsur = INCREMENT + "LO=TSUR:EI=42 SN=888\n";
        // For LO=TSUR the file is named by the EI value 42 rather than by the SN 888.
        assertTrue(LicenseUtilityFactory.createDefaultLicenseUtility(writer, tsur, "0").installLicense(parser));
        assertEquals(tsur, read(licenses, "license_42_" + REL + ".lic"));
    }

    @Test
    public void aLicenseForAnotherUserIsOpenedToThatUser() throws Exception {
        // The writer's user "bob" is neither the account's "carol" nor "alice", the name in the
        // locking string. The license is expected under <root>/licenses, opened to all.
        writer.userName = "bob";
        Account account = new Account();
        account.setUserName("carol");
        assertTrue(LicenseUtilityFactory.createLicenseUtilityForOther(writer, USER_LOCKED, "0", account).installLicense(parser));
        assertEquals("rw-rw-rw-", mode(new File(writer.root, "licenses"), "license_123456_" + REL + ".lic"));
    }

    @Test
    public void anAddOnsTrialGoesToTheUsersFolder() throws Exception {
        String trial = INCREMENT + "LO=TSUR:EI=42 SN=888\n";
        // This is the same TSUR text as above, but it is written to the user's folder as
        // trial_<id>_<release>.lic, where the id is the "99" passed in.
        assertTrue(LicenseUtilityFactory.createLicenseUtilityForTSURAddOnsTrials(writer, trial, "99").installLicense(parser));
        assertEquals(trial, read(profile, "trial_99_" + REL + ".lic"));
    }

    @Test
    public void aNetworkServerGetsServerAndDaemonLinesAndAnOptionsFile() throws Exception {
        writer.networkBased = true;
        writer.networkServer = true;
        writer.networkClient = true;
        assertTrue(LicenseUtilityFactory.createDefaultLicenseUtility(writer, COUNTED, "0").installLicense(parser));

        File flexlm = new File(writer.root, "flexlm");
        // The expected SERVER line joins the writer's host name "lichost", the ID= host id from
        // the comment and port 27000, with a space before the newline.
        String serverLine = "SERVER lichost ID=0123456789ab 27000 \n";
        // The server file in flexlm holds the SERVER line, then a DAEMON line that points at the
        // MLM daemon and mlm.opt in that same folder, then the license text unchanged.
        assertEquals(serverLine + "DAEMON MLM \"" + flexlm + "/MLM\" options=\"" + flexlm + "/mlm.opt\"\n" + COUNTED,
                read(flexlm, "license.dat"));
        // The client file network.lic gets the same SERVER line followed by USE_SERVER.
        assertEquals(serverLine + "USE_SERVER\n", read(new File(writer.root, "licenses"), "network.lic"));
        // one INCLUDE line a feature, TMW_Archive left out
        assertEquals(InstutilResourceKeys.OPTIONSFILECOMMENT.getString("\n") + "INCLUDE Compiler USER alice\n",
                read(flexlm, "mlm.opt"));
    }

    @Test
    public void aNetworkClientKeepsTheServerLinesOrGetsTheTemplate() throws Exception {
        writer.networkBased = true;
        writer.networkClient = true;
        File licenses = new File(writer.root, "licenses");
        // A SERVER line already in the text is copied into network.lic as written, and no message
        // is sent.
        String withServer = "SERVER srv 0123456789ab 27000\n" + COUNTED;
        assertTrue(LicenseUtilityFactory.createDefaultLicenseUtility(writer, withServer, "0").installLicense(parser));
        assertEquals("SERVER srv 0123456789ab 27000\nUSE_SERVER\n", read(licenses, "network.lic"));
        assertTrue(writer.messages.isEmpty());

        // Without a SERVER line the client file gets the CLIENTTEMPLATE text, and a message naming
        // network.lic is sent to the writer.
        assertTrue(LicenseUtilityFactory.createDefaultLicenseUtility(writer, COUNTED, "0").installLicense(parser));
        assertEquals(InstutilResourceKeys.CLIENTTEMPLATE.getString("\n"), read(licenses, "network.lic"));
        assertEquals(Arrays.asList(InstutilResourceKeys.SERVERLINEXCTITLE.getBundleString() + ": "
                + InstutilResourceKeys.SERVERLINEEXCEPTION.getString(new File(licenses, "network.lic").getPath())), writer.messages);
    }

    @Test
    public void theServerLineTakesTheCommentsHostIdThatFitsThisMachine() {
        writer.networkBased = true;
        // One HostID comment is taken as it stands. With several, the one that matches the
        // writer's ethernet address 0123456789AB wins, here in its ID= form and despite the
        // difference in case. If none matches, the placeholder YOUR_HOSTID is returned.
        LicenseUtilityImpl one = new LicenseUtilityImpl(writer, "# HostID: ffeeddccbbaa\n");
        assertEquals("ffeeddccbbaa", one.getHostidFromComment());
        LicenseUtilityImpl matching = new LicenseUtilityImpl(writer, "# HostID: ffeeddccbbaa\n# HostID: ID=0123456789ab\n");
        assertEquals("ID=0123456789ab", matching.getHostidFromComment());
        LicenseUtilityImpl none = new LicenseUtilityImpl(writer, "# HostID: ffeeddccbbaa\n# HostID: 112233445566\n");
        assertEquals("YOUR_HOSTID", none.getHostidFromComment());
        // a text that has a SERVER line gets no second one, and a DAEMON line is not repeated
        String text = "SERVER srv 0123456789ab 27000\nDAEMON MLM \"/x/MLM\"\n";
        assertEquals(text, new LicenseUtilityImpl(writer, text).getServerLicense(parser));
    }

    @Test
    public void theNoOpUtilityInstallsNothing() {
        LicenseUtility noOp = LicenseUtilityFactory.createNoOpLicenseUtility();
        assertFalse(noOp.installLicense(parser));
        assertTrue(noOp.getFeatureNames(parser).isEmpty());
    }

    @Test
    public void anEmptyLicenseTextIsReported() {
        // An empty license text fails the install and sends one LICENSEERROR message, which the
        // writer records as "title: message".
        assertFalse(LicenseUtilityFactory.createDefaultLicenseUtility(writer, "", "0").installLicense(parser));
        assertEquals(Arrays.asList(InstutilResourceKeys.LICENSEERRORTITLE.getBundleString() + ": "
                + InstutilResourceKeys.LICENSEERROR.getBundleString()), writer.messages);
    }

    @Test
    public void aFolderThatCannotBeMadeIsReported() throws Exception {
        writer.userName = "bob";
        // blocker is a plain file, so no licenses folder can be created under it.
        File blocker = tmp.newFile("blocker");
        Properties props = new Properties();
        // With userName "bob", the alice-locked license counts as another user's and goes to
        // <root>/licenses. This override redirects that folder to a path under the plain file.
        props.setProperty(new File(writer.root, "licenses").getPath(), new File(blocker, "licenses").getPath());
        writer.locationFactory = new OverrideableLicenseLocationFactory(props);

        assertFalse(LicenseUtilityFactory.createDefaultLicenseUtility(writer, USER_LOCKED, "0").installLicense(parser));
        // the message names the file and the reason it could not be written
        String license = new File(blocker, "licenses/license_123456_" + REL + ".lic").getPath();
        // The expected message fills LICENSEFILEERROR with the file path and the I/O error text
        // "(Not a directory)".
        assertEquals(Arrays.asList(InstutilResourceKeys.LICENSEERRORTITLE2.getBundleString() + ": "
                + InstutilResourceKeys.LICENSEFILEERROR.getString(license, license + " (Not a directory)")), writer.messages);
        // The reason is expected at the end of the message, after the file path.
        assertTrue(writer.messages.get(0).endsWith(": " + license + " (Not a directory)"));
    }
}
