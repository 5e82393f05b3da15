/*
 * Checks SyslogConfV1, which parses a syslogd configuration into five tables: selectors, user
 * actions, file actions with rotation options, remote-host actions and pipe actions. The tests
 * also cover rejected lines, parameter errors and a missing file. On SunOS they check
 * preprocessing through m4.
 */
package unix.any;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import com.ibm.jac.Message;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SyslogConfV1Test {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void everyKindOfAction() throws Exception {
        // Each selector splits on ';' and ',', so mail,news.info gives two pairs; a trailing
        // backslash joins local0.* to the next line.
        String conf = Host.file(dir, "# syslog.conf\n*.err;kern.debug\t/dev/console\n"
                + "mail,news.info\t/var/log/mail rotate size 10k files 4 compress archive /var/old time 1d\n"
                + "*.alert\troot, operator\nlocal0.* \\\n\t@loghost.example.com\nuser.info\t|/usr/bin/logger-pipe\n");

        Message[] result = Host.run(new SyslogConfV1(), "SYSLOGCONF_FILE=" + conf);

        assertEquals(Arrays.asList("[*, err]", "[kern, debug]", "[mail, info]", "[news, info]", "[*, alert]", "[local0, *]",
                "[user, info]"), Host.rows(result[0]));
        assertEquals(Arrays.asList("[*, alert, root]", "[*, alert, operator]"), Host.rows(result[1]));
        // The rotation options come out as size 10k = 10240, time 1d, files 4, compress as 1 and
        // archive /var/old. Plain files leave all of them null.
        assertEquals(Arrays.asList("[*, err, /dev/console, null, null, null, null, null]",
                "[kern, debug, /dev/console, null, null, null, null, null]",
                "[mail, info, /var/log/mail, 10240, 1d, 4, 1, /var/old]", "[news, info, /var/log/mail, 10240, 1d, 4, 1, /var/old]"),
                Host.rows(result[2]));
        assertEquals(Arrays.asList("[local0, *, @loghost.example.com]"), Host.rows(result[3]));
        assertEquals(Arrays.asList("[user, info, |/usr/bin/logger-pipe]"), Host.rows(result[4]));
    }

    @Test
    public void badLinesAndParameters() throws Exception {
        // mail has no level, 10K is rejected where 10k was accepted, and err-x is no level, so
        // only *.err survives.
        String conf = Host.file(dir, "mail\nmail.info /var/log/m rotate size 10K\nkern.err-x /dev/console\n*.err /dev/null\n");
        Message[] result = Host.run(new SyslogConfV1(), "SYSLOGCONF_FILE=" + conf);
        assertEquals(Arrays.asList("[*, err]"), Host.rows(result[0]));
        for (String entry : new String[] {"mail", "mail.info /var/log/m rotate size 10K", "kern.err-x /dev/console"}) {
            assertTrue(entry, Host.log.contains("HCVUA0261W HCVUA0261W An incorrect entry was found in the syslogd "
                    + "configuration file: " + conf + ". The incorrect entry was: " + entry + "."));
        }
        assertEquals("HCVHC0010E Parameter SYSLOGCONF_FILE cannot have more than one value.",
                Host.error(Host.run(new SyslogConfV1(), "SYSLOGCONF_FILE=a", "SYSLOGCONF_FILE=b")));
        // A missing file still gives all five tables, plus a warning.
        assertEquals(5, Host.run(new SyslogConfV1(), "SYSLOGCONF_FILE=" + dir.getRoot() + "/none").length);
        assertTrue(Host.log.contains("HCVHC0011W File " + dir.getRoot() + "/none does not exist."));
    }

    /** On SunOS the file goes through m4 at /usr/ccs/bin/m4, made here for the test from the system's m4. */
    @Test
    public void solarisFileThroughM4() throws Exception {
        // Skipped where /usr/ccs or /usr/xpg4 already exists, so the test does not alter existing
        // directories.
        assumeFalse(new File("/usr/ccs").exists() || new File("/usr/xpg4").exists());
        String osName = System.getProperty("os.name");
        Files.createDirectories(Paths.get("/usr/ccs/bin"));
        Files.createSymbolicLink(Paths.get("/usr/ccs/bin/m4"), Paths.get("/usr/bin/m4"));
        new ProcessBuilder("true").start().waitFor(); // the JDK reads os.name once, on its first process
        // From here SyslogConfV1 sees SunOS and runs the file through m4.
        System.setProperty("os.name", "SunOS");
        try {
            // The define is expanded, so LOGDIR/messages reaches the file action as
            // /var/adm/messages.
            String conf = Host.file(dir, "define(`LOGDIR', `/var/adm')dnl\n*.err\tLOGDIR/messages\n");
            assertEquals(Arrays.asList("[*, err, /var/adm/messages, null, null, null, null, null]"),
                    Host.rows(Host.run(new SyslogConfV1(), "SYSLOGCONF_FILE=" + conf)[2]));

            // m4exit(3) makes m4 end with status 3, which is expected to fail the run.
            conf = Host.file(dir, "*.err /dev/console\nm4exit(3)\n");
            assertTrue(Host.error(Host.run(new SyslogConfV1(), "SYSLOGCONF_FILE=" + conf)).startsWith(
                    "HCVUA0260E HCVUA0260E Macro processor /usr/ccs/bin/m4 encountered an error processing the " + conf));
        } finally {
            System.setProperty("os.name", osName);
            // Deleted deepest first, since Files.delete removes only empty directories.
            Files.delete(Paths.get("/usr/ccs/bin/m4"));
            Files.delete(Paths.get("/usr/ccs/bin"));
            Files.delete(Paths.get("/usr/ccs"));
        }
    }
}
