/*
 * Collects failed login attempts into one three-column table (user, machine, failure time) on
 * Linux, HP-UX, AIX and SunOS. executeV2 checks the USERS and FAILURE_DATE parameters and builds a
 * header row for each table from getTables. It then picks one OS-specific reader from the os.name
 * system property, and that reader returns rows sized by the shared no_of_columns field. Linux and
 * HP-UX run lastb through /bin/sh and read fixed-width columns, AIX runs who on
 * /etc/security/failedlogin, and SunOS reads /var/adm/loginlog directly. Every reader passes date
 * tokens to getDate, which infers a missing year by assuming entries arrive newest first, and each
 * reader stops at the first entry older than the FAILURE_DATE cutoff.
 */
package unix.any;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.LocalizedException;
import com.ibm.jac.Message;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The getter methods describe the collector's platforms, parameters and table layout, and
 * executeV2 produces the rows that fill that layout.
 */
public class FaillogV1 extends CollectorV2 {
	private static final int RELEASE = 2;

	/**
	 * There is a single table, so index 0 of TABLENAME, TABLE_DEFINITION and the messages array in
	 * executeV2 all refer to it, and only messages[0] ever receives data rows.
	 */
	private static final String[] TABLENAME = {
			"UNIX_FAILLOG_V1"
	};
	private static final String DESCRIPTION = 
	"Description: Collects the failed login attempts data. \n" +
	"Default Parameters: USERS : All Users \n" +
	"FAILURE_DATE : All Entries";

	/**
	 * Both names are read in executeV2 through getParameterValues; USERS may hold many values,
	 * while FAILURE_DATE may hold at most one, in MM/dd/yyyy form.
	 */
	private static final String[] PARAMETERS = {
		"USERS",
		"FAILURE_DATE"
	};
	
	private static final String[] COMPATIBLE_OS ={"LINUX",
		"SUNOS",
		"HP-UX",
		"AIX"
	};
	
	/**
	 * Column order here must match the row arrays the readers build: index 0 is the user, 1 the
	 * machine, 2 the failure timestamp.
	 */
	private static final CollectorTable.Column[][] TABLE_DEFINITION =
	{
		{
			new CollectorTable.Column("USER_NAME", Types.VARCHAR, 32),
			new CollectorTable.Column("MACHINE", Types.VARCHAR, 255),
			new CollectorTable.Column("FAILURE_DATE_TIME", Types.TIMESTAMP, 0)
		}
	};

   /**
    * Compared case-insensitively in executeV2 and the Linux/HP-UX reader; any value other than the
    * four handled names leaves parsedData null.
    */
   private String os_name = System.getProperty("os.name");
	
	/**
	 * Static, so it is shared by every instance; executeV2 overwrites it with the first table's
	 * column count (3) before any reader sizes its row arrays with it.
	 */
	private static int no_of_columns = 3; 
	
	private static final String LINUX_HP_COMMAND = "/usr/bin/lastb";
	private static final String AIX_COMMAND = "/usr/bin/who";
	private static final String SOLARIS_FILE = "/var/adm/loginlog";

	public String[] getCompatibleOS() {
		return COMPATIBLE_OS;
	}
	public int getReleaseNumber() {
		return RELEASE;
	}

	public String getDescription() {
		return (DESCRIPTION);
	}

	/**
	 * The elements are copied into a new Vector on each call, so callers can change the result
	 * without altering PARAMETERS.
	 */
	public Vector getParameters() {
		Vector v = new Vector();
		v.addAll(Arrays.asList(PARAMETERS));
		return v;
	}

	/**
	 * Tables and columns are added in array order, which executeV2 relies on when it turns column
	 * names into the header row.
	 */
	public CollectorTable[] getTables() {
		CollectorTable[] tables = new CollectorTable[TABLENAME.length];
		for (int i = 0; i < TABLENAME.length; i++) {
			tables[i] = new CollectorTable(TABLENAME[i]);
			for (int j = 0; j < TABLE_DEFINITION[i].length; j++) {
				tables[i].addColumn(TABLE_DEFINITION[i][j]);
			}
		}
		
		return tables;
	}
	
	/**
	 * Returns early with a single error message when parameters are invalid; otherwise each
	 * message starts with a String[] header row followed by Object[] data rows, and reader
	 * exceptions are turned into a one-element error array.
	 */
	public Message[] executeV2() {
		entry(this, "executeV2");
		Vector users = getParameterValues("USERS");
		// Blank entries are removed before any size checks, so an empty USERS list means no user
		// filter in the readers, which only filter when the list is non-empty.
		removeNullEmptyValues(users);
		Vector dates = getParameterValues("FAILURE_DATE");
   	Date lastLoginTimeStampDate = null;
		removeNullEmptyValues(dates);
		// More than one cutoff is rejected before any command is run or file is read.
		if (dates.size() > 1) {
			exit(this, "executeV2");
			return new Message[] {errorMessage("HCVHC0010E", "com.ibm.jac.msg.CollectorMessages",
					"Parameter {0} cannot have more than one value.",
					new Object[] {"FAILURE_DATE"})};
		}
   	if (dates.size() == 1) {
   		// The value is parsed as MM/dd/yyyy at local midnight; a string that does not parse yields
   		// null and the invalid-value error below.
   		lastLoginTimeStampDate = getFailureDate((String)dates.firstElement());
   		if (lastLoginTimeStampDate == null) {
   			exit(this, "executeV2");
   			return new Message[] {errorMessage("HCVHC0009E", "com.ibm.jac.msg.CollectorMessages",
					"Incorrect values for parameter {0} were specified.",
					new Object[] {"FAILURE_DATE"})};
   		}
   	}
    	

   	CollectorTable[] tables = getTables();
   	Vector[] columnData = new Vector[TABLENAME.length];
   	Message[] messages = new Message[TABLENAME.length];
   			
   	// Each message begins with the table's column names, so data rows appended later follow this
   	// header.
   	for (int i = 0; i < TABLENAME.length; i++) {
   		messages[i] = new Message(TABLENAME[i]);
   		columnData[i] = tables[i].getColumns();
   		String[] columnNames = new String[columnData[i].size()];
   		for (int j = 0; j < columnData[i].size(); j++) {
   			columnNames[j] = ((CollectorTable.Column)columnData[i].elementAt(j)).getName();
   		}
   		messages[i].getDataVector().addElement(columnNames);
   	}
   	// Must run before the readers, since every row array they create has this length.
   	no_of_columns = columnData[0].size();
   	
   	try {
   		Vector parsedData = null;
   		 boolean isHpOrLinux = false ;
   		 boolean isAix=false;
   		 
   		// Each supported OS maps to exactly one reader; the flags only choose which warning text
   		// is logged when no rows come back.
   		if (os_name.equalsIgnoreCase("Linux") || os_name.equalsIgnoreCase("HP-UX")) {
   			parsedData = getLinuxHPFailLog(users, lastLoginTimeStampDate);
   			isHpOrLinux=true;
   		} else if (os_name.equalsIgnoreCase("AIX")) {
   			parsedData = getAIXFailLog(users, lastLoginTimeStampDate);
   			isAix=true;
   		} else if (os_name.equalsIgnoreCase("SUNOS")) {
   			parsedData = getSUNFailLog(users, lastLoginTimeStampDate);
   		} else {
   			parsedData=null;
   		}
   	
   		// No rows is not treated as an error: a warning naming the command or file is logged and
   		// the header-only messages are returned; the final branch logs the loginlog file warning.
   		if (parsedData == null || (parsedData!=null && parsedData.size()==0)) {
   			if (isAix) {
   				 logMessage("HCVHC0034W", "com.ibm.jac.msg.CollectorMessages",
   				 			"The {0} command did not return any valid data.",
   				 			new Object[] {AIX_COMMAND});
   			 } else if (isHpOrLinux) {
   				  logMessage("HCVHC0034W", "com.ibm.jac.msg.CollectorMessages",
   				  				"The {0} command did not return any valid data.",
	 							new Object[] {LINUX_HP_COMMAND});
   			  } else{
   				  logMessage("HCVHC0029W", "com.ibm.jac.msg.CollectorMessages",
	 						 "The file {0} exists but does not contain any valid data.",
	 						 new Object[] {SOLARIS_FILE});
   			  }
   			return messages;
   		}
   		
   		if (parsedData != null) {
   			if (parsedData.size() > 0) {
   				// Parsed rows are appended after the header row already in the vector.
   				messages[0].getDataVector().addAll(parsedData);
   			}
   		}
   		return messages;
   	}
   	catch (LocalizedException le) {
   		exit(this, "executeV2");
   		return new Message[] {
   				errorMessage(le)
   		};
   	}
   	catch (Exception ex) {   		
   		stackTrace(ex, this, "executeV2");
   		exit(this, "executeV2");
   		return new Message[] {errorMessage("HCVHC0000E", "com.ibm.jac.msg.CollectorMessages",
   				"The {0} collector encountered an exception in the {1} method. The following exception was not handled: {2}.",
   				new Object[] {"any.any.FaillogV1", "executeV2", ex.getClass().getName()})};
   	}
	}
	
	/**
	 * Runs lastb, reads its output line by line, keeps rows for the requested users and returns
	 * them in output order, stopping at the first entry older than lastLoginDate; problems with
	 * the log file, command, process or stream become LocalizedException.
	 */
	private Vector getLinuxHPFailLog(Vector paramUsers, Date lastLoginDate) throws LocalizedException, Exception {
		
		File logFile = null;
   	Date currentFailureDate = null;
   	BufferedReader br=null;
   	Process process = null;
   	Vector v = new Vector();
		String line=null;	
		BufferedReader errReader = null;
		String cmd =LINUX_HP_COMMAND;
		// Minimum token count after column 39: 7 for Linux output and 4 for HP-UX with -R, where
		// fewer fields follow the host column.
		int noOfTokens =7;
		entry(this, "getLinuxHPFailLog");
		try {
			// Only the existence of the btmp file is checked here; this method never opens it.
			if (os_name.equalsIgnoreCase("Linux")){
				logFile = new File("/var/log/btmp");
			} else if (os_name.equalsIgnoreCase("HP-UX")) {
				logFile = new File("/var/adm/btmp");
				cmd=cmd+" -R" ;
				noOfTokens =4;
			}
			
			if (!logFile.exists()) {
				throw new LocalizedException("HCVHC0003E","com.ibm.jac.msg.CollectorMessages",
	  					"File {0} does not exist.",
	 					new Object[] {logFile.getName()});
			}
			// The existence check uses the bare command path, without the -R option appended for
			// HP-UX.
			File f = new File(LINUX_HP_COMMAND);
			if (!f.exists()) {
				throw new LocalizedException("HCVHC0005E", "com.ibm.jac.msg.CollectorMessages",
						"The {0} command was not found.", 
						new Object[] {LINUX_HP_COMMAND});
			}
   	
			// Running through /bin/sh -c lets the shell split cmd, so the HP-UX option reaches
			// lastb as a separate argument.
			String[] cmdString = new String[] {"/bin/sh" ,"-c", cmd};
			try{
				process  = Runtime.getRuntime().exec(cmdString);
			} catch (Exception e) {
				stackTrace(e, this, "getLinuxHPFailLog");
				throw new LocalizedException("HCVHC0006E", "com.ibm.jac.msg.CollectorMessages",
						"An error occurred running the {0} command.",
			 			new Object[] {LINUX_HP_COMMAND});
			}
			   	
			br = new BufferedReader(new InputStreamReader(process.getInputStream()));
   	
			String userName=null;
			
			//br contains data of lastb command output
   	  while((line = br.readLine()) != null) {
   	  	try{
   	  		// The first blank line ends the loop, so any lines after it are never parsed.
   	  		if (line.trim().length() == 0) {
   	  			break;
   	  		}
   	  		// Output is read by fixed columns: the user name is in characters 0-8, the host in
   	  		// 22-39, both trimmed of their padding, and the time fields come after 39. A shorter
   	  		// line throws StringIndexOutOfBoundsException, which is logged and skipped.
   	  		userName=line.substring(0,8).trim();
   	  		// The match is case-insensitive; a name absent from a non-empty filter list skips the
   	  		// whole line.
   	  		if(paramUsers!=null && paramUsers.size()>0){
   	  			boolean isPresent=false;
   	  			for(int i=0;i<paramUsers.size();i++){
   	  				if(((String)paramUsers.elementAt(i)).equalsIgnoreCase(userName)){
   	  					isPresent=true;
   	  					
   	  				}
   	  			}
   	  			if(!isPresent){
   	  				continue;
   	  			}
   	  		}
   	  		
   	  		Object data[] =  new Object[no_of_columns];
					data[0]=userName;
					data[1] = line.substring(22, 39).trim();
			  	// The first token after the host column is skipped, and the next three are passed
			  	// as month, day and time, e.g. a time token "09:05" becomes hour 9, minute 5.
			  	StringTokenizer st = new StringTokenizer(line.substring(39));
			  	if (st.countTokens()<noOfTokens) {
	   	  			logMessage("HCVHC0018E", "com.ibm.jac.msg.CollectorMessages",
  			  				"Unexpected output was returned by the {0} command. The unexpected data was: {1}.",
  			  				new Object[] {LINUX_HP_COMMAND, line});
			  		continue;
			  	}
   	  		st.nextToken();
   	  		
   	  		// lastb prints no year, so the previous row's date is passed to let getDate infer one.
   	  		currentFailureDate = getDate(st.nextToken(), st.nextToken(), st.nextToken(), currentFailureDate, null);
   	  		
   	  		if(currentFailureDate!=null){
   	  			// Output is read as newest first, so the first entry before the cutoff returns at
   	  			// once; the finally block still runs, but the exit-status check below is skipped.
   	  			if(lastLoginDate!=null && lastLoginDate.after(currentFailureDate)){
   	  				return v;
   	  				
   	  			}
   	  		}
   	  		else {
   	  			logMessage("HCVHC0018E", "com.ibm.jac.msg.CollectorMessages",
  		  				"Unexpected output was returned by the {0} command. The unexpected data was: {1}.",
  		  				new Object[] {LINUX_HP_COMMAND, line});
   	  			continue;
   	  		}

   	  		// Converted to Timestamp to match the TIMESTAMP column type.
   	  		data[2]= new Timestamp(currentFailureDate.getTime());
   	  		v.addElement(data);
   	  	}
   	  	catch (StringIndexOutOfBoundsException siobe) {
   	  		logMessage("HCVHC0018E", "com.ibm.jac.msg.CollectorMessages",
  	  				"Unexpected output was returned by the {0} command. The unexpected data was: {1}.",
  	  				new Object[] {LINUX_HP_COMMAND, line});
			  		continue;
   	  	}
   	  }
   	  
   	 // Waiting only after stdout is drained; a nonzero exit gathers stderr into the exception text
   	 // and discards every row parsed so far.
   	 if (process.waitFor() != 0) {
   	  	errReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
   	  	StringBuffer errorMsg = new StringBuffer("");
   	 	 while ((line = errReader.readLine()) != null) {
   	 	 	errorMsg.append(line);
   	  	}
   	 	 throw new LocalizedException("HCVHC0004E", "com.ibm.jac.msg.CollectorMessages",
   	 			 							"The {0} command returned the following error message: {1}.",
   										    new Object[] {LINUX_HP_COMMAND, errorMsg.toString()});
	  }
		}
			
		catch(IOException ioe) {
			stackTrace(ioe, this, "getLinuxHPFailLog");
			throw new LocalizedException("HCVHC0007E", "com.ibm.jac.msg.CollectorMessages",
					"An error occurred while reading the output from the {0} command.",
										new Object[] {LINUX_HP_COMMAND});
   	} finally {
   		// Runs on every exit path, including the early return, closing readers and destroying the
   		// process; close errors are ignored.
   		exit(this, "getLinuxHPFailLog");
   		try {
   			if (errReader != null) errReader.close();
   			if (process != null) process.destroy();
   			if (br != null) br.close();
   		}catch (Exception e) {
   				// ignore
   		}
   	}
		return v;
	}


		
	/**
	 * Runs who on the failedlogin file, buffers every non-blank output line, then walks them from
	 * last to first so getDate sees the newest entry first; throws LocalizedException for the same
	 * failure cases as the Linux reader.
	 */
	private Vector getAIXFailLog(Vector paramUsers, Date lastLoginDate) throws LocalizedException, Exception {
   	Vector v = new Vector();
	 	Date currentFailureDate = null;
	 	BufferedReader br = null;
   	BufferedReader errReader = null;
   	Process process = null;
   
   	// Five tokens are required: the user, a skipped token, then month, day and time; a sixth
   	// optional token becomes the machine.
   	int noOfTokens =5;
   	entry(this, "getAIXFailLog");
   	try {
   			File file = new File("/etc/security/failedlogin");
       	 if (!file.exists()) {
       		 throw new LocalizedException("HCVHC0003E","com.ibm.jac.msg.CollectorMessages",
       				 						"File {0} does not exist.",
       				 						new Object[] {file.getName()});
       	 }
       	 File f=new File(AIX_COMMAND);
       	 if (!f.exists()) {
    				throw new LocalizedException("HCVHC0005E", "com.ibm.jac.msg.CollectorMessages",
    						"The {0} command was not found.", 
    						new Object[] {AIX_COMMAND});
    			}
       	 
       	
       	 String cmd =AIX_COMMAND+" /etc/security/failedlogin";
       	
       	 String[] cmdString = new String[] {"/bin/sh" ,"-c", cmd};
			try{
			 	process  = Runtime.getRuntime().exec(cmdString);
			} catch (Exception e) {
				stackTrace(e, this, "getAIXFailLog");
				throw new LocalizedException("HCVHC0006E", "com.ibm.jac.msg.CollectorMessages",
										"An error occurred running the {0} command.",
				 						new Object[] {AIX_COMMAND});
			}
			 	   	
       	 
       br = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line = null;
			
			Vector loginDateV = new Vector(); 
			String sourceIp=null;
   	  // All output is buffered before parsing, so the process is fully drained before waitFor and
   	  // the lines can be walked in reverse.
   	  while((line = br.readLine()) != null) {
   	  	line = line.trim();
   	  	if (line.length() == 0) {
   	  		continue;
   	  	}
   	  	loginDateV.addElement(line);
   	  }
   	 // A nonzero exit throws before any line is parsed, so no partial rows are returned.
   	 if (process.waitFor() != 0) {
   	  	errReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
   	  	StringBuffer errorMsg = new StringBuffer("");
   	 	 while ((line = errReader.readLine()) != null) {
   	 	 	errorMsg.append(line);
   	  	}
   	 	 throw new LocalizedException("HCVHC0004E", "com.ibm.jac.msg.CollectorMessages",
   	 			 							"The {0} command returned the following error message: {1}.",
   										    new Object[] {AIX_COMMAND, errorMsg.toString()});
	  }
   	
   	// newest entries come last, so walk backwards
   	for (int i=loginDateV.size()-1;i>=0;i--){
   		line=(String)loginDateV.elementAt(i);
   		StringTokenizer st = new StringTokenizer(line);
	 		if (st.countTokens()<noOfTokens) {
	 			logMessage("HCVHC0018E", "com.ibm.jac.msg.CollectorMessages",
	 	  				"Unexpected output was returned by the {0} command. The unexpected data was: {1}.",
	 	  				new Object[] {AIX_COMMAND, line});
	 			continue;
	 		}
	 		String userName= st.nextToken().trim();
		 	if(paramUsers!=null && paramUsers.size()>0){
		 			boolean isPresent=false;
		 			for(int j=0;j<paramUsers.size();j++){
		 				if(((String)paramUsers.elementAt(j)).equalsIgnoreCase(userName)){
		 					isPresent=true;
		 					
		 				}
		 			}
		 			if(!isPresent){
		 				continue;
		 			}
		 	}
		 	Object data[] =  new Object[no_of_columns];
		 	data[0]=userName;
		 	st.nextToken();
		 	
		 	// No year is passed, so the year is inferred from the previously parsed row, exactly
		 	// as in the Linux reader.
		 	currentFailureDate = getDate(st.nextToken(), st.nextToken(), st.nextToken(), currentFailureDate, null);
		 	
		 	if(currentFailureDate!=null){
		 	 		
		 	}
		 	else {
		 			logMessage("HCVHC0018E", "com.ibm.jac.msg.CollectorMessages",
					  				"Unexpected output was returned by the {0} command. The unexpected data was: {1}.",
					  				new Object[] {AIX_COMMAND, line});
		 			continue;
		 	}
		 	sourceIp=null;
		 	if(st.hasMoreTokens()) {
		 			sourceIp = st.nextToken().trim();
		 	}
   		// The first and last characters are stripped, e.g. "(host)" becomes "host"; a
   		// one-character token is kept as is, and with no token the machine stays null.
   		if (sourceIp != null) {
   			if ((sourceIp.length()) >= 2) {
   		 		sourceIp = sourceIp.substring(1, sourceIp.length()-1);
   			}
   		}
	 	data[1] = sourceIp;
   		// The row is built before this check, but a row older than the cutoff is not added; break
   		// returns the rows collected so far.
   		if(lastLoginDate!=null && lastLoginDate.after(currentFailureDate)){
   	  			 break;	
   		}
   		data[2]= new Timestamp(currentFailureDate.getTime());
		v.addElement(data);
   	
   	}
   	}
   			
			catch(IOException ioe) {
			stackTrace(ioe, this, "getAIXFailLog");
			throw new LocalizedException("HCVHC0007E", "com.ibm.jac.msg.CollectorMessages",
											"An error occurred while reading the output from the {0} command.",
											new Object[] {AIX_COMMAND});
		} finally {
			exit(this, "getAIXFailLog");
			try {
					if (errReader != null) errReader.close();
					if (process != null) process.destroy();
					if (br != null) br.close();
			}catch (Exception e) {
					//ignore
			}
		}
		return v;
	}
	
	/**
	 * Reads the loginlog file directly rather than running a command, walking its non-blank lines
	 * from last to first; the machine column is never set and stays null.
	 */
	private Vector getSUNFailLog(Vector paramUsers, Date lastLoginDate) throws LocalizedException, Exception {
   	Vector v = new Vector();
		int noOfTokens =5;
		
		entry(this, "getSUNFailLog");
		File file = new File(SOLARIS_FILE);
		
   	Date currentFailureDate = null;
   	BufferedReader br=null;
   	try {
    	    if (!file.exists()) {
        			throw new LocalizedException("HCVHC0003E","com.ibm.jac.msg.CollectorMessages",
   						"File {0} does not exist.",
   						new Object[] {SOLARIS_FILE});
        	}
        	try {
        		// Opening failures get their own error, separate from the read errors caught
        		// below.
        		br = new BufferedReader(new FileReader(file));
			} catch (Exception e) {
				stackTrace(e, this, "getSUNFailLog");
				throw new LocalizedException("HCVHC0001E", "com.ibm.jac.msg.CollectorMessages",
										"An error occurred opening the file {0}.",
										new Object[] {SOLARIS_FILE});
			}
			
			String line = null;
				
			Vector fileLines = new Vector(); 
			
	   	  while((line = br.readLine()) != null) {
	   	  	line = line.trim();
	   	  	if (line.length() == 0) {
	   	  		continue;
	   	  	}
	   	  	fileLines.addElement(line);
	   	  }
	   	 
	   	  for(int j=fileLines.size()-1;j>=0;j--){
			  		line=(String)fileLines.elementAt(j);
			  	
			  		StringTokenizer st = new StringTokenizer(line);
			  		// Five whitespace tokens are needed: a colon-separated first token, then
			  		// month, day, time and year.
			  		if (st.countTokens()<noOfTokens) {
	    				logMessage("HCVHC0028W", "com.ibm.jac.msg.CollectorMessages",
		    					"An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}.",
		    					new Object[] {SOLARIS_FILE, line });
	    				continue;
			  		}
			  	
	   	  		String temp = st.nextToken().trim();
	   	  		int index = temp.indexOf(':');
	
	   	  		// The first token must contain at least two colons; the text before the first
	   	  		// colon is the user name, and a token with fewer colons is logged and skipped.
	   	  		if (index < 0) {
	    				logMessage("HCVHC0028W", "com.ibm.jac.msg.CollectorMessages",
    					"An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}.",
    					new Object[] {SOLARIS_FILE, line });
    			continue;
	   	  		}
	   	  		String userName=temp.substring(0,index);
	   	  		index = temp.indexOf(':', index+1); 
	   	  		if (index < 0) {
	    				logMessage("HCVHC0028W", "com.ibm.jac.msg.CollectorMessages",
		    					"An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}.",
		    					new Object[] {SOLARIS_FILE, line });
    				continue;
	   		 	}
	   	  		
	   	  		if(paramUsers!=null && paramUsers.size()>0){
		   	  			boolean isPresent=false;
		   	  			for(int i=0;i<paramUsers.size();i++){
		   	  				if(((String)paramUsers.elementAt(i)).equalsIgnoreCase(userName)){
		   	  					isPresent=true;
		   	  					
		   	  				}
		   	  			}
		   	  			if(!isPresent){
		   	  				continue;
		   	  			}
		   	  		}
	   	  		
	   	  		Object data[] =  new Object[no_of_columns];
				data[0]=userName;
				// Arguments are evaluated left to right, so the four remaining tokens are month,
				// day, time and year; with an explicit year, prevFailureDate does not change the
				// result, and a time such as "10:15:30" keeps only hour 10 and minute 15.
				currentFailureDate = getDate(st.nextToken(), st.nextToken(), st.nextToken(), currentFailureDate, st.nextToken());
			  		
				if(currentFailureDate==null){
		    				logMessage("HCVHC0028W", "com.ibm.jac.msg.CollectorMessages",
		    					"An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}.",
		    					new Object[] {SOLARIS_FILE, fileLines.elementAt(j) });
		    				continue;
			  		}
			  		
			  		// Lines are walked newest first, so the first entry before the cutoff ends the
			  		// loop and the rows gathered so far are returned.
			  		if(lastLoginDate!=null && lastLoginDate.after(currentFailureDate)){
	   	  			  break;	
	   	  			
	   	  		}
	   	  		
	   	  		data[2]= new Timestamp(currentFailureDate.getTime());
			  	v.addElement(data);
	   	  }
	
	  	} catch(IOException ioe) {
			stackTrace(ioe, this, "getSUNFailLog");
			throw new LocalizedException("HCVHC0002E", "com.ibm.jac.msg.CollectorMessages",
												"An error occurred reading the file {0}.",
												new Object[] {SOLARIS_FILE});
   	} finally {
   		exit(this, "getSUNFailLog");
   		try {
   			if (br != null) br.close();
   		}catch (Exception e) {
   			// ignore
   		}
   	}
		return v;
	}
		
	/**
	 * Returns null instead of throwing when a month name is unknown or any number fails to parse,
	 * and each caller logs and skips that line; seconds and any later time parts are ignored.
	 */
	private Date getDate(String monthStr, String dateStr, String timeStr, Date prevFailureDate, String yearStr){
   	try {
    		int month = -1;
    		int year = -1;
    		// Only case-insensitive three-letter English month names are accepted, mapped to
    		// Calendar's zero-based months 0 to 11.
    		if (monthStr.equalsIgnoreCase("Jan")) {
    			month = 0;
    		}
    		else if (monthStr.equalsIgnoreCase("Feb")) {
    			month = 1;	
    		}
    		else if (monthStr.equalsIgnoreCase("Mar")) {
    			month = 2; 		
    		}
    		else if (monthStr.equalsIgnoreCase("Apr")) {
    			 month = 3;
    		}
    		else if (monthStr.equalsIgnoreCase("May")) {
    			 month = 4;
    		}
    		else if (monthStr.equalsIgnoreCase("Jun")) {
    			 month = 5;
    		}
    		else if (monthStr.equalsIgnoreCase("Jul")) {
    			 month = 6;
    		}
    		else if (monthStr.equalsIgnoreCase("Aug")) {
    			 month = 7;
    		}
    		else if (monthStr.equalsIgnoreCase("Sep")) {
    			 month = 8;
    		}
    		else if (monthStr.equalsIgnoreCase("Oct")) {
    			 month = 9;
    		}
    		else if (monthStr.equalsIgnoreCase("Nov")) {
    			 month = 10;
    		}
    		else if (monthStr.equalsIgnoreCase("Dec")) {
    			 month = 11;
    		}
    		else {
    			return null;
    		}
    		
    		int date = Integer.parseInt(dateStr);
    		
    		StringTokenizer timeTokens = new StringTokenizer(timeStr, ":");
    		
    		// A time token without a colon makes the second nextToken throw, which the catch below
    		// turns into null.
    		int hour = Integer.parseInt(timeTokens.nextToken());
    		int minute = Integer.parseInt(timeTokens.nextToken());
    		
    		// With no year given, the first entry gets the current year and each later entry is
    		// placed relative to the previous entry, which is assumed to be newer.
    		if (yearStr == null) {
    			if (prevFailureDate == null) {
    				// set the year to be the current year
    				Calendar c = Calendar.getInstance();
    				year = c.get(Calendar.YEAR);
    			}
    			else {
    				Calendar c = Calendar.getInstance();
    				c.setTime(prevFailureDate);
    				int prevFailureYear = c.get(Calendar.YEAR);
    				int prevFailureMonth = c.get(Calendar.MONTH);
    				int prevFailureDay = c.get(Calendar.DATE);
    				
    				// Example: if the previous entry fell in January of year Y and this one is in
    				// December, December is after January, so this entry gets year Y-1.
    				if (month > prevFailureMonth) {
    					// assume this failure occurred before the previous failure so
    					// set the year back to the previous year
    					year = prevFailureYear - 1;
    					
    				}
    				else if (month == prevFailureMonth) {
    					if (date > prevFailureDay) {
    						// same assumption as above
    						year = prevFailureYear - 1;
    					}
    					else {
    						// assume the failure happened at the same time as the previous failure
    						// or after the previous failure
    						year = prevFailureYear;
    					}
    				}
    				else {
    					// assume the failure happened at the same time as the previous failure
						// or after the previous failure
    					year = prevFailureYear;
    				}
    			}
    		}
    		else {
    			year = Integer.parseInt(yearStr);
    		}
    		
    		// GregorianCalendar is lenient by default, so an out-of-range day rolls into the next
    		// month instead of failing.
    		return new GregorianCalendar(year, month, date, hour, minute).getTime(); 
    		
    	} catch (Exception e) {
    		return null;
    	}
   }
	
	/**
	 * Builds a new formatter on each call and returns null on any parse failure, so callers only
	 * need a null check.
	 */
	private Date parseDate(String format, String dateString) {
		DateFormat df = new SimpleDateFormat(format);
		try {
			Date d = df.parse(dateString);
			return d;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Tries each pattern in order until one parses; with only MM/dd/yyyy listed, the result is
	 * local midnight of that day, and the readers keep entries at or after it.
	 */
	private Date getFailureDate(String dateString) {
		String[] formats = new String[] {
			"MM/dd/yyyy"
		};
		
		int i = 0;
		Date d = null;
		while (i < formats.length && d == null) {
			d = parseDate(formats[i], dateString);
			i++;
		}
		return d;
	}
	
	/**
	 * Edits the vector in place and expects every non-null element to be a String; whitespace-only
	 * values are removed, while other values are kept untrimmed.
	 */
	private void removeNullEmptyValues(Vector v) {
		for (int i=0; i<v.size(); i++) {
			if (v.elementAt(i) == null || ((String)v.elementAt(i)).trim().length() == 0) {
				v.remove(i);
				// Removal shifts later elements down, so the index steps back to recheck the same
				// slot: ["", "", "a"] removes index 0 twice and leaves ["a"].
				i--;
			}
		}
	}
}
