/*
 * Covers static helpers of InstallerUtilities and the non-Windows root directory check. Text
 * lookups are passed as a function, and read failures go to a handler, here a list that records
 * them.
 */
package com.mathworks.instutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class InstallerUtilitiesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void clientVersionAndLibraryFolderAreBuiltFromTheirParts() {
        // Entries are looked up by key through texts::get; the client version joins the two values
        // with a "-".
        Map<String, String> texts = Map.of("client.string", "installer", "releasenum.text", "R2026b");
        assertEquals("installer-R2026b", InstallerUtilities.getClientVersion(texts::get));
        assertEquals("/opt/x/bin/glnxa64", InstallerUtilities.getLibDirPath("/opt/x/"));
        // The result is the same with or without a trailing separator on the root.
        assertEquals("/opt/x/bin/glnxa64", InstallerUtilities.getLibDirPath("/opt/x"));
    }

    @Test
    public void aFileIsReadLineByLineOrItsFailureHandedOn() throws Exception {
        File file = tmp.newFile();
        // The file has no final newline, yet each line read comes back followed by the system line
        // separator.
        Files.writeString(file.toPath(), "a\nb");
        String nl = System.lineSeparator();
        final List<IOException> failures = new ArrayList<IOException>();
        assertEquals("a" + nl + "b" + nl, InstallerUtilities.readFileIntoString(file.getPath(), failures::add));
        // A missing file gives null and hands its IOException to the handler. One recorded failure
        // shows the first read had none.
        assertNull(InstallerUtilities.readFileIntoString(new File(tmp.getRoot(), "none").getPath(), failures::add));
        assertEquals(1, failures.size());
    }

    @Test
    public void aRootDirectoryIsValidOnlyForAnAbsolutePath() {
        // Only an absolute path is accepted; relative, empty and null paths are rejected.
        RootDirectoryVerifier verifier = new RootDirectoryVerifierNonWindows();
        assertTrue(verifier.validateRootDirectory(tmp.getRoot().getPath()));
        assertFalse(verifier.validateRootDirectory("relative/folder"));
        assertFalse(verifier.validateRootDirectory(""));
        assertFalse(verifier.validateRootDirectory(null));
    }
}
