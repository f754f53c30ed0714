package com.mathworks.instutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;

import org.apache.axis2.AxisFault;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * updateLicense builds its injector, reads this machine through the native stand-in and asks the
 * refusing licence-server stand-in at the endpoint the system properties name.
 */
public class UpdateLicenseUtilityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void clearEndpoint() {
        System.clearProperty("aws");
    }

    @Test(timeout = 30000)
    public void theRefusalEndsInUpdateLicenseException() throws Exception {
        File root = tmp.getRoot();
        NativeLibraryRoot.libraryFolder(root);
        System.setProperty("aws", "http://127.0.0.1:9/update-license");
        try {
            UpdateLicenseUtility.updateLicense("7", root, "client");
            fail("the stand-in licence server accepted the validation");
        } catch (UpdateLicenseException e) {
            assertEquals(AxisFault.class, e.getException().getClass());
            assertEquals("The licence server at http://127.0.0.1:9/update-license refused the request validateByEntitlementId: "
                         + "no licence server is available to this build.", e.getException().getMessage());
        }
        // A license file is only written after a refresh, which the refusal never reaches.
        assertEquals(1, root.list().length);
    }

    @Test(timeout = 30000, expected = NumberFormatException.class)
    public void aNonNumericEntitlementIdIsNotWrapped() throws Exception {
        File root = tmp.getRoot();
        NativeLibraryRoot.libraryFolder(root);
        UpdateLicenseUtility.updateLicense("seven", root, "client");
    }
}
