/*
 * Tests the DHCP client configuration collector on files written into a temporary folder. The
 * result holds three tables: plain settings in result[0], option declarations in result[1] and
 * interface blocks in result[2]. Each row ends in 1 when its file exists, and the missing-file row
 * ends in 0.
 */
package unix.any;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.jac.Message;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DhcpClientConfigV1Test {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private String write(String text) throws Exception {
        // Because of the fixed name, write works only once per test; TemporaryFolder.newFile fails
        // on a file that already exists.
        File file = dir.newFile("dhclient.conf");
        Files.write(file.toPath(), text.getBytes());
        return file.getPath();
    }

    @Test
    public void settingsOptionsAndInterfaceBlocks() throws Exception {
        String conf = write("# comment\ntimeout 60;\nsend host-name \"myhost\";  # note\n"
                + "request subnet-mask,\n  routers;\noption rfc3442 code 121 = unsigned integer 8;\n"
                + "interface \"eth0\" {\n  send dhcp-client-identifier 1:0:a0;\n  option domain-name \"example.com\";\n}\n"
                + "alias {\n  fixed-address 192.5.5.213;\n}\n");

        Message[] result = Host.run(new DhcpClientConfigV1(), "CONFIG_FILE=" + conf);

        // The trailing # note is dropped, and the request list spread over two lines is joined
        // with its spaces removed. The alias block's setting is named alias.fixed-address.
        assertEquals(Arrays.asList("[" + conf + ", timeout, 60, 1]", "[" + conf + ", send, host-name \"myhost\", 1]",
                "[" + conf + ", request, subnet-mask,routers, 1]", "[" + conf + ", alias.fixed-address, 192.5.5.213, 1]"),
                Host.rows(result[0]));
        // The option declaration keeps a leading space in its value but loses the inner ones,
        // which is why two spaces follow the comma.
        assertEquals(Arrays.asList("[" + conf + ", rfc3442,  code121=unsignedinteger8, 1]"), Host.rows(result[1]));
        // Inside the interface block the name keeps its quotes and option loses its keyword, while
        // send keeps it.
        assertEquals(Arrays.asList("[" + conf + ", \"eth0\", send, dhcp-client-identifier 1:0:a0, 1]",
                "[" + conf + ", \"eth0\", domain-name, \"example.com\", 1]"), Host.rows(result[2]));
    }

    @Test
    public void missingEmptyAndBadFiles() throws Exception {
        String missing = dir.getRoot() + "/missing.conf";
        Message[] result = Host.run(new DhcpClientConfigV1(), "CONFIG_FILE=" + missing);
        // A missing file yields one row of nulls ending in 0, in the interface table.
        assertEquals(Arrays.asList("[" + missing + ", null, null, null, 0]"), Host.rows(result[2]));
        assertTrue(Host.log.contains("HCVHC0011W File " + missing + " does not exist."));

        String conf = write("# only a comment\nsend host-name \"open;\n");
        result = Host.run(new DhcpClientConfigV1(), "CONFIG_FILE=" + conf);
        // An opening quote with no closing one leaves a row with null name and value, plus two
        // warnings in the log.
        assertEquals(Arrays.asList("[" + conf + ", null, null, 1]"), Host.rows(result[0]));
        assertTrue(Host.log.contains("HCVHC0028W An entry that is not valid was found in the file " + conf));
        assertTrue(Host.log.contains("HCVHC0029W"));

        assertEquals("HCVHC0010E Parameter CONFIG_FILE cannot have more than one value.",
                Host.error(Host.run(new DhcpClientConfigV1(), "CONFIG_FILE=a", "CONFIG_FILE=b")));
    }
}
