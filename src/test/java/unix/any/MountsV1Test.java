/*
 * Tests MountsV1, which parses the output of the mount command, in separate processes. One test
 * mounts two tmpfs file systems inside the private namespace. The other binds a script that never
 * finishes over /bin/mount.
 */
package unix.any;

import static org.junit.Assert.assertTrue;

import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MountsV1Test {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void mountedFileSystemsAndUnexpectedLines() throws Exception {
        String plain = dir.newFolder("plain").getPath();
        String spaced = dir.newFolder("with space").getPath();

        // These mounts exist only inside the unshare namespace of the started process.
        List<String> out = Host.startAfter("mount -t tmpfs -o size=1m secprobe " + plain + "\nmount -t tmpfs secprobe2 '"
                + spaced + "'", "unix.any.MountsV1");

        assertTrue(out.toString(), out.contains("[MOUNTED_OBJECT, MOUNT_POINT, FILE_SYSTEM_TYPE, OPTIONS]"));
        // The options keep their parentheses.
        assertTrue(out.toString(), out.stream().anyMatch(l -> l.startsWith("[secprobe, " + plain + ", tmpfs, (rw,")));
        // The mount point with a blank gives no row and is logged as unexpected output instead.
        assertTrue(out.toString(), out.stream().noneMatch(l -> l.startsWith("[secprobe2")));
        assertTrue(Host.log, Host.log.contains("HCVHC0032W Unexpected output was returned by the mount command. "
                + "The unexpected output was: secprobe2 on " + spaced + " type tmpfs (rw,"));
    }

    @Test
    public void stalledMountCommandIsEndedAfterItsWait() throws Exception {
        // The script prints one line and then sleeps 60 seconds.
        String mount = Host.file(dir, "#!/bin/sh\necho 'proc on /proc type proc (rw)'\nsleep 60\n");
        new java.io.File(mount).setExecutable(true);
        long start = System.currentTimeMillis();

        List<String> out = Host.startAfter("mount --bind " + mount + " /bin/mount", "unix.any.MountsV1");

        // The collector ends the stalled command itself and prints HCVHC0004E as the last line.
        assertTrue(out.toString(), out.get(out.size() - 1).startsWith("ERROR HCVHC0004E The mount command returned"));
        // Finishing in under 40 seconds shows the collector did not wait out the 60-second sleep.
        assertTrue("took " + (System.currentTimeMillis() - start) + " ms", System.currentTimeMillis() - start < 40000);
    }
}
