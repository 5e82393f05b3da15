/*
 * Collects every line of an input stream on its own thread, so that a process's output and error
 * streams can be read at the same time. run adds lines under the lock on the list, and isEmpty and
 * getOutputLines take the same lock. They may therefore be called while the thread is still
 * reading, and they see the lines read so far.
 */
package any.utils.DB2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * A thread that reads a stream to its end, a process's output or error stream, and keeps its lines.
 */
public class StreamManager extends Thread {

    private final InputStream in;
    private final ArrayList lines = new ArrayList();

    /** streamName names the stream in the thread's name. */
    public StreamManager(InputStream in, String streamName) {
        super("StreamManager " + streamName);
        this.in = in;
    }

    public void run() {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
            for (String line; (line = reader.readLine()) != null;) {
                synchronized (lines) {
                    lines.add(line);
                }
            }
        } catch (IOException e) {
            // the stream was closed under the reader: what was read stays
        }
    }

    /** Whether no line was read so far. */
    public boolean isEmpty() {
        synchronized (lines) {
            return lines.isEmpty();
        }
    }

    /** The lines read so far, without their line ends. */
    public ArrayList getOutputLines() {
        synchronized (lines) {
            // Returning a copy lets the caller go through the lines while run keeps adding to the
            // list.
            return new ArrayList(lines);
        }
    }
}
