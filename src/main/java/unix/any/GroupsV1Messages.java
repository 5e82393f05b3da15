package unix.any;

import java.util.ListResourceBundle;

//-------------------------------------------------------------------------------
// DESCRIPTION:
//
//    Messages handler for GroupsV1 collector.
//-------------------------------------------------------------------------------

public class GroupsV1Messages extends ListResourceBundle
{
    private static final String COPYRIGHT  
        = "Acme Confidential OCO Source Materials 5724-F82 " +
        "(C) Copyright Acme Corp. 2003, 2004 " +
        "The source code for this program is not published " +
        "or otherwise divested of its trade secrets, irrespective " +
        "of what has been deposited with the U.S. Copyright Office.";

    // Used to make diagnostic messages look readable.
    public static final String CLASS_NAME =
        "unix.any.GroupsV1Messages";
    
    // Keys for the messages listed.
    public static final String  description = "description",
                                HCVUA0100W = "HCVUA0100W";
    
    /*
     * How the messages are mapped into locale-specific values
     */
    public Object[][] getContents()
    {
        return contents_;
    }

    //
    // Resource messages
    //
    
    private static final Object[][] contents_ 
        = {
            // Standard messages
            {
                description,
                "Description: Collects group and group member information from the /etc/group file.\n"
            },

            // Messages from the Java code.
            {
                HCVUA0100W,
                HCVUA0100W + " An entry that is not valid was found in the group " + 
                "configuration file: {0}. The unrecognized entry is: {1}."
            }
        };
    	
} // END: ListResourceBundle
