/* Stands in for org.beepcore.beep.core.InputStreamDataStream of the beepcore BEEP library (no registry serves it). */
package org.beepcore.beep.core;

import java.io.InputStream;

/**
 * A payload read from a stream; it is read once, when the message is sent.
 */
public class InputStreamDataStream implements DataStream {
    private final InputStream data;

    public InputStreamDataStream(InputStream data, long size) {
        this.data = data;
    }

    public InputStream getInputStream() {
        return data;
    }
}
