/*
 * Tests the DHCP server configuration collector on files in a temporary folder and on an HP-UX set
 * of default files. Every row holds the file, thirteen scope columns, a setting name, its value,
 * and 1 or 0 for whether the file exists. NULLS builds those expected rows four empty columns at a
 * time.
 */
package unix.any;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.jac.Message;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DhcpServerConfigV1Test {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private String write(String text) throws Exception {
        File file = dir.newFile();
        Files.write(file.toPath(), text.getBytes());
        return file.getPath();
    }

    /**
     * Four empty columns with their separators. Three of these plus one more null make the
     * thirteen scope columns of a global setting.
     */
    private static final String NULLS = "null, null, null, null, ";

    @Test
    public void globalSubnetAndHostSettings() throws Exception {
        String conf = write("# dhcpd.conf\noption domain-name \"example.org\";\ndefault-lease-time 600;\n"
                + "subnet 10.5.5.0 netmask 255.255.255.224 {\n  range 10.5.5.26\n    10.5.5.30;\n  option routers 10.5.5.1;\n}\n"
                + "host fantasia {\n  hardware ethernet 08:00:07:26:c0:a5;\n  fixed-address fantasia.example.com;\n}\n");

        Message[] result = Host.run(new DhcpServerConfigV1(), "CONFIG_FILE=" + conf);

        // Global settings fill only the last three columns. The subnet row carries its address,
        // its netmask and the range joined across two lines with a dash. The host row fills four
        // host columns and leaves name and value null.
        assertEquals(Arrays.asList(
                "[" + conf + ", " + NULLS + NULLS + NULLS + "null, option domain-name, \"example.org\", 1]",
                "[" + conf + ", " + NULLS + NULLS + NULLS + "null, default-lease-time, 600, 1]",
                "[" + conf + ", " + NULLS + "10.5.5.0, 255.255.255.224, 10.5.5.26-10.5.5.30, " + NULLS
                        + "null, null, option routers, 10.5.5.1, 1]",
                "[" + conf + ", " + NULLS + NULLS + "null, fantasia, ethernet, 08:00:07:26:c0:a5, "
                        + "fantasia.example.com, null, null, 1]"),
                Host.rows(result[0]));
    }

    @Test
    public void hpUxDefaultFilesWithSectionsOfNoPairs() throws Exception {
        // The setup shell text puts bootptab and dhcpv6tab into an overlay of /etc and removes
        // dhcptab. It also sets os.name, so the collector takes its HP-UX path without any
        // CONFIG_FILE.
        String setup = Host.etcOverlay(dir, "bootptab", "pc1:ht=ether:ha=080009000001:ip=10.0.0.5:\n", "dhcpv6tab",
                "DHCP_POOL_GROUP;pool-group-name=grp1;subnet-prefix=fec0::/64;\n") + "rm -f /etc/dhcptab\n"
                + "export JAVA_TOOL_OPTIONS=-Dos.name=HP-UX";

        List<String> out = Host.startAfter(setup, "unix.any.DhcpServerConfigV1");

        // The last three lines are one per default file. The absent dhcptab gives nulls ending in
        // 0, and the other two give host or pool-group columns with no setting pair.
        assertEquals(Arrays.asList("[/etc/dhcptab, " + NULLS + NULLS + NULLS + "null, null, null, 0]",
                "[/etc/bootptab, " + NULLS + NULLS + "null, pc1, ether, 080009000001, 10.0.0.5, null, null, 1]",
                "[/etc/dhcpv6tab, " + NULLS + "null, fec0::/64, null, grp1, " + NULLS + "null, null, null, 1]"),
                out.subList(out.size() - 3, out.size()));
    }

    @Test
    public void badFilesAndMissingFile() throws Exception {
        String conf = write("subnet 10.0.0.0 netmask 255.0.0.0 {\n range 10.0.0.1 10.0.0.9;\n");
        // An unclosed brace is an error for the whole run, not a skipped entry.
        assertEquals("HCVUA0332E HCVUA0332E The collector could not parse the file " + conf
                + ". Opening and closing braces were not matched properly.",
                Host.error(Host.run(new DhcpServerConfigV1(), "CONFIG_FILE=" + conf)));

        conf = write("host pc1 {\n subnet 10.0.0.0 netmask 255.0.0.0 {\n }\n}\n");
        // A subnet nested inside a host is refused as wrongly scoped.
        assertTrue(Host.error(Host.run(new DhcpServerConfigV1(), "CONFIG_FILE=" + conf))
                .endsWith("subnet 10.0.0.0 was placed within improper scope."));

        conf = write("host a b;\nmax-lease-time 7200;\n");
        Message[] result = Host.run(new DhcpServerConfigV1(), "CONFIG_FILE=" + conf);
        // The malformed host line is logged and skipped, leaving only the max-lease-time row.
        assertEquals(1, Host.rows(result[0]).size());
        assertTrue(Host.log.contains("HCVHC0028W An entry that is not valid was found in the file " + conf
                + ". The unrecognized entry is: host a b;."));

        String missing = dir.getRoot() + "/none.conf";
        result = Host.run(new DhcpServerConfigV1(), "CONFIG_FILE=" + missing);
        // A missing file gives a single null row ending in 0 in the main table.
        assertEquals(Arrays.asList("[" + missing + ", " + NULLS + NULLS + NULLS + "null, null, null, 0]"),
                Host.rows(result[0]));
    }
}
