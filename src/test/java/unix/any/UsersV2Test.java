/*
 * Tests UsersV2 end to end. Each test writes passwd lines and a three-mount table under a
 * temporary folder, runs the collector through Host, and compares the rows it prints for table
 * UNIX_USERS_V2, or the log and error text it gives.
 */
package unix.any;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UsersV2Test {

    /**
     * JUnit makes a new folder for each test and deletes it afterwards, so the mount points built
     * from its path differ from one test to the next.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** Runs UsersV2 from the start over passwd lines of its own, their homes in a table of two mounts: local, NFS. */
    private List<String> users(String lines, String... parameters) throws Exception {
        String top = dir.getRoot().getPath();
        // The mount points are the folder's home and nfs subfolders, so a home under either lies
        // under /dev/sdb1 or the NFS export, and any other path, such as /root, falls to /dev/root
        // at /.
        String setup = Host.etcOverlay(dir, "passwd", lines, "mtab", "/dev/root / ext4 rw 0 0\n/dev/sdb1 " + top
                + "/home ext4 rw 0 0\nserver:/export " + top + "/nfs nfs rw 0 0\n");
        List<String> out = Host.startAfter(setup, Host.args("unix.any.UsersV2", parameters));
        // The rows start two lines after the table's name, because RunCollector.print writes the
        // name, then the header row, then the data.
        return out.subList(out.indexOf("TABLE UNIX_USERS_V2") + 2, out.size());
    }

    @Test
    public void passwordStatesOfEachAccount() throws Exception {
        String home = dir.getRoot() + "/home";
        String lines = "nopass::1001:1001:No Password:" + home + "/a:/bin/sh\n"
                + "locked:!$1$saltsalt$BsGU7O16BhTUFQlXy1gXX0:1002:1002::" + home + ":/bin/sh\n"
                + "star:*:1003:1003::" + home + ":/usr/sbin/nologin\n"
                + "md5user:$1$saltsalt$BsGU7O16BhTUFQlXy1gXX0:1004:1004::" + home + ":/bin/sh\n"
                + "md5other:$1$xy$QZVV8354qRbV63lVZXkEy/:1005:1005::" + home + ":/bin/sh\n"
                + "md5empty:$1$e$Izg8ROnjGsGNQ7FxOIc.F0:1006:1006::" + home + ":/bin/sh\n"
                + "blowuser:$2b$05$abcdefghijklmnopqrstuuFWyjkQSsMQp10eRRDlmjfHaluRE4caC:1007:1007::" + home + ":/bin/sh\n"
                + "blowy:$2y$05$abcdefghijklmnopqrstuubQFsICF0FOcgd62Jg19PjQiKBSb0v5W:1008:1008::" + home + ":/bin/sh\n"
                + "desuser:dstNJWmbv8z/c:1009:1009::" + home + ":/bin/sh\n"
                + "sha:$6$salt$wZU8LXJfJJqoagopbB7RuK6JEotEMZ0CQDy0phpPAuLMYQFcmf6L6BdAbs/Q7w7o1qsZ9pFqFVY4yuUSWgaYt1:1010:1010::/:/bin/sh\n"
                + "shadowed:x:1011:abc::/root:/bin/sh\nshort:x:1012\n";
        // These are the home, device and mount-point fields shared by every account whose home is
        // the home folder itself.
        String fs = home + ", /dev/sdb1, " + home + ", ";

        // Six flag fields follow the name. An empty password gives 1, 1, then zeros. A leading !
        // or a bare * gives 0, then nulls, and x gives nulls throughout. The $1$ lines set the
        // fourth flag, $2b$ and $2y$ the fifth, and the line with no $ prefix the sixth. $6$ sets
        // none of them and leaves the first three null. The group abc becomes null, and the line
        // short, with too few fields, gives no row.
        assertEquals(Arrays.asList("[nopass, 1, 1, 0, 0, 0, 0, 1001, 1001, No Password, " + home + "/a, /dev/sdb1, " + home + ", /bin/sh]",
                "[locked, 0, null, null, null, null, null, 1002, 1002, , " + fs + "/bin/sh]",
                "[star, 0, null, null, null, null, null, 1003, 1003, , " + fs + "/usr/sbin/nologin]",
                "[md5user, 1, 0, 1, 1, 0, 0, 1004, 1004, , " + fs + "/bin/sh]",
                "[md5other, 1, 0, 0, 1, 0, 0, 1005, 1005, , " + fs + "/bin/sh]",
                "[md5empty, 1, 1, 0, 1, 0, 0, 1006, 1006, , " + fs + "/bin/sh]",
                "[blowuser, 1, 0, 1, 0, 1, 0, 1007, 1007, , " + fs + "/bin/sh]",
                "[blowy, 1, 0, 1, 0, 1, 0, 1008, 1008, , " + fs + "/bin/sh]",
                "[desuser, 1, 0, 1, 0, 0, 1, 1009, 1009, , " + fs + "/bin/sh]",
                "[sha, null, null, null, 0, 0, 0, 1010, 1010, , /, /dev/root, /, /bin/sh]",
                "[shadowed, null, null, null, null, null, null, 1011, null, , /root, /dev/root, /, /bin/sh]"), users(lines));
        // Each bad line also leaves a warning: one for the non-numeric group, and one quoting the
        // short line whole.
        assertTrue(Host.log, Host.log.contains("HCVUA0190W HCVUA0190W An error occurred processing the /etc/passwd file. "
                + "Numeric data was expected but was not found."));
        assertTrue(Host.log, Host.log.contains("HCVHC0028W An entry that is not valid was found in the file /etc/passwd. "
                + "The unrecognized entry is: short:x:1012."));
    }

    @Test
    public void remoteHomesAndScanRemote() throws Exception {
        String lines = "local:x:1:1::" + dir.getRoot() + "/home/l:/bin/sh\nremote:x:2:2::" + dir.getRoot() + "/nfs/r:/bin/sh\n";

        // With SCAN_REMOTE=1 both accounts are listed. With 0 the account whose home is on the NFS
        // mount is dropped.
        assertEquals(2, users(lines, "SCAN_REMOTE=1").size());
        List<String> rows = users(lines, "SCAN_REMOTE=0");
        assertEquals(1, rows.size());
        assertTrue(rows.get(0), rows.get(0).startsWith("[local, "));
        // The value 2 is rejected with the HCVHC0030E error, which names both the value and the
        // parameter.
        assertEquals("HCVHC0030E An incorrect value 2 for parameter SCAN_REMOTE was specified.",
                Host.error(Host.run(new UsersV2(), "SCAN_REMOTE=2")));
    }
}
