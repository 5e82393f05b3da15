/*
 * Starts one daemon thread per call that reads a process's error stream line by line to its end.
 * Each line goes to the shared debug log behind logPrefix.
 */
package any.common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Drains a process's error stream in the background, so that the process never blocks on it while its output is
 * read; the lines go to the debug log behind a prefix.
 */
public class StreamSucker {

    public static void eatErrorStream(final Process process, final String logPrefix) {
        Thread sucker = new Thread() {
            public void run() {
                try (BufferedReader err = new BufferedReader(new InputStreamReader(process.getErrorStream()))) {
                    for (String line; (line = err.readLine()) != null;) {
                        Logger.getInstance().debug(logPrefix + line);
                    }
                } catch (IOException e) {
                    // the process ended and its stream was closed: nothing is left to drain
                }
            }
        };
        // As a daemon, the thread never keeps the JVM running while a process it drains is still
        // alive.
        sucker.setDaemon(true);
        sucker.start();
    }
}
