/*
 * Checks UserPathV2, which reports each element of the PATH that each listed user gets from their
 * profile, with its canonical path and several per-element values. Test accounts go into
 * /etc/passwd and /etc/shadow through the setup from Host.etcOverlay. Their homes under the
 * temporary folder hold profiles with chosen PATH values, and rows are sorted before comparing.
 */
package unix.any;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UserPathV2Test {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private String top;

    /**
     * top holds ww (777), gw (775), ok (755), link (to ww) and the home of the test users: secpath, whose PATH holds
     * them with a missing directory, '.' and an empty element; secempty, whose PATH is empty; secnologin, who cannot
     * log in.
     */
    @Before
    public void folders() throws Exception {
        top = dir.getRoot().getPath();
        // The temporary root is opened to 755 so the test accounts can reach the folders below it.
        new ProcessBuilder("chmod", "755", top).start().waitFor();
        // Each folder is made first and then given its mode with chmod, so the mode does not
        // depend on the process umask.
        for (String[] folder : new String[][] {{"ww", "777"}, {"gw", "775"}, {"ok", "755"}, {"home", "755"}, {"empty", "755"}}) {
            new File(top, folder[0]).mkdir();
            new ProcessBuilder("chmod", folder[1], top + "/" + folder[0]).start().waitFor();
        }
        Files.createSymbolicLink(new File(top, "link").toPath(), new File(top, "ww").toPath());
        Files.write(new File(top, "home/.profile").toPath(), ("PATH=" + top + "/ww:" + top + "/gw:" + top + "/link:" + top
                + "/missing:.::" + top + "/ok\nexport PATH\n").getBytes());
        // An empty PATH gives secempty a single row of nulls.
        Files.write(new File(top, "empty/.profile").toPath(), "PATH=\nexport PATH\n".getBytes());
    }

    private List<String> userPath(String... parameters) throws Exception {
        String setup = Host.etcOverlay(dir, "passwd", "root:x:0:0:root:/root:/bin/bash\nsecpath:x:4250:4250::" + top
                + "/home:/bin/sh\nsecempty:x:4251:4251::" + top + "/empty:/bin/sh\nsecnologin:x:4252:4252::" + top
                + "/home:/usr/sbin/nologin\n", "shadow", "secpath:*:19000:0:99999:7:::\nsecempty:*:19000:0:99999:7:::\n"
                + "secnologin:*:19000:0:99999:7:::\n");
        List<String> out = Host.startAfter(setup, Host.args("unix.any.UserPathV2", parameters));
        // Skips the table name and header line, then sorts, since user and element order is not
        // fixed.
        List<String> rows = out.subList(out.indexOf("TABLE UNIX_USERPATHV2") + 2, out.size());
        rows.sort(null);
        return rows;
    }

    @Test
    public void pathElementsOfEachUser() throws Exception {
        // link shows ww as its canonical path and ww's values. '.' and the empty element carry 3
        // where absolute ones carry 1. missing has 1 in the last column, and secnologin has 12
        // along with a logged warning.
        assertEquals(Arrays.asList("[secempty, 4251, null, null, null, null, null, 0, null]",
                "[secnologin, 4252, null, null, null, null, null, 0, 12]",
                "[secpath, 4250, , null, 3, null, null, 0, null]", "[secpath, 4250, ., null, 3, null, null, 0, null]",
                "[secpath, 4250, " + top + "/gw, null, 1, 1, 0, 0, null]",
                "[secpath, 4250, " + top + "/link, " + top + "/ww, 1, 1, 1, 0, null]",
                "[secpath, 4250, " + top + "/missing, null, 1, null, null, 0, 1]",
                "[secpath, 4250, " + top + "/ok, null, 1, 0, 0, 0, null]",
                "[secpath, 4250, " + top + "/ww, null, 1, 1, 1, 0, null]"),
                userPath("USER_LIST=secpath", "USER_LIST=secempty", "USER_LIST=secnologin", "PROCESS_LDAP_INFO=1"));
        assertTrue(Host.log, Host.log.contains("HCVHC0032W Unexpected output was returned by the show_path.sh command. "
                + "The unexpected output was: [OUT=[This account is currently not available.]], [ERR=null]"));
    }

    /** An element is left out when its path or its canonical path is excluded: link goes with ww. */
    @Test
    public void excludedElementsAndUsers() throws Exception {
        // ww and gw are excluded, and link goes with them through its canonical path;
        // CHECK_WRITABILITY=false turns ok's two values from 0, 0 to null.
        assertEquals(Arrays.asList("[secpath, 4250, , null, 3, null, null, 0, null]", "[secpath, 4250, ., null, 3, null, null, 0, null]",
                "[secpath, 4250, " + top + "/missing, null, 1, null, null, 0, 1]",
                "[secpath, 4250, " + top + "/ok, null, 1, null, null, 0, null]"),
                userPath("USER_LIST=secpath", "EXCLUDED_ELEMENTS=" + top + "/ww", "EXCLUDED_ELEMENTS=" + top + "/gw",
                        "CHECK_WRITABILITY=false"));
        // INCLUDE_USERS=0 makes USER_LIST a list to leave out, so only secempty, which is absent
        // from it, remains.
        List<String> rows = userPath("USER_LIST=secpath", "USER_LIST=secnologin", "USER_LIST=root", "INCLUDE_USERS=0");
        assertEquals(Arrays.asList("[secempty, 4251, null, null, null, null, null, 0, null]"), rows);
    }

    @Test
    public void noUsersAndWrongParameters() throws Exception {
        // A passwd with no accounts gives one all-null row ending in 21.
        List<String> out = Host.startAfter(Host.etcOverlay(dir, "passwd", "# no accounts\n"), "unix.any.UserPathV2");
        assertEquals("[null, null, null, null, null, null, null, null, 21]", out.get(out.size() - 1));
        // The same row comes when /etc/passwd is a directory.
        out = Host.startAfter(Host.etcOverlay(dir) + "rm /etc/passwd\nmkdir /etc/passwd", "unix.any.UserPathV2");
        assertEquals("[null, null, null, null, null, null, null, null, 21]", out.get(out.size() - 1));

        // Values a parameter does not accept, and a second INCLUDE_USERS, fail the run with these
        // messages.
        assertEquals("HCVHC0030E An incorrect value 2 for parameter PROCESS_LDAP_INFO was specified.",
                Host.error(Host.run(new UserPathV2(), "PROCESS_LDAP_INFO=2")));
        assertEquals("HCVHC0030E An incorrect value maybe for parameter CHECK_WRITABILITY was specified.",
                Host.error(Host.run(new UserPathV2(), "CHECK_WRITABILITY=maybe")));
        assertEquals("HCVHC0010E Parameter INCLUDE_USERS cannot have more than one value.",
                Host.error(Host.run(new UserPathV2(), "INCLUDE_USERS=1", "INCLUDE_USERS=0")));
    }
}
