package com.mathworks.internal.activationws.client;

/**
 * Stand-in for the activation web service's response to an entitlements request.
 */
public class MWAGetEntitlementsResponse extends MWAResponse {

    private ArrayOfMWAEntitlement entitlements;

    public ArrayOfMWAEntitlement getEntitlements() {
        return entitlements;
    }

    public void setEntitlements(ArrayOfMWAEntitlement entitlements) {
        this.entitlements = entitlements;
    }
}
