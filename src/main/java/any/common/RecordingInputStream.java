/*
 * Wraps a pushback stream so that every byte read also goes onto the owning reader's regeneration
 * buffer and, when the reader's logging flag is set, to its raw-stream logger. The bulk read hands
 * back at most one byte per call, so all data passes through the single-byte read.
 */
package any.common;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

/**
     * An input stream that records the stream data for use in regenerating
     * the stream and, when enabled, logs the raw bytes read.
     */
    class RecordingInputStream extends InputStream {
        private final PushbackInputStream stream;
        private final InputFixableStreamReader reader;

        RecordingInputStream(InputFixableStreamReader reader, PushbackInputStream stream) {
            this.reader = reader;
            this.stream = stream;
        }

        /**
         * Returns 1 with one byte stored at off, -1 at end of stream, or 0 when len is 0 or less.
         */
        public int read(byte[] bytes, int off, int len) throws IOException {
            if (len > 0) {
                int b = read();
                if (b == -1) {
                    return -1;
                } else {
                    bytes[off] = (byte) b;
                    return 1;
                }
            } else {
                return 0;
            }
        }

        public int read() throws IOException {
            int b = stream.read();
            // The end-of-stream value -1 is pushed as well, but only real bytes (0 to 255) are
            // logged.
            reader.regenerationBuf.push(b);
            if (reader.streamLogger && b >=0) {
            	reader.rawStreamLogger.save((byte)b);
            }
            
            return b;
        }

        public void close() throws IOException {
            super.close();
        }
    }
