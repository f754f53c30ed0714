/*
 * Checks LicenseUtil's static helpers and its constructor: the user-locking string and its match
 * back to a login name, the search of a path-separated list for license files, and the per-user
 * license path. Each test works inside a JUnit temporary folder, so every file it makes is deleted
 * afterwards.
 */
package com.mathworks.instutil.licensefiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mathworks.instutil.JNIException;
import com.mathworks.instutil.NativeLibraryRoot;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LicenseUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aUserLockingStringIsTheNamesHexAndMatchesBack() {
        // The spaces around " bob " are expected to be dropped before the name becomes its locking
        // string.
        assertEquals("626f62", LicenseUtil.getUserLockingString(" bob "));
        // Matching is expected to accept upper-case hex and a padded login name and to return the
        // trimmed name. A mismatch or an empty locking string gives "" rather than null.
        assertEquals("bob", LicenseUtil.getMatchingUserLoginNameForUserLockingString("626F62", " bob"));
        assertEquals("", LicenseUtil.getMatchingUserLoginNameForUserLockingString("626f62", "alice"));
        assertEquals("", LicenseUtil.getMatchingUserLoginNameForUserLockingString("", "bob"));
    }

    @Test
    public void licenseFilesAreFoundInFoldersAndFilesOfAPath() throws Exception {
        File dir = tmp.newFolder("lic");
        File a = new File(dir, "a.lic");
        File b = new File(dir, "b.dat");
        a.createNewFile();
        b.createNewFile();
        new File(dir, "c.txt").createNewFile();
        new File(dir, "d.lic").mkdir();
        File single = tmp.newFile("single.lic");

        // The path holds a folder, a port@host server entry, a single file, a file that does not
        // exist and an empty trailing element. Only a.lic, b.dat and single.lic are expected back,
        // so c.txt, the folder named d.lic and the non-file entries are skipped.
        String path = String.join(File.pathSeparator, dir.getPath(), "27000@server", single.getPath(),
                new File(dir, "missing.lic").getPath(), "");
        List<File> found = new ArrayList<File>(LicenseUtil.getLicenseFilesFromPath(path));
        // Sorting makes the comparison independent of the order in which the search returns files.
        Collections.sort(found);
        assertEquals(Arrays.asList(a, b, single), found);
        assertTrue(LicenseUtil.getLicenseFilesFromPath(null).isEmpty());
    }

    @Test
    public void theUserLicensePathIsUnderTheHomeFolder() throws Exception {
        String libDir = NativeLibraryRoot.libraryFolder(tmp.getRoot());
        String path = new LicenseUtil(libDir).getUserLicensePath();
        // The expected prefix comes from the HOME environment variable, so this check needs HOME
        // to be set.
        assertTrue(path, path.startsWith(System.getenv("HOME") + File.separator));
    }

    @Test(expected = JNIException.class)
    public void aFolderWithoutTheNativeLibraryIsRefused() throws Exception {
        // The temporary root has no native library under it, so the constructor is expected to
        // throw JNIException.
        new LicenseUtil(tmp.getRoot().getPath());
    }
}
