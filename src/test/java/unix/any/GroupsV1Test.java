/*
 * Tests GroupsV1, which reads the group file into two tables: group names with GIDs, and one row
 * per member keyed by GID. One test checks counts against the real /etc/group in this JVM. The
 * other starts the collector as a separate process with a prepared file bound over /etc/group.
 */
package unix.any;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.jac.Message;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GroupsV1Test {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void groupsAndMembersOfEtcGroup() throws Exception {
        Message[] result = Host.run(new GroupsV1());

        assertEquals("[GROUP_NAME, GID]", Host.table(result[0]).get(0));
        assertEquals("[GID, USER_NAME]", Host.table(result[1]).get(0));
        assertTrue(Host.rows(result[0]).contains("[root, 0]"));
        List<String> lines = Files.readAllLines(Paths.get("/etc/group"));
        // Expects every non-blank, non-comment line to become a group row, so the system file must
        // hold no malformed lines.
        assertEquals(lines.stream().filter(l -> !l.trim().isEmpty() && !l.startsWith("#")).count(),
                Host.rows(result[0]).size());
        // Members are counted as the comma-split fourth field of lines that have exactly four
        // fields.
        assertEquals(lines.stream().map(l -> l.split(":", -1)).filter(f -> f.length == 4 && !f[3].isEmpty())
                .mapToLong(f -> f[3].split(",").length).sum(), Host.rows(result[1]).size());
    }

    @Test
    public void malformedEntries() throws Exception {
        // Blank members between commas are dropped and blanks around names trimmed. Lines with the
        // wrong field count, an empty name or a non-numeric GID are skipped. A group with no
        // members gets only a group row.
        String group = Host.file(dir, "# group\nstaff:x:50:alice, bob,,carol\nbad:line\n:x:3:\nodd:x:abc:dave\nnone:x:7:\n");

        assertEquals(Arrays.asList("TABLE UNIX_GROUPS_V1", "[GROUP_NAME, GID]", "[staff, 50]", "[none, 7]",
                "TABLE UNIX_GROUP_MEMBERS_V1", "[GID, USER_NAME]", "[50, alice]", "[50, bob]", "[50, carol]"),
                Host.start(new String[] {group, "/etc/group"}, "unix.any.GroupsV1"));
        // Each skipped line is logged with the system path, since the collector reads the file
        // through the bind mount.
        for (String entry : new String[] {"bad:line", ":x:3:", "odd:x:abc:dave"}) {
            assertTrue(Host.log, Host.log.contains("HCVUA0100W HCVUA0100W An entry that is not valid was found in the group "
                    + "configuration file: /etc/group. The unrecognized entry is: " + entry + "."));
        }
    }
}
