package com.mathworks.mlwebservices;

/**
 * Stand-in for the web-service client's endpoints: the activation service's address, from the
 * system property {@value #ACTIVATION_SERVICE_PROPERTY}, by default on this machine.
 */
public final class WSEndPoints {

    public static final String ACTIVATION_SERVICE_PROPERTY = "activationServiceEndPoint";

    private WSEndPoints() {
    }

    public static String getActivationServiceEndPoint() {
        return System.getProperty(ACTIVATION_SERVICE_PROPERTY, "http://localhost/activationservice");
    }
}
