/*
 * Reads the local accounts from the passwd file into User objects. retrieveUsers opens the file
 * and hands the reader to readUsers, which does all the parsing. readUsers is public and static,
 * so the LDAP provider runs getent output through the same rules. A read failure fails the whole
 * call, while a malformed line is only logged and skipped.
 */
package unix.utils.credentials;

import any.common.CollectorException;
import any.common.Logger;

import com.ibm.jac.CollectorV2;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The users defined in /etc/passwd.
 */
public class LocalCredentialsProvider {

    private static final String PASSWD_FILE = "/etc/passwd";

    /**
     * @param collector the collector the users are read for
     * @param flag not used by this provider
     */
    public LocalCredentialsProvider(CollectorV2 collector, boolean flag) {
    }

    /**
     * Returns the accounts of /etc/passwd as Users; the two flags are not used by this provider.
     *
     * @throws CollectorException HCVHC0002E with "/etc/passwd" as its parameter when the file cannot be read
     */
    public List retrieveUsers(boolean a, boolean b) throws CollectorException {
        // Try-with-resources closes the reader on every path, including when readUsers throws.
        try (BufferedReader in = new BufferedReader(new FileReader(PASSWD_FILE))) {
            return readUsers(in);
        } catch (IOException e) {
            throw new CollectorException("HCVHC0002E", "com.ibm.jac.msg.CollectorMessages",
                    "An error occurred reading the file {0}.", new Object[] { PASSWD_FILE }, e);
        }
    }

    /**
     * The users of lines in passwd form (name:password:uid:gid:gecos:home:shell). Blank lines, comments, NIS
     * entries (+ or -) and lines without seven fields or with a uid that is not a number are left out.
     */
    public static List readUsers(BufferedReader in) throws IOException {
        List users = new ArrayList();
        for (String line; (line = in.readLine()) != null;) {
            // Trimming first means an indented comment is still recognised, and the name field
            // loses any leading blanks.
            line = line.trim();
            if (line.length() == 0 || line.startsWith("#") || line.startsWith("+") || line.startsWith("-")) {
                continue;
            }
            // The limit -1 keeps trailing empty fields. root:x:0:0::/root: splits into seven
            // fields with an empty shell, where a plain split would drop the last empty field and
            // give six.
            String[] fields = line.split(":", -1);
            try {
                if (fields.length != 7) {
                    // A wrong field count is raised as NumberFormatException, so the one catch
                    // below logs and skips both kinds of bad line.
                    throw new NumberFormatException("fields: " + fields.length);
                }
                // Only the name, uid and home are kept: root:x:0:0:root:/root:/bin/sh becomes
                // User(root, 0, /root).
                users.add(new User(fields[0], Long.parseLong(fields[2].trim()), fields[5]));
            } catch (NumberFormatException e) {
                Logger.getInstance().warn("Entry left out of the users: " + line);
            }
        }
        return users;
    }
}
