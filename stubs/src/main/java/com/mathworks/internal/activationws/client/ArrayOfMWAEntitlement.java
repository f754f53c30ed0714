package com.mathworks.internal.activationws.client;

/**
 * Stand-in for the activation web service's data class: the entitlements of a response.
 */
public class ArrayOfMWAEntitlement {

    private MWAEntitlement[] entitlement;

    public MWAEntitlement[] getEntitlement() {
        return entitlement;
    }

    public void setEntitlement(MWAEntitlement[] entitlement) {
        this.entitlement = entitlement;
    }
}
