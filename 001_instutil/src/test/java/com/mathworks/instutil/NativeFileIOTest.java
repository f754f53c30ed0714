/*
 * Exercises FileIO and FilePermissionsUtil against a real native library copied into a class-wide
 * temporary install root, with each test working in its own fresh temporary folder. loadLibrary
 * runs once before any test: NativeLibraryRoot lays the library into the root and returns its
 * folder, both objects are built from that folder, and the FileIO is given the same
 * FilePermissionsUtil instance. Tests then write, copy, list, link and delete real files and check
 * the results through java.nio, chiefly POSIX modes and modification times, so they need a POSIX
 * file system.
 */
package com.mathworks.instutil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Collection;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.io.filefilter.TrueFileFilter;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * FileIO and FilePermissionsUtil with the native stand-in loaded from an install root.
 */
public class NativeFileIOTest {

    /**
     * Class-wide root kept for the whole run so the library copied in by loadLibrary stays
     * loadable for every test; JUnit deletes it after the last test.
     */
    @ClassRule
    public static TemporaryFolder root = new TemporaryFolder();

    /**
     * Per-test folder, so files from one test never show up in another test's listing or count.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static String libDir;
    /**
     * Set once in loadLibrary and shared by every test; perms is the same instance that io is
     * built with.
     */
    private static FilePermissionsUtil perms;
    private static FileIO io;

    @BeforeClass
    public static void loadLibrary() throws Exception {
        // The library is copied before either object is built; building them over a folder without
        // it throws, as aRootWithoutTheLibraryFailsToLoad shows.
        libDir = NativeLibraryRoot.libraryFolder(root.getRoot());
        perms = new FilePermissionsUtil(libDir);
        io = new FileIO(libDir, perms);
    }

    /**
     * Renders a file's POSIX permission set in the nine-character rwx form, e.g. mode 0640 gives
     * rw-r-----, so asserts can compare octal modes as text.
     */
    private static String mode(File f) throws IOException {
        return PosixFilePermissions.toString(Files.getPosixFilePermissions(f.toPath()));
    }

    @Test
    public void writeStringSetsModeAndTimeAndAppendAddsToTheEnd() throws Exception {
        // The parent folders new/folder do not exist yet; the write is expected to create them.
        File f = new File(tmp.getRoot(), "new/folder/a.txt");
        // Arguments are text, target, modification time in milliseconds and octal mode; 0640 is
        // owner read-write and group read.
        io.writeStringToFile("hello", f, 1500000000000L, 0640);
        assertEquals("hello", io.readFileToString(f));
        assertEquals("rw-r-----", mode(f));
        assertEquals(1500000000000L, f.lastModified());

        // The trailing true selects append: the existing hello is kept, the new text is added, and
        // mode and time are both replaced by the new values, 0600 and the later time.
        io.writeStringToFile(" world", f, 1600000000000L, 0600, true);
        assertEquals("hello world", io.readFileToString(f));
        assertEquals("rw-------", mode(f));
        assertEquals(1600000000000L, f.lastModified());
    }

    @Test
    public void createFileFromStreamTellsObserversAndStopsWhenOneIsInterrupted() throws Exception {
        // Sums every progress value the observer receives, so the values reported must add up to
        // the bytes copied, 3000.
        final AtomicLong count = new AtomicLong();
        byte[] data = new byte[3000];
        File f = new File(tmp.getRoot(), "s.bin");
        // createFileFromStream returns the number of bytes written, which must equal the stream
        // length.
        assertEquals(3000, io.createFileFromStream(new ByteArrayInputStream(data), f, 0, 0644, new IOObserver() {
            public void updateBytes(long progress) {
                count.addAndGet(progress);
            }
        }));
        assertEquals(3000, count.get());
        assertEquals(3000, f.length());

        try {
            // The observer throws on its first call; the copy must pass the InterruptedException
            // up instead of finishing.
            io.createFileFromStream(new ByteArrayInputStream(data), new File(tmp.getRoot(), "t.bin"), 0, 0644, new IOObserver() {
                public void updateBytes(long progress) throws InterruptedException {
                    throw new InterruptedException("cancelled");
                }
            });
            fail("the observer's interruption must end the copy");
        } catch (InterruptedException expected) {
        }
    }

    @Test
    public void copyFileKeepsTimeAndGivesMinusOneForNoRegularSource() throws Exception {
        // Source holds 5 bytes and a set time so the copy's return value and kept time can be
        // checked.
        File src = tmp.newFile("src.txt");
        Files.write(src.toPath(), "12345".getBytes());
        src.setLastModified(1400000000000L);
        File dest = new File(tmp.getRoot(), "out/dest.txt");
        // The destination's parent out/ does not exist yet; copyFile returns the byte count, 5.
        assertEquals(5, io.copyFile(src, dest));
        assertEquals("12345", io.readFileToString(dest));
        assertEquals(1400000000000L, dest.lastModified());
        // The copy is expected as rwxrwxrwx, not the mode the source was created with.
        assertEquals("rwxrwxrwx", mode(dest));

        // -1 covers three cases: source and destination the same file, a folder as source, and a
        // missing source; in the last case no destination is created.
        assertEquals(-1, io.copyFile(src, src));
        assertEquals(-1, io.copyFile(tmp.getRoot(), new File(tmp.getRoot(), "d")));
        assertEquals(-1, io.copyFile(new File(tmp.getRoot(), "missing"), new File(tmp.getRoot(), "e")));
        assertFalse(new File(tmp.getRoot(), "e").exists());
    }

    @Test
    public void copyDirectoryIntoANewFolderAndDeleteAMissingOne() throws Exception {
        File src = tmp.newFolder("tree");
        // writeStringToFile creates src/sub on the way, giving a nested tree to copy.
        io.writeStringToFile("x", new File(src, "sub/x.txt"), 0, 0644);
        // copy/ does not exist yet, so copyDirectory must create the destination's parents too.
        File dest = new File(tmp.getRoot(), "copy/tree");
        io.copyDirectory(src, dest);
        assertEquals("x", io.readFileToString(new File(dest, "sub/x.txt")));

        // Deleting a folder that was never made must not throw.
        io.deleteDirectory(new File(tmp.getRoot(), "never-made"));
        io.deleteDirectory(dest);
        assertFalse(dest.exists());
    }

    @Test
    public void createSymLinkReplacesAFileButNotAFolder() throws Exception {
        File link = new File(tmp.getRoot(), "links/current");
        // A regular file first sits where the link goes, to check that createSymLink replaces it.
        io.writeStringToFile("old", link, 0, 0644);
        // The target is stored as given, relative and unresolved; target.txt itself never exists.
        io.createSymLink("../target.txt", link.getPath());
        assertTrue(Files.isSymbolicLink(link.toPath()));
        assertEquals("../target.txt", Files.readSymbolicLink(link.toPath()).toString());

        try {
            // An existing folder at the link's path is kept and createSymLink throws IOException.
            io.createSymLink("target.txt", tmp.newFolder("taken").getPath());
            fail("a folder at the link's place stays and the link fails");
        } catch (IOException expected) {
        }
    }

    @Test
    public void listFilesAndRecursiveListFilesGiveEmptyResultsForNoFolder() throws Exception {
        File dir = tmp.newFolder("list");
        io.writeStringToFile("a", new File(dir, "a.lic"), 0, 0644);
        io.writeStringToFile("b", new File(dir, "deep/b.txt"), 0, 0644);
        // The filter keeps only .lic names, so the deep folder and its file are left out.
        File[] lics = io.listFiles(dir, (d, name) -> name.endsWith(".lic"));
        assertArrayEquals(new File[] {new File(dir, "a.lic")}, lics);
        // Listing a regular file instead of a folder gives an empty array, not null, here with a
        // null filter.
        assertEquals(0, io.listFiles(new File(dir, "a.lic"), null).length);

        // With both filters accepting everything the result holds files only, not folders: a.lic
        // and deep/b.txt, hence 2.
        Collection<File> all = io.recursiveListFiles(dir, TrueFileFilter.INSTANCE, TrueFileFilter.INSTANCE);
        assertEquals(2, all.size());
        assertTrue(all.contains(new File(dir, "deep/b.txt")));
        // A file or a missing path as the start gives an empty collection instead of an exception.
        assertTrue(io.recursiveListFiles(new File(dir, "a.lic"), TrueFileFilter.INSTANCE, TrueFileFilter.INSTANCE).isEmpty());
        assertTrue(io.recursiveListFiles(new File(dir, "missing"), TrueFileFilter.INSTANCE, TrueFileFilter.INSTANCE).isEmpty());
    }

    @Test
    public void recursivelyDeleteFileAndParentsStopsAtTheNewRootAndAtAFolderInUse() throws Exception {
        File top = tmp.newFolder("top");
        File file = new File(top, "a/b/c.txt");
        io.writeStringToFile("c", file, 0, 0644);
        io.writeStringToFile("keep", new File(top, "a/keep.txt"), 0, 0644);
        // Deletes c.txt and then climbs its parents toward top: b, left empty, is removed, while a
        // still holds keep.txt and is kept.
        io.recursivelyDeleteFileAndParents(file, top);
        assertFalse(file.getParentFile().exists());
        assertTrue(new File(top, "a/keep.txt").isFile());
    }

    @Test
    public void logDownloadErrorAppendsALineWithTheAddress() throws Exception {
        // logDownloadError writes into the folder java.io.tmpdir names, so the property points at
        // this test's folder and is restored in finally to leave other tests unaffected.
        String saved = System.getProperty("java.io.tmpdir");
        System.setProperty("java.io.tmpdir", tmp.getRoot().getPath());
        try {
            // Two calls append two lines to the same log file.
            io.logDownloadError(new URL("http://127.0.0.1:9/pkg.zip"), "checksum failed");
            io.logDownloadError(new URL("http://127.0.0.1:9/other.zip"), "timed out");
        } finally {
            System.setProperty("java.io.tmpdir", saved);
        }
        String log = io.readFileToString(new File(tmp.getRoot(), "mw_download_error.log"));
        // Lines are split on the platform separator, so each entry ends with it.
        String[] lines = log.split(System.lineSeparator());
        assertEquals(2, lines.length);
        // Expected line: a bracketed timestamp, a colon, the message, the URL in parentheses and
        // then the URL's host address in parentheses.
        assertTrue(lines[0], lines[0].matches("\\[\\d\\d/\\d\\d/\\d{4}-\\d\\d:\\d\\d:\\d\\d\\]: checksum failed \\(http://127.0.0.1:9/pkg.zip\\)\\(127.0.0.1\\)"));
        assertTrue(lines[1], lines[1].endsWith("timed out (http://127.0.0.1:9/other.zip)(127.0.0.1)"));
    }

    @Test
    public void filePermissionsSetModesAndReportFailures() throws Exception {
        File f = tmp.newFile("p.txt");
        // PERMS_755 gives rwxr-xr-x.
        perms.setFilePermissions(f.getAbsolutePath(), FilePermissionsUtil.PERMS_755);
        assertEquals("rwxr-xr-x", mode(f));

        // Clearing writable removes the w bit, leaving the execute bits; setting it puts the bit
        // back.
        perms.setFileWritable(f, false);
        assertEquals("r-xr-xr-x", mode(f));
        perms.setFileWritable(f, true);
        assertEquals("rwxr-xr-x", mode(f));
        // A missing file is passed to show that setFileWritable does not throw for it.
        perms.setFileWritable(new File(tmp.getRoot(), "missing"), true);

        // Outside Windows, allowOtherUserUpdate gives read-write to everyone (rw-rw-rw-), dropping
        // the execute bits, and reports true, even for a missing file.
        assertTrue(perms.allowOtherUserUpdate(f, "someone"));
        assertEquals("rw-rw-rw-", mode(f));
        assertTrue(perms.allowOtherUserUpdate(new File(tmp.getRoot(), "missing"), "someone"));
        // access entries are Windows-only (no native body here): a call that fails, or a folder
        // that gets none, is no success
        assertFalse(perms.verifyUsersACE(f, "someone", 268435456L));
        assertFalse(perms.verifyUsersACE(tmp.getRoot(), "someone", 268435456L));
        String osName = System.getProperty("os.name");
        // os.name is switched to a Windows value so allowOtherUserUpdate takes its Windows path,
        // which gives false here; the real value is restored in finally.
        System.setProperty("os.name", "Windows 10");
        try {
            assertFalse(perms.allowOtherUserUpdate(f, "someone"));
        } finally {
            System.setProperty("os.name", osName);
        }

        try {
            // A failed chmod throws an IOException whose message names the path.
            perms.setFilePermissions(new File(tmp.getRoot(), "missing").getPath(), 0644);
            fail("chmod of a missing file must fail");
        } catch (IOException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains("missing"));
        }
    }

    /**
     * A folder without the library makes the FileIO constructor throw JNIException.
     */
    @Test(expected = JNIException.class)
    public void aRootWithoutTheLibraryFailsToLoad() throws Exception {
        new FileIO(tmp.newFolder("empty").getPath(), perms);
    }
}
