package com.mathworks.instutil;

/**
 * The caller's texts, handed in to the methods that report to the user.
 */
public interface InstUtilResourceBundle {

    String getString(String key);
}
