package com.mathworks.internal.activationws.client;

/**
 * Stand-in for the activation web service's response to a deactivation: the server's status code.
 */
public class MWADeactivateResponse extends MWAResponse {

    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
