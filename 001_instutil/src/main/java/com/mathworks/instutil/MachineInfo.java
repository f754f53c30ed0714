package com.mathworks.instutil;

import com.mathworks.instutil.system.HostIdProvider;
import com.mathworks.instutil.system.HostIdProviderImpl;
import com.mathworks.internal.activationws.client.MWAMachineAttribute;
import com.mathworks.mlwebservices.MachineAttributeId;

import java.util.ArrayList;
import java.util.Collection;

/**
 *  Provides an interface for interacting with a physical machine. Includes
 *  host identification information and registry manipulation.
 */
public class MachineInfo implements Machine {

    /**
     * Supplies the disk serial, ethernet addresses, IP address, host name and locking string. Each
     * getter asks it again, while init() reads it only once.
     */
    private final HostIdProvider hostIdProvider;

    private final Registry registry;

    private final boolean isHighContrast;

    /**
     * Built once by init() during construction. Later changes to disks or network adapters are not
     * reflected here.
     */
    private MWAMachineAttribute[] machineAttributes;

    private String userName;

    /**
     * Constructs <code>MachineInfo</code> object which encapsulates the
     * functionality for retrieving <code>MWAMachineAttributes</code> from the
     * platform-specific native layer.
     * 
     * @param installRoot fully-qualified folder path where the native library
     *            is located
     * @throws JNIException
     */
    public MachineInfo(String installRoot) throws JNIException {
        // Builds the native-backed collaborators from installRoot. Any of them may fail with
        // JNIException.
        this(new HostIdProviderImpl(installRoot), new RegistryImpl(installRoot), new DisplayPropertiesImpl(installRoot));
    }

    /*
     * Package-private constructor taking its collaborators directly.
     */
    MachineInfo(final HostIdProvider hostIdProvider, final Registry registry, final DisplayProperties displayProperties) {
        this.hostIdProvider = hostIdProvider;
        this.registry = registry;
        // The high-contrast state is read here, once. The other collaborators must be assigned
        // before init(), which reads hostIdProvider.
        this.isHighContrast = displayProperties.isHighContrast();

        init();
    }

    @Override
    public MWAMachineAttribute[] getMachineAttributes() {
        // Returns a copy of the array, so callers cannot replace entries in the stored one. The
        // attribute objects themselves are shared.
        return this.machineAttributes.clone();
    }

    @Override
    public String[] getEthernetAddresses() {
        return hostIdProvider.getEthernetAddresses();
    }

    @Override
    public String getEthernetAddress() {
        return hostIdProvider.getEthernetAddress();
    }

    @Override
    public String getDiskSerialNumber() {
        return hostIdProvider.getDiskSerialNumber();
    }

    @Override
    public String getIpAddress() {
        return hostIdProvider.getIpAddress();
    }

    @Override
    public String getHostName() {
        return hostIdProvider.getHostName();
    }

    @Override
    public String getUName() {
        return this.userName;
    }

    /**
     * Collects machine attributes that are available (valid) from the JNI
     * layer and records the current user name.
     */
    private void init() {
        Collection<MWAMachineAttribute> macAttribs = new ArrayList<MWAMachineAttribute>();
        addDiskSerialNumber(macAttribs);
        addEthernetAddresses(macAttribs);
        // The disk serial comes first (only if valid), then one attribute per ethernet address in
        // provider order. If neither is present, the array is empty.
        this.machineAttributes = macAttribs.toArray(new MWAMachineAttribute[macAttribs.size()]);

        this.userName = GetUserName();
    }

    /**
     * Appends to the specified collection the MWA attribute for this physical
     * machine's disk serial number, but only if that serial number is valid.
     * 
     * @param macAttribs Collection of MWA attributes.
     */
    private void addDiskSerialNumber(Collection<MWAMachineAttribute> macAttribs) {
        // This goes through this object's own getter, which delegates to hostIdProvider.
        String diskSerialNumber = getDiskSerialNumber();
        if (isValidDiskSerialNumber(diskSerialNumber)) {
            MWAMachineAttribute diskAttribute = new MWAMachineAttribute();
            diskAttribute.setAttr(MachineAttributeId.DISK_SERIAL_NUMBER.getValue());
            diskAttribute.setValue(diskSerialNumber);
            macAttribs.add(diskAttribute);
        }
    }

    /**
     * Determines whether or not the specified diskSerialNumber is valid.
     * 
     * @param diskSerialNumber The disk serial number to evaluate.
     * @return True if diskSerialNumber is valid, false otherwise.
     */
    private static boolean isValidDiskSerialNumber(String diskSerialNumber) {
        // null, "" and "0" all count as no serial number.
        return null != diskSerialNumber
            && !"".equalsIgnoreCase(diskSerialNumber)
            && !"0".equalsIgnoreCase(diskSerialNumber);
    }

    /**
     * Appends groups of MWA attributes for each of this physical machine's
     * ethernet addresses.
     * 
     * @param macAttribs Collection of MWA attributes.
     */
    private void addEthernetAddresses(Collection<MWAMachineAttribute> macAttribs) {
        // Every address becomes its own attribute, including duplicates. None is filtered.
        for (String mac : getEthernetAddresses()) {
            MWAMachineAttribute hostIdAttribute = new MWAMachineAttribute();
            hostIdAttribute.setAttr(MachineAttributeId.MAC_ADDRESS.getValue());
            hostIdAttribute.setValue(mac);
            macAttribs.add(hostIdAttribute);
        }
    }

    @Override
    public String getLockingString() {
        return hostIdProvider.getLockingString();
    }
    
    /**
     * Returns the current user's name from the "user.name" system property.
     * 
     * @return current user
     */
    private static String GetUserName() {
        // Comes from the JVM's user.name property rather than the native layer. It is null if that
        // property is unset.
        return System.getProperty("user.name");
    }

    /**
     * Always return a well-formed architecture string on all platforms.
     * 
     * @return The architecture for the current platform.
     */
    public static String getArch() {
        return new PlatformImpl().getArchString();
    }

    /**
     * Returns a string describing the machine attributes
     * 
     * @param machAttrs array of <code>MWAMachineAttribute</code>
     * @return a string describing the machine attributes
     */
    public static String attributesToString(MWAMachineAttribute[] machAttrs) {
        // Produces "attr->value" pairs joined by ", ". For example, two entries give "a->1, b->2",
        // and an empty array gives "".
        StringBuilder builder = new StringBuilder();
        for (MWAMachineAttribute machAttr : machAttrs) {
            if (builder.length() > 0) {
                builder.append(", "); //$NON-NLS-1$
            }
            builder.append(machAttr.getAttr()).append("->").append(machAttr.getValue()); //$NON-NLS-1$
        }
        return builder.toString();
    }

    /**
     * @return true if the current platform is set in high contrast, otherwise
     *         false.
     */
    public boolean isHighContrast() {
        return isHighContrast;
    }

    /**
     * Determine if the Microsoft Windows user is a "valid" user (e.g., not the System user account).
     * @param username username of the user to be tested
     * @return true of the user is a valid user, else false
     */
    public boolean isValidUser(String username){
        // The JVM throws UnsatisfiedLinkError here if no loaded native library provides this
        // method.
        return nativeIsValidUser(username);
    }

    /**
     * Make one last effort to find a Host ID that can be used to locate a license by comparing locking strings. 
     * Compares each candidate against this machine's IP address, ethernet addresses and disk serial number.
     * 
     * @param lookForHostNames candidate host identifiers
     * @return first String that can be matched, or an empty string
     */
    public String getMatchingLockingString(String[] lookForHostNames) {
        // Candidates are tried in order, and each is checked against the IP address, then ethernet
        // addresses, then disk serial. The first candidate matching any of them is returned. The
        // provider is queried again for every candidate.
        for (int i = 0; i < lookForHostNames.length; i++) {
            String ipHost = getIpAddress();
            String testHost = lookForHostNames[i];
            if (ipHost.equalsIgnoreCase(testHost)) {
                return testHost;
            }
            String[] macs = getEthernetAddresses();
            for (int j = 0; j < macs.length; j++) {
                if (macs[j].equalsIgnoreCase(testHost)) {
                    return testHost;
                }   
            }
            if (diskSerialNumberMatches(testHost)) {
                return testHost;
            }
        }
        return ""; //$NON-NLS-1$
    }

    /**
     * Determines whether or not the current disk serial number matches the
     * specified test string ({@code hostName}).
     * 
     * @param hostName String to compare to this machine's disk serial number.
     * @return True if this machine's disk serial number matches
     *         {@code hostName}, false otherwise.
     */
    private boolean diskSerialNumberMatches(String hostName) {
        // Leading zeros are ignored on both sides, so "00A1" matches "A1". An invalid machine
        // serial never matches.
        return isValidDiskSerialNumber(getDiskSerialNumber())
            && stripZeroPadding(getDiskSerialNumber()).equalsIgnoreCase(stripZeroPadding(hostName));
    }

    /**
     * Returns the specified {@code value} without any preceding zeroes.
     * 
     * @param value String
     * @return Value without any preceding zeroes, if any.
     */
    private static String stripZeroPadding(String value) {
        // At least one character is always kept, so "000" becomes "0" rather than "".
        String strippedValue = value;
        while (strippedValue.startsWith("0") && strippedValue.length() > 1) { //$NON-NLS-1$
            strippedValue = strippedValue.substring(1);
        }
        return strippedValue;
    }

    /**
     * @param username username of the user to be tested
     * @return true of the user is a valid user, else false
     */
    private native boolean nativeIsValidUser(String username);

    /**
     * Retrieves a value from the Microsoft Windows registry.
     * 
     * @param path
     *            fully-qualified path to the value's parent key
     * @param valueName name of the value for which to retrieve
     * @return the value's data
     */
    @Override
    public String getRegKeyValue(String path, String valueName,
                                 String defaultValue)
    {
        return registry.getRegKeyValue(path, valueName, defaultValue);
    }

    /**
     * 
     * @param path
     *            fully-qualified path to the key
     * @param valueName name of the value for which to set
     * @param valueType registry type of the value (REG_SZ, REG_DWORD, etc.)
     * @param value for the value to be set to.
     */
    @Override
    public void setRegKeyValue(String path, String valueName, String valueType, String value)
    {
        registry.setRegKeyValue(path, valueName, valueType, value);
    }
    
    /**
     * Creates a key in the Microsoft Windows registry
     * 
     * @param path fully-qualified path to the parent key
     * @param keyName name of the key to be created
     */
    @Override
    public void createRegKey(String path, String keyName)
    {
        registry.createRegKey(path, keyName);
    }
    
    /**
     * Deletes a key in the Microsoft Windows registry
     * 
     * @param path fully-qualified path to the parent key
     * @param keyName name of the key to delete
     * @return 0 if successful, else error code
     */
    @Override
    public int deleteRegKey(String path, String keyName)
    {
        return registry.deleteRegKey(path, keyName);
    }
    
    /**
     * Deletes a key in the Microsoft Windows registry if its value matches 
     * the given one.
     * 
     * @param path fully-qualified path to the parent key
     * @param keyName name of the key to delete
     * @param dataType Registry value type
     * @param dataValue Registry value
     */
    @Override
    public void deleteRegKeyIfValueMatches(String path, String keyName, String dataType, String dataValue){
        registry.deleteRegKeyIfValueMatches(path, keyName, dataType, dataValue);
    }

}
