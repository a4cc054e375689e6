/* Stands in for org.beepcore.beep.core.DataStream of the beepcore BEEP library (no registry serves it). */
package org.beepcore.beep.core;

import java.io.InputStream;

/**
 * The content of a message (the part after its MIME headers, RFC 3080 2.2.2).
 */
public interface DataStream {
    InputStream getInputStream();
}
