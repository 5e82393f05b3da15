/*
 * Tests HostsAccessV1 by starting it with prepared files bound over /etc/hosts.allow and
 * /etc/hosts.deny. Each rule becomes rows of daemon, client, shell command and an allow flag. Both
 * files are written anew on every call of hostsAccess, and the parameters choose which files are
 * read.
 */
package unix.any;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HostsAccessV1Test {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private List<String> hostsAccess(String... parameters) throws Exception {
        // Covers a client list split at blanks, two daemons sharing a rule, a spawn part followed
        // by a DENY option, a continued line, a line with no colon and a line with an empty field.
        String allow = Host.file(dir, "# allow\nsshd : 192.168.1. .example.com\n"
                + "in.telnetd, in.ftpd : ALL EXCEPT badhost : spawn /bin/echo %h : DENY\nportmap : \\\n  10.0.0.0/8\n"
                + "badline\nsshd : a :: b\n");
        String deny = Host.file(dir, "ALL : ALL\n");
        // Runs in a separate process because the files must be bound over the system paths.
        return Host.start(new String[] {allow, "/etc/hosts.allow", deny, "/etc/hosts.deny"},
                Host.args("unix.any.HostsAccessV1", parameters));
    }

    @Test
    public void rulesOfBothFiles() throws Exception {
        // One row per daemon and per client, except that ALL EXCEPT badhost stays one client. The
        // trailing DENY sets IS_ALLOW to 0 even though the rule is in hosts.allow. The deny file's
        // rule comes last, also with 0.
        assertEquals(Arrays.asList("TABLE UNIX_HOSTS_ACCESS_V1", "[DAEMON, CLIENT, SHELL_CMD, IS_ALLOW]",
                "[sshd, 192.168.1., , 1]", "[sshd, .example.com, , 1]",
                "[in.telnetd, ALL EXCEPT badhost, spawn /bin/echo %h, 0]", "[in.ftpd, ALL EXCEPT badhost, spawn /bin/echo %h, 0]",
                "[portmap, 10.0.0.0/8, , 1]", "[ALL, ALL, , 0]"), hostsAccess());
        // Malformed lines are only logged, and the run goes on.
        assertTrue(Host.log.contains("HCVHC0028W An entry that is not valid was found in the file /etc/hosts.allow. "
                + "The unrecognized entry is: badline."));
        assertTrue(Host.log.contains("The unrecognized entry is: sshd : a :: b."));
    }

    @Test
    public void fileSelection() throws Exception {
        List<String> denyOnly = hostsAccess("HOSTS_ALLOW=0", "HOSTS_DENY=1");
        // subList(2, ...) skips the table name and the header line.
        assertEquals(Arrays.asList("[ALL, ALL, , 0]"), denyOnly.subList(2, denyOnly.size()));
        // Only 0 and 1 are valid; the start then prints the error in place of a table.
        assertEquals(Arrays.asList("ERROR HCVHC0009E Incorrect values for parameter HOSTS_ALLOW were specified."),
                hostsAccess("HOSTS_ALLOW=2"));
        assertEquals(Arrays.asList("ERROR HCVHC0015E Both the HOSTS_ALLOW and HOSTS_DENY parameters have been set to "
                + "0 (false). At least one must be set to 1 (true)."), hostsAccess("HOSTS_ALLOW=0", "HOSTS_DENY=0"));
    }
}
