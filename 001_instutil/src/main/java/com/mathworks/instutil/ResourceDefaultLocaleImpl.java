package com.mathworks.instutil;

import java.util.ResourceBundle;

public class ResourceDefaultLocaleImpl implements ResourceLocale
{
    @Override
    public ResourceBundle getBundle(String bundleName)
    {
        // Looks up the bundle in the JVM's default locale.
        return ResourceBundle.getBundle(bundleName);
    }
}
