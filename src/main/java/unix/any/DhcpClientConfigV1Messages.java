/*
 * Supplies, as a ListResourceBundle, the text describing a DHCP client configuration collector,
 * with its default parameter and default files per platform.
 */
package unix.any;

public class DhcpClientConfigV1Messages extends java.util.ListResourceBundle
{
	private static final String COPYRIGHT = "Confidential Source Materials (C) Copyright Example Corp.";
	
	public static final String CLASS_NAME = "unix.any.DhcpClientConfigV1Messages";
	/**
	 * The lookup key for the description entry in the contents table below.
	 */
	public static final String description = "description";
	
	public java.lang.Object[][] getContents()
	{
		// ListResourceBundle builds its key lookup from this key-value table.
		return contents_;
	}
	private static final Object[][] contents_ = { 
{ description, "Description: This collector returns information about the DHCP client configuration.\n" +
		  "Default parameter: CONFIG_FILE\n" +
		  "Default Value: /etc/dhcpcd.ini on AIX, /etc/default/dhcpagent on Solaris, " +
		      "/etc/rc.config.d/netconf and /etc/rc.config.d/netconf-ipv6 on HP-UX," +
		      " /etc/dhclient.conf and /etc/pump.conf on Linux." }
	};
}
