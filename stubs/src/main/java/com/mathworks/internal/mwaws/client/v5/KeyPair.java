package com.mathworks.internal.mwaws.client.v5;

/**
 * Stand-in for the v5 activation web service's data class: one key pair, of which the library
 * reads the value.
 */
public class KeyPair {

    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
