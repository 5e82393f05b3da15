/*
 * Supplies a resource bundle with one entry, the collector description keyed by "description",
 * which ListResourceBundle serves from the static table that getContents returns.
 */
package unix.any;

import java.util.ListResourceBundle;

public class MountsV1Messages extends ListResourceBundle {
    private static final String COPYRIGHT =
        "Example Corp Confidential " +
        "OCO Source Materials " +
        "5724-F82 " +
        "(C) Copyright Example Corp. 2004 " +
        "The source code for this program is not published or otherwise " +
        "divested of its trade secrets, irrespective of what has been " +
        "deposited with the U.S. Copyright Office.";

    public static final String CLASS_NAME = 
        "unix.any.MountsV1Messages";

    public Object[][] getContents() {
        return contents_;
    }

    /**
     * Each row pairs a key with its text; this text equals the DESCRIPTION constant in MountsV1.
     */
    private static final Object[][] contents_ =
    {
        { "description", "Description: This collector retrieves the following effective mount settings for a host computer.\nMounted Object\nMount point\nFile system type\nMount options\n\nCommand: mount\n" }
    };

    /**
     * Holds the same string as the key in contents_.
     */
    public static final String description = "description";
}
