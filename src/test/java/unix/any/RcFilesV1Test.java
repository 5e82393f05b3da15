/*
 * Checks RcFilesV1 over a made-up rc tree. It lists the scripts in each runlevel directory under
 * LOCATION and warns about missing runlevel directories. It filters by RUN_LEVEL and SERVICE, and
 * fails on bad runlevels or locations.
 */
package unix.any;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RcFilesV1Test {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private String location;

    @Before
    public void runLevelDirectories() throws Exception {
        // rc2.d and rc3.d exist but rc0.d does not, which the first test relies on for its
        // warning.
        location = dir.getRoot().getPath();
        dir.newFolder("rc2.d");
        dir.newFolder("rc3.d");
        dir.newFile("rc3.d/S10apache");
        dir.newFile("rc3.d/K20nfs");
        dir.newFile("rc2.d/S01ssh");
    }

    private static List<String> sorted(List<String> rows) {
        // Sorts in place by natural order, since directory listing order is not fixed.
        rows.sort(null);
        return rows;
    }

    @Test
    public void scriptsOfEachRunLevel() throws Exception {
        assertEquals(Arrays.asList("[rc2.d, S01ssh]", "[rc3.d, K20nfs]", "[rc3.d, S10apache]"),
                sorted(Host.rows(Host.run(new RcFilesV1(), "LOCATION=" + location)[0])));
        assertTrue(Host.log.contains("HCVUA0213W HCVUA0213W Directory " + location + "/rc0.d does not exist for runlevel 0"));
    }

    @Test
    public void runLevelAndServiceSelection() throws Exception {
        // SERVICE=apache matches S10apache by the name after its prefix; cups has no script in
        // rc3.d and only gives a warning.
        assertEquals(Arrays.asList("[rc3.d, S10apache]"), Host.rows(Host.run(new RcFilesV1(), "LOCATION=" + location,
                "RUN_LEVEL=3", "SERVICE=apache", "SERVICE=cups")[0]));
        assertTrue(Host.log.contains("HCVUA0214W HCVUA0214W The service cups does not exist in the directory rc3.d."));

        // Runlevel 3 is accepted, so the error names only 7.
        assertEquals("HCVUA0211E HCVUA0211E The specified runlevel, 7, is not valid.",
                Host.error(Host.run(new RcFilesV1(), "LOCATION=" + location, "RUN_LEVEL=3", "RUN_LEVEL=7")));
        assertEquals("HCVUA0210E HCVUA0210E The location directory, " + location + "/none, does not exist.",
                Host.error(Host.run(new RcFilesV1(), "LOCATION=" + location + "/none")));
        // A location that is a regular file is rejected.
        assertEquals("HCVUA0212E HCVUA0212E File " + location + "/rc3.d/K20nfs is not a directory.",
                Host.error(Host.run(new RcFilesV1(), "LOCATION=" + location + "/rc3.d/K20nfs")));
    }
}
