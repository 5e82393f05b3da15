/*
 * Supplies English message text for a DHCP server configuration collector through the standard
 * ResourceBundle lookup. Callers fetch strings by the key constants declared here.
 * ListResourceBundle builds its lookup table from the pairs that getContents returns.
 */
package unix.any;

import java.util.ListResourceBundle;

public class DhcpServerConfigV1Messages extends ListResourceBundle
{
    private static final String COPYRIGHT = 
        "Example Vendor Confidential OCO Source Materials 5724-F82 (C) Copyright Example Vendor Corp. 2004 " +
        "The source code for this program is not published or otherwise divested " +
        "of its trade secrets, irrespective of what has been deposited with " +
        "the U.S. Copyright Office.";
    public static final String CLASS_NAME = "unix.any.DhcpServerConfigV1Messages";
    /**
     * Each key constant's value must equal the first element of a row in contents_; a mismatch
     * makes lookups by that constant throw MissingResourceException.
     */
    public static final String description = "description";
    public static final String HCVUA0330E = "HCVUA0330E";
    public static final String HCVUA0331E = "HCVUA0331E";
    public static final String HCVUA0332E = "HCVUA0332E";
    public static final String HCVUA0333W = "HCVUA0333W";

    //////////////////////////////////////////////////////////////////////////////
    /**
     *  @return  Returns the object array of contents.
     */ 
    public Object[][] getContents() {
            // Returns the shared static array itself rather than a copy.
            return contents_ ;
    }
    /**
     * The numbered placeholders follow MessageFormat syntax. For example, formatting HCVUA0331E
     * with "dhcpd.conf" and "subnet" gives "...parse the file dhcpd.conf. subnet was placed within
     * improper scope.". HCVUA0333W expects three arguments in the order statement, scope, file.
     */
    static private final Object [][] contents_ = 
    {
        { "description",
          "Description: This collector provides a way to collect the configuration " +
          "policies in the DHCP server configuration file.\n" +
          "Default Parameter: CONFIG_FILE Default Value: " +
          "/etc/dhcpsd.cnf for AIX, /etc/dhcpd.conf for Linux, " +
          "/etc/inet/dhcpsvc.conf for Solaris and /etc/dhcptab, " +
          "/etc/dhcpv6tab and /etc/bootptab for HP-UX."
        },
        { "HCVUA0330E",
          "HCVUA0330E The collector could not parse the file {0}. An opening curly brace was placed after a statement where a scope can not be opened." },
        { "HCVUA0331E",
          "HCVUA0331E The collector could not parse the file {0}. {1} was placed within improper scope." },
        { "HCVUA0332E",
          "HCVUA0332E The collector could not parse the file {0}. Opening and closing braces were not matched properly." },
        { "HCVUA0333W",
          "HCVUA0333W Statement {0} can appear only within scope {1} in the file {2}." }
    };    
}
