/*
 * Tests OpenSSHV1, which finds running sshd processes and reports the settings of their
 * configuration files in eleven tables whose rows begin with the process id. Each test starts a
 * sleep renamed with exec -a, so its command line reads like an sshd's. The collector then runs in
 * this JVM, and only the rows for that pid are kept. Config files are built in the temporary
 * folder and named with -f. The process is destroyed in finally, so it never outlives the test.
 */
package unix.any;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.jac.Message;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OpenSSHV1Test {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** A process whose command line reads like an sshd's. */
    private static Process sshd(String commandLine) throws Exception {
        // exec -a sets the name the command line shows, and sleep 60 keeps the process alive well
        // past the test.
        Process process = new ProcessBuilder("bash", "-c", "exec -a '" + commandLine + "' sleep 60").start();
        // Gives bash time to exec before the collector looks for the process.
        Thread.sleep(300);
        return process;
    }

    /** The rows of each table that belong to the process. */
    private static List<List<String>> rowsOf(Message[] result, Process process) {
        // Keeps only rows that begin with this pid, then cuts off the pid and its separator so
        // expectations need not know it.
        return Arrays.stream(result).map(m -> Host.rows(m).stream().filter(r -> r.startsWith("[" + process.pid() + ", "))
                .map(r -> r.substring(r.indexOf(", ") + 2)).collect(Collectors.toList())).collect(Collectors.toList());
    }

    @Test
    public void settingsOfARunningSshd() throws Exception {
        // Mixes settings with several values per line, comma lists with and without blanks, a
        // duration, and a UseDNS value the collector does not accept.
        String config = Host.file(dir, "# sshd_config\nPort 2222\nListenAddress 127.0.0.1\nListenAddress 10.0.0.1\n"
                + "PermitRootLogin prohibit-password\nAllowUsers alice bob@10.0.0.*\nDenyGroups wheel nogroup\n"
                + "Ciphers aes128-ctr, aes256-ctr\nMACs hmac-sha2-256,hmac-sha2-512\nProtocol 2\n"
                + "Subsystem sftp /usr/lib/openssh/sftp-server\nAcceptEnv LANG LC_*\nChallengeResponseAuthentication no\n"
                + "LoginGraceTime 2m\nX11Forwarding yes\nUseDNS maybe\nHostKey /etc/ssh/ssh_host_rsa_key\n");
        Process sshd = sshd("/usr/sbin/sshd -f " + config + " -D");
        try {
            Message[] result = Host.run(new OpenSSHV1());

            assertEquals(11, result.length);
            List<List<String>> rows = rowsOf(result, sshd);
            // The first table's row starts with the full command line. 2m appears as 120 seconds,
            // PermitRootLogin keeps its text, and settings absent from the file read -1 or
            // !default!.
            assertEquals(Arrays.asList("/usr/sbin/sshd -f " + config + " -D 60, -1, !default!, !default!, 0, -1, -1, -1, -1, "
                    + "-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 120, !default!, -1, -1, -1, -1, prohibit-password, -1, "
                    + "!default!, -1, -1, -1, -1, -1, -1, -1, -1, !default!, -1, -1, -1, -1, -1, -1, 1, -1, !default!, "
                    + "0, 0, 0, 1]"), rows.get(0));
            // Each further table holds one row per value. Ports are paired with each
            // ListenAddress, users and groups are split at blanks, and ciphers and MACs at commas
            // with blanks trimmed. The subsystem name is split from its path. Tables with no
            // setting in the file get a !default! row.
            assertEquals(Arrays.asList(Arrays.asList("2222, 127.0.0.1]", "2222, 10.0.0.1]"),
                    Arrays.asList("alice]", "bob@10.0.0.*]"), Arrays.asList("!default!]"), Arrays.asList("!default!]"),
                    Arrays.asList("wheel]", "nogroup]"), Arrays.asList("aes128-ctr]", "aes256-ctr]"),
                    Arrays.asList("hmac-sha2-256]", "hmac-sha2-512]"), Arrays.asList("2]"),
                    Arrays.asList("sftp, /usr/lib/openssh/sftp-server]"), Arrays.asList("LANG]", "LC_*]")),
                    rows.subList(1, 11));
            // The rejected value is logged under the setting's lower-case, underscored name, as
            // 'use_dns = maybe'.
            assertTrue(Host.log, Host.log.contains("HCVHC0028W An entry that is not valid was found in the file " + config
                    + ". The unrecognized entry is: use_dns = maybe"));
        } finally {
            sshd.destroy();
        }
    }

    @Test
    public void missingConfigFile() throws Exception {
        // No -f here, so the config path comes from the CONFIG_FILE parameter.
        Process sshd = sshd("/usr/sbin/sshd -D");
        try {
            Message[] result = Host.run(new OpenSSHV1(), "CONFIG_FILE=" + dir.getRoot() + "/none");

            // The missing file leaves the first table with no rows for this process.
            assertEquals(Arrays.asList(), rowsOf(result, sshd).get(0));
            assertTrue(Host.log, Host.log.contains("HCVHC0011W File " + dir.getRoot() + "/none does not exist."));
        } finally {
            sshd.destroy();
        }
    }

    /** Reading /proc/self/mem from its start fails with an I/O error. */
    @Test
    public void configFileThatCannotBeRead() throws Exception {
        Process sshd = sshd("/usr/sbin/sshd -f /proc/self/mem -D");
        try {
            Message[] result = Host.run(new OpenSSHV1());

            // All eleven tables are still returned even though the read fails.
            assertEquals(11, result.length);
            assertEquals(Arrays.asList(), rowsOf(result, sshd).get(0));
            // The error names the file by its last path element only.
            assertTrue(Host.log, Host.log.contains("HCVHC0002E An error occurred reading the file mem."));
        } finally {
            sshd.destroy();
        }
    }
}
