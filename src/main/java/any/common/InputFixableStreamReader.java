/*
 * Decodes a byte stream into characters with a strict decoder that reports bad input instead of
 * replacing it, and turns each report into one replacement character. The bytes pass through a
 * PushbackInputStream that can take back up to 16 bytes. When decoding fails, read works out how
 * many recorded bytes were bad, pushes back the bytes after them and starts a new decoder, so
 * decoding resumes right after the bad sequence. regenerationBuf is handed to each decoder's
 * RecordingInputStream through this reader. read clears it after every successful call.
 */
package any.common;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.io.Reader;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.MalformedInputException;
import java.nio.charset.UnmappableCharacterException;
import java.util.ArrayDeque;

/**
 * A Reader that never fails on bytes its charset cannot decode: it puts the replacement character in their place
 * and reads on. The bytes come through a RecordingInputStream, which records those handed to the decoder since its
 * last character, so that after a bad sequence the bytes behind it go back into the stream to be decoded again.
 */
public class InputFixableStreamReader extends Reader {

    private static final char DEFAULT_REPLACEMENT = '?';

    /** The most bytes a character of the supported charsets takes: the most that go back into the stream. */
    private static final int PUSHBACK_SIZE = 16;

    /** The bytes read since the decoder's last character, newest first; -1 stands for the end of the stream. */
    final ArrayDeque regenerationBuf = new ArrayDeque();

    /** Whether the raw bytes read are logged. */
    boolean streamLogger;

    RawStreamLogger rawStreamLogger;

    private final PushbackInputStream stream;
    private final Charset charset;
    private final char replacement;
    private Reader decoder;

    public InputFixableStreamReader(InputStream in) throws IOException {
        this(in, Charset.defaultCharset(), DEFAULT_REPLACEMENT);
    }

    public InputFixableStreamReader(InputStream in, String charsetName) throws IOException {
        this(in, Charset.forName(charsetName), DEFAULT_REPLACEMENT);
    }

    public InputFixableStreamReader(InputStream in, char replacement) throws IOException {
        this(in, Charset.defaultCharset(), replacement);
    }

    private InputFixableStreamReader(InputStream in, Charset charset, char replacement) {
        // The pushback capacity bounds how many bytes one failure can return to the stream, since
        // PushbackInputStream.unread throws an IOException once it is full.
        this.stream = new PushbackInputStream(in, PUSHBACK_SIZE);
        this.charset = charset;
        this.replacement = replacement;
        newDecoder();
    }

    private void newDecoder() {
        regenerationBuf.clear();
        // REPORT makes the decoder throw a CharacterCodingException on bad input, which is what
        // read catches.
        decoder = new InputStreamReader(new RecordingInputStream(this, stream), charset.newDecoder()
                .onMalformedInput(CodingErrorAction.REPORT).onUnmappableCharacter(CodingErrorAction.REPORT));
    }

    public int read(char[] chars, int off, int len) throws IOException {
        // Returning early for an empty request keeps the catch branch below from writing
        // chars[off] when the caller gave no room.
        if (len <= 0) {
            return 0;
        }
        try {
            int n = decoder.read(chars, off, len);
            // After a call that decoded, the recorded bytes belong to characters already returned
            // and must never be pushed back by a later failure.
            regenerationBuf.clear();
            return n;
        } catch (CharacterCodingException e) {
            // getInputLength is the length in bytes of the bad sequence; any other coding
            // exception counts as one bad byte.
            int bad = e instanceof MalformedInputException ? ((MalformedInputException) e).getInputLength()
                    : e instanceof UnmappableCharacterException ? ((UnmappableCharacterException) e).getInputLength() : 1;
            // The recorded bytes, oldest first, begin with the bad ones; the rest go back to be read again.
            int recorded = 0;
            for (Object b : regenerationBuf) {
                recorded += ((Integer) b).intValue() >= 0 ? 1 : 0;
            }
            // Example: with 5 bytes recorded and a bad sequence of 2, the 3 bytes behind it are
            // unread. Entries of -1 are popped but not counted.
            for (int keep = recorded - bad; keep > 0;) {
                int b = ((Integer) regenerationBuf.pop()).intValue();
                if (b >= 0) {
                    stream.unread(b);
                    keep--;
                }
            }
            // The fresh decoder reads the pushed-back bytes first; newDecoder also empties
            // regenerationBuf for it.
            newDecoder();
            // A failing call returns only the one replacement character, however large len is; the
            // next call goes on decoding.
            chars[off] = replacement;
            return 1;
        }
    }

    /** Closes the stream read. */
    public void close() throws IOException {
        stream.close();
    }

    /** Logs the raw bytes read while streamLogger is on. */
    static class RawStreamLogger {

        void save(byte b) {
            Logger.getInstance().debug("read byte " + (b & 0xff));
        }
    }
}
