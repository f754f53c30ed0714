package com.mathworks.instutil;

import java.util.ResourceBundle;

/**
 * Finds a resource bundle in the locale that the installer shows its texts in.
 */
public interface ResourceLocale
{
    ResourceBundle getBundle(String bundleName);
}
