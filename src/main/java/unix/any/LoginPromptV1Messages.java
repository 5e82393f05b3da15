/*
 * Supplies one localizable message through the standard ListResourceBundle mechanism: help text
 * describing where each platform keeps its login prompt, stored under the key held in the
 * description constant.
 */
package unix.any;

import java.util.ListResourceBundle;

public class LoginPromptV1Messages extends ListResourceBundle
{
    private final static String COPYRIGHT = "Acme Confidential OCO Source Materials 5724-F82 (C) Copyright Acme Corp. 2003, 2004 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";



    // The name of this class.
    public final static String CLASS_NAME = "unix.any.LoginPromptV1Messages";

    // Identifiers for the messages.
    public final static String description                                        = "description";

    //
    // Public implementation.
    //

    public LoginPromptV1Messages()
    {

    }





    // Message key/text pairs served by this bundle.
    private final static Object[][] contents_ = 
    {
        { description, "Description: Returns the text of the login prompt.\nOn Linux, HP-UX, and Sun Solaris Operating Environment systems, returns the contents of the /etc/issue file.\nOn AIX systems, returns the value of the herald attribute in the /etc/security/login.cfg file.\n" }
    };

    /**
     * ListResourceBundle reads these key/text pairs on first lookup to build its key map, so
     * getString(description) then yields the description text.
     */
    public Object[][] getContents()
    {
        // The same static array is returned on every call, so all instances share its rows.
        return contents_;
    }
}
