/*
 * Holds the SnmpdV1 collector's message text as a list resource bundle whose getContents returns a
 * fixed key-to-text table, here with one entry.
 */
package unix.any;

import java.util.ListResourceBundle;

/** 
*  This is a resource bundle for the SnmpdV1 collector messages.
*/
public class SnmpdV1Messages extends ListResourceBundle
{

    /**
     * Copyright notice.
     */
    private static final String COPYRIGHT = 
    "Example Vendor Confidential OCO Source Materials "  +
    "5724-F82 (C) Copyright Example Vendor Corp. 2003, 2004 "  +
    "The source code for this program is not published or "  +
    "otherwise divested of its trade secrets, irrespective of what "  +
    "has been deposited with the U.S. Copyright Office.";

    public static final String CLASS_NAME = "unix.any.SnmpdV1Messages";

    /**
     * Message keys.
     */
    public static final String description              = "description";

    /**
     * ListResourceBundle calls this to build its lookup, reading each inner array as a key paired
     * with its text.
     */
    public Object[][] getContents()
    {
        return contents_;
    }

    /**
     * The description text matches SnmpdV1's DESCRIPTION string, except that it has no space
     * before the newline.
     */
    private static final Object[][] contents_ = {
    { description,              
    "Description: " +
    "Collects the community names configured for SNMP.\n" +
    "Data is collected from the file specified as a parameter, " +
    "or from the corresponding snmpd.conf file for the operating system." }
    };

}
