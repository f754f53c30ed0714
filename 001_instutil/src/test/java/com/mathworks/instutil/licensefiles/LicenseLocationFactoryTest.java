/*
 * Checks where LicenseLocationFactoryImpl and OverrideableLicenseLocationFactory place each kind
 * of licence file, as a folder plus a file name. Root-based placements fall under fixed folders of
 * the install root, while user placements take the user licence folder from LicenseUtil, which
 * needs the native library. The override factory swaps a folder for the property whose key is that
 * folder's path, reading the caller's Properties at each call.
 */
package com.mathworks.instutil.licensefiles;

import static org.junit.Assert.assertEquals;

import com.mathworks.instutil.NativeLibraryRoot;

import java.io.File;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LicenseLocationFactoryTest {
    /**
     * Built through File so separators match what the factory produces on this platform.
     */
    private static final String ROOT = new File("/opt/app").getPath();
    private static final String LICENSES = new File(ROOT, "licenses").getPath();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static void assertLocation(String folder, String name, LicenseFileLocation location) {
        assertEquals(folder, location.getLicenseLocation());
        assertEquals(name, location.getLicenseName());
    }

    @Test
    public void eachPlacementHasItsFolderAndName() throws Exception {
        LicenseLocationFactory factory = new LicenseLocationFactoryImpl();
        // Machine and other-user files are license_ plus number and release with .lic in
        // root/licenses, as is a standalone TSUR file.
        assertLocation(LICENSES, "license_123_R1.lic", factory.getMachineLicenseLocation(ROOT, "R1", "123"));
        assertLocation(LICENSES, "license_123_R1.lic", factory.getOtherUserLicenseLocation(ROOT, "R1", "123"));
        assertLocation(LICENSES, "license_42_R1.lic", factory.getStandaloneTSURLicenseLocation(ROOT, "R1", "42"));
        assertLocation(LICENSES, "network.lic", factory.getNetworkClientLicenseLocation(ROOT));
        // The network server file is license.dat under root/flexlm.
        assertLocation(new File(ROOT, "flexlm").getPath(), "license.dat", factory.getNetworkServerLicenseLocation(ROOT));

        String libDir = NativeLibraryRoot.libraryFolder(tmp.getRoot());
        String userFolder = new LicenseUtil(libDir).getUserLicensePath();
        // User files go into LicenseUtil's user folder; an add-ons trial file is named from its
        // trial id, 99, not the licence number.
        assertLocation(userFolder, "license_123_R1.lic", factory.getUserLicenseLocation(libDir, "R1", "123"));
        assertLocation(userFolder, "trial_99_R1.lic", factory.getAddOnsTrialLicenseLocation(libDir, "R1", "123", "99"));
    }

    @Test
    public void aPropertyNamedForAFolderReplacesIt() {
        Properties props = new Properties();
        // The key is the full path of the licenses folder; its value replaces that folder.
        props.setProperty(LICENSES, "/elsewhere");
        LicenseLocationFactory factory = new OverrideableLicenseLocationFactory(props);
        assertLocation("/elsewhere", "license_123_R1.lic", factory.getOtherUserLicenseLocation(ROOT, "R1", "123"));
        assertLocation("/elsewhere", "network.lic", factory.getNetworkClientLicenseLocation(ROOT));
        // The flexlm folder has no property, so the server location is unchanged.
        assertLocation(new File(ROOT, "flexlm").getPath(), "license.dat", factory.getNetworkServerLicenseLocation(ROOT));

        // the caller's later changes are seen
        props.setProperty(LICENSES, "/later");
        assertEquals("/later", factory.getMachineLicenseLocation(ROOT, "R1", "123").getLicenseLocation());
    }

    @Test
    public void aUserFolderIsEmptyWithoutTheNativeLibrary() {
        // Without the native library in the folder the user licence folder comes back empty
        // instead of failing.
        assertEquals("", new LicenseLocationFactoryImpl().getUserLicenseLocation(tmp.getRoot().getPath(), "R1", "1").getLicenseLocation());
    }
}
