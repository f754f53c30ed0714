/*
 * Refreshes a MATLAB license file for an entitlement. updateLicense wraps the work in a Task, and
 * InstallerWorkSpace builds a Guice injector for the given root and fills the static libDir,
 * machineInfo and appLogger fields. It then runs the task and closes the logger afterwards. The
 * task validates the entitlement with the activation service; only if a refresh is required does
 * it fetch new license text and install it into the root through MyLicenseFileWriter. That writer
 * reads the static fields, so they must be set before the task runs.
 */
package com.mathworks.instutil;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Provides;
import com.google.inject.Scopes;
import com.mathworks.instutil.licensefiles.LicenseFileParser;
import com.mathworks.instutil.licensefiles.LicenseFileParserImpl;
import com.mathworks.instutil.licensefiles.LicenseFileWriter;
import com.mathworks.instutil.licensefiles.LicenseLocationFactory;
import com.mathworks.instutil.licensefiles.LicenseLocationFactoryImpl;
import com.mathworks.instutil.licensefiles.LicenseUtilityFactory;
import com.mathworks.instutil.logging.AppLogger;
import com.mathworks.instutil.logging.AppLoggerImpl;
import com.mathworks.internal.activationws.client.ActivationService;
import com.mathworks.internal.activationws.client.MWAMachineAttribute;
import com.mathworks.internal.activationws.client.MWAValidateResponse;
import com.mathworks.webproxy.ProxyConfiguration;
import com.mathworks.webproxy.ProxyConfigurationVisitor;

import java.io.File;
import java.net.Proxy;
import java.net.URL;
import java.util.Locale;
import java.util.Properties;

public final class UpdateLicenseUtility {

    /**
     * Evaluated once when the class loads and sent as the release in the validate call.
     */
    private static final String RELEASE_STRING = InstutilResourceKeys.RELEASE.getString();
    
    /**
     * Any other state from the validate response leaves the license file untouched, and
     * updateLicense returns true.
     */
    private static final int REFRESH_REQUIRED = 1;
    
    /**
     * These are overwritten by every executeTask call and read by the task and by
     * MyLicenseFileWriter.
     */
    private static MachineInfo machineInfo;
    private static File libDir;
    private static AppLogger appLogger;
    
    private UpdateLicenseUtility() {
        super();
    }
    
    private static interface Task<V> {
        V execute(File matlabRoot, ActivationService activationService, IO io, MachineInfo machineInfo) throws UpdateLicenseException;
    }

    /**
     * Returns true when no refresh is needed or the refreshed license installs, and false when
     * installLicense reports failure. An exception thrown inside the try comes back wrapped in
     * UpdateLicenseException.
     */
    public static Boolean updateLicense(String entId, File matlabRoot, String clientId) throws UpdateLicenseException {
        Task<Boolean> task = new Task<Boolean>() {
            @Override
            public Boolean execute(File matlabRoot, ActivationService activationService, IO io, MachineInfo machineInfo) throws UpdateLicenseException{
                boolean status = true;
                int elid;
                MWAValidateResponse validateResponse = null;
                MWAMachineAttribute[] attribs = machineInfo.getMachineAttributes();
                String uname = machineInfo.getUName();
                String release = RELEASE_STRING;
                // This parse happens before the try, so a non-numeric entId escapes as
                // NumberFormatException rather than UpdateLicenseException.
                elid = Integer.parseInt(entId);
                String locale = Locale.getDefault().toString();

                try {
                    validateResponse = activationService.validateByEntitlementId(uname, release, elid, attribs, locale, clientId);
                    appLogger.logMsg("License data validated");
                    if (validateResponse.getState() == REFRESH_REQUIRED) {
                        appLogger.logMsg("License requires refresh");
                        // The refreshed rights come back as license file text, which is handed to
                        // the license utility together with entId.
                        String licenseData = activationService.refreshRightsByEntitlementId(uname, InstutilResourceKeys.RELEASE.getString(), elid, attribs, locale, clientId).getLicenseFile();
                        MyLicenseFileWriter fileWriter = new MyLicenseFileWriter(matlabRoot, io);
                        // A new parser is used for each install; the returned boolean alone
                        // decides whether status stays true.
                        if (LicenseUtilityFactory.createDefaultLicenseUtility(fileWriter, licenseData, entId).installLicense(new LicenseFileParserImpl())) {
                            appLogger.logMsg("License data updated");
                        } else {
                            appLogger.logMsg("Error updating license file");
                            status = false;
                        }
                    } else {
                        appLogger.logMsg("No data refresh required");
                    }
                } catch (Exception ex) {
                    // The original exception is reachable only through getException on the
                    // wrapper.
                    throw new UpdateLicenseException(ex);
                }
                return status;
            }
        };
        // Each call gets its own workspace and, through executeTask, a new injector.
        InstallerWorkSpace<Boolean> workspace = new InstallerWorkSpace<Boolean>();
        return workspace.executeTask(task, matlabRoot.getAbsolutePath());
    }

    private static class InstallerWorkSpace<V> {
        private static Injector createInjector(File matlabRootFile) {
            return Guice.createInjector(new AbstractModule() {
                @Override
                protected void configure() {
                    bind(Platform.class).toInstance(new PlatformImpl());
                    bind(AppLogger.class).toInstance(new AppLoggerImpl());
                    // The service proxy reads its "aws" endpoint and "wsTimeout" from these.
                    bind(Properties.class).toInstance(System.getProperties());
                    // Offers no proxy: findProxyForURL returns null and the visitor is never
                    // accepted.
                    bind(ProxyConfiguration.class).toInstance(new ProxyConfiguration() {
                        public boolean accept(ProxyConfigurationVisitor visitor) {
                            return false;
                        }

                        @Override
                        public Proxy findProxyForURL(URL url) {
                            return null;
                        }
                    });
                    // Singleton only within this injector, and since each call builds a new
                    // injector, each call gets a new service.
                    bind(ActivationService.class).to(ActivationServiceProxy.class).in(Scopes.SINGLETON);
                }

                @Provides
                File getLibDirectory(Platform platform) {
                    // The lib directory is the platform's native library path under the given
                    // root.
                    return new File(platform.getNativeLibraryPath(matlabRootFile.getAbsolutePath()));
                }

                // This runs when executeTask asks for MachineInfo, which is before the try, so a
                // failure here skips the logger close.
                @Provides
                MachineInfo providesMachine(File libDir) throws JNIException {
                    return new MachineInfo(libDir.getAbsolutePath());
                }

                @Provides
                FileIO provideFileIO() {
                    return new FileIO(new FilePermissionsUtil());
                }
            });
        }

        private V executeTask(Task<V> task, String matlabRootPath) throws UpdateLicenseException {
            File matlabRootFile = new File(matlabRootPath);
            Injector injector = createInjector(matlabRootFile);
            libDir = injector.getInstance(File.class);
            // Resolved through providesMachine, which receives a File from getLibDirectory.
            machineInfo = injector.getInstance(MachineInfo.class);
            ActivationService activationService = injector.getInstance(ActivationService.class);
            IO io = injector.getInstance(FileIO.class);
            // Bound with toInstance, so this is the single AppLoggerImpl created for this
            // injector.
            appLogger = injector.getInstance(AppLogger.class);
            try {
                return task.execute(matlabRootFile, activationService, io, machineInfo);
            } finally {
                appLogger.close();
            }
        }
    }

    /**
     * Adapts the running update to LicenseFileWriter. It writes under the given root, answers
     * machine questions from the static machineInfo, and answers every network question with
     * false. Stack traces are printed for reported exceptions, while setMachineInfo and
     * sendMessage do nothing.
     */
    private static class MyLicenseFileWriter implements LicenseFileWriter {
        private final File destinationFolder;
        
        private IO io;

        public MyLicenseFileWriter(File destinationFolder, IO io) {
            this.destinationFolder = destinationFolder;
            this.io = io;
        }

        @Override
        public String getRootDir() {
            return destinationFolder.getAbsolutePath();
        }

        @Override
        public void exception(Throwable t, boolean fatal) {
            // The fatal flag does not change the handling: every reported throwable is printed.
            t.printStackTrace();
        }

        @Override
        public Machine getMachineInfo() {
            return machineInfo;
        }

        @Override
        public void setMachineInfo(Machine m) {
        }

        @Override
        public String getUName() {
            return machineInfo.getUName();
        }

        @Override
        public String getHostName() {
            return machineInfo.getHostName();
        }

        @Override
        public FilePermissions getFilePermissionsUtility() {
            FilePermissionsUtil fpu = null;
            try {
                // Uses the static libDir from the latest executeTask. If a JNIException is thrown
                // here, its stack trace is printed and null is returned.
                fpu = new FilePermissionsUtil(libDir.getAbsolutePath());
            } catch (JNIException ex) {
                ex.printStackTrace();
            }
            return fpu;
        }

        @Override
        public boolean isNetworkBased(String key) {
            // Returns false for any key.
            return false;
        }

        @Override
        public boolean isNetworkClient(LicenseFileParser parser, String rootDir) {
            return false;
        }

        @Override
        public boolean isNetworkServer() {
            return false;
        }

        @Override
        public void sendMessage(String file, String msg) {
        }

        @Override
        public LicenseLocationFactory getLicenseLocationFactory() {
            // A new factory is created on each call.
            return new LicenseLocationFactoryImpl();
        }

        @Override
        public String getEthernetAddress() {
            return machineInfo.getEthernetAddress();
        }

        @Override
        public String getIpAddress() {
            return machineInfo.getIpAddress();
        }

        @Override
        public IO getIO() {
            // This is the FileIO instance obtained from the injector in executeTask.
            return io;
        }
    }
}
