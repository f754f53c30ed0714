/*
 * Implements LicenseFileWriter for the license tests with a fixed host name, ethernet and IP
 * address, plus fields a test sets before calling the utility. Calls to sendMessage and exception
 * are collected in lists that the tests compare against. The permission and I/O helpers are built
 * on the native library folder found under root.
 */
package com.mathworks.instutil.licensefiles;

import com.mathworks.instutil.FileIO;
import com.mathworks.instutil.FilePermissions;
import com.mathworks.instutil.FilePermissionsUtil;
import com.mathworks.instutil.IO;
import com.mathworks.instutil.JNIException;
import com.mathworks.instutil.Machine;
import com.mathworks.instutil.NativeLibraryRoot;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The caller's side of LicenseUtilityImpl, as an installer would write it: an install root that
 * holds the native stand-in in bin/glnxa64, and the messages and exceptions it was handed.
 */
class TestLicenseFileWriter implements LicenseFileWriter {
    final File root;
    final String libDir;
    /**
     * Each entry is "title: message", the form the tests build their expected messages in.
     */
    final List<String> messages = new ArrayList<String>();
    final List<Throwable> exceptions = new ArrayList<Throwable>();
    /**
     * Defaults to the user whose locking string the tests put in user-locked licenses.
     */
    String userName = "alice";
    boolean networkBased;
    boolean networkServer;
    boolean networkClient;
    /**
     * Tests replace this with an OverrideableLicenseLocationFactory to move license folders into
     * temporary ones.
     */
    LicenseLocationFactory locationFactory = new LicenseLocationFactoryImpl();

    TestLicenseFileWriter(File root) throws IOException {
        this.root = root;
        // Worked out once, then used by getFilePermissionsUtility and getIO.
        this.libDir = NativeLibraryRoot.libraryFolder(root);
    }

    public String getRootDir() {
        return root.getPath();
    }

    /**
     * The exit flag is ignored; the throwable is only recorded.
     */
    public void exception(Throwable t, boolean exit) {
        exceptions.add(t);
    }

    public Machine getMachineInfo() {
        // Returns null, and setMachineInfo discards its argument, so no machine information is
        // ever kept.
        return null;
    }

    public String getUName() {
        return userName;
    }

    public String getHostName() {
        return "lichost";
    }

    public void setMachineInfo(Machine machineInfo) {
    }

    public FilePermissions getFilePermissionsUtility() {
        try {
            // Builds a new helper on each call; a JNIException is rethrown as an unchecked
            // IllegalStateException.
            return new FilePermissionsUtil(libDir);
        } catch (JNIException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The license text is not inspected; the answer is whatever flag the test set.
     */
    public boolean isNetworkBased(String licenseString) {
        return networkBased;
    }

    public boolean isNetworkClient(LicenseFileParser licenseFileParser, String licenseString) {
        return networkClient;
    }

    public boolean isNetworkServer() {
        return networkServer;
    }

    public void sendMessage(String title, String message) {
        messages.add(title + ": " + message);
    }

    public LicenseLocationFactory getLicenseLocationFactory() {
        return locationFactory;
    }

    public String getEthernetAddress() {
        // Matches, apart from case, the ID in the COUNTED text's HostID comment.
        return "0123456789AB";
    }

    public String getIpAddress() {
        return "127.0.0.1";
    }

    public IO getIO() {
        try {
            // Each call builds a new FileIO with a fresh permissions helper.
            return new FileIO(libDir, getFilePermissionsUtility());
        } catch (JNIException e) {
            throw new IllegalStateException(e);
        }
    }
}
