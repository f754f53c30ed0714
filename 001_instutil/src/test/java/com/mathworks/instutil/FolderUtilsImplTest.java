/*
 * Exercises FolderUtilsImpl on real folders under a JUnit TemporaryFolder: path scrubbing, folder
 * creation, walking parent folders and falling back to other search paths. The expected paths use
 * "/" and a root of "/", so these assertions hold on Unix-like systems.
 */
package com.mathworks.instutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FolderUtilsImplTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final FolderUtils folderUtils = new FolderUtilsImpl();

    @Test
    public void scrubCollapsesSeparatorsStripsQuotesAndEndsWithSeparator() {
        // Outer spaces and the quotes are removed, the inner "//" becomes "/", and a trailing
        // separator is added.
        assertEquals("/opt/app/", folderUtils.scrub("  \"/opt//app\"  "));
        // The space before the trailing separator is removed as well.
        assertEquals("/opt/app/", folderUtils.scrub("/opt/app /"));
        // a leading doubled separator (a UNC \\server) stays, later ones are collapsed
        assertEquals("//srv/share/x/", folderUtils.scrub("//srv//share//x"));
    }

    @Test
    public void mkdirsCreatesNestedFoldersAndParentsAreWalkedToTheStoppingPoint() {
        File deep = new File(tmp.getRoot(), "a/b/c");
        assertTrue(folderUtils.mkdirs(deep.getPath()));
        assertTrue(deep.isDirectory());
        assertTrue(folderUtils.canWriteToFolder(deep.getPath()));

        final List<String> visited = new ArrayList<String>();
        // The walk starts at the file and moves up to, but not including, the stopping folder, so
        // the order is f.txt, c, b, a.
        folderUtils.recursivelyOperateOnFileAndParents(new File(deep, "f.txt"), tmp.getRoot(), new ParentFolderOperation() {
            public void execute(File file) {
                visited.add(file.getName());
            }
        });
        assertEquals(List.of("f.txt", "c", "b", "a"), visited);
        // a/b lies under the temporary root, so the relative form is returned.
        assertEquals("a" + File.separator + "b", folderUtils.getPathRelativeToParentIfNecessary(deep.getParentFile(), tmp.getRoot()));
        // Not under the given parent, so the full path is returned unchanged.
        assertEquals(deep.getPath(), folderUtils.getPathRelativeToParentIfNecessary(deep, new File("/elsewhere")));
    }

    @Test(timeout = 10000)
    public void parentsEndInNoParentExceptionAndSearchPathFallsBack() {
        File missing = new File(tmp.getRoot(), "x/y/z.txt");
        // None of x, y or z.txt exists, so the nearest existing ancestor is the temporary root.
        assertEquals(tmp.getRoot(), folderUtils.getFirstExistingDirectory(missing));
        // An existing ancestor is found, so the null fallback is never used.
        assertEquals(tmp.getRoot(), folderUtils.getSearchPathForFileBrowser(missing, null));

        File relative = new File("no-such-folder-here/file");
        assertFalse(folderUtils.firstExistingDirectoryExists(relative));
        // No ancestor of the relative path exists, so the fallback's nearest existing folder is
        // used.
        assertEquals(tmp.getRoot(), folderUtils.getSearchPathForFileBrowser(relative, tmp.getRoot()));
        // Null when neither the path nor the fallback has an existing folder.
        assertEquals(null, folderUtils.getSearchPathForFileBrowser(relative, new File("no-such-fallback/file")));
        assertFalse(folderUtils.hasParent(new File("/")));
        try {
            // The root has no parent, so getParentFile throws instead of returning null.
            folderUtils.getParentFile(new File("/"));
            throw new AssertionError("the root has no parent");
        } catch (NoParentException expected) {
        }
    }
}
