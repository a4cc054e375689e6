/* Stands in for org.beepcore.beep.core.StringDataStream of the beepcore BEEP library (no registry serves it). */
package org.beepcore.beep.core;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * A text payload, sent as UTF-8.
 */
public class StringDataStream implements DataStream {
    private final String data;

    public StringDataStream(String data) {
        this.data = data;
    }

    public InputStream getInputStream() {
        return new ByteArrayInputStream(data.getBytes(StandardCharsets.UTF_8));
    }
}
