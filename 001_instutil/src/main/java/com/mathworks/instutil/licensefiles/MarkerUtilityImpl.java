package com.mathworks.instutil.licensefiles;

import com.mathworks.instutil.FolderUtilsImpl;
import com.mathworks.instutil.InstallerUtilities;
import com.mathworks.instutil.InstutilResourceKeys;
import com.sun.org.apache.xml.internal.serialize.OutputFormat;
import com.sun.org.apache.xml.internal.serialize.XMLSerializer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Determines whether a license_info.xml should be
 * created and if so creates it.
 * <p>
 * If licmode is anything but file, or a matching entry already exists,
 * the activation is recorded in the marker file.
 */
final class MarkerUtilityImpl implements MarkerUtility {

    /**
     * File name joined onto whichever folder is being checked, read or written, so every location
     * holds the marker under the same name.
     */
    private static final String MARKER_FILE_NAME  = "license_info.xml";   

    private static final String ACTIVATION_ENTRY = "ActivationEntry";
    private static final String ID_NUMBER = "idnumber";
    private static final String USER_NAME = "user";
    private static final String MLROOT    = "matlabroot";
    private static final String HOSTNAME  = "hostname";
    private static final String LIC_MODE  = "licmode";
    private static final String ROOT      = "root";
    /**
     * Passed as the license number to both location lookups, so the user profile and matlabroot
     * searches resolve folders the same way.
     */
    private static final String LICENSE_NUMBER = "";
    
    /**
     * Used as the product version in both location lookups, so the marker folder is specific to
     * this release.
     */
    private final String releaseString = InstutilResourceKeys.RELEASE.getBundleString();

    private final String username;
    private final String hostname;
    private final String matlabRoot;
    private final String licModeValue;
    private final String matlabRootDisplayValue;
    private final Properties properties;


    /**
     * @param userNameValue user name to the created
     * @param mlrootDisplayValue the MATLAB value displayed on the GUI
     * @param hostNameValue host name to be created
     * @param licModeValue the FlexLM licensing method
     * @param mlrootValue the actual MATLAB value which is used for creating the path
     * @param properties {@link Properties}, allows override of license file locations
     */
    public MarkerUtilityImpl(String userNameValue,
                             String mlrootDisplayValue, 
                             String hostNameValue,
                             String licModeValue,
                             String mlrootValue,
                             Properties properties) { 

        this.username             = userNameValue;
        this.matlabRoot           = mlrootValue;
        this.hostname             = hostNameValue;
        this.licModeValue         = licModeValue;
        this.matlabRootDisplayValue = mlrootDisplayValue;
        this.properties           = properties;
    }

    /**
     * Install a marker file associated with the current activation.
     * If licmode is anything but file then a xml file document should be created with a 
     * single entry to record the activation details.  For any subsequent installs,
     * the marker file should be read (if present).  If the matching entry is in this
     * file its licmode is updated, otherwise a new record is added.
     * 
     * @throws Exception if there is a problem with the underlying xml.
     */  
    @Override
    public void installMarkerFile() throws Exception{

        // FILE based licencing methods will not have an associated marker file
        // therefore return without creating an associated marker file. 
        final MarkerFileSearchResult searchResult = checkIfMatchFound();
        // Stop only when licmode is "file" and neither location already holds a matching entry. A
        // file-mode install whose entry already exists still goes on to update that entry's
        // licmode.
        if ((!searchResult.isFound()) &&
                (licModeValue.equals(LIC_MODE_FILE))){
            return;
        }

        // This folder depends on whether the system user is the licensed user. It can differ from
        // the folder where the match was found.
        final String markerFileLocation = getMarkerFileLocation();

        Document doc;
        
        if (checkMarkerFileExists(markerFileLocation)){
            // File already exists get the document
            doc = readXMLFile(markerFileLocation);

            // A match found in the other location does not count here. That file is left alone and
            // a new entry is added to this one.
            if (markerFileLocation.equals(searchResult.getFileLocation())){
                // the matching entry is in this file, update it
                editRequiredEntry(findNodeInDocument(doc));
            } else {
                // no matching entry in this file, add one
                addElementToDocument(doc);
            }

        } else {
            // create a file and a new XML doc
            doc = createDocument();
        }

        // Rewrites the whole document, replacing the previous file contents.
        printToFile(doc, markerFileLocation); 
    }

    /**
     * Null means no matching entry and changes nothing. Only the first licmode child is rewritten,
     * and the entry's attributes are kept.
     */
    private void editRequiredEntry(final Node nodeToEdit) {

        if (nodeToEdit != null){

            final NodeList entryList = nodeToEdit.getChildNodes();

            for (int j = 0; j < entryList.getLength(); j++){

                final Node childNode = entryList.item(j);

                final String nodeName = childNode.getNodeName();

                if (nodeName.equals(LIC_MODE)) {

                    childNode.setTextContent(licModeValue);
                    break;

                }
            }
        }
    }

    /**
     * True only for a regular file, not a folder, named license_info.xml. Any exception from the
     * check is treated as the file not existing.
     */
    private boolean checkMarkerFileExists(String markerFileLocation) {
        try{
            File markerFile = new File(markerFileLocation, MARKER_FILE_NAME);
            if ( markerFile.isFile()){
                return true;
            }
            return false;
        } catch (Exception e){
            return false;
        }
    }

    /**
     * The features below are set before the builder is created, because the factory settings only
     * apply to builders made afterwards. setFeature throws ParserConfigurationException if the
     * parser does not support a feature.
     */
    private Document  readXMLFile(String location) throws ParserConfigurationException, IOException, SAXException {
        final DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
        // Do not resolve external entities or DTDs
        docFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        docFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        docFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        docFactory.setExpandEntityReferences(false);
        final DocumentBuilder docBuilder 
            = docFactory.newDocumentBuilder();
        // Builds the same path that checkMarkerFileExists tests, so a file found there is the file
        // parsed here.
        return docBuilder.parse(new File(
                    location + File.separatorChar + MARKER_FILE_NAME));
    }


    private void printToFile(Document doc, 
                             String location) throws IOException {

        final OutputFormat format = new OutputFormat();
        format.setIndenting(true);

        FileOutputStream fout = null;
        try { 
            // Create the path where the license_info.xml will be contained
            if (!new File(location).isDirectory()){
                new FolderUtilsImpl().mkdirs(location);
            }

            
            fout = new FileOutputStream(new File(location, MARKER_FILE_NAME));
            final XMLSerializer serializer = new XMLSerializer(fout,format);
            serializer.serialize(doc);
        } finally {
            // Runs even when serialization throws, so the file handle is released. closeQuietly
            // also accepts a stream that was never opened.
            IOUtils.closeQuietly(fout);
        }
    }


    /**
     * The user profile location is searched first and wins. The matlabroot location is read only
     * when the profile has no match.
     */
    private MarkerFileSearchResult checkIfMatchFound() throws IOException, SAXException, ParserConfigurationException {

        
        MarkerFileSearchResult foundIn = lookUpInLocation(
                getUserProfileLocation().getLicenseLocation());

        if (!foundIn.isFound()) {
            foundIn = lookUpInLocation(
                    getMatlabrootLocation().getLicenseLocation());
        }

        return foundIn;
    }
    
    private MarkerFileSearchResult lookUpInLocation(final String fileLocation) 
                                              throws ParserConfigurationException, 
                                                     IOException, 
                                                     SAXException {
        // Stays not found unless the file exists and holds a match. Parse errors propagate to the
        // caller instead of counting as no match.
        final MarkerFileSearchResult result = new MarkerFileSearchResult();
        if ((checkMarkerFileExists(fileLocation)) &&
               (findNodeInDocument(readXMLFile(fileLocation))) != null) {
            result.setFound(true);
            result.setFileLocation(fileLocation);
        }
        return result;
    }

    /**
     * Returns the first matching entry in document order, so entries placed earlier take
     * precedence. Every ActivationEntry needs hostname, user and matlabroot attributes and a
     * non-empty hostname, or the lookups below throw.
     */
    private Node findNodeInDocument(Document document){

        // Trailing separators are dropped so "/opt/ml/" compares equal to "/opt/ml".
        // equalsOnSystem ignores case on Windows.
        final String normalizedRoot = FilenameUtils.normalizeNoEndSeparator(matlabRootDisplayValue);

        NodeList activationEntries = document.getElementsByTagName(ACTIVATION_ENTRY);

        for (int i = 0; i < activationEntries.getLength(); i++) {

            Node entryNode = activationEntries.item(i);
            NamedNodeMap nodeAttributes = entryNode.getAttributes();

            final String entryHostname = nodeAttributes.getNamedItem(HOSTNAME).getNodeValue();
            // Only the text before the first dot is compared, ignoring case: "alpha.lab" matches
            // "ALPHA".
            final String entryHostPrefix = new StringTokenizer(entryHostname, ".").nextToken();
            final String hostPrefix = new StringTokenizer(hostname, ".").nextToken();
            final String entryUser = nodeAttributes.getNamedItem(USER_NAME).getNodeValue();
            final String entryMatlabRoot = nodeAttributes.getNamedItem(MLROOT).getNodeValue();
            
            // Search document for a match 
            // A match to the hostname, licensed user and matlab root should exist
            // 1) The value of licmode is not important 
            // 2) A value of "*" matches anything
            if ( (nodeAttributes.getLength() > 0) && 
                 (entryUser.equals(username) || entryUser.equals("*")) &&
                 (entryHostPrefix.equalsIgnoreCase(hostPrefix) || entryHostname.equals("*")) && 
                 (FilenameUtils.equalsOnSystem(entryMatlabRoot,normalizedRoot) || (entryMatlabRoot.equals("*")))){
                       return entryNode;
            }
        }

        return null;
    }

    /**
     * User, root and host are stored as attributes because findNodeInDocument matches on them.
     * Licmode is a child element because editRequiredEntry rewrites only that child.
     */
    private Element createActivationEntry(ActivationEntry entryDetails,
            Document doc) {

        Element activationEntry = doc.createElement(ACTIVATION_ENTRY);

        activationEntry.setAttribute(ID_NUMBER,
                String.valueOf(entryDetails.getIdNumber()));
        activationEntry.setAttribute(USER_NAME, entryDetails.getLicensedUser());
        activationEntry.setAttribute(MLROOT, entryDetails.getMatlabRoot());
        activationEntry.setAttribute(HOSTNAME, entryDetails.getHostname());

        Element licModeElement = doc.createElement(LIC_MODE);

        licModeElement.appendChild(doc.createTextNode(entryDetails.getLicMode()));

        activationEntry.appendChild(licModeElement);

        return activationEntry;
    }

    
    /**
     * A new file starts with a single root element holding one entry for this activation.
     */
    private Document createDocument() throws ParserConfigurationException, IOException {

        DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

        Document doc = docBuilder.newDocument();

        Element rootElement = doc.createElement(ROOT);
        doc.appendChild(rootElement);

        addElementToDocument(doc, rootElement);

        return doc;

    }

    private void addElementToDocument(Document doc) throws IOException {
        // The new entry goes under the existing file's root element.
        addElementToDocument(doc, doc.getDocumentElement() );
    }
    
    /**
     * Instantiate an {@link ActivationEntry} and convert it to an element in the XML hierarchy.
     *
     * @param doc the document to add the element to
     * @param docElement the element to add the element to 
     * @throws IOException opening file to resolve canonical name of MATLAB
     */
    private void addElementToDocument(Document doc, Element docElement) throws IOException {

        final ActivationEntry activationEntry;

        // "*" is a wildcard and is stored as is. Any other root is canonicalized, which can throw
        // IOException.
        if (matlabRootDisplayValue.equals("*")){
            activationEntry = new ActivationEntry(1, username, matlabRootDisplayValue, hostname, licModeValue );
        } else {
            activationEntry = new ActivationEntry(1, username, new File(matlabRootDisplayValue).getCanonicalPath(), hostname, licModeValue);
        }

        final Element newElement = createActivationEntry(activationEntry, doc);

        // A fully global entry goes last. Specific entries go first so the first-match search
        // prefers them over wildcards.
        if ((username.equals("*")) && (matlabRootDisplayValue.equals("*")) && (hostname.equals("*"))){
            // Add at end of node if entry is global
            docElement.appendChild(newElement);
        } else if (docElement.hasChildNodes()){
            // otherwise add to the top
            docElement.insertBefore(newElement, docElement.getFirstChild()); 
        } else {
            docElement.appendChild(newElement);
        }
    }

    /**
     * Retrieve the location of the marker file.
     * @return os level location of marker file.
     */
    private String getMarkerFileLocation() {
        // Only the system user is trimmed and lowercased. A username that differs in case selects
        // the matlabroot location.
        String systemUser = System.getProperty("user.name");
        systemUser = systemUser.trim().toLowerCase(Locale.getDefault());
        final LicenseFileLocation location
                = (systemUser.equals(username)) ?
                    getUserProfileLocation() :
                    getMatlabrootLocation();
        return location.getLicenseLocation();
    }

    /**
     * Marker folder under matlabroot, used for entries of users other than the one running the
     * install.
     */
    private LicenseFileLocation getMatlabrootLocation() {
        return new OverrideableLicenseLocationFactory(properties)
            .getOtherUserLicenseLocation(matlabRoot, releaseString, LICENSE_NUMBER);
    }

    /**
     * Marker folder in the user profile, derived from the lib folder under matlabroot.
     */
    private LicenseFileLocation getUserProfileLocation() {
        final String libFolderPath = InstallerUtilities.getLibDirPath(matlabRoot);
        return new OverrideableLicenseLocationFactory(properties)
            .getUserLicenseLocation(libFolderPath, releaseString, LICENSE_NUMBER);
    }
}
