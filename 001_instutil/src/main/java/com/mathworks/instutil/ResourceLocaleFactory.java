/*
 * Picks the resource locale by platform: ResourceDefaultLocaleImpl on Windows,
 * ResourceEnglishLocaleImpl on every other platform.
 */
package com.mathworks.instutil;

public class ResourceLocaleFactory {
    public static ResourceLocale createResourceLocale(Platform platform) { 
      if (platform.isWindows())
       { 
        return new ResourceDefaultLocaleImpl(); 
       } 
      else 
       { 
        return new ResourceEnglishLocaleImpl(); 
       } 
     } 
}
