package unix.any;

import java.util.ListResourceBundle;

/**
 * This class is used to provide constant strings and their messages, and is used just like a properties file. There are two parts to
 * this class, the key constants, which are used inside of the Collector (unix/any/RcFilesV1.java), and the string constants, which
 * are used to find the value for the related message key.
 */
public class RcFilesV1Messages extends ListResourceBundle {


    /**
     * This string is never read by the bundle lookup.
     */
    private static final String COPYRIGHT = "IBM Confidential "
            + "OCO Source Materials "
            + "5724-F82 "
            + "(C) Copyright IBM Corp. 2003,2004 "
            + "The source code for this program is not published or otherwise "
            + "divested of its trade secrets, "
            + "irrespective of what has been deposited with the U.S. Copyright Office.";

    /**
     * Java class Name
     */
    public static final String CLASS_NAME = RcFilesV1Messages.class.getName();

    /**
     * Message keys, used as the keys for look-up in the contents table.
     */
    public static final String description = "description"; // this is not a message
    /**
     * Each key equals the message id that RcFilesV1 passes to errorMessage and logMessage, so
     * renaming a value breaks the lookup.
     */
    public static final String HCVUA0210E = "HCVUA0210E";
    public static final String HCVUA0211E = "HCVUA0211E";
    public static final String HCVUA0212E = "HCVUA0212E";
    public static final String HCVUA0213W = "HCVUA0213W";
    public static final String HCVUA0214W = "HCVUA0214W";

    /**
     * Constructor
     */
    public RcFilesV1Messages() {
    }

    /**
     * getContents- Implementation of the getContents from ListResourceBundle
     */
    public Object[][] getContents() {
        // The same shared array is returned on every call.
        return contents;
    }

    /**
     * Holds all the message keys and their message texts.
     **/

    private static final Object[][] contents = { { description,
            "Description: Returns the names of the files in the rcN.d directories, where N is a number that represents the runlevel. "
                    + "On Sun Solaris Operating Environment systems, the value for N could also be the character \"s\" or \"S\"." },
            { HCVUA0210E, "HCVUA0210E The location directory, {0}, does not exist." },
            { HCVUA0211E, "HCVUA0211E The specified runlevel, {0}, is not valid." },
            { HCVUA0212E, "HCVUA0212E File {0} is not a directory." },
            { HCVUA0213W, "HCVUA0213W Directory {0} does not exist for runlevel {1} at location {2}." },
            { HCVUA0214W, "HCVUA0214W The service {0} does not exist in the directory {1}." } };

}
