/*
 * Supplies the key-to-text table that resolves the collector's message keys, so the inittab
 * collector can log its malformed-entry warning by naming this bundle and a key.
 */
package unix.any;

import java.util.ListResourceBundle;

public class InittabV1Messages extends ListResourceBundle {		
	private static final String COPYRIGHT = "Example Confidential OCO Source Materials 5724-F82 (C) Copyright Example Corp. 2003,2004 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";
	
	/**
	 * Bundle name the collector passes to logMessage together with a key.
	 */
	public static final String CLASS_NAME = "unix.any.InittabV1Messages";
	
	public Object[][] getContents() {  
	    return contents_;  
	}	        
	
  	public static final String description = "description";
  	/**
  	 * Key of the warning logged for each malformed inittab line, which fills {0}.
  	 */
  	public static final String HCVUA0141W = "HCVUA0141W";
	
	/**
	 * Each pair maps a key constant to its text, and a key is only found if it appears here.
	 */
	private static final Object[][] contents_ = {

        {description,
        "Description: Collects ID, RUNLEVEL, ACTION, and PROCESS information from the /etc/inittab file, which controls the initialization process."},
      
        {HCVUA0141W,
        "HCVUA0141W Malformed entry was found in the /etc/initab file: {0}."}
        
	};
}
