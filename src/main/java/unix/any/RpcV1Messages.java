/*
 * Supplies one localized text, the collector description, as a ListResourceBundle whose lookups
 * are answered from a static key and value table.
 */
package unix.any;

import java.util.ListResourceBundle;

public class RpcV1Messages extends ListResourceBundle {
	private static final String COPYRIGHT = "Example Corp. Confidential OCO Source Materials 5724-F82 (C) Copyright Example Corp. 2004 "
		+ "The source code for this program is not published or otherwise divested of its "
		+ "trade secrets, irrespective of what has been "
		+ "deposited with the U.S. Copyright Office.";

	/**
	 * Matches this class's package and name, the form ResourceBundle expects for a base name.
	 */
	public static final String CLASS_NAME = "unix.any.RpcV1Messages";
	
	public static final String description = "description";
	
	/**
	 * Returns the shared static table itself, not a copy.
	 */
	public Object[][] getContents() {
		return contents_;
	}
	

	/**
	 * Each row pairs a key with its text; embedded newlines split the description into lines.
	 */
	private final static Object[][] contents_ = new Object[][]{
	// This array contains <KEY,VALUE> pairs
	// where VALUE is a MessageText
	
	new Object[] {
		description,        
		"Description: The collector lists all the rpc services running on the local machine." +
		"\nCommand : rpcinfo -p ." +
		"\nIt also reports all the rpc services configuration information stored in /etc/rpc file.\n" 
	}
	
	};   
}
