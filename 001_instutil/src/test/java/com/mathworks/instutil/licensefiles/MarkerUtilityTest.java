/*
 * Checks the license_info.xml marker file that the MarkerUtilityFactory utilities and
 * LModeSwitchingUtility write: where it goes, what each ActivationEntry holds, and when an entry
 * is updated, added or left alone. setUp points the user license folder at a temporary profile
 * folder through props. Each utility is given props, so it uses that override.
 */
package com.mathworks.instutil.licensefiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.mathworks.instutil.NativeLibraryRoot;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class MarkerUtilityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String root;
    private File profile;
    private final Properties props = new Properties();

    @Before
    public void setUp() throws Exception {
        File rootFolder = tmp.newFolder("root");
        root = rootFolder.getPath();
        // the user's license folder (under $HOME) is moved into the temporary folder
        profile = tmp.newFolder("profile");
        // LicenseUtil is built only to learn the real user license path that the override
        // replaces; its library folder lives under root.
        props.setProperty(new LicenseUtil(NativeLibraryRoot.libraryFolder(rootFolder)).getUserLicensePath(), profile.getPath());
    }

    /**
     * Parses the marker file in folder with the JDK DOM parser and returns its ActivationEntry
     * elements in document order.
     */
    private static NodeList entries(File folder) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File(folder, "license_info.xml")).getElementsByTagName("ActivationEntry");
    }

    /**
     * Each entry carries user, matlabroot and hostname as attributes, and the license mode as the
     * text of its first licmode child.
     */
    private static void assertEntry(String user, String mlroot, String host, String licMode, Element entry) {
        assertEquals(user, entry.getAttribute("user"));
        assertEquals(mlroot, entry.getAttribute("matlabroot"));
        assertEquals(host, entry.getAttribute("hostname"));
        assertEquals(licMode, entry.getElementsByTagName("licmode").item(0).getTextContent());
    }

    @Test
    public void anOnlineMarkerFileIsCreatedUnderTheRoot() throws Exception {
        MarkerUtilityFactory.createOnlineMarkerUtility("alice", root, "host1.lab", props).installMarkerFile();
        NodeList entries = entries(new File(root, "licenses"));
        assertEquals(1, entries.getLength());
        // matlabroot is stored in canonical form, so the comparison uses the canonical path of
        // root.
        assertEntry("alice", new File(root).getCanonicalPath(), "host1.lab", "online", (Element) entries.item(0));
    }

    @Test
    public void aMatchingEntryIsUpdatedAndAnyOtherIsAdded() throws Exception {
        File licenses = new File(root, "licenses");
        MarkerUtilityFactory.createOnlineMarkerUtility("alice", root, "host1.lab", props).installMarkerFile();
        // Root with a trailing separator and the upper-case host HOST1 still match the host1.lab
        // entry. That entry is updated in place to mode "file" and no second one is added.
        MarkerUtilityFactory.createFileBasedMarkerUtility("alice", root + File.separator, "HOST1", props).installMarkerFile();
        assertEquals(1, entries(licenses).getLength());
        assertEquals("file", ((Element) entries(licenses).item(0)).getElementsByTagName("licmode").item(0).getTextContent());

        MarkerUtilityFactory.createOnlineMarkerUtility("bob", root, "host2", props).installMarkerFile();
        // a file-based install without a matching entry writes nothing
        MarkerUtilityFactory.createFileBasedMarkerUtility("carol", root, "host2", props).installMarkerFile();
        NodeList entries = entries(licenses);
        assertEquals(2, entries.getLength());
        // The new entry for bob comes first, so an added entry goes before the existing ones.
        assertEquals("bob", ((Element) entries.item(0)).getAttribute("user"));

        String other = tmp.newFolder("other").getPath();
        // A file-based install under a root with no marker file creates neither the file nor its
        // licenses folder.
        MarkerUtilityFactory.createFileBasedMarkerUtility("alice", other, "host1", props).installMarkerFile();
        assertFalse(new File(other, "licenses").exists());
    }

    @Test
    public void theLModeUtilityMarksTheInstallingUserAndTheComputer() throws Exception {
        // The mode "ONLINE" is written in lower case, with the current user name, root and local
        // host name, into the user's license folder, which is profile here.
        new LModeSwitchingUtility().installMarkerFile(root, "ONLINE", props);
        assertEntry(System.getProperty("user.name"), new File(root).getCanonicalPath(), InetAddress.getLocalHost().getHostName(), "online",
                (Element) entries(profile).item(0));

        // Without a mode argument, the entry under root/licenses uses "*" for user, matlabroot and
        // host and still records online.
        new LModeSwitchingUtility().installMarkerFile(root, props);
        assertEntry("*", "*", "*", "online", (Element) entries(new File(root, "licenses")).item(0));
    }

    @Test(expected = SAXException.class)
    public void aBrokenMarkerFileIsReported() throws Exception {
        File licenses = new File(root, "licenses");
        licenses.mkdirs();
        // The file is cut off mid-element, so parsing fails and installMarkerFile is expected to
        // pass the SAXException on.
        Files.write(new File(licenses, "license_info.xml").toPath(), "<root><ActivationEntry".getBytes());
        MarkerUtilityFactory.createOnlineMarkerUtility("alice", root, "host1", props).installMarkerFile();
    }
}
