/*
 * Wraps a stream and XORs each byte read with a one-byte key, leaving end of stream as -1. Only
 * the single-byte read and close are overridden.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class XorInputStream extends InputStream {
    private final InputStream in;
    private final byte key;

    public XorInputStream(InputStream in, byte key) {
        this.in = in;
        this.key = key;
    }

    public final int read() throws IOException {
        int b = this.in.read();
        return b < 0 ? b : (b ^ this.key) & 0xff;
    }

    public final void close() throws IOException {
        this.in.close();
    }
}
