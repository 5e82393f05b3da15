/*
 * Checks ServicesV1 over a made-up services file. It yields a service table with port, protocol
 * and trailing comment, and a separate alias table.
 */
package unix.any;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ServicesV1Test {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void servicesAliasesAndBadLines() throws Exception {
        // Blank and comment lines, a non-numeric port, a missing protocol and a lone name are
        // dropped. A bare '#' leaves COMMENT null, and www from the UDP http line is not repeated
        // among the aliases.
        String services = Host.file(dir, "# services\n\nssh\t22/tcp\t\t\t# SSH Remote Login Protocol\n"
                + "http 80/tcp www www-http # WorldWideWeb HTTP\nhttp 80/udp www\nbroken 9x/tcp\nnoproto 7/\nlonely\n"
                + "domain 53/udp\nftp 21/tcp#\n");

        assertEquals(Arrays.asList("TABLE UNIX_SERVICES_V1", "[SERVICE_NAME, PORT, PROTOCOL, COMMENT]",
                "[ssh, 22, tcp, SSH Remote Login Protocol]", "[http, 80, tcp, WorldWideWeb HTTP]", "[http, 80, udp, null]",
                "[domain, 53, udp, null]", "[ftp, 21, tcp, null]", "TABLE UNIX_SERVICES_ALIAS_V1", "[SERVICE_NAME, ALIAS]",
                "[http, www]", "[http, www-http]"), Host.start(new String[] {services, "/etc/services"}, "unix.any.ServicesV1"));
    }
}
