/*
 * Supplies a resource bundle for the services collector, mapping the "description" key to the
 * collector's description text, which ListResourceBundle loads through getContents.
 */
package unix.any;

import java.util.ListResourceBundle;

/**
 * Messages class for the <code>unix.any.ServicesV1</code> collector.
 */
public class ServicesV1Messages extends ListResourceBundle {
	
	
	
	/**
	 * Copyright for this file
	 */
	private static final String COPYRIGHT = "IBM Confidential OCO Source Materials 5724-F82 (C) Copyright IBM Corp. 2003, 2004 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";
	
	/**
	 * Fully qualified name of this class
	 */
	public static final String CLASS_NAME = "unix.any.ServicesV1Messages";
	
	/* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
	 *                           CONSTANT DECLARATION                      *
	 * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */
	public static final String description = "description";

	
	/**
	 * Returns the static key/value table itself, from which ListResourceBundle builds its lookup.
	 */
	public Object[][] getContents(){
		return contents_;
	}
	
	/**
	 * Each row pairs a key with its text, so a lookup of the description constant yields this
	 * sentence.
	 */
	private static final Object[][] contents_ = {
			{description, "Description: Collects the service port and protocol information from the /etc/services file."},
		
  };
} // collector messages class
