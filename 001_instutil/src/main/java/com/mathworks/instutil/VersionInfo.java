package com.mathworks.instutil;

import java.io.File;
import java.io.IOException;

import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

/**
 * Reads release details from VersionInfo.xml in the MATLAB root. A missing or unparsable file
 * makes every value the empty string. In a parsed file, a missing tag gives null; a missing
 * description counts as no description.
 */
public class VersionInfo {

    // VersionInfo XML file
    private static final String VERSION_INFO_FILE_NAME = "VersionInfo.xml";

    // Constants
    private static final String EMPTY_STRING = "";
    private static final String UNDER_SCORE = "_";
    private static final String DEFAULT = "default";
    private static final String PRERELEASE_DESCRIPTION = "Prerelease";

    /**
     * 
     * @param matlabRootDir
     * @return String The current update level e.g. R2012b or R2012b_Update3
     */
    public static String getCurrentUpdateLevel(final String matlabRootDir) {
        final Element rootElement = getRootElement(matlabRootDir);

        String updateLevel = getValue(rootElement, "release");
        final String desc = getValue(rootElement, "description");
        if (desc != null && !desc.isEmpty()) {
            // Each whitespace character becomes an underscore: release "R2012b" with description "
            // Update 3 " gives "R2012b_Update_3".
            final String underscoredDesc = desc.trim().replaceAll("\\s", UNDER_SCORE);
            updateLevel = updateLevel + UNDER_SCORE + underscoredDesc;
        }

        return updateLevel;
    }

    public static String getUpdateLevelForDWS(final String matlabRootDir) {
        final String productRelease = InstutilResourceKeys.RELEASE.getString();
        /*
         * Returns "default" when the current update level is empty, when the installation
         * is a prerelease of the product release, or when the VersionInfo.xml release
         * differs from the product release.
         */
        final String xmlRelease = getRelease(matlabRootDir);
        final String currentUpdateLevel = getCurrentUpdateLevel(matlabRootDir);
        boolean emptyCurrentUpdateLevel = currentUpdateLevel.isEmpty();
        boolean isCurrentUpdatePrerelease = productRelease.equals(xmlRelease) && isPrerelease(getDescription(matlabRootDir));
        boolean isCurrentReleaseDifferentFromXMLRelease = !productRelease.equals(xmlRelease);
        // Example: with product release R2014a and XML release R2013b, "default" is returned
        // whatever the update level. The file is parsed once for each helper call.
        if (emptyCurrentUpdateLevel || isCurrentUpdatePrerelease || isCurrentReleaseDifferentFromXMLRelease) {
            return DEFAULT;
        }
        return currentUpdateLevel;
    }

    /**
     * Use this method to get the MATLAB XML release
     * @param matlabRootDir
     * @return String The MATLAB XML release
     */
    public static String getRelease(final String matlabRootDir) {
        final Element rootElement = getRootElement(matlabRootDir);
        return getValue(rootElement, "release");
    }

    /**
     * Use this method to get the MATLAB XML description
     * @param matlabRootDir
     * @return String The MATLAB XML description
     */
    public static String getDescription(final String matlabRootDir) {
        final Element rootElement = getRootElement(matlabRootDir);
        return getValue(rootElement, "description");
    }

    /**
     * 
     * @param matlabRootDir
     * @return int The current update level number for e.g. for R2012b_Update3 return 3
     */
    public static int getCurrentUpdateLevelNumber(final String matlabRootDir) {
        // Any failure, including a missing file or a non-numeric suffix, yields 0.
        int updateNumber = 0;
        try {
            String updateLevel = getCurrentUpdateLevel(matlabRootDir);
            updateNumber = getUpdateNumberFromReleaseText(updateLevel);
        } catch (final Exception e) {
        }
        return updateNumber;
    }

    public static int getUpdateNumberFromReleaseText(final String releaseText) {
        // Only the text after the last underscore is parsed: "R2012b_3" gives 3. A non-numeric
        // tail throws NumberFormatException, and text without an underscore is parsed whole.
        final String updateSubString = releaseText.substring(releaseText.lastIndexOf(UNDER_SCORE) + 1);
        return Integer.parseInt(updateSubString);
    }

    /**
     * 
     * @param matlabRootDir
     * @return String The prerelease string e.g. R2014a_Prerelease if it is a
     *         prerelease, else it returns an empty string.
     */
    public static String getPrerelease(final String matlabRootDir) {
        String prereleaseString = EMPTY_STRING;

        final Element rootElement = getRootElement(matlabRootDir);
        final String description = getValue(rootElement, "description");
        if (isPrerelease(description)) {
            String release = getValue(rootElement, "release");
            prereleaseString = release.concat(UNDER_SCORE).concat(PRERELEASE_DESCRIPTION);
        }

        return prereleaseString;
    }

    /**
     * Identifies a prerelease installation by looking if the string "Prerelease"
     * exists in the description block of VersionInfo.xml. Ex:
     * <description>Prerelease</description> or
     * <description>Prerelease (...)</description>
     * should return true.
     * @param description The content of the description block of the VersionInfo.xml.
     * @return True if description contains the String "Prerelease" and false otherwise, also for null
     */
    public static boolean isPrerelease(final String description) {
        if (description != null && description.contains(PRERELEASE_DESCRIPTION)) {
            return (true);
        } else {
            return (false);
        }
    }

    /**
     * 
     * @param matlabRootDir
     * @return String The MATLAB XML file version
     */
    public static String getVersion(final String matlabRootDir) {
        final Element rootElement = getRootElement(matlabRootDir);
        return getValue(rootElement, "version");
    }

    private static Element getRootElement(final String matlabRootDir) {
        Element rootElement = null;
        // A missing or empty root yields null without touching the file system.
        if (matlabRootDir != null && !matlabRootDir.isEmpty()) {
            final File versionFile = new File(matlabRootDir + File.separator + VERSION_INFO_FILE_NAME);
            if (versionFile.exists() && !versionFile.isDirectory()) {
                try {
                    // do not resolve external entities or DTDs
                    SAXBuilder builder = new SAXBuilder();
                    builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                    // Read and parse errors are swallowed and leave the root null.
                    rootElement = builder.build(versionFile).getRootElement();
                } catch (JDOMException | IOException e) {
                }
            }
        }
        return rootElement;
    }

    private static String getValue(final Element rootElement, final String tag) {
        return rootElement != null ? rootElement.getChildText(tag) : EMPTY_STRING;
    }
}
