package com.mathworks.mlwebservices;

/**
 * Stand-in for the web-service client's ids of machine attributes.
 */
public enum MachineAttributeId {
    DISK_SERIAL_NUMBER(1),
    MAC_ADDRESS(2);

    private final int value;

    MachineAttributeId(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
