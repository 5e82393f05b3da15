/*
 * Tests InittabV1 with a prepared file bound over /etc/inittab, checking the ID, RUNLEVEL, ACTION
 * and PROCESS columns.
 */
package unix.any;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class InittabV1Test {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void entriesEmptyFieldsColonsInProcessAndBadLines() throws Exception {
        String inittab = Host.file(dir, "# inittab\nid:3:initdefault:\nsi::sysinit:/etc/rc.d/rc.sysinit\n"
                + "x:3:once:/bin/a b:c\n1:2345:respawn:/sbin/mingetty \\\n tty1\nbad:line\n:skipped\n");

        // Empty fields become null. Only the first three colons split a line, so the process keeps
        // 'b:c'. The continued line is joined with one blank.
        assertEquals(Arrays.asList("TABLE UNIX_INITTAB_V1", "[ID, RUNLEVEL, ACTION, PROCESS]",
                "[id, 3, initdefault, null]", "[si, null, sysinit, /etc/rc.d/rc.sysinit]", "[x, 3, once, /bin/a b:c]",
                "[1, 2345, respawn, /sbin/mingetty tty1]"),
                Host.start(new String[] {inittab, "/etc/inittab"}, "unix.any.InittabV1"));
        // bad:line is logged. :skipped is left out of the table, and this test checks no warning
        // for it.
        assertTrue(Host.log, Host.log.contains("HCVUA0141W HCVUA0141W Malformed entry was found in the /etc/initab file: bad:line."));
    }
}
