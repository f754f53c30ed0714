package com.mathworks.instutil;

import java.io.File;
import java.text.MessageFormat;
import java.util.Locale;

/**
 * Fills {0} of the help file name pattern with the default locale's suffix, e.g. "_ja_JP", and
 * accepts that file if it exists in the help folder.
 */
public class LocalizedHelpPathFinderImpl implements LocalizedHelpPathFinder {

    private final File localizedFile;

    public LocalizedHelpPathFinderImpl(String helpFileNamePattern, String localizedHelpDirectory) {
        String suffix = "_" + Locale.getDefault().toString(); //$NON-NLS-1$
        String fileName = new MessageFormat(helpFileNamePattern).format(new Object[] { suffix });
        localizedFile = new File(localizedHelpDirectory, fileName);
    }

    @Override
    public boolean localizedFileExists() {
        return localizedFile.isFile();
    }

    @Override
    public String getAcceptedFilePath() {
        return localizedFile.getAbsolutePath();
    }
}
