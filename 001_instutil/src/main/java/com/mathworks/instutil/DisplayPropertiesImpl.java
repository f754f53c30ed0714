package com.mathworks.instutil;

/**
 * Reads the display properties from the platform-specific native layer.
 */
public class DisplayPropertiesImpl extends NativeUtility implements DisplayProperties {

    public DisplayPropertiesImpl(String strLibName) throws JNIException {
        super(strLibName);
    }

    public native boolean isHighContrast();
}
