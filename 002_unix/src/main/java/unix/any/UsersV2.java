package unix.any;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.LocalizedException;
import com.ibm.jac.Message;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Types;
import java.util.Arrays;
import java.util.Vector;

import sun.io.MalformedInputException;

import unix.utils.UnixFile;
import unix.utils.password.EncryptedPassword;
import unix.utils.password.EncryptionMgr;
import unix.utils.password.InvalidEncryptionException;

/**
 * <b>UNIX_USERS_V2</b> collects user accounts function 
 * from the /etc/passwd
 * on AIX, HP-UX, LINUX and SUNOS. 
 * 
 * <p>This class keeps track of RELEASE numbers
 */
public class UsersV2 extends CollectorV2{

	private final static int RELEASE = 1;
	private final static String[] TABLENAME = { "UNIX_USERS_V2" };
	private final static String DESCRIPTION = "Description: Collects user information from /etc/passwd file";
	private final static String[] COMPATIBLE_OS = {"AIX", "HP-UX", "LINUX", "SUNOS"};	
	private final static String[] PARAMETERS = { "SCAN_REMOTE"};
	/**
	 * Static and only assigned when a value is supplied, so a value parsed in one run stays in
	 * effect for later runs that pass none.
	 */
	private static int SCAN_REMOTE = 0;
	/* Collector table definition */
	private final static CollectorTable.Column[][] TABLE_DEFINITION = {{ 
		new CollectorTable.Column("USERNAME", Types.VARCHAR, 32),
		new CollectorTable.Column("IS_ACCOUNT_ACTIVE", Types.SMALLINT, 0),
		new CollectorTable.Column("IS_PASSWD_EMPTY ", Types.SMALLINT, 0),
		new CollectorTable.Column("IS_PASSWD_ENCRYPT_USERNAME", Types.SMALLINT, 0),
		new CollectorTable.Column("IS_MD5", Types.SMALLINT, 0),
		new CollectorTable.Column("IS_BLOWFISH", Types.SMALLINT, 0),
		new CollectorTable.Column("IS_DES", Types.SMALLINT, 0),
		new CollectorTable.Column("UID", Types.BIGINT, 0),
		new CollectorTable.Column("GID", Types.BIGINT, 0),
		new CollectorTable.Column("GECOS", Types.VARCHAR, 200),
		new CollectorTable.Column("HOME", Types.VARCHAR, 200),
		new CollectorTable.Column("SHELL", Types.VARCHAR, 200),
	}};
		
	private final static String DEFAULT_FILE = "/etc/passwd";
	
	private final static short FALSE = 0;	
	private final static short TRUE = 1;	
	private final static short UNKNOWN = -1;	
	
	private final String COLLECTOR_NAME = this.getClass().getName();
	private final static String COMMON_MESSAGE_CATALOG = "com.ibm.jac.msg.CollectorMessages";
	/**
	 * The collector catalog name comes from the runtime class name with "Messages" appended.
	 */
	private final String COLLECTOR_MESSAGE_CATALOG =
    	COLLECTOR_NAME + "Messages";
	private final String EXECUTE_METHOD_NAME = "executeV2()";

	/* (non-Javadoc)
	 * @see com.ibm.jac.CollectorV2#getCompatibleOS()
	 */
	public String[] getCompatibleOS() {
		return COMPATIBLE_OS;
	}

	/* (non-Javadoc)
	 * @see com.ibm.jac.CollectorV2#getReleaseNumber()
	 */
	public int getReleaseNumber() {
		return RELEASE;
	}

	/* (non-Javadoc)
	 * @see com.ibm.jac.CollectorV2#getDescription()
	 */
	public String getDescription() {
		return DESCRIPTION;
	}


	/* (non-Javadoc)
	 * @see com.ibm.jac.CollectorV2#getParameters()
	 */

	public Vector getParameters() {
	   	Vector v = new Vector();
	   	v.addAll( Arrays.asList(PARAMETERS) );
	   	return v;
	}

	/* (non-Javadoc)
	 * @see com.ibm.jac.CollectorV2#getTables()
	 */
	public CollectorTable[] getTables() {
		CollectorTable[] tables = new CollectorTable[ TABLENAME.length ];

		for ( int t = 0; t < TABLENAME.length; t++ ) {
			tables[t] = new CollectorTable( TABLENAME[t] );
	
			// Columns are added in TABLE_DEFINITION order, which fixes the tmpRow index of every
			// value.
			for ( int c = 0; c < TABLE_DEFINITION[t].length; c++ )
	    	    tables[t].addColumn( TABLE_DEFINITION[t][c] );
		}

		return tables;
	}

	public Message[] executeV2() {
    	BufferedReader fileReader = null;
    	String toParse= "";
    	Message[] result = null;
		
    	this.entry( this, EXECUTE_METHOD_NAME );
    	
    	CollectorTable[] collectorTables = getTables();

    	Vector[] tableDefinition = new Vector[TABLENAME.length];    	
    	Message[] messages = new Message[TABLENAME.length];

    	for ( int i = 0; i < TABLENAME.length; i++ ) {
    	    // Initialize the Message headers for each table
	    	messages[i] = new Message(TABLENAME[i]);
	    	
	    	tableDefinition[i] = collectorTables[i].getColumns();
           	
           	String[] tmpTableDef = new String[ tableDefinition[i].size() ];
	    	
	    	for ( int j = 0; j < tableDefinition[i].size(); j++ ) 
	    		tmpTableDef[j] = ((CollectorTable.Column) tableDefinition[i].elementAt(j)).getName();
	    		
	    	// The first data-vector element is the header row of column names; data rows follow in
	    	// the same column order.
	    	messages[i].getDataVector().addElement(tmpTableDef);
    	}
    	
    	Vector paramValues = getParameterValues("SCAN_REMOTE");

    	int size = paramValues.size();
    	if (size > 0) {
	    	// Walks backwards so that remove(i) shifts only entries already visited; a null or
	    	// empty value counts as no value at all.
	    	for (int i = size - 1; i >= 0 ; i--) {
   				if (paramValues.get(i) == null || ((String)paramValues.get(i)).length() == 0) {
   					paramValues.remove(i);
	    		}
	    	}
    	}
    	int valuesPresent = paramValues.size();
     	if ( valuesPresent > 1 ) {
     		// Replaces the header messages, so a parameter error returns only the error.
     		messages = new Message[]{ 
     			errorMessage("HCVHC0010E", COMMON_MESSAGE_CATALOG,
						 "Parameter {0} cannot have more than one value.",
						 new Object[] { "SCAN_REMOTE"}) } ;
			return messages;
	 	} else if ( valuesPresent == 1 ) {
            try {
                SCAN_REMOTE = Integer.parseInt( (String) paramValues.get(0) );
            }
     		catch ( NumberFormatException nfe ) {
				messages = new Message[]{ 
					errorMessage("HCVHC0030E", COMMON_MESSAGE_CATALOG,
	    	 					 "An incorrect value {0} for parameter {1} was specified.",
								 new Object[]{(String) paramValues.get(0), "SCAN_REMOTE" }) };
				return messages;
			}
			// Only 0 and 1 are accepted.
			if ( SCAN_REMOTE != 0 && SCAN_REMOTE != 1 ) {
				messages = new Message[]{ 
					errorMessage("HCVHC0030E", COMMON_MESSAGE_CATALOG,
	    	 					 "An incorrect value {0} for parameter {1} was specified.",
								 new Object[]{(String) paramValues.get(0), "SCAN_REMOTE" }) };
				return messages;
			}
 		}
    	
    	if (!new File(DEFAULT_FILE).exists()) {
    		logMessage("HCVHC0011W", COMMON_MESSAGE_CATALOG,
							 "File {0} does not exist.",
							 new Object[] { DEFAULT_FILE});
    		return messages;
    	}	
		else {
	    	try {
		    	// Read the file as US-ASCII
	    		fileReader = new BufferedReader(new InputStreamReader(new FileInputStream(DEFAULT_FILE), "US-ASCII"));
	            
	            boolean isEmpty = true;
	            int lineNo = 0;
	     		String[] mounts = null;
	     		// With SCAN_REMOTE 0, accounts whose home directory lies under a remote mount are
	     		// left out; with 1, mounts stays null and every account is kept.
	     		if ( SCAN_REMOTE == 0 )
	     			mounts = UnixFile.getMountedRemoteFileSystems();
	            while (toParse != null) {
		    	    try {
			    	    // Read the next line in the file
		    		    lineNo++;
			    	    // lineNo is raised before the read, so it holds the 1-based number of the
			    	    // line just read, which the warning reports.
			    	    toParse = fileReader.readLine();

			    	    // If there is nothing to process
			    	    if (toParse == null)
			    	    	break;

                        // An undecodable character: log the line number and skip it
                    } catch (MalformedInputException mie) {
     					String lineNumber = new StringBuffer("Line number: ").append(new Integer(lineNo).toString()).toString();
						logMessage("HCVHC0028W", COMMON_MESSAGE_CATALOG,
									 "An entry that is not valid was found in the file {0}. "
									+"The unrecognized entry is: {1}.",
									 new Object[] { DEFAULT_FILE, lineNumber });
		    	    	// Resetting toParse keeps the loop condition true so one undecodable line
		    	    	// does not end the scan; skip(1) moves the reader forward one character.
		    	    	toParse = "";
		    	    	fileReader.skip(1);
						continue;
	            	} // try {...} catch (MalformedInputException mie)
			    	boolean isAllowable = true;
					// Get only valid lines
					toParse = toParse.trim();

					// If the line is commented then skip it. 
					// also skip the '+' and '-' entries
					if ((toParse.startsWith("#")) || (toParse.startsWith("+")) || (toParse.startsWith("-"))) {
				    	// Tested after trimming, so leading blanks do not hide a comment or a '+'
				    	// or '-' entry.
				    	continue;
					}

					// If the line is empty then skip it.
					if (toParse.length() == 0) {
				    	continue;
					}

					// Get the total number of fields.
					// Length must be 7.
					// If there are 7 fields, further processing will be done,
					// otherwise an error log record will be generated.
					Vector vUsrData = getAllTokens(toParse, ':');
		     		// Exactly 7 fields are required; getAllTokens keeps empty fields, so
		     		// "root:x:0:0:root:/root:/bin/bash" and "u::1:1:::" both give 7.
		     		int totalFlds = vUsrData.size();
		     		if (totalFlds != 7 ) {
						logMessage("HCVHC0028W", COMMON_MESSAGE_CATALOG,
									 "An entry that is not valid was found in the file {0}. "
									+"The unrecognized entry is: {1}.",
									 new Object[] { DEFAULT_FILE, toParse });
		     			continue;
		    		}
		     		else {
				    	// Pattern: user:password:number:number:gecos:home-directory:shell
				    	// Insert the data to the appropriate variables
		     			if ( mounts != null ) {
			     			String home_dir = ((String) vUsrData.get(5)).trim();
			     		 	for (int i = 0; i < mounts.length; i++) {
			     				// Plain prefix test on the trimmed strings, e.g. home "/net/u1" is
			     				// excluded by mount "/net".
			     				if (home_dir.startsWith(mounts[i].trim())) {
			     					isAllowable = false;
			     					break;
			     				} // if (home_dir.startsWith....
			     		 	} // for (int i = 0;...
		     			} // if ( mounts != null ) {
		     		 	
		     		 	if (!isAllowable) 
		     		 		continue;
		     		 	
		     		 	// One slot per table column, 12 in all; slots not assigned below stay
		     		 	// null.
		     		 	Object[] tmpRow = new Object[tableDefinition[0].size()];
		    	    
				    	// Insert User name into the appropriate array element and trim it, just in case
		     			String username = ((String) vUsrData.get(0)).trim();
				    	tmpRow[0] = username;
				    	String passwd = ((String) vUsrData.get(1)).trim();
		     		 	// An empty password field counts as active and empty, with every hash flag
		     		 	// FALSE.
		     		 	if (passwd.length() == 0) {
		     		 		tmpRow[1] = new Short(TRUE);
		     				tmpRow[2] = new Short(TRUE);
		     				tmpRow[3] = new Short(FALSE);
		     		 		tmpRow[4] = new Short(FALSE);
		     		 		tmpRow[5] = new Short(FALSE);
		     		 		tmpRow[6] = new Short(FALSE);
		     		 	}
		     		 	else {
					    	int intEncryptionId = -1;
		    				int intActiveAcct = -1;
		    		 		EncryptedPassword encPasswordClass = EncryptionMgr.getEncryption(passwd);
		     				if (encPasswordClass != null) {
				    	  		intEncryptionId = encPasswordClass.getEncryptionType();
		     				}
				    	  	// Called even when no encryption type was recognised; 1 and 0 fill
				    	  	// IS_ACCOUNT_ACTIVE, any other code leaves it null.
				    	  	intActiveAcct = EncryptionMgr.isAccountActive(passwd, encPasswordClass);
		     		    	if (intActiveAcct == 1) { // true 
		     		    		tmpRow[1] = new Short(TRUE);
		     		    	}
		     	    		else if (intActiveAcct == 0) {	// false	   
		     	    			tmpRow[1] = new Short(FALSE);
		     	    		}
		     	    		else {	// null
		     	    			tmpRow[1] = null;
		     	    		}

							// intActiveAcct: -2 locked, -1 unknown, 0 inactive
		     	    		if (intActiveAcct == -2 || intActiveAcct == -1) {
		     	    				 if (passwd == null) {
		     	    		     		tmpRow[2] = new Short(TRUE);
			     	    			 }
		     	    				 else if (intActiveAcct == -2) { 	// locked account
		     	    		     		tmpRow[2] = new Short(FALSE);
		     	    				 }
		     	    		    	 else {	// null account
		     	    		    		tmpRow[2] = null;
			     	    			 }
            	     	    		// Locked or unknown accounts get null for the encrypt-username
            	     	    		// flag and all three hash flags.
            	     	    		tmpRow[3] = null;
            	     	    		tmpRow[4] = null;
		     		    			tmpRow[5] = null;
		     		    			tmpRow[6] = null;
		     		    	}
		     		    	else {
					    		if (intActiveAcct == 0) {
		     		    	    	tmpRow[2] = new Short(FALSE);
		     		    	    	tmpRow[3] = new Short(FALSE);
		     		    	    	tmpRow[4] = new Short(FALSE);
		     		    	    	tmpRow[5] = new Short(FALSE);
		     		    	    	tmpRow[6] = new Short(FALSE);
		     		    		}
	       					    else if (intActiveAcct != -1 && intEncryptionId != -1) {
			     		    		try {  
			     		    			if (encPasswordClass.equals("")) {
				     		    	    	tmpRow[2] = new Short(TRUE);
						     	    		tmpRow[3] = new Short(FALSE);
			     		    			}
		     		    	    		else if (encPasswordClass.equals(username)) {
				     		    	    	tmpRow[2] = new Short(FALSE);
						     	    		tmpRow[3] = new Short(TRUE);	
			     		    	    	}
			     		    	    	else {
				     		    	    	tmpRow[2] = new Short(FALSE);
						     	    		tmpRow[3] = new Short(FALSE);
			     		    	    	}
			     		    		}
			     		    		catch (InvalidEncryptionException e) {
			     		    	    	tmpRow[2] = new Short(FALSE);
					     	    		tmpRow[3] = new Short(FALSE);
			     		    		}
		    	    		    	tmpRow[4] = new Short(FALSE);
		    	    		    	tmpRow[5] = new Short(FALSE);
		    	    		    	tmpRow[6] = new Short(FALSE);
		    	    	    	
		    	    	    		// Ids 1, 2 and 3 set IS_MD5, IS_BLOWFISH or IS_DES; any other
		    	    	    		// id leaves all three FALSE.
		    	    	    		switch (intEncryptionId) {
					    	    		case 1: // MD5
					    	    			tmpRow[4] = new Short(TRUE);
				    	    	    	    break;
				    	    		    case 2: // Blowfish
				    	    		    	tmpRow[5] = new Short(TRUE);
				    	    		        break;
	     	    		    			case 3: // DES
				    	    		    	tmpRow[6] = new Short(TRUE);
				    	    		        break;
				    	    			default:
				    	    		        // do nothing
					    	    	}
						    	 }
		     		    	}
		     		 	} // else if (passwd.length() == 0)
	      		     
					    // Populate difference entity fields
				    	for (int j = 2; j < totalFlds; j++) { 
							String strGEcos = ((String) vUsrData.get(j)).trim();	
					    	switch(j) {
						    	case 2:		
						    	case 3: 
						    		try {
				    	   				// A non-numeric UID or GID leaves that column null and the
				    	   				// row is still added.
				    	   				tmpRow[j+5] = new Long( strGEcos );  			    		
				    			  	}
						    	    catch(NumberFormatException e) {
								   		logMessage("HCVUA0190W", COLLECTOR_MESSAGE_CATALOG,
							       			"An error occurred processing the /etc/passwd file. "
							       			+"Numeric data was expected but was not found.");
						    	    }
			    	    			break;
						    	case 4:	// GECOS
				        		case 5: // home directory
				    	    	case 6:	// shell
				           			tmpRow[j+5] = strGEcos;
			    	       			break;        			
		    	    	    	default:
					    	}
				    	} // for (j = 2; j < totalFlds; j++)

						// Set only once a row is actually added, so a file of comments, blanks or
						// rejected lines still draws the warning below.
						isEmpty = false;
				    	messages[0].getDataVector().addElement(tmpRow);
		     		 }
				} // while (toParse != null)

	    	    if (isEmpty) {
	    	    	logMessage("HCVHC0029W", COMMON_MESSAGE_CATALOG,
							 "The file {0} exists but does not contain any valid data.",
							 new Object[] { DEFAULT_FILE });
	    		}
            } // try

	    	catch (LocalizedException e ) {
		    	this.stackTrace(e,this, EXECUTE_METHOD_NAME );
		    	result = new Message[]{ errorMessage(e) };
			} 
				    	
	    	catch ( FileNotFoundException fe ) {
				this.stackTrace(fe, this, EXECUTE_METHOD_NAME);
				result = new Message[]{ errorMessage("HCVHC0001E", COMMON_MESSAGE_CATALOG,
                    "An error occurred opening the file {0}.", new Object[] { DEFAULT_FILE })};
	    	} catch ( IOException io ) {
		    	this.stackTrace( io, this, EXECUTE_METHOD_NAME );
				result = new Message[]{ errorMessage("HCVHC0002E", COMMON_MESSAGE_CATALOG,
		    		"An error occurred reading the file {0}.", new Object[] { DEFAULT_FILE }) };
	    	} catch ( Exception ex ) {
				this.stackTrace( ex, this, EXECUTE_METHOD_NAME );
				result = new Message[]{ errorMessage("HCVHC0000E", COMMON_MESSAGE_CATALOG,
                    "The {0} collector encountered an exception in the {1} method.  " +
                    "The following exception was not handled: {2}.",
                    new Object[] { COLLECTOR_NAME, EXECUTE_METHOD_NAME, ex.getClass().getName() }) };
	    	} finally {
	    		// Close the file
				try {
		    		if (fileReader != null)
						fileReader.close();
		    	}
		    	catch (IOException io) {
			    	// Don't worry if we cannot close :-)
				}
	    	}
    	} // else 
		// After a caught exception only the error is returned and rows gathered so far are
		// dropped.
		if (result != null) 
			return result;
		this.exit( this, EXECUTE_METHOD_NAME );

		return messages;
 	}

	/**
	 * Splits the source string at every delimiter, keeping empty tokens.
	 */
	private Vector getAllTokens (String source, char delim) {
		this.entry( this, "getAllTokens");

		Vector result = new Vector();
		String token = null;
		int currStartPos = 0;
		int nextDelim = 0;
		try {
		    // Every delimiter yields a token, even an empty one, e.g. "a::b" gives "a", "", "b".
		    while ( (nextDelim = source.indexOf(delim, currStartPos)) >= 0 ) {
				result.add( source.substring( currStartPos, nextDelim ) );
				currStartPos = nextDelim + 1;
			}
			// The text after the last delimiter is always added, so a trailing ':' gives a
			// trailing empty token and n delimiters give n+1 tokens.
			result.add( source.substring( currStartPos ) );
		} catch ( IndexOutOfBoundsException ox ) {
	    // Eat it, we're done processing
		}
		this.exit( this, "getAllTokens" );
		return result;
    }

}
