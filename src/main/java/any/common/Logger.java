/*
 * Writes leveled log lines, each the level, a colon and the text. A Logger made with a collector
 * can also log that collector's entry parameters and the size of its result messages. The shared
 * instance has no owner, so only the plain level methods may be called on it.
 */
package any.common;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;

import java.io.PrintStream;
import java.util.Vector;

/**
 * The collectors' log: one line a message, its level and its text, on standard error, or on standard output once
 * setAppendToStdout(true) was called. Collectors keep their own; classes without a collector share getInstance().
 */
public class Logger {

    private static final Logger INSTANCE = new Logger(null);

    private final CollectorV2 owner;

    private boolean appendToStdout;

    public Logger(CollectorV2 owner) {
        this.owner = owner;
    }

    /** The logger shared by the classes that run without a collector of their own. */
    public static Logger getInstance() {
        return INSTANCE;
    }

    public void setAppendToStdout(boolean appendToStdout) {
        this.appendToStdout = appendToStdout;
    }

    public void debug(String text) {
        write("DEBUG", text);
    }

    public void info(String text) {
        write("INFO", text);
    }

    public void warn(String text) {
        write("WARN", text);
    }

    public void error(String text) {
        write("ERROR", text);
    }

    public void fatal(String text) {
        write("FATAL", text);
    }

    /** Logs the collector's class, release and the parameter values it was given. */
    public void logCollectorEntryInformation() {
        StringBuffer text = new StringBuffer(owner.getClass().getName()).append(" release ")
                .append(owner.getReleaseNumber()).append(" parameters:");
        Vector names = owner.getParameters();
        for (int i = 0; i < names.size(); i++) {
            // Each name is followed by its whole Vector of values as Vector.toString prints it,
            // e.g. USER=[root, bin].
            text.append(' ').append(names.get(i)).append('=').append(owner.getParameterValues((String) names.get(i)));
        }
        info(text.toString());
    }

    /** Logs what the collector returns: the number of rows of each message, its header row included. */
    public void logResultMessages(Message[] messages) {
        for (int i = 0; i < messages.length; i++) {
            // Null entries are skipped but still counted in the total, so each message keeps its
            // number from the array.
            if (messages[i] != null) {
                info("result message " + (i + 1) + " of " + messages.length + ": "
                        + messages[i].getDataVector().size() + " rows");
            }
        }
    }

    private void write(String level, String text) {
        // The stream is chosen on every write, so setAppendToStdout takes effect from the next
        // line on.
        PrintStream out = appendToStdout ? System.out : System.err;
        out.println(level + ": " + text);
    }
}
