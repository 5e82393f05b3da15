/*
 * Tests the failed-login collector on a binary btmp built with utmpdump -r from text records
 * holding three failures of two users. faillog makes that file and starts the collector on it.
 * Lines come back as the table name, the header, then the rows.
 */
package unix.any;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FaillogV1Test {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** Runs FaillogV1 from the start over a btmp holding root's and alice's failed logins. */
    private List<String> faillog(String... parameters) throws Exception {
        File text = dir.newFile();
        Files.write(text.toPath(), ("[6] [01234] [    ] [root    ] [ssh:notty   ] [10.0.0.5            ] [10.0.0.5       ] [2026-11-02T08:00:00,000000+00:00]\n"
                + "[6] [01235] [    ] [alice   ] [ssh:notty   ] [10.0.0.6            ] [10.0.0.6       ] [2026-12-13T10:20:30,000000+00:00]\n"
                + "[6] [01236] [    ] [root    ] [ssh:notty   ] [192.168.1.20        ] [192.168.1.20   ] [2026-12-14T09:15:00,000000+00:00]\n").getBytes());
        File btmp = dir.newFile();
        // utmpdump -r turns the bracketed text records into the binary form the collector reads.
        new ProcessBuilder("utmpdump", "-r").redirectInput(text).redirectOutput(btmp).start().waitFor();
        return Host.start(new String[] {btmp.getPath(), "/var/log/btmp"}, Host.args("unix.any.FaillogV1", parameters));
    }

    @Test
    public void failedLoginsNewestFirst() throws Exception {
        // Rows come newest first, and the second record's 30 seconds show as 00, so times are kept
        // to the minute.
        assertEquals(Arrays.asList("TABLE UNIX_FAILLOG_V1", "[USER_NAME, MACHINE, FAILURE_DATE_TIME]",
                "[root, 192.168.1.20, 2026-12-14 09:15:00.0]", "[alice, 10.0.0.6, 2026-12-13 10:20:00.0]",
                "[root, 10.0.0.5, 2026-11-02 08:00:00.0]"), faillog());
    }

    @Test
    public void usersAndDateFilters() throws Exception {
        // USERS=ROOT still matches the lower-case root records, and the empty USERS value adds no
        // rows of its own.
        List<String> root = faillog("USERS=ROOT", "USERS=");
        assertEquals(Arrays.asList("[root, 192.168.1.20, 2026-12-14 09:15:00.0]", "[root, 10.0.0.5, 2026-11-02 08:00:00.0]"),
                root.subList(2, root.size()));
        // Four lines are the header pair and two rows; only the second and third records fall on
        // or after the date given.
        assertEquals(4, faillog("FAILURE_DATE=12/13/2026").size());
        // Parameter errors come back as a single line starting with ERROR.
        assertEquals(Arrays.asList("ERROR HCVHC0009E Incorrect values for parameter FAILURE_DATE were specified."),
                faillog("FAILURE_DATE=yesterday"));
        assertEquals(Arrays.asList("ERROR HCVHC0010E Parameter FAILURE_DATE cannot have more than one value."),
                faillog("FAILURE_DATE=12/13/2026", "FAILURE_DATE=12/14/2026"));
    }
}
