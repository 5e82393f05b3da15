/*
 * Tests FtpUsersV1, which lists the user names of an ftpusers file, one row each, and logs a
 * warning when the file has no entries or does not exist.
 */
package unix.any;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FtpUsersV1Test {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void usersOfTheFtpusersFile() throws Exception {
        // Blank lines and lines starting with # are skipped, and blanks around names are trimmed.
        String file = Host.file(dir, "# ftpusers\nroot\n  daemon  \n\n#bin\nnobody\n");
        // An empty second FILE_NAME is accepted and does not count as a second value.
        assertEquals(Arrays.asList("[root]", "[daemon]", "[nobody]"),
                Host.rows(Host.run(new FtpUsersV1(), "FILE_NAME=" + file, "FILE_NAME=")[0]));
    }

    @Test
    public void emptyMissingAndTwoFiles() throws Exception {
        String file = Host.file(dir, "# only comments\n");
        assertEquals(Arrays.asList(), Host.rows(Host.run(new FtpUsersV1(), "FILE_NAME=" + file)[0]));
        assertTrue(Host.log.contains("HCVUA0080W HCVUA0080W No valid entry found in ftpusers file " + file + "."));

        assertEquals(Arrays.asList(), Host.rows(Host.run(new FtpUsersV1(), "FILE_NAME=" + file + ".none")[0]));
        assertTrue(Host.log.contains("HCVHC0011W File " + file + ".none does not exist."));

        // Two non-empty FILE_NAME values fail the run before any file is read.
        assertEquals("HCVHC0010E Parameter FILE_NAME cannot have more than one value.",
                Host.error(Host.run(new FtpUsersV1(), "FILE_NAME=a", "FILE_NAME=b")));
    }
}
