package com.mathworks.webservices.client.core;

/**
 * Stand-in for the sign-in web service client's exception: the service's error code and message.
 */
public class MathWorksClientException extends RuntimeException {

    private final String errorCode;

    public MathWorksClientException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
