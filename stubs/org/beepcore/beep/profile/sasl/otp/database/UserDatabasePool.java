/* Stands in for org.beepcore.beep.profile.sasl.otp.database.UserDatabasePool of the beepcore BEEP library (no registry serves it). */
package org.beepcore.beep.profile.sasl.otp.database;

/**
 * The table of OTP users; sign-in is not performed (see SASLOTPProfile), so it keeps nothing.
 */
public class UserDatabasePool {
    public void addUser(String user, String algorithm, String hash, String seed, String sequence) {
    }
}
