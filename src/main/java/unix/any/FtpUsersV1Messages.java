/*
 * Supplies the message texts for collecting the users listed in the ftpusers file, as a resource
 * bundle. getContents returns a fixed table of key and text pairs, and the public constants give
 * callers the keys to look texts up by.
 */
package unix.any;

import java.util.ListResourceBundle;

public class FtpUsersV1Messages extends ListResourceBundle {

	private static final String COPYRIGHT = 
	"Example Corp Confidential "
	+ "OCO Source Materials "  
	+ "5724-F82 "
	+ "(C) Copyright Example Corp. " 
	+ "2003, 2004 " 
	+ "The source code for this program is not published " 
	+ "or otherwise divested of its trade secrets, irrespective " 
	+ "of what has been deposited with the U.S. Copyright Office."; 
		
	/**
	 * This variable contains this message class's fully qualified name.
	 */
	public static final String CLASS_NAME = "unix.any.FtpUsersV1Messages"; //$NON-NLS-1$
	
	
	// Message keys:
	public static final String description = "description"; //$NON-NLS-1$
	



	/**
	 * Key of the warning raised when no valid entry is found; callers fill the {0} placeholder in
	 * its text when formatting.
	 */
	public static final String HCVUA0080W = "HCVUA0080W"; //$NON-NLS-1$

	
	public Object[][] getContents() 
	{
		// Returns the same shared array on every call rather than a copy.
		return contents_;
	}
	


	private static final Object[][] contents_ = {

			
	{ description,
		"Description: Collects the users listed in the ftpusers file.\n" //$NON-NLS-1$
		+ "Default parameter: FILE_NAME: /etc/ftpd/ftpusers on HP-UX operating system environment, /etc/ftpusers on other unix operating systems enviroment.\n" //$NON-NLS-1$
		}, 

		
	{"HCVUA0080W", "HCVUA0080W No valid entry found in ftpusers file {0}."}, //$NON-NLS-1$

	};



}
