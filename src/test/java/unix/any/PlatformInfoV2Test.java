/*
 * Checks that PlatformInfoV2 reports architecture, OS name and version. The version is read from a
 * release file when one exists, and otherwise falls back to the running kernel.
 */
package unix.any;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeFalse;

import java.io.File;
import java.util.Arrays;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PlatformInfoV2Test {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void versionFromTheReleaseFile() throws Exception {
        // Only the first line, without its parenthesised part, is expected as VERSION; the second
        // line is ignored.
        String release = Host.file(dir, "Red Hat Enterprise Linux AS release 4 (Nahant Update 4)\nsecond line\n");

        assertEquals(Arrays.asList("TABLE SEC_PLATFORM_INFOV2", "[ARCH, OS, VERSION]",
                "[" + System.getProperty("os.arch") + ", Linux, Red Hat Enterprise Linux AS release 4]"),
                Host.start(new String[] {release, "/etc/redhat-release"}, "unix.any.PlatformInfoV2"));
    }

    @Test
    public void kernelVersionWithoutAReleaseFile() throws Exception {
        // Skipped on hosts that have either release file, since its contents would replace the
        // kernel fallback.
        assumeFalse(new File("/etc/redhat-release").exists() || new File("/etc/SuSE-release").exists());
        assertEquals(Arrays.asList("[" + System.getProperty("os.arch") + ", Linux, Unknown Version of "
                + System.getProperty("os.version") + "]"), Host.rows(Host.run(new PlatformInfoV2())[0]));
    }
}
