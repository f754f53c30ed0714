package com.mathworks.internal.activationws.client;

/**
 * Stand-in for the activation web service's data class: one entitlement, by its activation key.
 */
public class MWAEntitlement {

    private String activationKey;

    public String getActivationKey() {
        return activationKey;
    }

    public void setActivationKey(String activationKey) {
        this.activationKey = activationKey;
    }
}
