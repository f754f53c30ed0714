package com.mathworks.instutil;

/**
 * SystemPath provides access to the PATH environment variable
 */
public interface SystemPath {
    /**
     * Key of the PATH variable; its case matters where environment names are case-sensitive.
     */
    public final static String PATH_KEY = "Path";

    public String getValue();
    
    public String getExpandedValue();

    public void addElementBeforeOlderAndSameProductVersions(String elementToAdd, String release);
    
    public void removeElement(String location);
}
