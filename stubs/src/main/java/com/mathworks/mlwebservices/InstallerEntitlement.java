package com.mathworks.mlwebservices;

/**
 * Stand-in for the web-service client's entitlement as the installer shows it: its activation key
 * and the locking type the user selected.
 */
public class InstallerEntitlement {

    private final String activationKey;

    private LockingTypeConstants selectedLockingType;

    public InstallerEntitlement(String activationKey) {
        this.activationKey = activationKey;
    }

    public String getActivationKey() {
        return activationKey;
    }

    public LockingTypeConstants getSelectedLockingType() {
        return selectedLockingType;
    }

    public void setSelectedLockingType(LockingTypeConstants selectedLockingType) {
        this.selectedLockingType = selectedLockingType;
    }
}
