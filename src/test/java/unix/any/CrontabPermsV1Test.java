/*
 * Tests the crontab permissions collector on scripts and a root crontab made in temporary folders.
 * crontabPerms writes the crontab and starts the collector on it; script makes shell files whose
 * mode and owner the rows must show. Output comes back as lines: the table name, the column
 * header, then one line per row.
 */
package unix.any;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFileAttributes;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Arrays;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CrontabPermsV1Test {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** Runs CrontabPermsV1 from the start with a crontabs folder of its own; root's crontab holds the text given. */
    private List<String> crontabPerms(String rootCrontab, String... parameters) throws Exception {
        // Each call gets a fresh folder, so a second run in a test does not see the first run's
        // files.
        File tabs = dir.newFolder();
        // With null no root file is written, which is how the no-crontab case is reached.
        if (rootCrontab != null) {
            File root = new File(tabs, "root");
            Files.write(root.toPath(), rootCrontab.getBytes());
            Files.setPosixFilePermissions(root.toPath(), PosixFilePermissions.fromString("rw-------"));
        }
        // The pair hands the temporary folder to the collector at the path where it looks for
        // crontabs.
        return Host.start(new String[] {tabs.getPath(), "/var/spool/cron/crontabs"},
                Host.args("unix.any.CrontabPermsV1", parameters));
    }

    private String script(String name, String permissions) throws Exception {
        File script = new File(dir.getRoot(), name);
        Files.write(script.toPath(), "#!/bin/sh\n".getBytes());
        Files.setPosixFilePermissions(script.toPath(), PosixFilePermissions.fromString(permissions));
        return script.getPath();
    }

    @Test
    public void programsThatRootsCrontabRuns() throws Exception {
        String job1 = script("job1.sh", "rwxr-xr-x");
        String job2 = script("job2.sh", "rwx------");
        // Giving job2 to nobody needs root; the rows also expect root as job1's owner, and job1's
        // group for both scripts.
        new ProcessBuilder("chown", "nobody", job2).start().waitFor();
        // The text mixes an environment line, a blank line, an @reboot entry, a redirection with a
        // second command after the semicolon, an su wrapper, and a quoted path piped into another
        // program. The rows show program paths only, without su or /dev/null.
        String crontab = "MAILTO=root\n\n@reboot " + job1 + "\n0 2 * * * " + job1 + " --flag > /dev/null 2>&1; /bin/true\n"
                + "30 1 * * 0 su - nobody -c " + job2 + "\n*/5 * * * * \"" + job1 + "\" | /usr/bin/logger\n";

        List<String> out = crontabPerms(crontab);

        String group = Files.readAttributes(new File(job1).toPath(), PosixFileAttributes.class)
                .group().getName();
        // job1 appears once before /bin/true, although both of the first two schedule lines name
        // it; it appears again after job2 for the quoted entry.
        assertEquals(Arrays.asList("TABLE UNIX_CRONTAB_PERMS_V1", "[COMMAND, TEXT_PERMISSIONS, OCTAL_PERMISSIONS, OWNER, GROUP]",
                "[" + job1 + ", -rwxr-xr-x, 0755, root, " + group + "]", "[/bin/true, -rwxr-xr-x, 0755, root, root]",
                "[" + job2 + ", -rwx------, 0700, nobody, " + group + "]", "[" + job1 + ", -rwxr-xr-x, 0755, root, " + group + "]",
                "[/usr/bin/logger, -rwxr-xr-x, 0755, root, root]"), out);
        // OWNER and PERM narrow the rows to job2, the only script owned by nobody with mode 0700;
        // subList skips the two header lines.
        out = crontabPerms(crontab, "OWNER=nobody", "PERM=700");
        assertEquals(Arrays.asList("[" + job2 + ", -rwx------, 0700, nobody, " + group + "]"), out.subList(2, out.size()));
    }

    @Test
    public void noCrontabAndWrongParameters() throws Exception {
        // Without a crontab only the table name and header come back, and the warning is logged
        // with its code printed twice.
        assertEquals(Arrays.asList("TABLE UNIX_CRONTAB_PERMS_V1", "[COMMAND, TEXT_PERMISSIONS, OCTAL_PERMISSIONS, OWNER, GROUP]"),
                crontabPerms(null));
        assertTrue(Host.log, Host.log.contains("HCVUA0051W HCVUA0051W No crontab present for root user."));

        // A non-numeric SCAN_LOCAL is refused with an error, and so is setting both scan flags to
        // 0.
        assertEquals("HCVHC0009E Incorrect values for parameter SCAN_LOCAL were specified.",
                Host.error(Host.run(new CrontabPermsV1(), "SCAN_LOCAL=yes")));
        assertEquals("HCVHC0015E Both the SCAN_LOCAL and SCAN_REMOTE parameters have been set to 0 (false). At least one "
                + "must be set to 1 (true).", Host.error(Host.run(new CrontabPermsV1(), "SCAN_LOCAL=0", "SCAN_REMOTE=0")));
    }
}
