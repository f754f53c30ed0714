package com.mathworks.internal.activationws.client;

/**
 * Stand-in for the activation web service's response to a profile creation: whether the profile is verified.
 */
public class MWACreateProfileResponse extends MWAResponse {

    private boolean isVerified;

    public boolean getIsVerified() {
        return isVerified;
    }

    public void setIsVerified(boolean isVerified) {
        this.isVerified = isVerified;
    }
}
