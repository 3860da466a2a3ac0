package com.zenbetra.Common.Utility;

import java.security.MessageDigest;

/** Digests of outgoing data. */
public class CryptoUtils {

    /** Lower-case hex MD5 of the UTF-8 text. */
    public static String encodeMD5String(String text) {
        return digest("MD5", text);
    }

    /** The payload as sent: its lower-case hex SHA-256 digest. */
    public static String encrypt(String text) {
        return digest("SHA-256", text);
    }

    private static String digest(String algorithm, String text) {
        try {
            byte[] bytes = MessageDigest.getInstance(algorithm).digest(String.valueOf(text).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
