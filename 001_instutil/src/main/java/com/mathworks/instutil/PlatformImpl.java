package com.mathworks.instutil;

import java.io.File;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Implementation class for platform querying and retrieval.
 */
public class PlatformImpl implements Platform {
    /**
     * Version number in the 6.1.x series which corresponds to Windows 7.
     */
    public static final String WINDOWS7_VERSION = "6.1"; //$NON-NLS-1$
    
    /**
     * Version number in 6.2.x series which corresponds to Windows 8
     */
    public static final String WINDOWS8_VERSION = "6.2"; //$NON-NLS-1$
    
    /**
     * Maps architecture strings to display names. Both Mac architectures map to "macOS", and WIN32
     * has no entry, so its display name is null.
     */
    private Map<String,String> platformMap = new HashMap<String,String>();

    public PlatformImpl() {
        platformMap.put(Arch.WIN64.getString(), "Windows");
        platformMap.put(Arch.GLNXA64.getString(), "Linux");
        platformMap.put(Arch.MACI64.getString(), "macOS");
        platformMap.put(Arch.MACA64.getString(), "macOS");
    }
    
    /**
     * Checks system property os.name for mac os
     * 
     * @return true if mac platform, otherwise false.
     */
    public boolean isMac() {
        return this.getOsName().startsWith("Mac OS"); //$NON-NLS-1$
    }

    public boolean isWindows() {
        return this.getOsName().startsWith("Windows"); //$NON-NLS-1$
    }
    
    /**
     * Returns true if the default language for the system is either Japanese,
     * Han (Chinese) or Korean (CJK). Otherwise, false.
     * 
     * @return True CJK, false otherwise.
     */
    public boolean isCJK() {
        return getDefaultLanguage().equals(Locale.JAPANESE.getLanguage())
                || getDefaultLanguage().equals(Locale.CHINESE.getLanguage())
                || getDefaultLanguage().equals(Locale.KOREAN.getLanguage());
    }

    /**
     * Returns the default language in use.
     * 
     * @return Default language, as defined by {@link Locale}.
     */
    private static String getDefaultLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public boolean isLinux() {
        // Anything that is neither Windows nor Mac counts as Linux, so other Unix-like systems
        // also get GLNXA64.
        return !isWindows() && !isMac();
    }

    public String getArchString() {
        return this.getArch().getString();
    }

    public String getArchStringForDisplay() {
        return this.platformMap.get(this.getArch().getString());    
    }
    
    public int getMaxPathLength() {
        int maxPathLen;
        
        // The Windows 7 check must come first, because isWindows() is also true there. This gives
        // 2047 on Windows 7 and later, 1023 on older Windows, and no limit elsewhere.
        if (isWindows7OrAbove()) {
            maxPathLen = 2047;
        } else if (isWindows()) {
            maxPathLen = 1023;
        } else {
            maxPathLen = Integer.MAX_VALUE;  // to accomodate whatever is needed
        }
        
        return maxPathLen;
    }

    /**
     * Returns true if the detected windows version is 7 or higher.
     * 
     * @return True if the detected windows version is 7 or higher. Otherwise,
     *         false.
     */
    private boolean isWindows7OrAbove() {
        return isWindowsVersionAtLeast(WINDOWS7_VERSION);
    }
    
    /**
     * Returns true if the detected windows version is 8 or higher
     * 
     * @return True if the detected windows version is 8 or higher. otherwise,
     *         false;
     */
    public boolean isWindows8OrAbove() {
        return isWindowsVersionAtLeast(WINDOWS8_VERSION);
    }

    /**
     * Compares the os.version system property to the version prefix provided. Returns true
     * if the detected version is equal to or greater than the one provided. 
     * @param versionPrefix A version in the form "x.y.z" or "x.y"
     * @return True if the detected version is equal to or greater than the one provided. Otherwise, false.
     */
    private boolean isWindowsVersionAtLeast(String versionPrefix){
        // Always false off Windows, whatever os.version says.
        return ( isWindows() && VersionUtils.compareVersionNumbers(System.getProperty("os.version"), versionPrefix) >= 0 ); //$NON-NLS-1$
    }

    /**
     * Return the value for the System Property "os.name" on the current
     * platform.
     * 
     * @return the operating system name for the current platform.
     */
    private String getOsName() {
        return System.getProperty("os.name");
    }

    private String getOsArch() {
        return System.getProperty("os.arch");
    }

    public String getNativeLibraryPath(final String installRoot) {
        return getBinArchFolder(installRoot).getAbsolutePath();
    }

    /**
     * Returns the appropriate sub-folder of the {@code /bin} folder for the
     * given {@code installRoot}.
     * 
     * @param installRoot The root installation folder.
     * @return A new {@code File} reference to the {@code /bin/$ARCH} folder.
     */
    private File getBinArchFolder(String installRoot) {
        return new File(getBinFolder(installRoot), getArchString());
    }

    /**
     * Returns the {@code /bin} folder for the given {@code installRoot}.
     * 
     * @param installRoot The root installation folder.
     * @return A new {@code File} reference to the {@code /bin} folder.
     */
    private static File getBinFolder(String installRoot) {
        return new File(installRoot, "bin");
    }

    public Arch getArch() {
        Arch arch;
        // A 32-bit JVM on 64-bit Windows still yields WIN32, because is64Bit() reads the JVM's
        // data model.
        if (isWindows()) {
            if (this.is64Bit()) {
                arch = Arch.WIN64;
            } else {
                arch = Arch.WIN32;
            }
        } else if (isMac()) {
            // Only os.arch "aarch64" selects MACA64. Any other Mac value, e.g. "x86_64", gives
            // MACI64.
            if ("aarch64".equals(getOsArch())) {
              arch = Arch.MACA64;
            } else {
              arch = Arch.MACI64;
            }
        } else {
            arch = Arch.GLNXA64;
        }

        return arch;
    }

    public boolean is64Bit() {
        // A missing property counts as not 64-bit.
        return "64".equals(System.getProperty("sun.arch.data.model"));
    }

    /**
     * Linux always gets the default override. On Windows and Mac, a JNIException from the native
     * override also falls back to it.
     */
    public SecurityOverride getSecurityOverride(String installRoot) {
        try {
            if (isWindows()) {
                // The native path is root/bin/<arch string>, taken from getNativeLibraryPath.
                return new WindowsSecurityOverride(getNativeLibraryPath(installRoot));
            } else if (isMac()) {
                return new MacSecurityOverrideImpl(getNativeLibraryPath(installRoot));
            } 
        } catch (JNIException ex) {
            // fall through to default implementation
        }

        return new DefaultSecurityOverrideImpl();
    }

    public String getLocalizedHelpPath(final String helpFileNamePattern, final String localizedHelpDirectory) {

        // path of the default help file, used when no localized file exists
        final String helpFileName = new MessageFormat(helpFileNamePattern).format(new Object[] { "" }); //$NON-NLS-1$
        final String defaultFile = new File(localizedHelpDirectory, helpFileName).getAbsolutePath();

        // get the best the installer can provide
        LocalizedHelpPathFinder finder = new LocalizedHelpPathFinderImpl(helpFileNamePattern, localizedHelpDirectory);

        // so long as the file doesn't exist use the catch path. 
        return finder.localizedFileExists() ? finder.getAcceptedFilePath() : defaultFile;
    }
}
