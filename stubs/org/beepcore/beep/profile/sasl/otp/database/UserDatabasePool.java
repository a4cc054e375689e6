/* Stands in for org.beepcore.beep.profile.sasl.otp.database.UserDatabasePool of the beepcore BEEP library (no registry serves it). */
package org.beepcore.beep.profile.sasl.otp.database;

import java.util.Hashtable;

/**
 * A plain table of OTP users (algorithm, hash, seed, sequence); it does not authenticate anyone.
 */
public class UserDatabasePool {
    private final Hashtable users = new Hashtable();

    public void addUser(String user, String algorithm, String hash, String seed, String sequence) {
        users.put(user, new String[] {algorithm, hash, seed, sequence});
    }
}
