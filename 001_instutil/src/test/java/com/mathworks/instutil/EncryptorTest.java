/*
 * Encodes values and decodes them back, checking the result equals the input: a string through
 * Encryptor and a map through CommandLineArgumentEncryptor.
 */
package com.mathworks.instutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.TreeMap;

import org.junit.Test;

public class EncryptorTest {

    @Test
    public void anArgumentSurvivesTheRoundTrip() throws Exception {
        // Mixes spaces, punctuation and a non-ASCII letter.
        String argument = "p@ss word~!/é";
        String encoded = Encryptor.encodeArgument(argument);
        // The encoded form must differ from the input.
        assertFalse(encoded.equals(argument));
        assertEquals(argument, Encryptor.decodeArgument(encoded));
    }

    @Test
    public void anObjectLargerThanOneBufferSurvivesTheRoundTrip() throws Exception {
        TreeMap<String, String> argument = new TreeMap<String, String>();
        // 40 entries, so the serialized map is larger than a single small value.
        for (int i = 0; i < 40; i++) {
            argument.put("key" + i, "value " + i);
        }
        String encoded = CommandLineArgumentEncryptor.encodeArgumentObject(argument);
        assertEquals(argument, CommandLineArgumentEncryptor.decodeArgumentObject(encoded));
    }
}
