package com.mathworks.internal.mwaws.client.v5;

/**
 * Stand-in for the v5 activation web service's data class: a list of key pairs.
 */
public class ArrayOfKeyPair {

    private KeyPair[] item;

    public KeyPair[] getItem() {
        return item;
    }

    public void setItem(KeyPair[] item) {
        this.item = item;
    }
}
