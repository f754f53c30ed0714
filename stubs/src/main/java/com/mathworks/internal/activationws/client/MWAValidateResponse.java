package com.mathworks.internal.activationws.client;

/**
 * Stand-in for the activation web service's response to a validation: the license state.
 */
public class MWAValidateResponse extends MWAResponse {

    private int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
