/*
 * Loads each named resource bundle for the empty root locale instead of the JVM default locale.
 */
package com.mathworks.instutil;

import java.util.Locale;
import java.util.ResourceBundle;

public class ResourceEnglishLocaleImpl implements ResourceLocale
{
    @Override
    public ResourceBundle getBundle(String bundleName)
    {
        return ResourceBundle.getBundle(bundleName, new Locale(""));
    }
}
