package com.mathworks.internal.activationws.client;

/**
 * Stand-in for the activation web service's data class: one message of a response (code,
 * description and severity, 0 being an error).
 */
public class MWMessage {

    private int code;

    private String description;

    private int severity;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getSeverity() {
        return severity;
    }

    public void setSeverity(int severity) {
        this.severity = severity;
    }
}
