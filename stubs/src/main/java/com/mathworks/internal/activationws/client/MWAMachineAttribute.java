package com.mathworks.internal.activationws.client;

/**
 * Stand-in for the activation web service's data class: one machine attribute (its id and value).
 */
public class MWAMachineAttribute {

    private int attr;

    private String value;

    public int getAttr() {
        return attr;
    }

    public void setAttr(int attr) {
        this.attr = attr;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
