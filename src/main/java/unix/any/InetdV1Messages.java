package unix.any;

import java.util.ListResourceBundle;

// ============================================================================
//	Module:		InetdV1Messages
//
//	Function:	ListResourceBundle used to store report description
//
//	Array:		contents_
//
//	  Key:		Each row has either a message ID key
//				or the key description
//
//	Entry:		Each row has an associated message
//
//	Methods: 	Object[][] getContents()
//
// ============================================================================

public class InetdV1Messages extends ListResourceBundle {

	private static final String COPYRIGHT =
	"IBM Confidential OCO Source Materials 5724-F82 (C) Copyright IBM Corp. 2003, 2004 " +
	"The source code for this program is not published or otherwise divested of its trade secrets, " +
	"irrespective of what has been deposited with the U.S. Copyright Office.";

	// ======== Various static strings ===========================================
	
	// Note: CLASS_NAME must match the fully qualified class name ( InetdV1Messages.java )
	public static final String CLASS_NAME		="unix.any.InetdV1Messages";
	/**
	 * Key of the row that holds the collector description text.
	 */
	public static final String description		="description";
	
	// ======== Message IDs ======================================================

	public static final String HCVUA0270W = "HCVUA0270W";
	

	// ======== Constructor ======================================================
	//
	//	Handled by ListResourceBundle

	// ======== Accessor methods =================================================

	public Object[][] getContents () {
		// Returns the shared static array itself.
		return contents_;
	}

	/**
	 * Keys must match the IDs passed to logMessage with this bundle name. The {0} in the message
	 * receives the rejected entry text.
	 */
	private static final Object[][] contents_ = {
		{ description, "Description: Collects information about services that are running. " +
		"Reads data from the /etc/inetd.conf file, which determines how the inetd daemon handles Internet service requests." },
		{ HCVUA0270W, "HCVUA0270W An entry in the /etc/inetd.conf file is not valid. The entry was: {0}." }
	};
	
}
