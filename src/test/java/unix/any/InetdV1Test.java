/*
 * Tests InetdV1 by starting it with a prepared file bound over /etc/inetd.conf and comparing the
 * printed table.
 */
package unix.any;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class InetdV1Test {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void servicesWithContinuedLinesAndShortOnes() throws Exception {
        // ftp has arguments after the server path; telnet is split over two lines and has none;
        // time stops after the user field.
        String conf = Host.file(dir, "# inetd.conf\n\nftp stream tcp nowait root /usr/sbin/tcpd in.ftpd -l -a\n"
                + "telnet stream tcp \\\n   nowait root /usr/sbin/in.telnetd\ntime dgram udp wait root\n");

        // Words after the server path are joined into SERVERARGS, which is empty when there are
        // none. A continued line is joined before it is split.
        assertEquals(Arrays.asList("TABLE UNIX_INETD_V1",
                "[SERVICE, SOCKETTYPE, PROTOCOL, WAIT, USERNAME, SERVERPATH, SERVERARGS]",
                "[ftp, stream, tcp, nowait, root, /usr/sbin/tcpd, in.ftpd -l -a]",
                "[telnet, stream, tcp, nowait, root, /usr/sbin/in.telnetd, ]"),
                Host.start(new String[] {conf, "/etc/inetd.conf"}, "unix.any.InetdV1"));
        // An entry with fewer than six fields is logged, not listed.
        assertTrue(Host.log, Host.log.contains("HCVUA0270W HCVUA0270W An entry in the /etc/inetd.conf file is not valid. "
                + "The entry was: time dgram udp wait root."));
    }
}
