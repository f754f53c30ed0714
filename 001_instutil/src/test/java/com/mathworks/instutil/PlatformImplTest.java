/*
 * Checks PlatformImpl on a 64-bit Linux machine: its architecture strings, the native library
 * folder under an install root, path-length limit and flags, and how a localized help file is
 * chosen over the plain one.
 */
package com.mathworks.instutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PlatformImplTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Platform platform = new PlatformImpl();

    @Test
    public void linuxGivesItsArchAndNativeLibraryPath() {
        assertTrue(platform.isLinux());
        assertEquals("glnxa64", platform.getArchString());
        assertEquals("Linux", platform.getArchStringForDisplay());
        // The library folder is root/bin/glnxa64, made absolute.
        assertEquals(new File("/opt/root/bin/glnxa64").getAbsolutePath(), platform.getNativeLibraryPath("/opt/root"));
        assertEquals(Integer.MAX_VALUE, platform.getMaxPathLength());
        assertFalse(platform.isWindows8OrAbove());
        // On this platform the security override is the default implementation.
        assertTrue(platform.getSecurityOverride("/opt/root") instanceof DefaultSecurityOverrideImpl);
    }

    @Test
    public void localizedHelpFileIsTakenWhenItExists() throws Exception {
        String dir = tmp.getRoot().getPath();
        // With no localized file present the {0} is dropped, giving help.html even though that
        // file does not exist either.
        assertEquals(new File(dir, "help.html").getAbsolutePath(), platform.getLocalizedHelpPath("help{0}.html", dir));
        // Once help_ plus the default locale exists, e.g. help_en_US.html, that file is returned
        // instead.
        File localized = tmp.newFile("help_" + Locale.getDefault() + ".html");
        assertEquals(localized.getAbsolutePath(), platform.getLocalizedHelpPath("help{0}.html", dir));
    }
}
