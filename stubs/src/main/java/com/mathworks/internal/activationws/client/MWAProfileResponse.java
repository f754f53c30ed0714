package com.mathworks.internal.activationws.client;

/**
 * Stand-in for the activation web service's response to a profile creation for another person: the security token.
 */
public class MWAProfileResponse extends MWAResponse {

    private String securityToken;

    public String getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }
}
