/*
 * Tests the crontab collector against the real cron spool folder by writing a root crontab and
 * asking for several users.
 */
package unix.any;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import com.ibm.jac.Message;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.Test;

public class CrontabV1Test {

    @Test
    public void scheduleLinesOfEachUserAndUnknownUsers() throws Exception {
        File spool = new File("/var/spool/cron");
        File crontab = new File(spool, "root");
        // The test is skipped when root already has a crontab, since it writes that file and later
        // deletes it.
        assumeFalse("root's crontab is left alone", crontab.exists());
        // mkdirs returns true only when it created the folder, so the finally block removes the
        // folder only in that case.
        boolean madeSpool = spool.mkdirs();
        Files.write(crontab.toPath(), ("# comment\nMAILTO=root\n\n"
                + "0  2 * * 1 /bin/backup   -v\n*/5 * * * * echo hi\n").getBytes());
        try {
            Message[] result = Host.run(new CrontabV1(), "USER=root", "USER=nosuchuser", "USER= ",
                    "USER=daemon");

            // Comments, the MAILTO line and blanks give no row, and runs of spaces collapse to one
            // in the command. An unknown user and a user without a crontab each get a row of
            // nulls, while the blank USER value gives none.
            assertEquals(Arrays.asList("[root, 0, 2, *, *, 1, /bin/backup -v]", "[root, */5, *, *, *, *, echo hi]",
                    "[nosuchuser, null, null, null, null, null, null]", "[daemon, null, null, null, null, null, null]"),
                    Host.rows(result[0]));
            assertTrue(Host.log, Host.log.contains("HCVHC0024W The user nosuchuser does not exist."));
            assertTrue(Host.log, Host.log.contains("HCVUA0040W HCVUA0040W No crontab for user daemon was found."));
        } finally {
            crontab.delete();
            if (madeSpool) {
                spool.delete();
            }
        }
    }
}
