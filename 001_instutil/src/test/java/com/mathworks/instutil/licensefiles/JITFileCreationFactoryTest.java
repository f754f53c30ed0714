/*
 * Writes activation data files through JITFileCreationFactory and reads them back with InstLic4a,
 * both of which need the native library in the given root. The property key and the licence use
 * decide which bits are stored: JIT_ADMIN with use JIT gives JIT-enabled admin data, while JIT
 * with another use gives LEU data read back as TEU. A root without the library is refused with
 * IOException.
 */
package com.mathworks.instutil.licensefiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mathworks.instutil.InstLic4AData;
import com.mathworks.instutil.InstLic4a;
import com.mathworks.instutil.InstUtilPropertyKey;
import com.mathworks.instutil.NativeLibraryRoot;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JITFileCreationFactoryTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Input properties holding the licence number and use that createJITFile stores.
     */
    private static Properties props(String number, String use) {
        Properties props = new Properties();
        props.setProperty("licenseNumber", number);
        props.setProperty("licenseUse", use);
        return props;
    }

    @Test
    public void jitAdminBitsAreStoredAndReadBack() throws Exception {
        File root = tmp.getRoot();
        NativeLibraryRoot.libraryFolder(root);
        // JIT_ADMIN with use JIT stores the JIT-enabled and admin bits but not LEU; number and use
        // read back unchanged.
        JITFileCreationFactory.createJITFile(root.getPath(), "jit.dat", props("12345", "JIT"), InstUtilPropertyKey.JIT_ADMIN.get());

        InstLic4AData data = new InstLic4a(root.getPath()).get4AConfigData(new File(root, "jit.dat").getPath());
        assertTrue(data.isJITEnabled() && data.isAdmin() && !data.isLEU());
        assertEquals("12345", data.getLicenseNumber());
        assertEquals("JIT", data.getUserType());
    }

    @Test
    public void anyOtherMethodAndUseStoreTeuLeuBits() throws Exception {
        File root = tmp.getRoot();
        NativeLibraryRoot.libraryFolder(root);
        // Plain JIT with use other stores neither JIT nor admin, only LEU, and the user type reads
        // back as TEU instead of the given use.
        JITFileCreationFactory.createJITFile(root.getPath(), "teu.dat", props("678", "other"), InstUtilPropertyKey.JIT.get());

        InstLic4a li4a = new InstLic4a(root.getPath());
        InstLic4AData data = li4a.get4AConfigData(new File(root, "teu.dat").getPath());
        assertFalse(data.isJITEnabled() || data.isAdmin());
        assertTrue(data.isLEU());
        assertEquals("TEU", data.getUserType());
        // Reading a file that was never written gives null, not an exception.
        assertNull(li4a.get4AConfigData(new File(root, "none.dat").getPath()));
    }

    @Test(expected = IOException.class)
    public void aFolderWithoutTheNativeLibraryIsRefused() throws Exception {
        // No library was copied into this root, so createJITFile throws IOException.
        JITFileCreationFactory.createJITFile(tmp.getRoot().getPath(), "jit.dat", props("1", "JIT"), InstUtilPropertyKey.JIT_ADMIN.get());
    }
}
