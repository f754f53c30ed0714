package com.mathworks.instutil;

/**
 * Finds the help file for the user's locale.
 */
public interface LocalizedHelpPathFinder {

    boolean localizedFileExists();

    String getAcceptedFilePath();
}
