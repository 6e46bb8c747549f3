/*
 * Returns the MD5 of src's UTF-8 bytes as 32 uppercase hex digits. Any failure, including a null
 * src, gives null. %032X restores the leading zeros that BigInteger drops.
 */
package com.phoneu.gamesdk.util;

import java.math.BigInteger;
import java.security.MessageDigest;

public class MD5Util {

    public static String MD5(String src) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(src.getBytes("UTF-8"));
            return String.format("%032X", new BigInteger(1, digest));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
