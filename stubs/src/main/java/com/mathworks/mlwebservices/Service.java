package com.mathworks.mlwebservices;

import com.mathworks.internal.activationws.client.ArrayOfMWMessage;
import com.mathworks.internal.activationws.client.MWAResponse;
import com.mathworks.internal.activationws.client.MWMessage;

/**
 * Stand-in for the web-service client's base service. No licence server or sign-in service can be
 * reached from this build: the services answer every call as a server that refuses it, so a
 * service is always "connected" and the callers' response handling runs.
 */
public class Service {

    /**
     * The result and message code of a refused request.
     */
    public static final int REFUSED = 1;

    public boolean isConnected() {
        return true;
    }

    /**
     * Fills the response as a server refusing the request: a non-zero result and one
     * error-severity message.
     */
    static <R extends MWAResponse> R refuse(R response, String operation) {
        MWMessage message = new MWMessage();
        message.setCode(REFUSED);
        message.setSeverity(0);
        message.setDescription("The licence server refused the request " + operation + ".");
        ArrayOfMWMessage messages = new ArrayOfMWMessage();
        messages.setMessage(new MWMessage[] {message});
        response.setResult(REFUSED);
        response.setMessages(messages);
        return response;
    }
}
