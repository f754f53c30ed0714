/*
 * A checked exception that carries the underlying failure in its own field instead of as the
 * cause.
 */
package com.mathworks.instutil;

public final class UpdateLicenseException extends Exception {
    private final Exception exception;
    public UpdateLicenseException(Exception exception){
        this.exception = exception;
    }
    public Throwable getException(){
        return exception;
    }
}
