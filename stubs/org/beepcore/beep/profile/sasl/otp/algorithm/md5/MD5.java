/* Stands in for org.beepcore.beep.profile.sasl.otp.algorithm.md5.MD5 of the beepcore BEEP library (no registry serves it). */
package org.beepcore.beep.profile.sasl.otp.algorithm.md5;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
    public byte[] generateHash(byte[] data) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance("MD5").digest(data);
    }
}
