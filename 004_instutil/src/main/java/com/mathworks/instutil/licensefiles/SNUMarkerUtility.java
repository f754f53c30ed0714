package com.mathworks.instutil.licensefiles;

import com.mathworks.mlwebservices.Account;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/* Switches the license mode of an existing activation marker entry to 'file'.
 */
public final class SNUMarkerUtility extends AbstractMarkerUtility {
    private static final String LIC_MODE_FILE = "file";
    private final String licenseLocation;
    private final String username;
    private final String hostname;
    private final String mlroot;
    private final Account accountForOther;

    public SNUMarkerUtility(final String licenseLocation, final String username, final String hostname, final String mlroot, final Account accountForOther) {
        this.licenseLocation = licenseLocation;
        this.username = username;
        this.hostname = hostname;
        this.mlroot = mlroot;
        this.accountForOther = accountForOther;
    }

    /**
     * Nothing is created. The file is rewritten only when it exists and holds a matching entry.
     */
    public void installMarkerFile() throws Exception {
        // Check if activation marker file already exists. If yes, parse it.
        if (checkMarkerFileExists(licenseLocation)) {
            final Document document = readXMLFile(licenseLocation);
            // The account's user name is used unless it is empty, in which case username is used.
            // accountForOther must not be null.
            final String user = accountForOther.getUserName().equals("") ? username : accountForOther.getUserName();
            // Check if there is already an entry with an user-hostname-mlroot combination. If yes, edit it.
            final Node nodeFound = checkIfNodePresent(document, user, hostname, mlroot);
            if (nodeFound != null) {
                editRequiredEntry(nodeFound);
                printToFile(document, licenseLocation);
            }
        }
    }

    public void editRequiredEntry(final Node node) {
        if (node != null) {
            final NodeList nodes = node.getChildNodes();
            for (int i = 0; i < nodes.getLength(); i++) {
                if (nodes.item(i).getNodeName().equals("licmode")) {
                    nodes.item(i).setTextContent(LIC_MODE_FILE);
                    return;
                }
            }
        }
    }
}
