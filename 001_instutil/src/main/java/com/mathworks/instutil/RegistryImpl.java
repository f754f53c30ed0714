package com.mathworks.instutil;

/**
 * Reads and changes the registry through the platform-specific native layer.
 */
public class RegistryImpl extends NativeUtility implements Registry {

    public RegistryImpl(String nativeLibraryFolderPath) throws JNIException {
        super(nativeLibraryFolderPath);
    }

    public native String getRegKeyValue(String strHive, String strKey,
            String strName);
    public native void setRegKeyValue(String strHive, String strKey,
            String strName, String strValue);
    public native void createRegKey(String strHive, String strKey);
    public native int deleteRegKey(String strHive, String strKey);

    /**
     * Deletes the key when its value named {@code valueName} holds {@code valueData}.
     */
    public void deleteRegKeyIfValueMatches(String strHive, String strKey, String valueName, String valueData) {
        if (valueData != null && valueData.equals(getRegKeyValue(strHive, strKey, valueName))) {
            deleteRegKey(strHive, strKey);
        }
    }
}
