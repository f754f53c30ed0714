package com.mathworks.instutil.system;

/**
 * Supplies the host identifiers of this machine: its ethernet addresses, disk serial number, IP
 * address, host name and locking string.
 */
public interface HostIdProvider {

    String[] getEthernetAddresses();

    String getEthernetAddress();

    String getDiskSerialNumber();

    String getIpAddress();

    String getHostName();

    String getLockingString();
}
