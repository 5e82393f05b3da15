/*
 * Tests InstalledPackagesV2, which reads installed packages through the rpm command into a package
 * table and a patch table. One test builds a package, installs it into a private database and
 * binds that database over rpm's own database path. The other binds programs over /bin/rpm that
 * fail or cannot be run.
 */
package unix.any;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Arrays;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class InstalledPackagesV2Test {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Runs a command with stderr merged into stdout. A non-zero status fails the test with the
     * output as the message; otherwise the trimmed output is returned.
     */
    private static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes()).trim();
        assertEquals(out, 0, process.waitFor());
        return out;
    }

    @Test
    public void packagesOfRpmsDatabase() throws Exception {
        File top = dir.newFolder("build");
        // A minimal spec that lists no files, so rpmbuild needs no sources. noarch fixes the
        // output path used below.
        String spec = Host.file(dir, "Name: secprobe\nVersion: 1.2\nRelease: 3\nSummary: test\nLicense: none\n"
                + "BuildArch: noarch\n%description\ntest\n%files\n");
        run("rpmbuild", "--define", "_topdir " + top, "-bb", spec);
        File db = dir.newFolder("db");
        // --nodeps and --force-debian let rpm install into the private database on a host whose
        // own packages rpm does not manage.
        run("rpm", "--dbpath", db.getPath(), "-i", "--nodeps", "--force-debian",
                top + "/RPMS/noarch/secprobe-1.2-3.noarch.rpm");

        // rpm --eval %_dbpath gives the path where rpm looks for its database, and the private
        // folder is bound there. The patch table stays empty.
        assertEquals(Arrays.asList("TABLE SEC_PKGSV2", "[PACKAGE, VERSION, RELEASE]", "[secprobe, 1.2, 3]",
                "TABLE SEC_PATCHESV2", "[PATCH, VERSION, RELEASE]"),
                Host.start(new String[] {db.getPath(), run("rpm", "--eval", "%_dbpath")}, "unix.any.InstalledPackagesV2"));
    }

    @Test
    public void rpmThatFailsOrCannotRun() throws Exception {
        // The script writes to stderr and exits 1; the collector's error quotes the path and that
        // text.
        String failing = Host.file(dir, "#!/bin/sh\necho 'error: db broken' >&2\nexit 1\n");
        new File(failing).setExecutable(true);
        assertEquals(Arrays.asList("ERROR HCVHC0000E The InstalledPackagesV2 collector encountered an exception in the "
                + "executeV2 method. The following exception was not handled: /bin/rpm error: db broken."),
                Host.start(new String[] {failing, "/bin/rpm"}, "unix.any.InstalledPackagesV2"));
        // An empty file bound over /bin/rpm is not executable, so starting it fails with
        // permission denied, reported through the same HCVHC0000E message.
        assertEquals(Arrays.asList("ERROR HCVHC0000E The InstalledPackagesV2 collector encountered an exception in the "
                + "executeV2 method. The following exception was not handled: Cannot run program \"/bin/rpm\": error=13, "
                + "Permission denied."),
                Host.start(new String[] {Host.file(dir, ""), "/bin/rpm"}, "unix.any.InstalledPackagesV2"));
    }
}
