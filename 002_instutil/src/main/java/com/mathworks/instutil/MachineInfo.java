package com.mathworks.instutil;

import com.mathworks.mlwebservices.MachineAttributeId;
import com.mathworks.mlwebservices.mwaws.MWAMachineAttribute;
import com.mathworks.util.PlatformInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * All values are captured once, in the constructor, from the native getHostId call. The getters
 * return that snapshot.
 */
public class MachineInfo extends NativeUtility implements Machine {
    private MWAMachineAttribute[] machineAttributes;
    private String ethernetAddress;
    private String ipAddress;
    private String hostName;
    private String diskSerialNumber;
    private String lockingString;
    private String userName;
    private static final int ETHERNET_ADDRESS_LENGTH = 12;
    private static final int DISK_SERIAL_NUM_LENGTH = 8;
    private static final MWAMachineAttribute[] EMPTY_MWAMACHINEATTRBUTES = new MWAMachineAttribute[0];

    public MachineInfo(String strLibName) throws JNIException {
        super(strLibName);
        init();
    }

    
    public MWAMachineAttribute[] getMachineAttributes() {
        return machineAttributes;
    }

    public String getEthernetAddress() {
        return ethernetAddress;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getHostName() {
        return hostName;
    }

    public String getDiskSerialNumber() {
        return diskSerialNumber;
    }
    
    public String getUName() {
        return userName;
    }

    private void init() throws JNIException {
        // Call the native method to populate these.
        StringBuffer strMacs = new StringBuffer();
        StringBuffer strIps = new StringBuffer();
        StringBuffer strNames = new StringBuffer();
        StringBuffer strSerialNumber = new StringBuffer();
        StringBuffer strSunHostId = new StringBuffer();
        // The native call fills the buffers. Entries may carry a "key=" prefix, which trim()
        // strips.
        getHostId(strMacs, strIps, strNames, strSerialNumber, strSunHostId);

        List<MWAMachineAttribute> attrs = new ArrayList<MWAMachineAttribute>();

        //
        // Store the disk serial number so that getLockingString can give
        // it back.
        //
        int attr = MachineAttributeId.DISK_SERIAL_NUMBER.getValue();
        // Padding runs before trim so the "=" split still sees the prefix. diskSerialNumber holds
        // only the value part.
        String diskS = confirmDiskSerialNumLength(strSerialNumber.toString());
        diskSerialNumber = trim(diskS);
        // The disk serial number is only used on Windows, and only when it is set
        if (PlatformInfo.isWindows() && 
            null != diskSerialNumber && 
            !"".equalsIgnoreCase(diskSerialNumber) &&
            !"0".equalsIgnoreCase(diskSerialNumber)) {
        
            // The locking string keeps the untrimmed form, including any "key=" prefix.
            lockingString = diskS;
            MWAMachineAttribute diskSerialNumAttr = new MWAMachineAttribute();
            diskSerialNumAttr.setAttr(attr);
            diskSerialNumAttr.setValue(diskSerialNumber);
            attrs.add(diskSerialNumAttr);
        }

        //
        // Store the ethernet address so that getLockingString can give
        // it back when no disk serial number was stored.
        //
        String strMacsSplit = strMacs.toString().replaceAll("\"", "");
        // Holds the text after the first '=', which may be several space-separated addresses.
        ethernetAddress = trim(strMacsSplit);
        // Falls back to the MAC string only when no usable disk serial was stored above.
        if (lockingString == null) lockingString = strMacsSplit; 

        attr = MachineAttributeId.MAC_ADDRESS.getValue();
        // Splitting on single spaces gives empty pieces for doubled spaces; those are skipped
        // below.
        String macs[] = strMacsSplit.split(" ");

        for (int i=0; i < macs.length; i++) {
            if (macs[i].length() != 0) {
                StringBuilder sb = new StringBuilder(macs[i]);

                // Left-pads to 12 characters, e.g. "1a2b3c4d5" becomes "0001a2b3c4d5". The length
                // counts any "key=" prefix, because trim runs afterwards.
                while (sb.toString().length() < ETHERNET_ADDRESS_LENGTH) {
                    sb.insert(0, '0');
                }

                String value = trim(sb.toString());

                MWAMachineAttribute macAttr = new MWAMachineAttribute();
                macAttr.setAttr(attr);
                macAttr.setValue(value);
                attrs.add(macAttr);
            }
        }

        if (PlatformInfo.isSolaris()) {
            String sunHostId = strSunHostId.toString();
            if (sunHostId.length() != 0) {
                // On the Solaris platform, the host id is stored
                // to the attribute SUN_32_BIT_HOSTID.
                MWAMachineAttribute sun32BitHostidAttr = new MWAMachineAttribute();
                sun32BitHostidAttr.setAttr(MachineAttributeId.SUN_32_BIT_HOSTID.getValue());
                sun32BitHostidAttr.setValue(sunHostId);
                attrs.add(sun32BitHostidAttr);
            }
        }

        // The IP attribute is always added, even when the native call returned nothing.
        attr = MachineAttributeId.IP_ADDRESS.getValue();
        ipAddress = trim(strIps.toString());
        MWAMachineAttribute ip = new MWAMachineAttribute();
        ip.setAttr(attr);
        ip.setValue(ipAddress);
        attrs.add(ip);
        
        // get host name
        hostName = trim(strNames.toString());

        // Passing a zero-length array makes toArray allocate a new array of exactly the list's
        // size.
        machineAttributes = attrs.toArray(EMPTY_MWAMACHINEATTRBUTES);
        //Get the system user name
        userName = GetUserName();

    	}

    /**
     * Ensures that the supplied diskSerial String is the correct length.
     * If the part after '=' is too short, it will be padded with '0' chars from the left.
     * 
     * @param diskSerial  Input disk serial string.
     * @return String in the inputted format, with the part after '=' at least 8 chars long.
     */
    String confirmDiskSerialNumLength(String diskSerial) {
        // "a=1234" becomes "a=00001234". Input without exactly one '=' followed by text (e.g. "a="
        // or "a=b=c") is returned unchanged.
        String diskS[] = diskSerial.split("=");
        if (diskS.length == 2 && diskS[1] != null) {
            while (diskS[1].length() < DISK_SERIAL_NUM_LENGTH) {
                diskS[1] = '0' + diskS[1];
            }
            return diskS[0] + '=' + diskS[1];
        }
        return diskSerial;
    }
    
    private static String trim(String string) {
        // Cuts at the first '=' only, so "x=y=z" gives "y=z". A string without '=' is returned
        // whole.
        int i = string.indexOf('=');
        return i > -1 ? string.substring(i + 1, string.length()) : string;
    }

    /** 
     * Return a string value that can be used to identify a machine 
     * for locking purposes.
     */
    public String getLockingString() {
        // This is the untrimmed disk serial on Windows when one was set, otherwise the quote-free
        // MAC string. It may be empty.
        return lockingString; 
    }

    private native int getHostId(StringBuffer strMacs, StringBuffer strIps,
                                 StringBuffer strNames, StringBuffer strDiskSerialNum, 
                                 StringBuffer strUniqueId);

    private static String GetUserName() {
        String uName = System.getProperty("user.name");
        return uName;
    }
    
    /**
     * Returns architecture string.
     * @return Architecture string.
     */
    public static String getArch() {
        // Any platform that is not Windows, Mac or Linux is reported as "sol64".
        String strArch;
        if (PlatformInfo.isWindows()) {
            if (PlatformInfo.isWindows64()) {
                strArch = "win64";
            }
            else {
                strArch = "win32";
            }
        }
        else if (PlatformInfo.isMacintosh()) {
            if (PlatformInfo.isIntelMac64()) {
                strArch = "maci64";
            }
            else {
                strArch = "maci";
            }
        }
        else if (PlatformInfo.isLinux()) {
            if (PlatformInfo.isLinux64()) {
                strArch = "glnxa64";
            }
            else {
                strArch = "glnx86";
            }
        }
        else {
            // Assume Solaris 64-bit
            strArch = "sol64";
        }
        return strArch;
    }
    /**
     * Formats as "attr->value, attr->value". An empty array gives "".
     */
    public static String attributesToString(MWAMachineAttribute[] attrs) {
        StringBuilder sb = new StringBuilder();
        for (MWAMachineAttribute anAttr : attrs) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(anAttr.getAttr()).append("->").append(anAttr.getValue());
        }
        return sb.toString();
    }
    
    public native boolean isHighContrast();
    public native String getRegKeyValue(String strHive, String strKey,
            String strName);
    public native void setRegKeyValue(String strHive, String strKey,
            String strName, String strValue);
    public native void createRegKey(String strHive, String strKey);
    public native int deleteRegKey(String strHive, String strKey);
  
}
