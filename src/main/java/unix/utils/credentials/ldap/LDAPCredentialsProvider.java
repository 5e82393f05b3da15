/*
 * Lists the accounts the LDAP name service knows by running an external command and parsing what
 * it prints. On AIX the lsuser output is read by readLsuser; elsewhere getent prints passwd-format
 * lines, which go through LocalCredentialsProvider.readUsers. Every failure, from a command that
 * cannot start to a nonzero exit, ends in an empty list rather than an exception.
 */
package unix.utils.credentials.ldap;

import any.common.CollectorException;
import any.common.Logger;

import com.ibm.jac.CollectorV2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import unix.utils.credentials.LocalCredentialsProvider;
import unix.utils.credentials.User;

/**
 * The users that the system's LDAP name service knows: on AIX through lsuser -R LDAP, elsewhere through getent
 * with the ldap service. None when the system has no LDAP.
 */
public class LDAPCredentialsProvider {

    public LDAPCredentialsProvider(CollectorV2 collector) {
    }

    /** Returns the LDAP accounts as Users; the two flags are not used by this provider. */
    public List retrieveUsers(boolean a, boolean b) throws CollectorException {
        boolean aix = "AIX".equalsIgnoreCase(System.getProperty("os.name"));
        String[] command = aix ? new String[] { "/usr/sbin/lsuser", "-R", "LDAP", "-a", "id", "home", "ALL" }
                : new String[] { "getent", "-s", "ldap", "passwd" };
        List users = new ArrayList();
        try {
            // Merging stderr into stdout sends error text through the same parser, where lines
            // that don't fit are logged and left out.
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            try (BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                // The output is read to its end before waitFor, so the child cannot stall on a
                // full pipe.
                users = aix ? readLsuser(out) : LocalCredentialsProvider.readUsers(out);
            }
            // A nonzero exit discards whatever was parsed, even lines that looked valid.
            if (process.waitFor() != 0) {
                // no LDAP name service, or it knows no user
                users.clear();
            }
        } catch (IOException | InterruptedException e) {
            Logger.getInstance().warn("No LDAP users: " + e);
            users.clear();
        }
        return users;
    }

    /** lsuser prints one user a line: its name, then id=... and home=... */
    private static List readLsuser(BufferedReader out) throws IOException {
        List users = new ArrayList();
        for (String line; (line = out.readLine()) != null;) {
            // Whitespace splitting turns user1 id=1001 home=/home/user1 into name user1, id 1001
            // and home /home/user1. Other attributes are passed over, and a repeated id= keeps the
            // last value.
            StringTokenizer fields = new StringTokenizer(line);
            String name = fields.hasMoreTokens() ? fields.nextToken() : null;
            String id = null;
            String home = null;
            while (fields.hasMoreTokens()) {
                String field = fields.nextToken();
                if (field.startsWith("id=")) {
                    id = field.substring(3);
                } else if (field.startsWith("home=")) {
                    home = field.substring(5);
                }
            }
            try {
                // A line with no id= leaves id null, which Long.parseLong rejects with
                // NumberFormatException, so that line is skipped; a missing home= is kept as null.
                users.add(new User(name, Long.parseLong(id), home));
            } catch (NumberFormatException e) {
                Logger.getInstance().warn("Entry left out of the LDAP users: " + line);
            }
        }
        return users;
    }
}
