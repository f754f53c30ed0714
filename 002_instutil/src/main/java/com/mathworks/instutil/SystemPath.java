package com.mathworks.instutil;

/**
 * SystemPath - Interface For Manipulating System PATH
 */
public interface SystemPath {
    /**
     * Environment key that start(command, dir, path) overwrites for the child process. The value
     * is used exactly as returned by getValue.
     */
    final String PATH_KEY = "Path";

    /*
     * Returns the String value of the system 'Path' variable
     */ 
    public String getValue();
    
    /*
     * Removes any occurrence of 'element' from the current system 'Path'.
     */ 
    public void removeElement( String element );
    
    /*
     * Adds a new element into the system 'Path' just before any older versions of
     * the element. Therefore, the newer version of the element is forced to the
     * front of the Path.
     */ 
    public void addElementBeforeOlderAndSameProductVersions( String newElement, String olderEle);
    

}
