package com.mathworks.mlwebservices;

/**
 * Stand-in for the web-service client's locking types of an activation: to a machine or to a
 * user. Sent to the server as their string forms.
 */
public enum LockingTypeConstants {
    MACHINE("machine"),
    USER("user");

    private final String string;

    LockingTypeConstants(String string) {
        this.string = string;
    }

    public String getString() {
        return string;
    }
}
