/*
 * Supplies message texts for a umask collector through the ListResourceBundle lookup; the public
 * string constants are the keys, and getContents returns the table pairing each key with its text.
 */
package unix.any;

import java.util.ListResourceBundle;

public class UmaskV1Messages extends ListResourceBundle {
    private static final String COPYRIGHT = "Example Corp Confidential OCO Source Materials 5724-F82 (C) Copyright Example Corp. 2003, 2004 The source code for this program is not published or otherwise "
                                            + "divested of its trade secrets, irrespective of what has been "
                                            + "deposited with the U.S. Copyright Office.";

    public final static String CLASS_NAME = "unix.any.UmaskV1Messages";

    /**
     * Each key constant holds its own name, so callers pass the constant to getString.
     */
    public final static String description           = "description";
    public final static String HCVUA0280W           = "HCVUA0280W";
    public final static String HCVUA0281E           = "HCVUA0281E";

    /**
     * Returns the shared static table, which ListResourceBundle reads to build its key lookup.
     */
    public Object[][] getContents() {
        return contents_;
    }

    /**
     * The two message texts begin with their own ID; {0} is a MessageFormat placeholder for the
     * file name.
     */
    private static final Object[][] contents_ = {
         {description,  "Collects the umask from system and user profile files.\n"
                        +"Default parameter: SYSTEM_PROFILE /etc/profile\n"
                        +"USERS All users in /etc/passwd file.\n"
         },
         {HCVUA0280W, "HCVUA0280W" +" An incorrect value was specified for UMASK in file {0}."},
         {HCVUA0281E, "HCVUA0281E" +" USER_PROFILE parameter must be specified if USERS parameter is not empty."},
    };
}
