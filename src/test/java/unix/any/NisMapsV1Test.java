/*
 * Tests NisMapsV1, whose single row says whether NIS is in use, judged by the exit status of
 * ypwhich.
 */
package unix.any;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeFalse;

import java.io.File;
import java.util.Arrays;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NisMapsV1Test {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * A script to bind over /usr/bin/ypwhich: it prints a server name and exits with the given
     * status.
     */
    private String ypwhich(int status) throws Exception {
        String script = Host.file(dir, "#!/bin/sh\necho nisserver\nexit " + status + "\n");
        new File(script).setExecutable(true);
        return script;
    }

    @Test
    public void nisInUseWhenYpwhichFindsAServer() throws Exception {
        assertEquals(Arrays.asList("TABLE UNIX_NIS_MAPS_V1", "[IS_NIS_ENABLED]", "[1]"),
                Host.start(new String[] {ypwhich(0), "/usr/bin/ypwhich"}, "unix.any.NisMapsV1"));
        // With status 1 the flag is 0 even though a name was printed; get(2) is the data line
        // after the table name and header.
        assertEquals("[0]", Host.start(new String[] {ypwhich(1), "/usr/bin/ypwhich"}, "unix.any.NisMapsV1").get(2));
    }

    @Test
    public void notInUseWithoutYpwhich() throws Exception {
        // Skipped when the system has ypwhich, since this run stays in this JVM and cannot bind
        // over it.
        assumeFalse(new File("/usr/bin/ypwhich").exists());
        assertEquals(Arrays.asList("[IS_NIS_ENABLED]", "[0]"), Host.table(Host.run(new NisMapsV1())[0]));
    }
}
