package com.mathworks.instutil.licensefiles;

/**
 * Whether a matching marker entry was found, and the folder of the marker file that holds it.
 */
final class MarkerFileSearchResult {
    private boolean found;
    private String fileLocation;

    boolean isFound() {
        return found;
    }

    void setFound(final boolean found) {
        this.found = found;
    }

    String getFileLocation() {
        return fileLocation;
    }

    void setFileLocation(final String fileLocation) {
        this.fileLocation = fileLocation;
    }
}
