package unix.any;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.jac.Message;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.Test;

public class GroupsV1Test {

    @Test
    public void groupsAndMembersOfEtcGroup() throws Exception {
        Message[] result = Host.run(new GroupsV1());

        assertEquals(2, result.length);
        assertEquals("UNIX_GROUPS_V1", result[0].getTableName());
        assertEquals(Host.row("GROUP_NAME", "GID"), Host.row((Object[]) result[0].getDataVector().get(0)));
        assertTrue(Host.rows(result[0]).contains(Host.row("root", 0L)));
        long lines = Files.readAllLines(Paths.get("/etc/group")).stream()
                .filter(l -> !l.trim().isEmpty() && !l.startsWith("#")).count();
        assertEquals(lines, Host.rows(result[0]).size());
        long members = Files.readAllLines(Paths.get("/etc/group")).stream()
                .map(l -> l.split(":", -1)).filter(f -> f.length == 4 && !f[3].isEmpty())
                .mapToLong(f -> f[3].split(",").length).sum();
        assertEquals(members, Host.rows(result[1]).size());
    }
}
