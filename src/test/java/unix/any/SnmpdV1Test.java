/*
 * Checks SnmpdV1, which reads community names from each SNMPD_CONF file, giving one row per
 * community line and a null row per missing file.
 */
package unix.any;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SnmpdV1Test {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void communitiesOfEachFileAndMissingFiles() throws Exception {
        // Only unindented rocommunity, rwcommunity and com2sec lines count. com2sec takes its
        // third word, which is empty when absent, and other keywords are ignored.
        String conf = Host.file(dir, "# rocommunity commented\nrocommunity public 10.0.0.0/8\nrwcommunity private\n"
                + "com2sec local localhost secret\ncom2sec short localhost\n  rocommunity indented\nsyslocation x\n");
        String missing = dir.getRoot() + "/none.conf";

        assertEquals(Arrays.asList("[" + conf + ", rocommunity, public]", "[" + conf + ", rwcommunity, private]",
                "[" + conf + ", com2sec, secret]", "[" + conf + ", com2sec, ]", "[" + missing + ", null, null]"),
                Host.rows(Host.run(new SnmpdV1(), "SNMPD_CONF=" + conf, "SNMPD_CONF= ", "SNMPD_CONF=" + missing)[0]));
        assertTrue(Host.log.contains("HCVHC0011W File " + missing + " does not exist."));
    }
}
