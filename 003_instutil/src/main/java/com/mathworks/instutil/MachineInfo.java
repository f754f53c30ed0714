package com.mathworks.instutil;

import com.mathworks.instutil.system.HostIdProvider;
import com.mathworks.instutil.system.HostIdProviderImpl;
import com.mathworks.internal.mwaws.client.v5.MWAMachineAttribute;
import com.mathworks.mlwebservices.MachineAttributeId;

import java.util.ArrayList;
import java.util.List;

/**
 * Host identifiers and the user name are gathered once, during construction. Later changes on the
 * host do not show in getMachineAttributes or getUName.
 */
public class MachineInfo extends NativeUtility implements Machine {

    private MWAMachineAttribute[] machineAttributes;
	private String userName;
	private boolean isHighContrast;
	private final HostIdProvider hostIdProvider;
	private final Registry registry;

	public MachineInfo(String hostName) throws JNIException {
	    super(hostName);
        this.hostIdProvider = new HostIdProviderImpl(hostName);
		this.registry = new RegistryImpl(hostName);
		try {
            this.isHighContrast = new DisplayPropertiesImpl(hostName).isHighContrast();
        } catch (JNIException e) {
	        //Native lookup unavailable, default to false
            this.isHighContrast = false;
        }
		// init must run last, because it reads hostIdProvider through the getters.
		init();
	}

	public MWAMachineAttribute[] getMachineAttributes() {
		// Returns a copy so callers cannot replace entries in the stored array. The attribute
		// objects themselves are shared.
		return machineAttributes.clone();
	}

    /**
     * Get the primary ethernet address of the machine where this object is
     * instantiated.
     * 
     * @return primary ethernet address
     */
    public String getEthernetAddress() {
        return hostIdProvider.getEthernetAddress();
    }

    /**
     * Get all ethernet addresses of the machine where this object is
     * instantiated.
     * 
     * @return all ethernet addresses
     */
    public String[] getEthernetAddresses() {
        return hostIdProvider.getEthernetAddresses();
    }

    /**
     * Get the disk serial number of the machine.
     * 
     * @return the disk serial number
     */
    public String getDiskSerialNumber() {
        return hostIdProvider.getDiskSerialNumber();
    }

    /**
     * Get the primary IP address of the machine where this object is
     * instantiated.
     * 
     * @return primary IP address
     */
    public String getIpAddress() {
        return hostIdProvider.getIpAddress();
    }

    /**
     * Get the host name of the machine where this object is instantiated.
     * 
     * @return host name
     */
    public String getHostName() {
        return hostIdProvider.getHostName();
    }

    /**
     * Get the user name of the current logged on user for this machine object.
     * 
     * @return user name
     */
    public String getUName() {
        return userName;
    }

	private void init() throws JNIException {
		List<MWAMachineAttribute> attributeArray = new ArrayList<MWAMachineAttribute>();

		// Disk Serial Number
		final String sNm = getDiskSerialNumber();
		// Null, empty and "0" serial numbers are left out rather than sent as an attribute.
		if ((null != sNm) && (!"".equalsIgnoreCase(sNm))
				&& (!"0".equalsIgnoreCase(sNm))) {
			final int disk = MachineAttributeId.DISK_SERIAL_NUMBER.getValue();
			MWAMachineAttribute machineAttribute = new MWAMachineAttribute();
			machineAttribute.setAttr(disk);
			machineAttribute.setValue(sNm);
			attributeArray.add(machineAttribute);
		}

		int macAddr = MachineAttributeId.MAC_ADDRESS.getValue();
		// One MAC_ADDRESS attribute per address, in provider order; an empty array adds none.
		for (String currentMac : getEthernetAddresses()) {
			final MWAMachineAttribute machineAttribute = new MWAMachineAttribute();
			machineAttribute.setAttr(macAddr);
			machineAttribute.setValue(currentMac);
			attributeArray.add(machineAttribute);
		}
		int ipAddr = MachineAttributeId.IP_ADDRESS.getValue();
		// Unlike the disk serial, the IP attribute is always added with whatever value the
		// provider returns.
		MWAMachineAttribute ipAddressAttribute = new MWAMachineAttribute();
		ipAddressAttribute.setAttr(ipAddr);
		ipAddressAttribute.setValue(getIpAddress());
		attributeArray.add(ipAddressAttribute);
		// Result order: disk serial if present, then the MACs, then the IP.
		machineAttributes = attributeArray.toArray(new MWAMachineAttribute[attributeArray.size()]);
		userName = GetUserName();
	}

	/**
	* @return the Locking String for this machine.
	*/
	public String getLockingString(){
	    return hostIdProvider.getLockingString();
    }

	/**
	 * Comes from the JVM's user.name property, not from a native call.
	 */
	private static String GetUserName() {
		return System.getProperty("user.name");
	}

	public static String getArch() {
	    return new PlatformImpl().getArchString();
	}

    
    /**
     * Joins attr->value pairs with ", ". For example, (1, "x") and (2, "y") give "1->x, 2->y", and
     * an empty array gives "".
     */
    public static String attributesToString(final MWAMachineAttribute[] machineAttributes) {
    	final StringBuilder string = new StringBuilder();
    	for (MWAMachineAttribute attribute : machineAttributes) {
    		if (string.length() > 0) {
              string.append(", ");
            }
    		string.append(attribute.getAttr()).append("->").append(attribute.getValue());
    	}
    	return string.toString();
    }

    /**
     * Whether High Contrast is enabled or not. False if it could not be determined natively.
     */
    public boolean isHighContrast() {
    	return isHighContrast;
    }

	public boolean isValidUser(String userName) {
        return nativeIsValidUser(userName);
    }

	private native boolean nativeIsValidUser(String userName);

	/**
	 * Registry calls go to the RegistryImpl built for the same host name.
	 */
	public String getRegKeyValue(String regRoot, String regKeyString,
			String valueName) {
		return registry.getRegKeyValue(regRoot, regKeyString, valueName);
	}
	public void setRegKeyValue(String regRoot, String regKeyString,
			String valueName, String valueData) {
		registry.setRegKeyValue(regRoot, regKeyString, valueName, valueData);
	}

    public void createRegKey(String regRoot, String regKeyString) {
        registry.createRegKey(regRoot, regKeyString);
    }

    public int deleteRegKey(String regRoot, String regKeyString) {
		return registry.deleteRegKey(regRoot, regKeyString);
	}

	public void deleteRegKeyIfValueMatches(final String regRoot, final String regKeyString,
			final String valueName, final String valueData) {
		registry.deleteRegKeyIfValueMatches(regRoot, regKeyString, valueName, valueData);
	}
}
