/*
 * Writes minimal VersionInfo.xml files into fresh temporary folders and checks what VersionInfo
 * derives from them: the update level, its number, the version, the prerelease tag and the level
 * used for DWS. A missing file or a null root gives empty, zero or default values instead of an
 * error.
 */
package com.mathworks.instutil;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class VersionInfoTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Builds a root whose VersionInfo.xml has a fixed version, the given release and, unless
     * description is null, a description element.
     */
    private String writeVersionInfo(String release, String description) throws Exception {
        File root = tmp.newFolder();
        Files.writeString(new File(root, "VersionInfo.xml").toPath(),
            "<MathWorks_version_info><version>26.2.0.1</version><release>" + release
                + "</release>" + (description == null ? "" : "<description>" + description + "</description>")
                + "</MathWorks_version_info>");
        return root.getPath();
    }

    @Test
    public void readsTheReleaseUpdateLevelAndVersion() throws Exception {
        String root = writeVersionInfo("R2026b", " Update 3 ");
        // The description is trimmed and its spaces turned into underscores, then joined to the
        // release: R2026b and " Update 3 " give R2026b_Update_3, and the level number is the
        // trailing 3.
        assertEquals("R2026b_Update_3", VersionInfo.getCurrentUpdateLevel(root));
        assertEquals(3, VersionInfo.getCurrentUpdateLevelNumber(root));
        assertEquals("26.2.0.1", VersionInfo.getVersion(root));
        assertEquals("", VersionInfo.getPrerelease(root));
        // the product release (releasenum.text) matches, so the update level is used
        assertEquals("R2026b_Update_3", VersionInfo.getUpdateLevelForDWS(root));

        String noDescription = writeVersionInfo("R2026b", null);
        // Without a description the level is the release alone.
        assertEquals("R2026b", VersionInfo.getCurrentUpdateLevel(noDescription));
        assertEquals("", VersionInfo.getPrerelease(noDescription));
        assertEquals("R2026b", VersionInfo.getUpdateLevelForDWS(noDescription));
    }

    @Test
    public void aPrereleaseOrAnotherReleaseGivesDefault() throws Exception {
        String prerelease = writeVersionInfo("R2026b", "Prerelease");
        assertEquals("R2026b_Prerelease", VersionInfo.getPrerelease(prerelease));
        // A prerelease description, or a release other than the product's own, gives default for
        // DWS.
        assertEquals("default", VersionInfo.getUpdateLevelForDWS(prerelease));
        assertEquals("default", VersionInfo.getUpdateLevelForDWS(writeVersionInfo("R2013b", "Update 1")));
    }

    @Test
    public void aMissingFileOrRootGivesEmptyValues() throws Exception {
        assertEquals("", VersionInfo.getCurrentUpdateLevel(tmp.newFolder().getPath()));
        // A null root gives an empty version, level number 0 and default for DWS.
        assertEquals("", VersionInfo.getVersion(null));
        assertEquals(0, VersionInfo.getCurrentUpdateLevelNumber(null));
        assertEquals("default", VersionInfo.getUpdateLevelForDWS(null));
    }
}
