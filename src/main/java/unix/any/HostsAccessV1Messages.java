package unix.any;

import java.util.ListResourceBundle;

/**
 * Contains the messages for the "unix/any" tasks.
 */

public class HostsAccessV1Messages extends ListResourceBundle {
	/**
	 * This notice is not among the bundle contents, so no key lookup returns it. The only key this
	 * bundle serves is description, whose text gives HOSTS_ALLOW and HOSTS_DENY a default of 1
	 * (true).
	 */
	private static final String COPYRIGHT =
		"Example Corp Confidential " + 
	   "OCO Source Materials " + 
	   "5724-F82 (C) Copyright Example Corp. 2003,2004 " +
	   "The source code for this program is not published " +
	   "or otherwise divested of its trade secrets, " +
	   "irrespective of what has been deposited with the " +
	   "U.S. Copyright Office.";

	/** The name of this class */
	public static final String	CLASS_NAME	= "unix.any.HostsAccessV1Messages";

	/** The key for the description message */
	public static final String	description	= "description";

	/** The contents of this resource. */
	public Object[][] getContents() { return contents_; }

	/**
	 * The contents of this resource.
	 *
	 * @see     #getContents
	 */
	private static final Object[][] contents_ = {
			{ description,
                "Description: " +
                "Collects the contents of the " +
                "/etc/hosts.allow and /etc/hosts.deny files, " +
				"if they exist.\n" +
                "Default Parameters:\n" +
                "Parameter Name:\n" +
                "HOSTS_ALLOW Default Value: 1 (true)\n" +
				"HOSTS_DENY Default Value: 1 (true)\n"
            }
    };
}
