package com.mathworks.instutil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.apache.commons.codec.binary.Base64;

/**
 * Utility class for encoding and decoding command line arguments into strings.
 */
public class CommandLineArgumentEncryptor {

    // amount of bytes all byte arrays will be increased by
    private static final int SIZE_INC = 128;

    private CommandLineArgumentEncryptor() {
    }

    /**
     * Encodes any object extending Serializable into a string
     * 
     * @param argObject
     *            the command line argument object
     * 
     * @return the encoded String.
     */
    public static <T extends Serializable> String encodeArgumentObject(
            T argObject) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(outputStream);
        oos.writeObject(argObject);

        byte bytes[] = outputStream.toByteArray();
        InputStream in = new ByteArrayInputStream(bytes);
        InputStream decStream = new DecodeInputStream(in);

        byte[] buffer = new byte[0];

        int off = 0;
        do {
            // make byte buffer bigger so we have room
            buffer = resizeByteArray(buffer, buffer.length + SIZE_INC);
            int count = decStream.read(buffer, off, SIZE_INC);
            if (count > 0) {
                off = off + count;
            }
        } while (decStream.available() > 0);

        if (off < buffer.length) {
            // resize down to fit
            buffer = resizeByteArray(buffer, off);
        }
        return new String(Base64.encodeBase64(buffer));
    }

    /**
     * Converts an encoded string back to an object.
     * 
     * @param encodedString
     *            the string to decode
     * 
     * @return the decoded object.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T decodeArgumentObject(
            String encodedString) throws IOException, ClassNotFoundException {
        byte[] buffer = new byte[encodedString.length()];
        byte[] decoded = Base64.decodeBase64(encodedString.getBytes());
        InputStream in = new ByteArrayInputStream(decoded);
        InputStream decStream = new DecodeInputStream(in);
        decStream.read(buffer);
        InputStream byteArrayInputStream = new ByteArrayInputStream(buffer);
        ObjectInputStream ois = new ObjectInputStream(byteArrayInputStream);
        return (T) ois.readObject();
    }

    // copies as much of the old contents as fits into a new array of the given size
    private static byte[] resizeByteArray(byte[] oldArray, int newSize) {
        byte[] newArray = new byte[newSize];
        if (oldArray != null && oldArray.length > 0) {
            System.arraycopy(oldArray, 0, newArray, 0, oldArray.length < newSize ? oldArray.length : newSize);
        }
        return newArray;
    }
}
