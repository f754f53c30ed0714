package com.mathworks.instutil.licensefiles;

import java.io.IOException;
import java.util.Properties;

public class JITFileCreationFactory {
    public static void createJITFile(final String folderPath, final String fileName, final Properties properties, final String key)
        throws IOException, InterruptedException {
        // Passes all arguments unchanged to updateJITFile; its exceptions reach the caller
        // unwrapped.
        JITFileCreationUtility.updateJITFile(folderPath, fileName, properties, key);
    }
}
