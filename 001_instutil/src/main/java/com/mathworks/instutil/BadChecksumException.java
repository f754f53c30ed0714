package com.mathworks.instutil;

import java.io.IOException;

/**
 * Exception thrown when a checksum mismatch is obtained
 */
public final class BadChecksumException extends IOException {

    BadChecksumException(String filePath, String expectedChecksum, String actualChecksum) {

        super(InstutilResourceKeys.CHECKSUM.getString(filePath, expectedChecksum, actualChecksum));

    }

}
