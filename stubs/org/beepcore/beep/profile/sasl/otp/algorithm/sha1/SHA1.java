/* Stands in for org.beepcore.beep.profile.sasl.otp.algorithm.sha1.SHA1 of the beepcore BEEP library (no registry serves it). */
package org.beepcore.beep.profile.sasl.otp.algorithm.sha1;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SHA1 {
    public byte[] generateHash(byte[] data) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance("SHA-1").digest(data);
    }
}
