/*
 * Takes a snapshot of the process table by running ps through /bin/sh with a fixed list of output
 * fields and parsing each line into a typed row keyed by PID. A second ps run lists PID and
 * command name, and that name fills each row before the row is added to a single message table
 * whose first element is the header row. executeV2 fixes the call order: prepareZones finds the
 * Solaris zone, then prepareParameters reads the truncation length and the zone list, which depend
 * on that zone state, then internalExecute runs. tearDown resets the per-run fields afterwards,
 * and failures come back as error messages rather than exceptions.
 */
package unix.any;

import any.common.CollectorException;
import any.common.CollectorParameter;
import any.common.Logger;
import any.common.ParameterParser;
import any.utils.DB2.StreamManager;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.CollectorV2.CollectorTable.Column;
import com.ibm.jac.Message;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

public class ProcessesV1 extends CollectorV2
{

	/**
	 * Read once in the constructor; all OS branching goes through getOsName, so an override of
	 * that method changes every choice of command and path.
	 */
	private String os_name;
    
    private static final int RELEASE = 5;
    private static final String[] TABLENAME =
    {
            "UNIX_PROCESSES_V1"
    };

    private static final String DESCRIPTION = "Description: Collects information about processes from the process table.\n"
            + "Command: ps -eo time,pid,ppid,pcpu,user,tty,etime,args\n"
            + "Default Parameters: CMD_DATA_TRUNC_LEN:3000\n";

    static final String CMD_DATA_TRUNC_LEN = "CMD_DATA_TRUNC_LEN";

    static final String SOLARIS_ZONES  = "SOLARIS_ZONES";

    /**
     * The default truncation length equals the 3000-character width of the COMMAND column.
     */
    static final Integer DEFAULT_TRUNC_LEN = new Integer(3000);
    static final int DEFAULT_TRUNC_LEN_VALUE = ProcessesV1.DEFAULT_TRUNC_LEN.intValue();
    
    private static final String[] PARAMETERS =
    {
            CMD_DATA_TRUNC_LEN, SOLARIS_ZONES
    };

    private static final String[] COMPATIBLE_OS =
    {
            "AIX", "HP-UX", "LINUX", "SUNOS"
    };

    /**
     * Column order must match the slots parseLine fills: 0 TIME, 1 PID, 2 PPID, 3 PCPU, 4 USER, 5
     * TTY, 6 ETIME, 7 COMMAND, then NAME_INDEX 8 and ZONE_INDEX 9. TIME and ETIME hold
     * milliseconds.
     */
    private static final Column[][] TABLE_DEFINITION =
    {
            {
            	new Column("TIME", Types.BIGINT, 0, "not null"),
                    new Column("PID", Types.INTEGER, 0, "not null"),
                    new Column("PPID", Types.INTEGER, 0, "not null"),
                    new Column("PCPU", Types.DOUBLE, 0, "not null"),
                    new Column("USER", Types.VARCHAR, 30, "not null"),
                    new Column("TTY", Types.VARCHAR, 100, "not null"),
                    new Column("ETIME", Types.BIGINT, 0, "not null"),
                    new Column("COMMAND", Types.VARCHAR, 3000),
                    new Column("NAME", Types.VARCHAR, 128, "not null"),
                    new Column("ZONE", Types.VARCHAR, 64)
            }
    };

    /**
     * Each field list starts with a space because it is appended directly after "-eo" or "-o".
     * args stays last so parseLine can take the rest of the line, spaces included, as the command.
     */
    private static final String ARGS = " time,pid,ppid,pcpu,user,tty,etime,args";
    /**
     * zone sits just before args, which is where parseLine reads it when checkSolarisZones is set.
     */
    private static final String ARGS_SOLARIS = " time,pid,ppid,pcpu,user,tty,etime,zone,args";
    private static final String NAME_ARGS = " pid,comm";

    /**
     * Both of these run through exec without a shell: zonename reports the current zone, and
     * zoneadm list gives the known zone names for checkSolarisZoneParameters.
     */
    protected static final String SOLARIS_ZONENAME = "zonename";
    protected static final String[] SOLARIS_ZONELIST = 
    {
    	"zoneadm","list"
	};

    static final int NAME_INDEX = 8;
    static final int ZONE_INDEX = 9;

    private static final String SOLARIS_ZONE_WILDCARD = "*";

    protected static final String USR_BIN_ZONENAME = "/usr/bin/zonename";
    protected static final String SOLARIS_ZONE_GLOBAL = "global";

    /**
     * Per-run state: prepareZones sets the zone fields, prepareParameters sets the rest, and
     * tearDown resets them all after every executeV2.
     */
    private int truncLength;
    private String solarisZone;

    private List solarisZoneParameters;
  
    private boolean checkSolarisZones;
    private boolean isSolarisZoneParameterWildcard;
    private boolean isSolarisZoneGlobal;
	
	private Logger log = new Logger(this);
	
    /**
     *    Default Constructor; reads the os.name system property once.
     */
    public ProcessesV1() 
    {
    	os_name = System.getProperty("os.name");
    }
    
    /** 
     * This method is used to provide an array of strings that identify the 
     * compatible operating systems for the collector.
     */
    public String[] getCompatibleOS()
    {
        return COMPATIBLE_OS;
    }

    /** 
     * This method is used to provide the release number for the collector. 
     * This value should be updated for each collector   release.  
     */
    public int getReleaseNumber()
    {
        return RELEASE;
    }

    /** 
     * This method is used to provide a description of the collector.
     */
    public String getDescription()
    {
        return DESCRIPTION;
    }

    /**
     * This method is used to return a vector of the parameter names
     * accepted by the collector.
     */
    public Vector getParameters()
    {
		// A new Vector is built on each call, so callers that change it do not alter PARAMETERS.
		Vector parms = new Vector();
		
   		parms.addAll(Arrays.asList(PARAMETERS));
   		
		return parms;
    }
    
    /** 
     * This method is called to return the collector's table definition.
     * The information for each table is the table name, the column
     * names, the column data type and the column length.
     */
    public CollectorTable[] getTables()
    {
        // One CollectorTable per name, each filled with that table's column definitions in the
        // same order as TABLE_DEFINITION.
        CollectorTable[] t = new CollectorTable[TABLENAME.length];
        for (int i = 0; i < TABLENAME.length; i++)
            t[i] = new CollectorTable(TABLENAME[i]);

        for (int i = 0; i < TABLENAME.length; i++)
        {
            for (int j = 0; j < TABLE_DEFINITION[i].length; j++)
                t[i].addColumn(TABLE_DEFINITION[i][j]);
        }
        return t;
    }

	public com.ibm.jac.Message[] executeV2() 
	{

		try 
		{
			entry(this, "executeV2");
			
			// prepareZones must run first, because prepareParameters checks solarisZone and
			// isSolarisZoneGlobal to decide whether zone filtering applies.
			prepareZones();
			prepareParameters();
		
			return internalExecute();
		} 
		catch (IOException ie) 
		{
			stackTrace(ie, this, "executeV2");
			// An IOException while reading command output is reported against the ps path for this
			// OS.
			return new com.ibm.jac.Message [] 
		 	 {
		 		errorMessage( "HCVHC0007E",
		 				"com.ibm.jac.msg.CollectorMessages",
		 				"An error occurred while reading the output from the {0} command.",
		 				new Object[] { getPsLocation( getOsName () ) } )
		 	 };
			
		} 
		catch (CollectorException ce) 
		{
			stackTrace(ce, this, "executeV2");
			return ce.getErrorMessages(this);
		}
		catch (Exception ex) 
		{
			stackTrace(ex, this, "executeV2");
			return new com.ibm.jac.Message[] { 
					errorMessage(
						"HCVHC0000E",
						"com.ibm.jac.msg.CollectorMessages",
						"The {0} collector encountered an exception in the {1} method."
						+ "The exception that was not handled: {2}",
						new Object[] {
								"unix.any.ProcessesV1",
								"executeV2",
								ex.getClass().getName()}) };
			
		}  
		finally 
		{
			exit(this, "executeV2");
			// Runs in finally, so a failed run still leaves default state for the next call.
			tearDown();
		}
	}

	private void tearDown() 
	{
		truncLength = ProcessesV1.DEFAULT_TRUNC_LEN_VALUE;
		solarisZone = null;
		solarisZoneParameters = null;
		checkSolarisZones = false;
		isSolarisZoneParameterWildcard = false;
		isSolarisZoneGlobal = false;
	}

	public Message[] internalExecute()
	                            throws CollectorException, IOException, InterruptedException  
	{
	  // Only msgs[0] and cols[0] are used below, since there is a single table.
	  Message[] msgs = new Message[TABLENAME.length];
	  Vector[] cols = new Vector[TABLENAME.length];
	  CollectorTable[] tables = getTables();
	  for (int i = 0; i < TABLENAME.length; i++)
	  {
	      msgs[i] = new Message(TABLENAME[i]);
	      cols[i] = tables[i].getColumns();
	  }
	
	  // The header row goes in before any data, so it is always element 0 of the data vector.
	  applyHeadersToRowData(msgs, cols);

	  final String ps = this.getPsLocation(getOsName());
	  // If ps is not present at the expected path, a not-found message is returned and no command
	  // is run.
	  File psFile = createFile(ps);
	  if(psFile == null)
	  {
	      return new Message [] 
	  	 	 {
	      		errorMessage( "HCVHC0005E",
	      				"com.ibm.jac.msg.CollectorMessages",
	      				"The {0} command was not found ",
	      				new Object[] { ps  } )
	      	 };
	  	}
 
	  // First pass: the header line is skipped and every line is trimmed.
	  List lines = readLinesFromProcess(getCommand(getOsName(), getArgs()), ps, true);
	  // cols[0].size() is 10, so every row array has room for NAME and ZONE even though parseLine
	  // leaves NAME empty.
	  Map recordMap = createRecordMap(cols[0].size(), lines, getDataTruncationLength());

	   //now get the process name and add to each record
	  Map pidNameMap = createNameRecordMap(readLinesFromProcess(getCommand(getOsName(), NAME_ARGS), ps, true) );

	  Integer pid;
	  String procName;
	  Object[] record;
	   //update the the recordMap object array with the name
	  for (Iterator it = recordMap.keySet().iterator(); it.hasNext(); )
	  {
	      pid = (Integer)it.next();
	      record = (Object[])recordMap.get(pid);
	
	      procName = (String)pidNameMap.get(pid);
	      if (procName == null)  //anomolous condition
	      {
	     	 continue;
	     	 // A process may end between the two ps commands, executing in quick succession, and this is normal.
	      }
	      record[NAME_INDEX] = procName;
	      msgs[0].getDataVector().addElement(record);
	  }
	
	  return msgs;
	}

	private String getArgs()
	{
	    String args = ARGS;

	    // only do this for sunos 
	    if (checkSolarisZones)
	    {
	        args = ARGS_SOLARIS;
	    }

	    return args;
	}

	/**
	 * Runs cmd, collects trimmed stdout lines, and raises an error when the exit code is nonzero.
	 * stderr goes to a StreamManager that is started before stdout is read, so its lines are
	 * available to handleProcessError.
	 */
	private List readLinesFromProcess(final String[] cmd, final String cmdName,boolean ignoreHeader)
	throws IOException, CollectorException, InterruptedException 
	{

		  Process p = null;
		  BufferedReader reader = null;
		  InputStream errorStream = null;

		  try 
		  {
		  	p = execRuntimeCommand(cmd, cmdName);
		  	reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
		  	errorStream = p.getErrorStream();
		  	StreamManager stdError = new StreamManager(errorStream, "OUT");
		  	stdError.start();
		  
		    List lines = new ArrayList();
		    String line = null;
		    if (ignoreHeader)
		    {
		    	// With ignoreHeader false, as for zonename and zoneadm, the first line is kept as
		    	// data.
		    	reader.readLine(); //disregard the headers
		    }
		
		    while ((line = reader.readLine()) != null) 
		    {
		    	 if (line != null)
		     	 {
		     	 	// Blank lines are kept as empty strings; parseLine returns null for them.
		     	 	lines.add(line.trim());
		      	 }
		    }
		
			// waitFor is called only after stdout reaches end of stream. handleProcessError always
			// throws, so lines are only returned when the exit code is 0.
			if (p.waitFor() != 0) 
			{
		        handleProcessError(stdError, cmdName);
		    }

				return lines;

		}
		finally 
		{
		    // Cleanup ignores every exception. If exec failed, p, reader and errorStream are still
		    // null, and those calls throw and are ignored.
		    try 
				{ p.destroy(); }
		    catch (Exception e) 
				{ }

		    try 
				{ reader.close(); }
		    catch (Exception e) 
				{ }

		    try 
				{ errorStream.close();  }
		    catch (Exception e) 
				{ }
		}
	}

	/**
	 * Rows that parseLine rejects are dropped. singleRow[1] is the Integer PID, so a later line
	 * with the same PID replaces the earlier one.
	 */
	private Map createRecordMap(int colSize, List recordInfo, int truncLength )
	                         throws IOException {
	
	 Map records = new TreeMap();
	 String lineToParse = null;
	 Object[] singleRow;
	
	 for (int i = 0; i < recordInfo.size(); i++) 
	 {
	     lineToParse = (String) recordInfo.get(i);
	  	 singleRow = parseLine(lineToParse, colSize, truncLength);
	  	 if (singleRow != null) 
	  	 {
	  	 	 records.put(singleRow[1], singleRow);   //map with pid as key
	  	 }
	
	 }
	 return records;
	}

	/**
	 * The first token is the PID and everything after it is the name. For example, "123
	 * /usr/sbin/sshd" gives pid "123" and endIndex 3, and parseName returns "sshd" when that path
	 * exists. A non-numeric PID is logged and its line skipped.
	 */
	private Map createNameRecordMap(List recordInfo)
	{
	 Map records = new HashMap();
	 String lineToParse = null;
	 StringTokenizer tokens;
	 String pid, procName;
	 int endIndex;
	
	 for (int i = 0; i < recordInfo.size(); i++)
	 {
	     lineToParse = ((String) recordInfo.get(i)).trim();
	     tokens = new StringTokenizer(lineToParse);
	     pid = tokens.nextToken();
	
	     endIndex = lineToParse.indexOf(pid) + pid.length();
	     procName = parseName(lineToParse, endIndex);
	
	     try
	     {
	       records.put(Integer.valueOf(pid), procName);
	     }
	     catch (NumberFormatException nfe)
	     {
	    	 log.error("ps pid value could not be recognized:" + nfe.getMessage());
	     }
	 }
	 return records;
	}

	/**
	 * When the text after the PID is the path of an existing file, only the file's last path
	 * element is returned. Otherwise the trimmed text is returned unchanged, and an empty string
	 * when nothing follows the PID.
	 */
	private String parseName(String line, int currentIndex) 
	{
	 if (line.length() <= currentIndex) 
	 {
	   return "";
	 }
	
	 String procName = line.substring(currentIndex).trim();
	 File procNameFile = createFile(procName);
	 return (procNameFile == null ? procName : procNameFile.getName());
	}

	/**
	 * Joins the captured stderr lines, each prefixed with a space, and always throws HCVHC0004E
	 * naming the command. It never returns normally.
	 */
	private BufferedReader handleProcessError(StreamManager stdError, String commandLine) throws IOException,
	                                                                                             CollectorException 
	{
	 StringBuffer errHandler = new StringBuffer("");
	 List  outputList = stdError.getOutputLines();
	 for (int i = 0; i < outputList.size(); i++) 
	 	{ errHandler.append(" ").append(outputList.get(i)); }
	
	 String error = errHandler.toString();
	
	 if (error == null) 
	    { error = ""; }
	
	     exit(this, "executeV2");
	     throw new CollectorException(
	             "HCVHC0004E",
	             "com.ibm.jac.msg.CollectorMessages",
	             "The {0} command returned the following error message: {1}",
	             new Object[] {
	                 commandLine,
	                 error});
	}

	/**
	 * The header row is a String[] of column names taken from the table definition in column
	 * order.
	 */
	private void applyHeadersToRowData(Message[] msgs,
	                                 Vector[] cols) 
	{
	 String[] headers = new String[cols[0].size()];
	 for (int i = 0; i < cols[0].size(); i++) 
	 {
	  	headers[i] = ((CollectorTable.Column) cols[0].elementAt(i))
	    	       .getName();
	 }
	 msgs[0].getDataVector().addElement(headers);
	}

	private int getDataTruncationLength() 
	                              throws CollectorException {
	return truncLength;
	}

	/**
	 * Builds a /bin/sh -c command with LANG=C. HP-UX also gets UNIX95=y, and an OS outside the
	 * four handled ones gets null. For example, in the global zone with zones "a" and "b" the
	 * Solaris branch gives "LANG=C /usr/bin/ps -z a,b -o
	 * time,pid,ppid,pcpu,user,tty,etime,zone,args".
	 */
	private String[] getCommand(String osName, String args) 
	{
		if (osName.equalsIgnoreCase("AIX")) 
		{
		  return new String[] 
		 	{
		  		"/bin/sh", 
		  		"-c", 
		  		"LANG=C " + "/usr/bin/ps " + "-eo" +args
		 	};
		} 
		else if ((osName.equalsIgnoreCase("LINUX"))) 
		{
	      // On Linux, /bin/ps is used instead of /usr/bin/ps
	      return new String[]
	          	{
	                "/bin/sh", 
	                "-c", 
	                "LANG=C " + "/bin/ps " + "-eo" +args
	         	};
		} 
		else if ((osName.equalsIgnoreCase("HP-UX"))) 
		{
	      	return new String[] 
	      		 {
	      			"/bin/sh", 
	      			"-c", 
	      			"UNIX95=y " + "LANG=C " + "/usr/bin/ps " + "-eo" +args
	      		 };
		}
		else if ( (osName.equalsIgnoreCase("SUNOS"))  && ! checkSolarisZones)
		{
		    return new String[] 
		    	   {
		       		  "/bin/sh", 
		       		  "-c", 
		       		  "LANG=C " + "/usr/bin/ps " + "-eo" +args
		    	   };
		}
		else if ( (osName.equalsIgnoreCase("SUNOS"))  && checkSolarisZones)
		{
		    //if no solarisZones were specified with the parameter, then get only those in the context of the
		    //collector's zone
		    StringBuffer command = new StringBuffer("LANG=C " + "/usr/bin/ps" );

		    // Only the global zone honours SOLARIS_ZONES. A non-global zone always lists just its
		    // own zone.
		    if (isSolarisZoneGlobal)
		    {
		        // get all solaris zones, regardless of the parm values
		        if (isSolarisZoneParameterWildcard)
		        {
		            command.append(new StringBuffer(" -eo").append(args).toString());
		        }
		        else
		        {
		            // The list has already been filtered by checkSolarisZoneParameters. If none of
		            // the given zones exist it ends up empty, and the else branch falls back to
		            // the collector's own zone.
		            if (! solarisZoneParameters.isEmpty() )
		            {
		            	command.append(" -z ");   
		               	for (int i = 0; i < solarisZoneParameters.size(); i++)
		               	{
		                	if (i > 0)
		                	{
		                		// zone list must be a comma separated string
		                	   command.append(",");
		                	}
		                	command.append(solarisZoneParameters.get(i));
		            	}
		                command.append(new StringBuffer(" -o").append(args).toString());
		            }
		            else
		            {
		                //if no solarisZones were specified explicitly with the parameter, then get only those in the context of the
		                //collector's zone
		                command.append(new StringBuffer(" -z ").append(solarisZone).append(" -o").append(args).toString());
		            }
		        }
		    }
		    else
		    {
		    	//we are in a non-global zone
		    	// get only those solarisZones in the context of the collector's zone
		    	// ignore the parameter values
				command.append(new StringBuffer(" -z ").append(solarisZone).toString());
		        command.append(new StringBuffer(" -o").append(args).toString());
		    }

		    return new String[] 
		        	{
		        		"/bin/sh", 
		        		"-c", 
		        		command.toString()
		        	};
		}
		else return null;
	}

	/**
	 * These paths must match the ones in getCommand, since internalExecute checks this path for
	 * existence and then runs the command getCommand builds.
	 */
	private String getPsLocation(final String os)
	{
	 if (os.equalsIgnoreCase("AIX") || os.equalsIgnoreCase("SUNOS")) 
	 {
	  	return "/usr/bin/ps";
	 } 
	 else if (os.equalsIgnoreCase("LINUX")) 
	 {
	  	 // On Linux, /bin/ps is used instead of /usr/bin/ps
	  	return "/bin/ps";
	 } 
	 else if (os.equalsIgnoreCase("HP-UX")) 
	 {
	  	return "/usr/bin/ps";
	 } 
	 
	 return null;
	}

	/**
	 * Fields are read in ARGS order: TIME, PID, PPID, PCPU, USER, TTY, ETIME, optional zone, then
	 * the rest as COMMAND. For example, "00:01:02 1 0 0.0 root ? 1-00:00:00 /sbin/init" gives TIME
	 * 62000, PID 1, PPID 0, ETIME 86400000 and COMMAND "/sbin/init". The method returns null on a
	 * blank line, an unparseable time, a missing field or a bad number.
	 */
	private Object[] parseLine(String inputLine, int colSize, int truncLength) 
	{
	 inputLine = inputLine.trim();
	 if (inputLine.length() == 0) 
	 { return null; }
	
	 StringTokenizer tokens = new StringTokenizer(inputLine);
	 
	 try 
	 {
	 	Object[] data = new Object[colSize];
	 	String ctime = tokens.nextToken().trim();
	
	 	Long millisecTime = getMilliSecTime(ctime); 
	 	if (millisecTime.intValue() == -1) 
	 	{ return null; }
	 	int pos = 0;
	 	data[pos++] = millisecTime;
	 	data[pos++] = new Integer(tokens.nextToken().trim());
	 	data[pos++] = new Integer(tokens.nextToken().trim());
	 	data[pos++] = new Float(tokens.nextToken().trim());
	 	data[pos++] = tokens.nextToken().trim();
	 	data[pos++] = tokens.nextToken().trim();

	 	ctime = tokens.nextToken().trim(); //etime format
	 	millisecTime = getMilliSecTime(ctime); 
	 	if (millisecTime.intValue() == -1) 
	 	{ return null; }
	 	data[pos++] = millisecTime;

		// ZONE is written to its fixed slot, so pos stays 7 and COMMAND still lands in slot 7.
		if (checkSolarisZones)
		{
			data[ZONE_INDEX] = tokens.nextToken().trim();
		}
		else
			{ data[ZONE_INDEX] = null; }

	 	if (tokens.hasMoreTokens()) 
	 	{
	  	   // Passing "\n" as the delimiter makes the rest of the line one token, so a command with
	  	   // spaces stays whole. A line with no args leaves COMMAND null.
	  	   data[pos] = tokens.nextToken("\n").trim();
	  	   String comm = (String) data[pos];
			
	  		// compare the command length to the truncation length
	  		if ( comm != null && (truncLength != 0) && (comm.length() >= truncLength) ) 		
	  		{	
	  			data[pos] = 	
	  			comm.substring(0, truncLength);		
	  		}		
	 	} 
	
	 return data;
	 } 
	  catch (NoSuchElementException nsee) 
	  {
	     log.error("Error parsing ps output line: " + nsee.getMessage());
	     return null;
	  }
	  catch (NumberFormatException nfe) 
	  {
		log.error("Error parsing ps output line: " + nfe.getMessage());
	    return null;
	  }
	}

	/**
	 * Any failure from exec, such as a missing program, becomes HCVHC0006E naming cmdName.
	 */
	protected Process execRuntimeCommand(String[] cmd, String cmdName) 
	                                  throws CollectorException {
	 try {
	  return Runtime.getRuntime().exec(cmd);
	 } catch (Exception e) {
		stackTrace(e, this, "executeV2");
	  exit(this, "executeV2");
	  throw new CollectorException(
	      "HCVHC0006E",
	      "com.ibm.jac.msg.CollectorMessages",
	      "An error occurred running the {0} command.",
	      new Object[] { cmdName });
	 }
	}


	/**
	 * truncLength is always set. The method then returns early unless the OS is SunOS and a zone
	 * is known. checkSolarisZones is set for any zone, but the SOLARIS_ZONES list is read only in
	 * the global zone.
	 */
	void prepareParameters() throws CollectorException, IOException, InterruptedException {

		CollectorParameter[] parms = new CollectorParameter[] 
		{
			new CollectorParameter(CMD_DATA_TRUNC_LEN, this, 0, 1, 2, ProcessesV1.DEFAULT_TRUNC_LEN),
			new CollectorParameter(SOLARIS_ZONES, this, 0, 0, 10, null)
		};
		ParameterParser parser = new ParameterParser(this);
		Map vals;

		try 
		{
			vals = parser.parseParameters(parms);

			truncLength = ((Integer) ((List) vals.get(CMD_DATA_TRUNC_LEN)).get(0)).intValue();

			if (! "SUNOS".equalsIgnoreCase(getOsName()))
				{ return; }

			if (solarisZone == null)
				{ return; }

			checkSolarisZones = true;

			if (! isSolarisZoneGlobal)
				{ return; }

			solarisZoneParameters = (List)vals.get(SOLARIS_ZONES);
			if (solarisZoneParameters == null)
				{ solarisZoneParameters = new LinkedList(); }

			// A "*" anywhere in the list selects all zones, and the list is not checked against
			// zoneadm output.
			isSolarisZoneParameterWildcard = solarisZoneParameters.contains(SOLARIS_ZONE_WILDCARD);

			if (isSolarisZoneParameterWildcard || solarisZoneParameters.isEmpty() )
				{ return; }

			// keep only the zones that actually exist
			solarisZoneParameters = checkSolarisZoneParameters(solarisZoneParameters);

		} 
		catch (CollectorException ce) 
		{
			log.error("Error parsing collector parameters: " + ce.getMessage()  );
			stackTrace(ce, this, "Error parsing collector parameters.");
	   		throw ce;
		}
	}

	/**
	 * Keeps the requested zones that appear exactly as a trimmed line of zoneadm list output, in
	 * their requested order. Unknown names are dropped silently.
	 */
	private List checkSolarisZoneParameters(List targetList)
		throws IOException, CollectorException, InterruptedException
	{
		    List checkedList = new LinkedList();
		    List readList = readLinesFromProcess(SOLARIS_ZONELIST,SOLARIS_ZONELIST[0], false);
		    for (int i = 0; i < targetList.size(); i++)
		    {
		    	if (readList.contains(targetList.get(i)) ) 
		        {
		            checkedList.add(targetList.get(i));
		        }
	    	}

	    	return checkedList;
	}

	/**
	 * The flags are reset first, so a non-SunOS system, a missing /usr/bin/zonename or empty
	 * output all leave zone handling off. The last output line, trimmed, is taken as the current
	 * zone, and "global" marks the global zone.
	 */
	private void prepareZones()
		throws IOException, CollectorException, InterruptedException
	{
	    solarisZone = null;
	    isSolarisZoneGlobal = false;

	    if (! "SUNOS".equalsIgnoreCase(getOsName()))
	    	{ return; }

	    File file = createFile(USR_BIN_ZONENAME);
	    if (file == null)
	        { return; }

	    List readList = readLinesFromProcess(new String[] {SOLARIS_ZONENAME}, SOLARIS_ZONENAME, false);
	   
	    if (readList.isEmpty())
	    { return; }

	    String lastZone = (String) readList.get(readList.size()-1);
	    if (lastZone == null)
	    { return; }
	   
	    solarisZone = lastZone.trim();
	    isSolarisZoneGlobal = SOLARIS_ZONE_GLOBAL.equals(solarisZone);
	}

	/**
	 * Returns a File only when the path exists, otherwise null. It serves as an existence check
	 * for ps and as a way to shorten a process name to its base name.
	 */
	protected File createFile(String name) 
	{
	 	File pfile = new File(name);

	 	if (pfile.exists()) 
	 	{
	  		return pfile;
	 	} 
	 	else { return null; }
	}

	/**
	 * After a removal, the next element shifts into index i, so i-- makes the loop check that
	 * element too.
	 */
	void removeNulls(Vector cols) 
	{
	 	for (int i = 0; i < cols.size(); i++) 
	 	{
	  		if (cols.elementAt(i) == null || cols.elementAt(i).equals("")) 
	  		{
	   			cols.remove(i);
	   			i--;
	  		}
	 	}
	}

	/**
	 * Parses ps [[dd-]hh:]mm:ss text from the right: seconds, then minutes, then hours.
	 * "1-02:03:04" gives 86400 + 7200 + 180 + 4 = 93784 s, returned as 93784000 ms. "05:07" gives
	 * 307000 ms. Returns -1 when a part is not a number or the minutes or seconds are missing.
	 */
	private Long getMilliSecTime(String str) 
	{
		entry(this, "getMilliSecTime(String)");
		long mSec = 0;
	
		String days = "";
		String hours = "";
		String minutes = "";
		String seconds = "";
	
		//eliminate date and time format
		//[[dd-]hh:]mm:ss
		if (str.indexOf("-") > -1) 
		{
	  	   // The days part is whatever comes before the first '-'.
	  	   days = str.substring(0, str.indexOf("-"));
	  	   str = str.substring(str.indexOf("-") + 1);
		}
	
		if (str.length() > 0) 
		{
	    if (str.indexOf(":") > -1) 
	    {
	  	    seconds = str.substring(str.lastIndexOf(":") + 1);
	        str = str.substring(0, str.lastIndexOf(":"));
	    } 
	    else 
	    {
	  		seconds = str;
	  		str = "";
	    }
		}
	
		if (str.length() > 0) 
		{
	    if (str.indexOf(":") > -1) 
	    {
	  		minutes = str.substring(str.lastIndexOf(":") + 1);
	  		str = str.substring(0, str.lastIndexOf(":"));
	    } 
	    else 
	    {
	  		minutes = str;
	  		str = "";
	    }
		}
	
		if (str.length() > 0) 
		{
	    if (str.indexOf(":") > -1) 
	    {
	  		hours = str.substring(str.lastIndexOf(":") + 1);
	        str.substring(0, str.lastIndexOf(":"));
	    } 
	    else 
	    {
	  		hours = str;
	    }
		}
	
		// Minutes and seconds are both required, so "42" gives seconds "42" with no minutes and
		// returns -1.
		if ( (minutes.length() == 0) || (seconds.length() == 0) ) 
		{
	  		exit(this, "getMilliSecTime(String)");
	        return new Long(-1);
		}
	try 
	{
	  if (days.length() > 0) 
	  {
	    // The total is built up in seconds and multiplied by 1000 only at the return.
	    mSec = Long.parseLong(days) * 24 * 60 * 60;
      }
	
	  if (hours.length() > 0) 
	  {
	  	mSec += Long.parseLong(hours) * 60 * 60;
	  }
	
	  if (minutes.length() > 0) 
	  {
	  	mSec += Long.parseLong(minutes) * 60;
	  }
	
	  if (seconds.length() > 0) 
	  {
	  	mSec += Long.parseLong(seconds);
	  }
	 } 
	  catch (NumberFormatException nfe) 
	  {
	    exit(this, "getMilliSecTime(String)");
	    return new Long(-1);
	  }
	
	  exit(this, "getMilliSecTime(String)");
	  return new Long(mSec * 1000);
	}

	/**
	 *    Returns the os.name read in the constructor.
	 * 	override this for unit testing
	 */
	protected String getOsName() 
	{
		return (os_name);
	}
	
}
