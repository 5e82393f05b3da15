/*
 * Checks ProcessesV1, which joins two ps listings by PID into process rows. It is run against a
 * live process and against a scripted ps whose output covers time formats and malformed lines. The
 * tests also cover the CMD_DATA_TRUNC_LEN parameter.
 */
package unix.any;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProcessesV1Test {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void processTableHoldsAStartedProcess() throws Exception {
        Process sleep = new ProcessBuilder("sleep", "301").start();
        try {
            List<String> rows = Host.rows(Host.run(new ProcessesV1())[0]);
            // PID and PPID are adjacent columns, so the sleep's PID followed by this JVM's PID,
            // its parent, pins the row.
            String pid = ", " + sleep.pid() + ", " + ProcessHandle.current().pid() + ", ";
            assertTrue(rows.toString(), rows.stream().anyMatch(r -> r.contains(pid) && r.endsWith(", sleep 301, sleep, null]")));

            // With a length of 7, the command sleep 301 is cut to sleep 3.
            rows = Host.rows(Host.run(new ProcessesV1(), "CMD_DATA_TRUNC_LEN=7")[0]);
            assertTrue(rows.toString(), rows.stream().anyMatch(r -> r.contains(pid) && r.endsWith(", sleep 3, sleep, null]")));
        } finally {
            sleep.destroy();
        }
    }

    /** Runs ProcessesV1 over a ps that prints the lines given, in either of the two forms the collector asks for. */
    private List<String> overPs(String argsLines, String commLines) throws Exception {
        // The script picks its output by its arguments. When they end in args it prints the full
        // header and lines; otherwise it prints only PID and command name. The %% keeps printf
        // from reading %CPU as a format.
        String ps = Host.file(dir, "#!/bin/sh\ncase \"$*\" in\n*args) printf 'TIME PID PPID %%CPU USER TT ELAPSED COMMAND\\n"
                + argsLines + "';;\n*) printf 'PID COMMAND\\n" + commLines + "';;\nesac\n");
        new File(ps).setExecutable(true);
        return Host.start(new String[] {ps, "/bin/ps"}, "unix.any.ProcessesV1");
    }

    @Test
    public void timesNamesAndLinesThatDoNotParse() throws Exception {
        // Only PID 10 survives. 00:01:02 gives 62000 ms and 1-02:03:04 gives 93784000 ms, and NAME
        // sh comes from the /bin/sh entry of the second listing. A bare 5 time, a PID with no name
        // entry and PID x13 are all expected to be dropped.
        List<String> out = overPs("00:01:02 10 1 0.5 root ? 1-02:03:04 /usr/sbin/cron -f\\n"
                + "5 11 1 0.0 root ? 00:07 /bin/short-time\\n"
                + "00:00:00 12 1 0.0 root pts/0 05:07 gone\\n"
                + "00:00:01 x13 1 0.0 root ? 05:07 bad-pid\\n",
                "10 /bin/sh\\n11 short-time\\n13 bad\\n");

        assertEquals(Arrays.asList("TABLE UNIX_PROCESSES_V1", "[TIME, PID, PPID, PCPU, USER, TTY, ETIME, COMMAND, NAME, ZONE]",
                "[62000, 10, 1, 0.5, root, ?, 93784000, /usr/sbin/cron -f, sh, null]"), out);
    }

    @Test
    public void wrongTruncationLength() throws Exception {
        assertEquals("HCVHC0030E An incorrect value abc for parameter CMD_DATA_TRUNC_LEN was specified.",
                Host.error(Host.run(new ProcessesV1(), "CMD_DATA_TRUNC_LEN=abc")));
        assertEquals("HCVHC0010E Parameter CMD_DATA_TRUNC_LEN cannot have more than one value.",
                Host.error(Host.run(new ProcessesV1(), "CMD_DATA_TRUNC_LEN=1", "CMD_DATA_TRUNC_LEN=2")));
    }
}
