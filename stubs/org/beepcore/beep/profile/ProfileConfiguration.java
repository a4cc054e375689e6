/* Stands in for org.beepcore.beep.profile.ProfileConfiguration of the beepcore BEEP library (no registry serves it). */
package org.beepcore.beep.profile;

/**
 * The settings a profile is initialised with; the SASL OTP stand-in needs none.
 */
public class ProfileConfiguration {
}
