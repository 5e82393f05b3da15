/*
 * Checks UmaskV2, which reports the default and effective umask of each user named by USER. It
 * runs from the start with test accounts mounted over /etc/passwd and /etc/shadow.
 */
package unix.any;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UmaskV2Test {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Runs UmaskV2 from the start with test users added to copies of /etc/passwd and /etc/shadow: secumask (bash) and
     * secsh (sh), whose profile sets umask 027, one with bytes that are not UTF-8 before a ':' and a short line.
     */
    private List<String> umask(String... users) throws Exception {
        File home = dir.newFolder("home");
        Files.write(new File(home, ".profile").toPath(), "umask 027\n".getBytes());
        // Made executable for everyone so the test accounts can reach the home under it.
        dir.getRoot().setExecutable(true, false);
        ByteArrayOutputStream passwd = new ByteArrayOutputStream();
        passwd.write(Files.readAllBytes(Paths.get("/etc/passwd")));
        passwd.write(("secumask:x:4242:4242::" + home + ":/bin/bash\nsecsh:x:4243:4243:").getBytes());
        // A 0xc3 byte right before ':' is not valid UTF-8, and the file.encoding setting below
        // makes the reader meet it.
        passwd.write(new byte[] {'J', 'o', 's', (byte) 0xc3, ':'});
        passwd.write((home + ":/bin/sh\nsecshort:x:1\n").getBytes());
        String shadow = Host.file(dir, new String(Files.readAllBytes(Paths.get("/etc/shadow")))
                + "secumask:*:19000:0:99999:7:::\nsecsh:*:19000:0:99999:7:::\n");
        String passwdFile = Host.file(dir, "");
        // Written as raw bytes so the 0xc3 byte is kept as is.
        Files.write(Paths.get(passwdFile), passwd.toByteArray());
        String[] parameters = new String[users.length];
        for (int i = 0; i < users.length; i++) {
            parameters[i] = "USER=" + users[i];
        }
        return Host.startAfter("mount --bind " + passwdFile + " /etc/passwd\nmount --bind " + shadow + " /etc/shadow\n"
                + "export JAVA_TOOL_OPTIONS=-Dfile.encoding=UTF-8", Host.args("unix.any.UmaskV2", parameters));
    }

    @Test
    public void defaultAndEffectiveUmaskOfEachUser() throws Exception {
        List<String> out = umask("secumask", "secsh", "root", "secshort", "nosuchuser");

        // Only the rows after the table name and header are sorted, since user order is not fixed.
        out.subList(2, out.size()).sort(null);
        // The profile's umask 027 gives both test accounts 027; the bad byte in secsh's entry does
        // not drop its row.
        assertEquals(Arrays.asList("TABLE UNIX_UMASK_V2", "[USER_NAME, DEFAULT_UMASK, EFFECTIVE_UMASK]", "[root, 022, 022]",
                "[secsh, 027, 027]", "[secumask, 027, 027]"), out);
        // secshort's passwd line has too few fields, so only a warning is logged for it.
        assertTrue(Host.log, Host.log.contains("HCVUA0282W HCVUA0282W An error occurred while collecting umask value for "
                + "the user secshort."));
        assertTrue(Host.log, Host.log.contains("HCVHC0024W The user nosuchuser does not exist."));
    }
}
