package com.mathworks.instutil.system;

import com.mathworks.instutil.JNIException;
import com.mathworks.instutil.NativeUtility;
import com.mathworks.instutil.PlatformImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * All values are captured once, in the constructor, from the native getHostId call. The getters
 * return that snapshot.
 */
public class HostIdProviderImpl extends NativeUtility implements HostIdProvider {
    private String[] ethernetAddresses;
    private String ethernetAddress;
    private String ipAddress;
    private String hostName;
    private String diskSerialNumber;
    private String lockingString;
    private static final int ETHERNET_ADDRESS_LENGTH = 12;
    private static final int DISK_SERIAL_NUM_LENGTH = 8;

    public HostIdProviderImpl(String strLibName) throws JNIException {
        super(strLibName);
        init();
    }

    public String[] getEthernetAddresses() {
        return ethernetAddresses.clone();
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

    private void init() {
        // Call the native method to populate these.
        StringBuffer strMacs = new StringBuffer();
        StringBuffer strIps = new StringBuffer();
        StringBuffer strNames = new StringBuffer();
        StringBuffer strSerialNumber = new StringBuffer();
        StringBuffer strSunHostId = new StringBuffer();
        // The native call fills the buffers. Entries may carry a "key=" prefix, which trim()
        // strips.
        getHostId(strMacs, strIps, strNames, strSerialNumber, strSunHostId);

        //
        // Store the disk serial number so that getLockingString can give
        // it back.
        //
        // Padding runs before trim so the "=" split still sees the prefix. diskSerialNumber holds
        // only the value part.
        String diskS = confirmDiskSerialNumLength(strSerialNumber.toString());
        diskSerialNumber = trim(diskS);
        // The disk serial number is only used on Windows, and only when it is set
        if (new PlatformImpl().isWindows() && 
            null != diskSerialNumber && 
            !"".equalsIgnoreCase(diskSerialNumber) &&
            !"0".equalsIgnoreCase(diskSerialNumber)) {
        
            // The locking string keeps the untrimmed form, including any "key=" prefix.
            lockingString = diskS;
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

        // Splitting on single spaces gives empty pieces for doubled spaces; those are skipped
        // below.
        String macs[] = strMacsSplit.split(" ");
        List<String> addresses = new ArrayList<String>();

        for (int i=0; i < macs.length; i++) {
            if (macs[i].length() != 0) {
                StringBuilder sb = new StringBuilder(macs[i]);

                // Left-pads to 12 characters, e.g. "1a2b3c4d5" becomes "0001a2b3c4d5". The length
                // counts any "key=" prefix, because trim runs afterwards.
                while (sb.toString().length() < ETHERNET_ADDRESS_LENGTH) {
                    sb.insert(0, '0');
                }

                addresses.add(trim(sb.toString()));
            }
        }
        ethernetAddresses = addresses.toArray(new String[addresses.size()]);

        ipAddress = trim(strIps.toString());
        
        // get host name
        hostName = trim(strNames.toString());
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
}
