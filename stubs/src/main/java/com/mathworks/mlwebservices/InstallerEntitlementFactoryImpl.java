package com.mathworks.mlwebservices;

import com.mathworks.internal.activationws.client.MWAEntitlement;

/**
 * Stand-in for the web-service client's factory that turns a service entitlement into an
 * installer entitlement.
 */
public final class InstallerEntitlementFactoryImpl {

    private InstallerEntitlementFactoryImpl() {
    }

    public static InstallerEntitlement createInstallerEntitlement(MWAEntitlement entitlement) {
        return new InstallerEntitlement(entitlement.getActivationKey());
    }
}
