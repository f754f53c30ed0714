package com.mathworks.webservices.authenticationws.client.rest.response;

/**
 * Stand-in for the sign-in web service's data class: the token of a sign-in that waits for a
 * verification code, with the message telling the user where the code was sent.
 */
public class MfaPendingToken extends Token {

    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
