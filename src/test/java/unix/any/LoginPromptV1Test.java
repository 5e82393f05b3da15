/*
 * Tests LoginPromptV1 with prepared files bound over /etc/issue and /etc/issue.net; the banner of
 * each file fills one column of a single row.
 */
package unix.any;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LoginPromptV1Test {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void bannersOfIssueFiles() throws Exception {
        // Lines are trimmed, blank and # lines are dropped, and the rest are joined with one
        // blank. Escapes such as \n stay as typed.
        String issue = Host.file(dir, " Authorized users only \n\n# not shown\nhost \\n \\l\n");
        String issueNet = Host.file(dir, "# comments only\n\n");

        // TELNET_TEXT is null because issue.net holds only a comment, which the log reports below.
        assertEquals(Arrays.asList("TABLE UNIX_LOGINPROMPT_V1", "[LOCAL_LOGIN_TEXT, TELNET_TEXT, RLOGIN_TEXT]",
                "[Authorized users only host \\n \\l, null, null]"),
                Host.start(new String[] {issue, "/etc/issue", issueNet, "/etc/issue.net"}, "unix.any.LoginPromptV1"));
        assertTrue(Host.log, Host.log.contains("HCVHC0029W The file /etc/issue.net exists but does not contain any valid data."));
    }
}
