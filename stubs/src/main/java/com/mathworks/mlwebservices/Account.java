package com.mathworks.mlwebservices;

/**
 * Stand-in for the web-service client's account: the signed-in user, the security token, the
 * selected entitlement and the state of a two-step sign-in.
 */
public class Account {

    private String userName;

    private String securityToken;

    private InstallerEntitlement selectedEntitlement;

    private boolean requiresCodeVerification;

    private String twoSVMessage;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    public InstallerEntitlement getSelectedEntitlement() {
        return selectedEntitlement;
    }

    public void setSelectedEntitlement(InstallerEntitlement selectedEntitlement) {
        this.selectedEntitlement = selectedEntitlement;
    }

    public boolean isCodeVerificationRequired() {
        return requiresCodeVerification;
    }

    public void setRequiresCodeVerification(boolean requiresCodeVerification) {
        this.requiresCodeVerification = requiresCodeVerification;
    }

    public String getTwoSVMessage() {
        return twoSVMessage;
    }

    public void setTwoSVMessage(String twoSVMessage) {
        this.twoSVMessage = twoSVMessage;
    }
}
