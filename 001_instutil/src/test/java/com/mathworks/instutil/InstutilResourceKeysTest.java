/*
 * Checks that InstutilResourceKeys formats its texts with arguments, and that missing keys and
 * keys read outside an install root come back as empty strings.
 */
package com.mathworks.instutil;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class InstutilResourceKeysTest {

    @Test
    public void aKeyIsFormattedWithItsArguments() {
        // Arguments fill the text's placeholders in order; the third argument supplies the line
        // ending.
        assertEquals("INCLUDE MATLAB USER jdoe\n", InstutilResourceKeys.OPTIONSFILEINCLUDE.getString("MATLAB", "jdoe", "\n"));
        assertEquals("The license folder /lic could not be created.", InstutilResourceKeys.LICENSEDIRERROR.getString("/lic"));
    }

    @Test
    public void missingKeysAndVersionKeysOutsideAnInstallRootAreEmpty() {
        // A key with no text gives "" rather than throwing.
        assertEquals("", InstutilResourceKeys.TRADEMARK.getString());
        assertEquals("", InstutilResourceKeys.RELEASE_DESCRIPTION.getString());
        assertEquals("", InstutilResourceKeys.INSTALLER_BUILD_VERSION.getBundleString());
    }
}
