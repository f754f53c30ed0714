/*
 * Records an activation entry with license mode online in an XML marker file. The file goes in the
 * user's own license folder or in another user's, depending on whether the logged-in and entered
 * user names match. installMarkerFile reads an existing file and either sets licmode to online on
 * the entry that matches user, host and root, or appends a new entry; with no file it builds a new
 * document holding one entry. Either way it writes the document back. rootEle is set when a
 * document is created, or taken from the document element before the first append.
 */
package com.mathworks.instutil.licensefiles;

import com.mathworks.instutil.InstallerUtilities;
import com.mathworks.instutil.InstutilResourceKeys;

import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class MarkerUtility extends AbstractMarkerUtility
  {

    private String hostName, rootDir, loggedInUsername, enteredUsername;

    private LicenseLocationFactory licenseLocationFactory;
    /**
     * Element that new entries are appended to; set by createDocument or, when still null, from
     * the parsed document in addElementToDocument.
     */
    private Element rootEle;

    public MarkerUtility(final String hostName, final String rootDir, final String enteredUsername, final LicenseLocationFactory licenseLocationFactory, final String loggedInUsername) {
        this.hostName = hostName;
        this.rootDir = rootDir;
        this.loggedInUsername = loggedInUsername;
        this.enteredUsername = enteredUsername;
        this.licenseLocationFactory = licenseLocationFactory;
    }

    @Override
    public void editRequiredEntry(final Node node) {
        if (node != null) {
          final NodeList nodes = node.getChildNodes();
          for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i).getNodeName().equals("licmode")) {
              nodes.item(i).setTextContent("online");
              return;
            }
          }
        }
    }

  @Override
    public void installMarkerFile() throws Exception {
        final String markerFileLocation = getMarkerFileLocation();
        Document doc;
        // Check if activation marker file already exists. If yes, parse it.
        if (checkMarkerFileExists(markerFileLocation)) {
          doc = readXMLFile(markerFileLocation);
          // Check if there is already an entry with an user-hostname-matlabroot combination. If yes, edit.
          final Node nodeFound = checkIfNodePresent(doc, enteredUsername, hostName, rootDir);
          if (nodeFound != null)
            editRequiredEntry(nodeFound);
          else
              addElementToDocument(doc);

        } else {
            doc = createDocument();
        }
        // The document is written back in every case, including when only an existing entry was
        // edited.
        printToFile(doc, markerFileLocation);
    }

    private String getMarkerFileLocation() {
        final String product = InstutilResourceKeys.RELEASE.getBundleString();
        LicenseFileLocation locationData;
        // Only the logged-in name is trimmed and lowercased in the default locale; the entered
        // name is compared unchanged, so the two match only when the entered name is already
        // lowercase and trimmed.
        if (loggedInUsername.trim().toLowerCase(Locale.getDefault()).equals(enteredUsername)) {
            // An empty license number is passed, and only the folder part of the location is
            // returned.
            locationData = licenseLocationFactory.getUserLicenseLocation(InstallerUtilities.getLibDirPath(rootDir), product, "");
        } else {
            locationData = licenseLocationFactory.getOtherUserLicenseLocation(rootDir, product, "");
        }
        return locationData.getLicenseLocation();
    }

    private Document createDocument() throws ParserConfigurationException {
        final DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
        final DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

        // root element
        final Document doc = docBuilder.newDocument();
        rootEle = doc.createElement("root");
        doc.appendChild(rootEle);

        addElementToDocument(doc);
        return doc;
    }

    private void addElementToDocument(final Document doc) {
        if (rootEle == null)
          rootEle = doc.getDocumentElement();
        // Every new entry gets idnumber 1 and licmode online, whatever entries the document
        // already holds.
        final ActivationEntry ACTIVATION_ENTRY_1 = new ActivationEntry(1, enteredUsername, rootDir, hostName, "online");
        final Element eleName = createActivationEntry(ACTIVATION_ENTRY_1, doc);
        rootEle.appendChild(eleName);
    }

    /**
     * Method used to create the activation entity. The activation, in turn, consists of the following elements. 1.
     * ActivationEntry 2. Username 3. matlabroot 4. hostname 5. license mode
     */
    private Element createActivationEntry(final ActivationEntry entry, final Document doc) {
        // ActivationEntry id="x"
        final Element elmFirstNode = doc.createElement("ActivationEntry");
        // The attributes are copied from the entry as given; the license mode is stored as a
        // licmode child element's text, which is the node editRequiredEntry looks for.
        elmFirstNode.setAttribute("idnumber", String.valueOf(entry.getIdNumber()));
        elmFirstNode.setAttribute("user", entry.getLicensedUser());
        elmFirstNode.setAttribute("matlabroot", entry.getMatlabRoot());
        elmFirstNode.setAttribute("hostname", entry.getHostname());

        // license mode elements
        final Element lastname = doc.createElement("licmode");
        lastname.appendChild(doc.createTextNode(entry.getLicMode()));
        elmFirstNode.appendChild(lastname);

        return elmFirstNode;
    }
}
