/*
 * Contract for reading license text. It turns a reader or file into LicenseInfo entries and checks
 * raw contents for server lines, counted increment lines and a server port.
 */
package com.mathworks.instutil.licensefiles;

import java.io.File;
import java.io.Reader;
import java.util.Collection;

/**
 * Used to get License files information
 *
 */
public interface LicenseFileParser {

    Collection<LicenseInfo> parseLicenseFile(final Reader licenseFileReader);

    Collection<LicenseInfo> parseLicenseFile(final File file);

    boolean containsServerLine(final String contents);

    boolean hasCountedIncrementLine(final String contents);
    
    String getServerPortNumber(String contents);

}
