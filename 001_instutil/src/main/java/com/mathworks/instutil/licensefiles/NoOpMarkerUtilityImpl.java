package com.mathworks.instutil.licensefiles;

// No Marker file actions are required by installers that do not use file 
// activation.
// Therefore this define a class that for all intents and purposes does 
// nothing.
public final class NoOpMarkerUtilityImpl implements MarkerUtility {

    /**
     * Does nothing
     */
    @Override
    public void installMarkerFile() throws Exception
    {
        // Writes no marker file and never throws, despite the declared Exception.
        return;
    }
}
