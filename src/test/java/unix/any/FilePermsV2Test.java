/*
 * Tests the file permissions collector on a small tree built before each test. Rows come back
 * through Host in two ways: run for the result tables, and startAfter for a run after shell setup.
 * row builds the expected line for a file under top, with the folder's owner and group, the size
 * and 1. sorted orders the rows, so the checks don't rest on the order in which files are listed.
 */
package unix.any;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFileAttributes;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FilePermsV2Test {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private String top;
    /**
     * The owner and group of top, taken to be those of every file made under it.
     */
    private String ownerGroup;

    /** top holds a.log (644), b.log (600), c.txt (4755), link (to c.txt) and sub/d.conf (644). */
    @Before
    public void files() throws Exception {
        top = dir.newFolder("top").getPath();
        write("a.log", "a\n", "rw-r--r--");
        write("b.log", "bb\n", "rw-------");
        write("c.txt", "c\n", "rwxr-xr-x");
        // chmod sets the setuid bit, which setPosixFilePermissions cannot express.
        new ProcessBuilder("chmod", "4755", top + "/c.txt").start().waitFor();
        // A link's own size is the length of its target path, which row expects when links are not
        // followed.
        Files.createSymbolicLink(new File(top, "link").toPath(), new File(top, "c.txt").toPath());
        new File(top, "sub").mkdir();
        write("sub/d.conf", "d\n", "rw-r--r--");
        PosixFileAttributes attributes = Files.readAttributes(new File(top).toPath(), PosixFileAttributes.class);
        ownerGroup = attributes.owner().getName() + ", " + attributes.group().getName();
    }

    private void write(String name, String text, String permissions) throws Exception {
        Path path = new File(top, name).toPath();
        Files.write(path, text.getBytes());
        Files.setPosixFilePermissions(path, PosixFilePermissions.fromString(permissions));
    }

    private String row(String name, String text, String octal, long size) {
        return "[" + top + "/" + name + ", " + text + ", " + octal + ", " + ownerGroup + ", " + size + ", 1]";
    }

    private List<String> sorted(String... parameters) {
        List<String> rows = Host.rows(Host.run(new FilePermsV2(), parameters)[0]);
        rows.sort(null);
        return rows;
    }

    @Test
    public void fileMaskDirectoryAndMissingPath() throws Exception {
        // Overlapping patterns list each file once, * descends into sub, and the link is reported
        // as a link with 0777. A path that doesn't exist, including one under a regular file,
        // gives a null row ending in 0.
        assertEquals(Arrays.asList(row("a.log", "-rw-r--r--", "0644", 2),
                "[" + top + "/a.log/*.log, null, null, null, null, null, 0]", row("b.log", "-rw-------", "0600", 3),
                row("c.txt", "-rwsr-xr-x", "4755", 2), row("link", "lrwxrwxrwx", "0777", (top + "/c.txt").length()),
                "[" + top + "/none, null, null, null, null, null, 0]",
                row("sub", "drwxr-xr-x", "0755", new File(top, "sub").length()), row("sub/d.conf", "-rw-r--r--", "0644", 2)),
                sorted("FILES=" + top + "/c.txt", "FILES=" + top + "/*.log", "FILES=" + top + "/*", "FILES=" + top + "/none",
                        "FILES=" + top + "/a.log/*.log"));
    }

    @Test
    public void filtersLinksAndLimits() throws Exception {
        // Two PERM values, one octal and one textual, each keep the files they match.
        assertEquals(Arrays.asList(row("b.log", "-rw-------", "0600", 3), row("c.txt", "-rwsr-xr-x", "4755", 2)),
                sorted("FILES=" + top + "/*", "PERM=600", "PERM=-rwsr-xr-x"));
        // When OWNER matches nothing, a single null row ending in 1 names the folder with a
        // trailing slash.
        assertEquals(Arrays.asList("[" + top + "/, null, null, null, null, null, 1]"),
                sorted("FILES=" + top + "/*", "OWNER=nosuchowner"));
        // With SCAN_LINKS=1 the link takes on the mode and size of c.txt, so PERM=4755 matches
        // both.
        assertEquals(Arrays.asList(row("c.txt", "-rwsr-xr-x", "4755", 2), row("link", "-rwsr-xr-x", "4755", 2)),
                sorted("FILES=" + top + "/*", "SCAN_LINKS=1", "PERM=4755"));
        assertEquals(2, sorted("FILES=" + top + "/*", "MAX_RETURN=2").size());
        // MAX_RETURN=0 caps nothing here; the three rows come from MAX_SCAN=3.
        assertEquals(3, sorted("FILES=" + top + "/*", "MAX_SCAN=3", "MAX_RETURN=0").size());
    }

    @Test
    public void remoteFileSystemsLeftOut() throws Exception {
        // The mount table names top/sub an NFS mount: a copy of /etc/mtab in an overlay over /etc, in a namespace.
        String setup = Host.etcOverlay(dir, "mtab", "server:/export " + top + "/sub nfs rw 0 0\n/dev/root / ext4 rw 0 0\n");

        List<String> out = Host.startAfter(setup, "unix.any.FilePermsV2", "FILES=" + top + "/*", "SCAN_REMOTE=0");
        assertTrue(out.toString(), out.contains(row("a.log", "-rw-r--r--", "0644", 2)));
        // With SCAN_REMOTE=0 nothing under the mount point sub is listed.
        assertTrue(out.toString(), out.stream().noneMatch(l -> l.startsWith("[" + top + "/sub")));

        out = Host.startAfter(setup, "unix.any.FilePermsV2", "FILES=" + top + "/sub/d.conf", "FILES=" + top + "/a.log",
                "SCAN_LOCAL=0");
        // With SCAN_LOCAL=0 the file on the mount is reported, while a.log, which exists, gets a
        // null row ending in 1.
        assertEquals(Arrays.asList(row("sub/d.conf", "-rw-r--r--", "0644", 2),
                "[" + top + "/a.log, null, null, null, null, null, 1]"), out.subList(out.size() - 2, out.size()));
    }

    @Test
    public void wrongParameters() throws Exception {
        assertEquals("HCVHC0015E Both the SCAN_LOCAL and SCAN_REMOTE parameters have been set to 0 (false). At least one "
                + "must be set to 1 (true).", Host.error(Host.run(new FilePermsV2(), "FILES=/tmp", "SCAN_LOCAL=0", "SCAN_REMOTE=0")));
        assertEquals("HCVHC0009E Incorrect values for parameter SCAN_LINKS were specified.",
                Host.error(Host.run(new FilePermsV2(), "FILES=/tmp", "SCAN_LINKS=yes")));
        assertEquals("HCVHC0010E Parameter MAX_SCAN cannot have more than one value.",
                Host.error(Host.run(new FilePermsV2(), "FILES=/tmp", "MAX_SCAN=1", "MAX_SCAN=2")));
        assertTrue(Host.error(Host.run(new FilePermsV2(), "FILES=/tmp", "MAX_RETURN=many"))
                .startsWith("HCVHC0009E Incorrect values for parameter MAX_RETURN were specified."));
        // A blank FILES value counts as missing.
        assertEquals("HCVHC0008E Required parameter FILES is missing.", Host.error(Host.run(new FilePermsV2(), "FILES= ")));
    }
}
