/*
 * Installs a license file into an install root from the command line. It reads the license text
 * and copies the native instutil library into the root's native library folder. It then opens a
 * file log, prints and logs each parsed feature, and hands the text and a writer to the default
 * license utility. The nested writer answers the utility's callbacks with fixed values and records
 * the messages it is sent and the license file location it is given, which main reports at the
 * end.
 */
package com.mathworks.instutil.example;

import com.mathworks.instutil.FileIO;
import com.mathworks.instutil.FilePermissions;
import com.mathworks.instutil.FilePermissionsUtil;
import com.mathworks.instutil.IO;
import com.mathworks.instutil.JNIException;
import com.mathworks.instutil.Machine;
import com.mathworks.instutil.PlatformImpl;
import com.mathworks.instutil.licensefiles.LicenseFileLocation;
import com.mathworks.instutil.licensefiles.LicenseFileParser;
import com.mathworks.instutil.licensefiles.LicenseFileParserImpl;
import com.mathworks.instutil.licensefiles.LicenseFileWriter;
import com.mathworks.instutil.licensefiles.LicenseInfo;
import com.mathworks.instutil.licensefiles.LicenseLocationFactory;
import com.mathworks.instutil.licensefiles.LicenseLocationFactoryImpl;
import com.mathworks.instutil.licensefiles.LicenseUtilityFactory;
import com.mathworks.instutil.logging.AppLogger;
import com.mathworks.instutil.logging.AppLoggerImpl;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Installs a license file into an install root as an installer would: parses it and prints its
 * features, writes it where it belongs and logs what it did to a file in the root.
 *
 * Usage: InstallLicenseExample LICENSE_FILE INSTALL_ROOT
 */
public final class InstallLicenseExample {

    private InstallLicenseExample() {
    }

    public static void main(String[] args) throws Exception {
        // Exit code 2 marks wrong usage, 1 an unreadable license file.
        if (args.length != 2) {
            System.err.println("Usage: InstallLicenseExample LICENSE_FILE INSTALL_ROOT");
            System.exit(2);
        }
        // Made absolute once, so the library folder, the log file and the writer's root derived
        // from it are all absolute paths.
        final File root = new File(args[1]).getAbsoluteFile();
        final String licenseText;
        try {
            // new String without a charset decodes the bytes with the platform default charset.
            licenseText = new String(Files.readAllBytes(new File(args[0]).toPath()));
        } catch (IOException e) {
            System.err.println("Cannot read the license file " + args[0] + ": " + e);
            System.exit(1);
            // Never reached after System.exit, but it lets the compiler treat licenseText as
            // assigned on every path that continues.
            return;
        }

        // The native library is looked for in <root>/bin/glnxa64, as in an install root.
        final String libDir = new PlatformImpl().getNativeLibraryPath(root.getPath());
        // mapLibraryName adds the platform prefix and suffix, for example libinstutil.so on Linux.
        String libName = System.mapLibraryName("instutil");
        new File(libDir).mkdirs();
        // The source folder comes from the instutil.native.dir system property; if it is unset,
        // File(null, name) resolves the bare name against the working directory. REPLACE_EXISTING
        // lets a second run overwrite the earlier copy. The copy comes before the writer exists,
        // whose getFilePermissionsUtility and getIO pass libDir to constructors that declare
        // JNIException.
        Files.copy(new File(System.getProperty("instutil.native.dir"), libName).toPath(), new File(libDir, libName).toPath(),
            StandardCopyOption.REPLACE_EXISTING);

        AppLogger logger = new AppLoggerImpl();
        File logFile = new File(root, "install.log");
        // The logger stays open until after installLicense, so the feature lines and the install
        // result all go to install.log.
        logger.enableLoggingToSpecifiedFile(logFile.getPath());

        LicenseFileParser parser = new LicenseFileParserImpl();
        // The license is parsed from the file on disk, not from licenseText; each LicenseInfo
        // gives one printed and one logged line.
        for (LicenseInfo info : parser.parseLicenseFile(new File(args[0]))) {
            System.out.println("Feature " + info.getFeatureName() + " (license " + info.getLicenseNumber() + ")");
            logger.logMsg("Found feature " + info.getFeatureName());
        }

        // Whether the text has a server line is decided once here and becomes the writer's fixed
        // isNetworkBased answer, so that method ignores its argument.
        ExampleLicenseFileWriter writer = new ExampleLicenseFileWriter(root, libDir, parser.containsServerLine(licenseText));
        // installLicense drives the writer's callbacks below and returns whether the license was
        // installed; on failure the reasons are whatever reached exception or sendMessage.
        boolean installed = LicenseUtilityFactory.createDefaultLicenseUtility(writer, licenseText, "0").installLicense(parser);
        logger.logMsg("License installed: " + installed);

        logger.close();

        if (installed) {
            // written is set only when the utility asked for a network-client or other-user
            // location, so this can print null otherwise.
            System.out.println("License installed in " + writer.written);
        } else {
            System.out.println("License not installed: " + writer.messages);
        }
        System.out.println("Log written to " + logFile);
    }

    /**
     * The installer's side of the license utility: this machine is a client of a network license
     * and writes files as the current user.
     */
    private static final class ExampleLicenseFileWriter implements LicenseFileWriter {
        private final File root;
        private final String libDir;
        private final boolean networkBased;
        /**
         * Collects exception and sendMessage text, each entry followed by a space, for the failure
         * line in main.
         */
        private final StringBuilder messages = new StringBuilder();
        /**
         * Set by remember; null until the utility asks the location factory for one of the two
         * overridden locations.
         */
        private File written;

        ExampleLicenseFileWriter(File root, String libDir, boolean networkBased) {
            this.root = root;
            this.libDir = libDir;
            this.networkBased = networkBased;
        }

        public String getRootDir() {
            return root.getPath();
        }

        /**
         * The exit flag is ignored; the throwable is only appended to messages, so the run
         * continues.
         */
        public void exception(Throwable t, boolean exit) {
            messages.append(t).append(' ');
        }

        public Machine getMachineInfo() {
            // No machine info is kept: this returns null and setMachineInfo discards its argument.
            return null;
        }

        public String getUName() {
            return System.getProperty("user.name");
        }

        public String getHostName() {
            try {
                // Falls back to "localhost" when the local host cannot be resolved;
                // UnknownHostException is an IOException.
                return InetAddress.getLocalHost().getHostName();
            } catch (IOException e) {
                return "localhost";
            }
        }

        public void setMachineInfo(Machine machineInfo) {
        }

        public FilePermissions getFilePermissionsUtility() {
            // Each call builds a new FilePermissionsUtil from libDir and turns a JNIException into
            // an unchecked IllegalStateException.
            try {
                return new FilePermissionsUtil(libDir);
            } catch (JNIException e) {
                throw new IllegalStateException(e);
            }
        }

        public boolean isNetworkBased(String licenseString) {
            return networkBased;
        }

        public boolean isNetworkClient(LicenseFileParser licenseFileParser, String licenseString) {
            // Fixed answers whatever the parser or text: this writer is always a network client
            // and never a server.
            return true;
        }

        public boolean isNetworkServer() {
            return false;
        }

        public void sendMessage(String title, String message) {
            messages.append(title).append(": ").append(message).append(' ');
        }

        /** Remembers the file that the license goes to. */
        public LicenseLocationFactory getLicenseLocationFactory() {
            // The anonymous subclass keeps the default locations and only records the one
            // returned; other inherited location methods leave written unchanged.
            return new LicenseLocationFactoryImpl() {
                @Override
                public LicenseFileLocation getNetworkClientLicenseLocation(String installRoot) {
                    return remember(super.getNetworkClientLicenseLocation(installRoot));
                }

                @Override
                public LicenseFileLocation getOtherUserLicenseLocation(String installRoot, String release, String licenseNumber) {
                    return remember(super.getOtherUserLicenseLocation(installRoot, release, licenseNumber));
                }
            };
        }

        private LicenseFileLocation remember(LicenseFileLocation location) {
            // The file is the name inside the location's folder, for example folder lic with name
            // license.lic gives lic/license.lic.
            written = new File(location.getLicenseLocation(), location.getLicenseName());
            return location;
        }

        public String getEthernetAddress() {
            return "";
        }

        public String getIpAddress() {
            return "";
        }

        public IO getIO() {
            try {
                // FileIO gets a fresh permissions utility from the method above; a JNIException
                // from the FileIO constructor is also rethrown as IllegalStateException.
                return new FileIO(libDir, getFilePermissionsUtility());
            } catch (JNIException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
