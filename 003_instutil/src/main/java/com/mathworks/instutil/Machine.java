package com.mathworks.instutil;

import com.mathworks.instutil.system.HostIdProvider;
import com.mathworks.internal.mwaws.client.v5.MWAMachineAttribute;

/**
 * Machine identity, user and display queries, plus host-id lookups and registry access.
 */
public interface Machine extends HostIdProvider, Registry{
    /**
     * Get the MachineAttributes for a machine
     *
     * @return Array of attributes for this machine.
     */
    MWAMachineAttribute[] getMachineAttributes();
    String getUName();
    boolean isHighContrast();
    boolean isValidUser(String userName);
}
