package com.mathworks.instutil;

import com.mathworks.instutil.system.HostIdProvider;
import com.mathworks.internal.activationws.client.MWAMachineAttribute;

/**
 *  Provides interface for interacting with a physical machine. Includes
 *  host identification information and registry manipulation.
 */
public interface Machine extends HostIdProvider, Registry{
    /**
     * Getter method for the machine attributes
     *
     * @return array of machine attributes describing this machine
     */
    public MWAMachineAttribute[] getMachineAttributes();

    /**
     * Obtain the current user-name on the machine.
     * @return the current user-name.
     */
    public String getUName();

    /**
     * True when the display uses high-contrast mode. MachineInfo reads it once, at construction.
     */
    public boolean isHighContrast();
    
    /**
     * Determine if the Microsoft Windows user is a "valid" user (e.g., not the System user account).
     * @param username username of the user to be tested
     * @return true of the user is a valid user, else false
     */
    public boolean isValidUser(String username);
    
    /**
     * Finds the first of the given strings that matches one of this machine's identifiers.
     * @param pairs candidate host identifiers
     * @return the first matching string, or an empty string
     */
    public String getMatchingLockingString(String[] pairs);
}
