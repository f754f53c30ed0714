package com.mathworks.instutil;

import java.util.Locale;

public class PlatformImpl implements Platform {


    /**
     * @return Whether we're running Mac.
     */
    public boolean isMac() {
        return getOsName().startsWith("Mac OS");
    }

    /**
     * @return Whether we're running Windows
     */
    public boolean isWindows() {
        return getOsName().startsWith("Windows");
    }

    /**
     * @return Whether we're running in a Japanese locale
     */
    public boolean isJapanese() {
        return Locale.getDefault().getLanguage().equals(Locale.JAPANESE.getLanguage());
    }

    /**
     * @return Whether we're running Linux
     */
    public boolean isLinux() {
        // Anything that is neither Windows nor Mac counts as Linux.
        return !isWindows() && !isMac();
    }

    /**
     * @return The architecture string of this platform.
     */
    public String getArchString() {
        return getArch().getString();
    }

    /**
     * @return The maximum length of the pathname to a file.
     */
    public int getMaxPathLength() {
        // Checked before isWindows, since "Windows 7" also starts with "Windows" and would
        // otherwise get 1023.
        if (isWindows7()) {
            return 2047;
        }
        else if (isWindows()) {
            return 1023;
        }
        // Non-Windows systems report no practical limit.
        return Integer.MAX_VALUE;
    }

    private boolean isWindows7() {
        return getOsName().contains("Windows 7");
    }

    private String getOsName() {
        return System.getProperty("os.name");
    }

    public Arch getArch() {
        final Arch arch;
        if (isWindows()) {
            arch = is64bit() ? Arch.WIN64 : Arch.WIN32;
        }
        else if (isMac()) {
            // Every Mac maps to MACI64 regardless of the data model.
            arch = Arch.MACI64;
        }
        else {
            arch = is64bit() ? Arch.GLNXA64 : Arch.GLNX86;
        }
        return arch;
    }

    private boolean is64bit() {
        // This reports the JVM's bitness, so a 32-bit JVM on a 64-bit OS gives 32. An absent
        // property also counts as 32.
        return "64".equals(System.getProperty("sun.arch.data.model"));
    }
}
