/*
 * Callbacks that license-writing code needs from its host. These include the install root, machine
 * and user identity, network role checks, file permissions, IO and the location factory. It also
 * gives a way to report errors, with an exit flag, and to show titled messages.
 */
package com.mathworks.instutil.licensefiles;

import com.mathworks.instutil.FilePermissions;
import com.mathworks.instutil.IO;
import com.mathworks.instutil.Machine;

public interface LicenseFileWriter {
    String getRootDir();

    void exception(Throwable t, boolean exit);

    public Machine getMachineInfo();

    public String getUName();

    public String getHostName();

    public void setMachineInfo(Machine machineInfo);

    public FilePermissions getFilePermissionsUtility();

    public boolean isNetworkBased(String licenseString);

    /**
     * The parser is passed in along with the license text, so implementations can inspect that
     * text when deciding on the client role.
     */
    public boolean isNetworkClient(LicenseFileParser licenseFileParser,
            String licenseString);

    public boolean isNetworkServer();

    public void sendMessage(String title, String message);

    public LicenseLocationFactory getLicenseLocationFactory();

    public String getEthernetAddress();

    public String getIpAddress();

    public IO getIO();
}
