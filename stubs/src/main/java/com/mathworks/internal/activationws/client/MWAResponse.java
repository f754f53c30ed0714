package com.mathworks.internal.activationws.client;

/**
 * Stand-in for the activation web service's base response: a result code (0 is success) and the
 * server's messages.
 */
public class MWAResponse {

    private int result;

    private ArrayOfMWMessage messages;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public ArrayOfMWMessage getMessages() {
        return messages;
    }

    public void setMessages(ArrayOfMWMessage messages) {
        this.messages = messages;
    }
}
