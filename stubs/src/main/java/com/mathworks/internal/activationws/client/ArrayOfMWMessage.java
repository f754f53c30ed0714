package com.mathworks.internal.activationws.client;

/**
 * Stand-in for the activation web service's data class: the messages of a response.
 */
public class ArrayOfMWMessage {

    private MWMessage[] message;

    public MWMessage[] getMessage() {
        return message;
    }

    public void setMessage(MWMessage[] message) {
        this.message = message;
    }
}
