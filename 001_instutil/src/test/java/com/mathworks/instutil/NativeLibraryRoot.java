package com.mathworks.instutil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Lays the native stand-in that the stubs module builds (folder in the instutil.native.dir
 * property) into a root's bin/glnxa64 folder, as an install root holds it.
 */
public final class NativeLibraryRoot {

    private NativeLibraryRoot() {
    }

    /** @return the root's native library folder, holding libinstutil.so */
    public static String libraryFolder(File root) throws IOException {
        File libDir = new File(new PlatformImpl().getNativeLibraryPath(root.getPath()));
        libDir.mkdirs();
        String name = System.mapLibraryName("instutil");
        Files.copy(new File(System.getProperty("instutil.native.dir"), name).toPath(), new File(libDir, name).toPath());
        return libDir.getPath();
    }
}
