/*
 * Supplies the message texts for the SyslogConfV1 collector, keyed by message id, through
 * ListResourceBundle. The collector names this bundle by adding Messages to its own class name. In
 * HCVUA0260E, {0}, {1} and {2} take the file, the m4 path and the error text, in the order
 * executeV2 passes them.
 */
package unix.any;

import java.util.ListResourceBundle;

public class SyslogConfV1Messages extends ListResourceBundle {
    private final static String COPYRIGHT = 
        "Example Corp Confidential OCO Source Materials " +
        "5724-F82 " +
        "(C) Copyright Example Corp. 2003, 2004 " +
        "The source code for this program is not published or otherwise " +
        "divested of its trade secrets, irrespective of what has been " +
        "deposited with the U.S. Copyright Office.";  
    
    /**
     * Matches the name that SyslogConfV1 builds for COLLECTOR_MESSAGE_CATALOG.
     */
    public static final String CLASS_NAME = "unix.any.SyslogConfV1Messages";
    
    public static final String description ="description";
    /**
     * Each key constant equals its own text, so a lookup by message id finds the entry.
     */
    public static final String HCVUA0260E ="HCVUA0260E";
    public static final String HCVUA0261W ="HCVUA0261W";

    
    /**
    * Overrides ResourceBundle.getContents()
    *
    * @return Multidimensional array of String keys and messages
    */
    public Object[][] getContents() {
        // ListResourceBundle reads this shared array to build its key lookup.
        return contents_;
    }
    /**
    * Static multidimensional array of String keys and messages
    */
    private static final Object[][] contents_ = {
      
       {description, "Description: Collects the configuration values for system " +
"logging.\nDefault Parameters: SYSLOGCONF_FILE : /etc/syslog.conf"}, 
       
       {HCVUA0260E, "HCVUA0260E Macro processor {1} encountered an error " +
"processing the {0} file. The error was: {2}."}, 
       
         
       {HCVUA0261W, "HCVUA0261W An incorrect entry was found in the syslogd " +
"configuration file: {0}. The incorrect entry was: {1}."}, 

      }; 
}
