/*
 * Checks UmaskV1, which reads the umask set in each SYSTEM_PROFILE file. For each user in USERS,
 * it also reads the USER_PROFILE file in that user's home from /etc/passwd.
 */
package unix.any;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UmaskV1Test {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void umaskOfSystemAndUserProfiles() throws Exception {
        // The last umask line counts, even inside an if, so 27 is reported, padded to 027.
        String system = Host.file(dir, "# profile\numask 022\nif [ x ]; then umask 077; fi\numask 27\n");
        // Symbolic form gives the missing bits: u=rwx is 0, g=rx lacks w for 2, and o=r lacks w
        // and x for 3, so 023.
        String symbolic = Host.file(dir, "umask u=rwx,g=rx,o=r\n");
        String home = dir.newFolder("home").getPath();
        Files.write(Paths.get(home, ".profile"), "umask 077\n".getBytes());
        // Both listed users share one home. root is in the file but not in USERS, and the short
        // line is rejected with a warning.
        String passwd = Host.file(dir, "root:x:0:0:root:/root:/bin/bash\nalice:x:1000:1000::" + home + ":/bin/sh\n"
                + "bob:x:1001:1001::" + home + ":/bin/sh\nshort:x:1\n");

        List<String> out = Host.start(new String[] {passwd, "/etc/passwd"}, "unix.any.UmaskV1", "SYSTEM_PROFILE=" + system,
                "SYSTEM_PROFILE=" + symbolic, "USER_PROFILE=.profile", "USERS=alice", "USERS=bob", "USERS=nosuchuser");

        assertEquals(Arrays.asList("TABLE UNIX_LOCAL_UMASK_V1", "[USER_NAME, FILE, UMASK]",
                "[alice, " + home + "/.profile, 077]", "[bob, " + home + "/.profile, 077]",
                "TABLE UNIX_GLOBAL_UMASK_V1", "[FILE, UMASK]", "[" + system + ", 027]", "[" + symbolic + ", 023]"), out);
        assertTrue(Host.log, Host.log.contains("HCVHC0024W The user nosuchuser does not exist."));
        assertTrue(Host.log, Host.log.contains("HCVHC0028W An entry that is not valid was found in the file /etc/passwd. "
                + "The unrecognized entry is: short:x:1."));
    }

    @Test
    public void badUmasksAndParameters() throws Exception {
        String bad = Host.file(dir, "umask 99\n");
        String none = Host.file(dir, "PATH=/bin\n");
        // 99 is no octal umask, so its file gets only a warning and no row, while a profile
        // without umask gives a null row.
        assertEquals(Arrays.asList("[" + none + ", null]"),
                Host.rows(Host.run(new UmaskV1(), "SYSTEM_PROFILE=" + bad, "SYSTEM_PROFILE=" + none)[1]));
        assertTrue(Host.log, Host.log.contains("HCVUA0280W HCVUA0280W An incorrect value was specified for UMASK in file "
                + bad + "."));
        assertEquals("HCVUA0281E HCVUA0281E USER_PROFILE parameter must be specified if USERS parameter is not empty.",
                Host.error(Host.run(new UmaskV1(), "USERS=root")));
    }
}
