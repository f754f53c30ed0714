/*
 * Offers two static helpers that read a string's bytes through a DecodeInputStream and return the
 * result as a new string, and both methods perform identical steps.
 */
package com.mathworks.instutil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

/**
 * Transforms command line arguments through a DecodeInputStream.
 */
public class Encryptor {
    private Encryptor() {
    }

    /**
     * Passes the argument's bytes through a DecodeInputStream.
     */
    public static String encodeArgument(String pwd) throws IOException {
        InputStream decStream = null;
        try {
            // getBytes here and new String below both use the platform default charset, so results
            // can differ between machines with different defaults.
            InputStream byteArrayInputStream = new ByteArrayInputStream(pwd
                    .getBytes());
            decStream = new DecodeInputStream(byteArrayInputStream);
            return new String(IOUtils.toByteArray(decStream));

        } finally {
            // closeQuietly accepts null, so nothing is thrown here if the stream was never
            // assigned.
            IOUtils.closeQuietly(decStream);
        }
    }

    /**
     * Passes the argument's bytes through a DecodeInputStream.
     */
    public static String decodeArgument(String pwd) throws IOException {
        InputStream decStream = null;
        try {
            InputStream byteArrayInputStream = new ByteArrayInputStream(pwd.getBytes());
            decStream = new DecodeInputStream(byteArrayInputStream);
            return new String(IOUtils.toByteArray(decStream));

        } finally {
            IOUtils.closeQuietly(decStream);
        }
    }
}
