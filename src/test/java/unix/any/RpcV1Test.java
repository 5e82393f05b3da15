/*
 * Checks RpcV1, which uses netstat to see whether a portmapper listens on port 111. It then reads
 * rpcinfo for registered programs and /etc/rpc for aliases, and emits a process table and an alias
 * table. The tests use the live portmapper where one runs, or scripts placed or mounted over
 * netstat and rpcinfo. They also drive the SunOS netstat parser and the Netstat entry point
 * directly.
 */
package unix.any;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RpcV1Test {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Writes an executable shell script and returns its path.
     */
    private String script(String text) throws Exception {
        String script = Host.file(dir, "#!/bin/sh\n" + text);
        new File(script).setExecutable(true);
        return script;
    }

    /** A netstat that prints the sockets given for inet and for inet6. */
    private String netstat(String inet, String inet6) throws Exception {
        // Two header lines come first; the socket lines are then chosen by whether the arguments
        // end in inet6.
        return script("echo 'Active Internet connections (servers and established)'\n"
                + "echo 'Proto Recv-Q Send-Q Local Address           Foreign Address         State'\n"
                + "case \"$*\" in\n*inet6) printf '" + inet6 + "';;\n*) printf '" + inet + "';;\nesac\n");
    }

    /**
     * Each \\n stays a literal backslash-n in the script, which printf turns into a newline.
     */
    private static final String PORTMAPPER = "tcp        0      0 0.0.0.0:111             0.0.0.0:*               LISTEN\\n"
            + "udp        0      0 0.0.0.0:111             0.0.0.0:*\\n";

    @Test
    public void programsOfTheRunningPortmapper() throws Exception {
        // Skipped unless the real rpcinfo -p succeeds, since the rows come from the live
        // portmapper.
        assumeTrue("rpcbind runs", new ProcessBuilder("/usr/sbin/rpcinfo", "-p").start().waitFor() == 0);

        List<String> rows = Host.rows(Host.run(new RpcV1())[0]);

        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("[100000, 4, tcp, 111]", "[100000, 2, udp, 111]")));
    }

    @Test
    public void missingNetstatIsNotFoundAndRpcinfoStillRuns() throws Exception {
        assumeTrue("rpcbind runs", new ProcessBuilder("/usr/sbin/rpcinfo", "-p").start().waitFor() == 0);
        File overlay = dir.newFolder();
        // A character device 0,0 in an overlay upper directory is a whiteout, so netstat vanishes
        // from /usr/bin while rpcinfo stays reachable.
        String hidden = "mkdir " + overlay + "/upper " + overlay + "/work\nmknod " + overlay + "/upper/netstat c 0 0\n"
                + "mount -t overlay overlay -o lowerdir=/usr/bin,upperdir=" + overlay + "/upper,workdir=" + overlay
                + "/work /usr/bin\n";

        List<String> out = Host.startAfter(hidden, "unix.any.RpcV1");

        // Even without netstat the rpcinfo rows appear; the log holds the not-found error but no
        // HCVHC0000E.
        assertTrue(out.toString(), out.contains("[100000, 4, tcp, 111]"));
        assertTrue(Host.log, Host.log.contains("HCVHC0005E The /bin/netstat command was not found."));
        assertFalse(Host.log, Host.log.contains("HCVHC0000E"));
    }

    @Test
    public void rpcinfoLinesAndRpcAliases() throws Exception {
        // The second rpcinfo line has a non-numeric port and the third has too few fields; both
        // are expected to be skipped with a warning.
        String rpcinfo = script("echo '   program vers proto   port  service'\necho '    100000    4   tcp    111  portmapper'\n"
                + "echo '    100024    1   udp   ahem  status'\necho 'short line'\n");
        // Comment lines are skipped, and the words after the number up to a '#' become aliases. An
        // entry without aliases gets a null alias. Lines with one field or a non-numeric number
        // are rejected.
        String rpc = Host.file(dir, "# rpc\nportmapper\t100000\tportmap sunrpc # comment\nypbind\t\t100007\nbad\n"
                + "nfs\tnotanumber\n");

        // Here the portmapper appears only in the inet6 listing, which is still enough for rpcinfo
        // to be run.
        List<String> out = Host.start(new String[] {netstat("", PORTMAPPER), "/bin/netstat", rpcinfo, "/usr/sbin/rpcinfo",
            rpc, "/etc/rpc"}, "unix.any.RpcV1");

        // Earlier output lines are cut off so only the two tables are compared.
        out = out.subList(out.indexOf("TABLE UNIX_RPC_PROCESS_V1"), out.size());
        assertEquals(Arrays.asList("TABLE UNIX_RPC_PROCESS_V1", "[PROGRAM_NUMBER, VERSION, PROTOCOL, PORT]",
                "[100000, 4, tcp, 111]", "TABLE UNIX_RPC_ALIAS_V1", "[PROGRAM_NUMBER, SERVICE, ALIAS]",
                "[100000, portmapper, portmap]", "[100000, portmapper, sunrpc]", "[100007, ypbind, null]"), out);
        for (String line : new String[] {"100024    1   udp   ahem  status", "short line"}) {
            // The logged line is trimmed of its leading blanks.
            assertTrue(Host.log, Host.log.contains("HCVHC0032W Unexpected output was returned by the /usr/sbin/rpcinfo "
                    + "command. The unexpected output was: " + line + "."));
        }
        for (String entry : new String[] {"bad", "nfs\tnotanumber"}) {
            assertTrue(Host.log, Host.log.contains("HCVHC0028W An entry that is not valid was found in the file /etc/rpc. "
                    + "The unrecognized entry is: " + entry + "."));
        }
    }

    @Test
    public void ipVariableHandsItsValueToRpcinfoAsOneArgument() throws Exception {
        // The script echoes its argument count and its second argument, which shows how RPC_HOST's
        // value arrived.
        String rpcinfo = script("echo header\necho \"100000 $# $2 111\"\n");

        List<String> out = Host.startAfter("mount --bind " + netstat(PORTMAPPER, "") + " /bin/netstat\nmount --bind "
                + rpcinfo + " /usr/sbin/rpcinfo\nexport RPC_HOST=127.0.0.1", "unix.any.RpcV1", "IPVARIABLE=RPC_HOST");

        assertTrue(out.toString(), out.contains("[100000, 2, 127.0.0.1, 111]"));
    }

    @Test
    public void noPortmapperFailingRpcinfoAndTwoValues() throws Exception {
        List<String> out = Host.start(new String[] {netstat("", ""), "/bin/netstat"}, "unix.any.RpcV1");
        // With no socket on port 111, both tables stay empty and a warning says the portmapper is
        // not running.
        assertEquals(Arrays.asList("TABLE UNIX_RPC_PROCESS_V1", "[PROGRAM_NUMBER, VERSION, PROTOCOL, PORT]",
                "TABLE UNIX_RPC_ALIAS_V1", "[PROGRAM_NUMBER, SERVICE, ALIAS]"), out.subList(out.size() - 4, out.size()));
        assertTrue(Host.log, Host.log.contains("HCVHC0032W Unexpected output was returned by the netstat command. "
                + "The unexpected output was: The portmapper is not running."));

        // This rpcinfo writes to stderr and exits with status 1.
        String rpcinfo = script("echo 'rpcinfo: cannot contact portmapper' >&2\nexit 1\n");
        out = Host.start(new String[] {netstat(PORTMAPPER, ""), "/bin/netstat", rpcinfo, "/usr/sbin/rpcinfo"}, "unix.any.RpcV1");
        // The error line is the second-to-last line of output.
        assertEquals("ERROR HCVHC0004E The /usr/sbin/rpcinfo command returned the following error message: ",
                out.get(out.size() - 2));

        assertEquals("HCVHC0010E Parameter IPVARIABLE cannot have more than one value.",
                Host.error(Host.run(new RpcV1(), "IPVARIABLE=A", "IPVARIABLE=B")));
    }

    @Test
    public void solarisLoopbackLineNamedLocalhostIsNoHeading() {
        java.util.ArrayList<String> lines = new java.util.ArrayList<>(Arrays.asList("TCP: IPv4",
                "   Local Address        Remote Address    Swind Send-Q Rwind Recv-Q    State",
                "-------------------- -------------------- ----- ------ ----- ------ -----------",
                "localhost.32790      localhost.111        49152      0 49152      0 ESTABLISHED"));

        // The protocol comes from the TCP: IPv4 section heading, and host.port addresses become
        // host:port, even though the line starts with localhost.
        assertEquals("[tcp, localhost:32790, localhost:111, ESTABLISHED, 0/0]",
                Arrays.toString(new unix.utils.netstat.SolarisNetstatParser().parseNetstatOutput(lines)));
    }

    @Test
    public void netstatMainPrintsParsedSockets() throws Exception {
        List<String> out = Host.startAfter("mount --bind " + netstat(PORTMAPPER, "tcp6       0      0 :::22   :::*   LISTEN\\n")
                + " /bin/netstat\nMAIN=unix.utils.netstat.Netstat");

        // Log lines are dropped so only the printed sockets remain; each listing numbers its
        // sockets from 0.
        out = out.stream().filter(l -> !l.startsWith("INFO") && !l.startsWith("DEBUG")).collect(Collectors.toList());
        List<String> v4 = Arrays.asList("0. tcp, 0.0.0.0:111, 0.0.0.0:*, LISTEN, 0/0", "1. udp, 0.0.0.0:111, 0.0.0.0:*, null, 0/0");
        List<String> v6 = Arrays.asList("0. tcp, :::22, :::*, LISTEN, 0/0");
        // The IPv4 and IPv6 listings are expected twice, in that order.
        assertEquals(Arrays.asList(v4, v6, v4, v6).stream().flatMap(List::stream).collect(Collectors.toList()),
                out);
    }
}
