/*
 * Stores JIT or TEU mode bits for a license number in a license file, using the native InstLic4a
 * helper. The license use chooses the mode, and the update method chooses whether admin or LEU
 * bits are written.
 */
package com.mathworks.instutil.licensefiles;

import com.mathworks.instutil.InstLic4a;
import com.mathworks.instutil.InstUtilPropertyKey;
import com.mathworks.instutil.LicenseNumberProvider;

import java.io.File;
import java.io.IOException;

public class JITFileCreationUtility {
    private static final int JITMODE = 1;
    private static final int TEUMODE = 2;
    
    public static void updateJITFile(final String licenseFileUpdateMethod, String licenseFilePath, final LicenseNumberProvider provider) throws IOException {
        // The native library comes from the bin folder under the license file's folder.
        final InstLic4a li4a = new InstLic4a(new File(licenseFilePath).getParent());
        final String licenseNumber = provider.getLicenseNumber();
        // Mode 1 applies only when the license use equals the JIT key, ignoring case. Every other
        // value, including unknown ones, gets mode 2.
        final int jitMode = provider.getLicenseUse().equalsIgnoreCase(InstUtilPropertyKey.JIT.get()) ? JITMODE : TEUMODE;
        // Only the JIT_ADMIN method, ignoring case, writes admin bits. Any other method string
        // writes LEU bits.
        if (licenseFileUpdateMethod.equalsIgnoreCase(InstUtilPropertyKey.JIT_ADMIN.get())) {
            li4a.storeAdminBits(licenseFilePath, licenseNumber, jitMode);
            
        } else {
            li4a.storeLEUBits(licenseFilePath, licenseNumber, jitMode);
        }
    }
}
