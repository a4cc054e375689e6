/* Stands in for org.beepcore.beep.profile.sasl.otp.SASLOTPProfile of the beepcore BEEP library (no registry serves it). */
package org.beepcore.beep.profile.sasl.otp;

import org.beepcore.beep.core.Session;
import org.beepcore.beep.profile.ProfileConfiguration;

/**
 * A plain stand-in for the SASL OTP profile: sign-in is not performed, the session is handed back
 * as it is.
 */
public class SASLOTPProfile {
    public void init(String uri, ProfileConfiguration config) {
    }

    public static String convertBytesToHex(byte[] data) {
        StringBuffer hex = new StringBuffer();
        for (int i = 0; i < data.length; i++)
            hex.append(Character.forDigit((data[i] >> 4) & 0xf, 16)).append(Character.forDigit(data[i] & 0xf, 16));
        return hex.toString();
    }

    public static Session AuthenticateSASLOTPWithInit(Session session, String authorizeId, String authenticateId,
                                                      String password, String algorithm, String hash,
                                                      String seed, String sequence) {
        return session;
    }
}
