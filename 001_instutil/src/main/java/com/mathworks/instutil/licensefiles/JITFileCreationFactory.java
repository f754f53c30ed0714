/*
 * Joins a folder and file name into a path and passes it, with the given key, to
 * JITFileCreationUtility.updateJITFile along with a LicenseNumberProvider backed by the caller's
 * Properties. Setter calls write into that same Properties instance, so the caller sees any
 * changes afterward.
 */
package com.mathworks.instutil.licensefiles;

import com.mathworks.instutil.LicenseNumberProvider;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

public class JITFileCreationFactory {
    private static final String LICENSE_NUMBER = "licenseNumber";
    private static final String LICENSE_USE = "licenseUse";

    public static void createJITFile(final String folderPath, final String fileName, final Properties properties, final String key)
        throws IOException, InterruptedException {
        // The key is the update method (InstUtilPropertyKey.JIT_ADMIN for admin bits); the license
        // number and use are read from the properties. Exceptions reach the caller unwrapped.
        JITFileCreationUtility.updateJITFile(key, new File(folderPath, fileName).getPath(), new LicenseNumberProvider() {
            public String getLicenseNumber() {
                // An absent key yields an empty string, never null.
                return properties.getProperty(LICENSE_NUMBER, "");
            }

            public void setLicenseNumber(String licenseNumber) {
                // Properties is a Hashtable, so a null license number throws NullPointerException
                // here.
                properties.setProperty(LICENSE_NUMBER, licenseNumber);
            }

            public String getLicenseUse() {
                return properties.getProperty(LICENSE_USE, "");
            }

            public void setLicenseUse(String licenseUse) {
                properties.setProperty(LICENSE_USE, licenseUse);
            }
        });
    }
}
