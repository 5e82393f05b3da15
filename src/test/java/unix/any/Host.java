/*
 * Lets tests run collectors in two ways. run works inside this JVM: it sets the parameters and
 * captures standard error into log. start and startAfter launch a separate java process under
 * unshare, so the mounts made for a test vanish with that process. file, args and etcOverlay build
 * the inputs, and table, rows and error turn the returned messages into the strings the assertions
 * compare. log is shared static state, overwritten by every run or start, so a test must read it
 * before its next call.
 */
package unix.any;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;
import host.RunCollector;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import org.junit.rules.TemporaryFolder;

/** Does for the tests what the host does: hands in NAME=VALUE parameters, calls executeV2, keeps its log. */
final class Host {

    /** What the host's log (standard error) got during the last run. */
    static String log = "";

    /**
     * Parameters go in through RunCollector, and System.err is redirected only around executeV2.
     * finally restores the stream even if executeV2 throws, and echoes what was captured so it
     * still appears in the test output.
     */
    static Message[] run(CollectorV2 collector, String... parameters) {
        RunCollector.handParameters(collector, parameters);
        PrintStream err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        // Autoflush on, so every println reaches the buffer before it is read.
        System.setErr(new PrintStream(captured, true));
        try {
            return collector.executeV2();
        } finally {
            System.setErr(err);
            log = captured.toString();
            err.print(log);
        }
    }

    /**
     * Runs the start as a user does, in a private mount namespace where each file of mounts (file, system path,
     * file, system path ...) is bound over its system path, so that the system's own file stays as it is. A system
     * path that is absent is made for the run and removed after it. Returns the lines the start printed; what it
     * logged goes to log.
     */
    static List<String> start(String[] mounts, String... args) throws Exception {
        StringBuilder setup = new StringBuilder();
        List<File> made = new ArrayList<>();
        for (int i = 0; i < mounts.length; i += 2) {
            File target = new File(mounts[i + 1]);
            // A bind mount needs an existing target, so a missing one is made as a directory or a
            // file to match the source. Only paths created here are recorded for removal.
            if (!target.exists() && (new File(mounts[i]).isDirectory() ? target.mkdir() : target.createNewFile())) {
                made.add(target);
            }
            // Paths are single-quoted so names with blanks survive the shell.
            setup.append("mount --bind '").append(mounts[i]).append("' '").append(mounts[i + 1]).append("'\n");
        }
        try {
            return startAfter(setup.toString(), args);
        } finally {
            // Runs after the process has ended; the mounts themselves end with its namespace.
            made.forEach(File::delete);
        }
    }

    /**
     * Runs the start as start does, in a private mount namespace that the shell commands of setup prepare; setup may
     * set MAIN to run another main class than the start's.
     */
    static List<String> startAfter(String setup, String... args) throws Exception {
        // set -e stops before java if any setup command fails. The trailing "sh" becomes $0, so
        // args land in "$@". exec makes java the very process that unshare waits on.
        List<String> command = new ArrayList<>(Arrays.asList("unshare", "-m", "sh", "-c",
                "set -e\n" + setup + "\nexec java -cp \"$CP\" ${MAIN:-host.RunCollector} \"$@\"", "sh"));
        command.addAll(Arrays.asList(args));
        ProcessBuilder builder = new ProcessBuilder(command);
        // The child gets this JVM's class path through CP.
        builder.environment().put("CP", System.getProperty("java.class.path"));
        Process process = builder.start();
        // Standard error is drained on another thread while standard output is read, so neither
        // pipe fills up and stalls the child.
        CompletableFuture<String> err = CompletableFuture.supplyAsync(() -> read(process.getErrorStream()));
        // Reading output to its end before waitFor keeps the child from blocking. split drops
        // trailing empty strings, so the final newline adds no empty line.
        List<String> out = Arrays.asList(read(process.getInputStream()).split("\n"));
        process.waitFor();
        log = err.get();
        System.err.print(log);
        return out;
    }

    private static String read(InputStream in) {
        try {
            // Decodes with the platform default charset.
            return new String(in.readAllBytes());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The shell commands for startAfter that lay an overlay over /etc, so that files of /etc can be replaced for
     * the run only, and put in it each file of files (name in /etc, text, name, text ...).
     */
    static String etcOverlay(TemporaryFolder dir, String... files) throws IOException {
        File overlay = dir.newFolder();
        // The overlay's upper layer takes all writes, so /etc on disk stays unchanged. The overlay
        // only exists inside the unshare namespace.
        StringBuilder setup = new StringBuilder("mkdir -p " + overlay + "/upper " + overlay + "/work\n"
                + "mount -t overlay overlay -o lowerdir=/etc,upperdir=" + overlay + "/upper,workdir=" + overlay + "/work /etc\n");
        for (int i = 0; i < files.length; i += 2) {
            // Each text is written to its own temporary file, which cp then copies to the given
            // name under /etc.
            setup.append("rm -f /etc/").append(files[i]).append("\ncp ").append(file(dir, files[i + 1])).append(" /etc/")
                    .append(files[i]).append('\n');
        }
        return setup.toString();
    }

    /** The start's arguments for a collector and its parameters. */
    static String[] args(String collector, String... parameters) {
        String[] args = new String[parameters.length + 1];
        // The collector name comes first, ahead of its parameters.
        args[0] = collector;
        System.arraycopy(parameters, 0, args, 1, parameters.length);
        return args;
    }

    /** A new file of the folder holding text; returns its path. */
    static String file(TemporaryFolder dir, String text) throws IOException {
        File file = dir.newFile();
        Files.write(file.toPath(), text.getBytes());
        return file.getPath();
    }

    /** The rows of a table as the start prints them; the header row is the first. */
    static List<String> table(Message message) {
        List<String> rows = new ArrayList<>();
        for (Object row : message.getDataVector()) {
            // Each row is an Object array. deepToString prints null as null and an empty string as
            // nothing, which is why expected rows read like '[a, , 1]'.
            rows.add(Arrays.deepToString((Object[]) row));
        }
        return rows;
    }

    /** The data rows of a table as the start prints them, the header row left out. */
    static List<String> rows(Message message) {
        List<String> rows = table(message);
        // A view backed by the list, not a copy; sorting it sorts the backing list.
        return rows.subList(1, rows.size());
    }

    /** The single error message of a failed run, as key and text. */
    static String error(Message[] result) {
        // Fails with the whole result when the run did not produce exactly one error.
        if (result.length != 1 || result[0].getErrorKey() == null) {
            throw new AssertionError("not an error result: " + Arrays.toString(result));
        }
        return result[0].getErrorKey() + " " + result[0].getErrorText();
    }
}
