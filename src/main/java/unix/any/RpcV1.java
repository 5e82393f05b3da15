package unix.any;

import any.common.CollectorException;
import any.common.Logger;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Types;
import java.util.Arrays;
import java.util.StringTokenizer;
import java.util.Vector;

import unix.utils.netstat.Netstat;
import unix.utils.netstat.NetstatLine;

/**
* Description: The collector lists all the rpc services running on the local machine.
 *  <p>
 *  Command : rpcinfo -p
 <br>
*   Commands executed by the collector:
 * 
 * LANG=C /usr/sbin/rpcinfo -p [value of the IPVARIABLE variable]
 * LANG=C /usr/bin/rpcinfo -p [value of the IPVARIABLE variable]
 *  </p>
 *  </b>It also reports all the rpc services configuration information stored in /etc/rpc file.
*/

public class RpcV1 extends CollectorV2 {

	/*it must define the Operating Systems that it can collect data for*/

	private static final int RELEASE = 4;
	private static final String TABLENAME[] = {"UNIX_RPC_PROCESS_V1","UNIX_RPC_ALIAS_V1" };

	private static final String DESCRIPTION = "Description: The collector lists all the rpc services running on the " +
											 "local machine. \n Command : rpcinfo -p .\n It also reports all the " +
											 "rpc services configuration information stored in /etc/rpc file."; 

	private static final String COMPATIBLE_OS[] = {"AIX","HP-UX","LINUX","SUNOS" };
	private static final String[] PARAMETERS = { "IPVARIABLE" };

	/**
	* define tables and definition of each table (column names, type and length)
	*/
	private static final CollectorTable.Column[][] TABLE_DEFINITION = {

		{	new CollectorTable.Column("PROGRAM_NUMBER", Types.BIGINT, 0),
			new CollectorTable.Column("VERSION", Types.INTEGER, 0),
			new CollectorTable.Column("PROTOCOL", Types.VARCHAR,32),
			new CollectorTable.Column("PORT", Types.INTEGER, 0)},
		{	
			new CollectorTable.Column("PROGRAM_NUMBER", Types.BIGINT, 0),			
			new CollectorTable.Column("SERVICE",Types.VARCHAR,32),
			new CollectorTable.Column("ALIAS",Types.VARCHAR,32)}

	};

	private static final String RPCFILE = "/etc/rpc";
	private static final String LINUX_RPCINFOCOMMAND = "/usr/sbin/rpcinfo";
	private static final String OTHERS_RPCINFOCOMMAND = "/usr/bin/rpcinfo";
	
	private static final String COMMENT_CHARACTER = "#";

	
	private final String COLLECTOR_NAME  = this.getClass().getName();
	private final static String COMMON_MESSAGE_CATALOG = "com.ibm.jac.msg.CollectorMessages";
	private final static String EXECUTE_METHOD_NAME = "executeV2()";
	private Logger log = new Logger( this );


	/**
	* getCompatibleOS:
	* This method returns the operating systems that this collector is valid on. 
	* @return	possible values for the operating system that this collector is valid
	*			on.
	*/ 
   public String [] getCompatibleOS() {
   	return COMPATIBLE_OS;
   }

	/**
	* getReleaseNumber:
	* This method returns the release number for this collector.
	* @return	the value for the release number.
	*/

	public int getReleaseNumber() {
		return RELEASE;
	}

	
	/**
	* getDescription:
	* Returns a description of the collector.
	* @return the description of the collector as a text string.
	*/
	
	public String getDescription() {
		return DESCRIPTION;
	}
	
	/**
	* getParameters:
	* Communicates back to the caller the set of query parameters that are 
	* available to this collector.
	* @return  a vector of Strings, with each String being the name of the
	*          parameter expected by this collector.
	*/
	
	public Vector getParameters() {
		return new Vector(Arrays.asList(PARAMETERS));
	}

	/**
	* getTables:
	* Communicates back to the caller the description of the tables that will
	* be returned on subsequent calls to this collector's execute method.  Each <code>
	* CollectorTable</code> object represents one table.  The definition of the
	* table contains each column (SQL column name, SQL type, and column
	* length).
	* @return  the description of the tables as described in the <code>
	*          CollectorTable</code> class.
	*/
	
	public CollectorTable[] getTables() {
		CollectorTable[] table = new CollectorTable[TABLENAME.length];
		for (int i = 0; i < TABLENAME.length; i++) {
			table[i] = new CollectorTable(TABLENAME[i]);
		}
		
		for (int i=0; i < TABLENAME.length; i++) {
					for (int j=0; j < TABLE_DEFINITION[i].length; j++) 
						table[i].addColumn(TABLE_DEFINITION[i][j]);								
		}
		
		return table;
	}	

	/**
	*  V2 Execute method. 
	*  Errors met during collection are returned as error messages.
	*  @return A Message[] with 1 message per table.
	*	@see #getTables()
	*/
	
	public com.ibm.jac.Message[] executeV2() {
	

		com.ibm.jac.Message[] returnMessages = null;
		
		log.setAppendToStdout( true );
		
		log.logCollectorEntryInformation();
		
		try {
			returnMessages = internalExecute( );
		} catch (CollectorException ce) {
			returnMessages = ce.getErrorMessages( this );
		} catch (Exception ex) {
			this.stackTrace(ex,this,EXECUTE_METHOD_NAME);
			returnMessages = CollectorException.createErrorMessagesFromException( this, ex );
	   } 
		return returnMessages; 
	   
	}
		

	
	private String getParamIPVARIABLE(com.ibm.jac.Message returnMsg[]) {

		/* After this call the returnMsg[] array has messages that contain error messages
		*  or is empty.
		*/

		String value = null;

		Vector v = getParameterValues(PARAMETERS[0]);
		switch (v.size()) {
			case 0:
				value = new String("");
				break;
			case 1:	
				value = ((String)v.get(0)).trim();
				// The value names an environment variable, with or without a leading '$'.
				if (value.startsWith("$"))
					value = value.substring(1);
				break;
			default:
  			    returnMsg[0] = errorMessage("HCVHC0010E" ,COMMON_MESSAGE_CATALOG, 
							  "Parameter {0} cannot have more than one value.", new Object[] {  PARAMETERS[0] } );
  							/* put message in object array */
			    return "";
		}

		return value;
	}	
	
	public Message[] internalExecute() throws CollectorException {
		
		Message[] returnMsg = null;
		Vector columnVector[] = null;
		String[] commandLine = null;
		BufferedReader in = null;
		BufferedReader errorReader = null;
		BufferedReader rpcFileReader = null;
		Process task = null;		
		
		int i = 0;
		int j=0;
		
		
		String osString= null;
		String command = null;
		String tmpLine = null;
		String params = null;
				
		try {
			
			entry( this ,EXECUTE_METHOD_NAME);
			
			returnMsg = new Message[1];
		
	   	 	params = getParamIPVARIABLE(returnMsg);

		    if (returnMsg[0] != null) {
		    	return returnMsg;
		    }
		    			    			
		    returnMsg = new Message[TABLENAME.length];
		    columnVector = new Vector[TABLENAME.length];
		    CollectorTable[] table =  getTables();

		    for (i = 0; i < TABLENAME.length; i++) {
			    returnMsg[i] = new Message(TABLENAME[i]);
			    columnVector[i] = table[i].getColumns();
			    String name[] = new String[columnVector[i].size()];
			    for (j = 0; j < columnVector[i].size(); j++) 
				    name[j] = ((CollectorTable.Column)columnVector[i].elementAt(j)).getName();
			    returnMsg[i].getDataVector().addElement(name);
		    }
		    
		    if ( isPortmapperDisabled() ) {
			    this.logMessage("HCVHC0032W" ,COMMON_MESSAGE_CATALOG, 
		    			   "Unexpected output was returned by the {0} command. The unexpected output was: {1}.", 
		    			   new Object[] { "netstat" , "The portmapper is not running"} );
					return returnMsg;
		    }

		    osString= System.getProperty("os.name");
		    
		    if (osString.equalsIgnoreCase("LINUX"))
		    	command = LINUX_RPCINFOCOMMAND;
		    else	
		    	command = OTHERS_RPCINFOCOMMAND;

		    String host = (params.length() == 0 ? null : System.getenv(params));
		    commandLine = (host == null ? new String[] { command, "-p" } : new String[] { command, "-p", host });
		
			boolean noValidOutput = true;
		
			File newFile = new File( command );

			if ( newFile.exists() ) {
				try { 	
					ProcessBuilder builder = new ProcessBuilder(commandLine);
					builder.environment().put("LANG", "C");
					task = builder.start();
				} catch (Exception e) {
					this.stackTrace(e,this,EXECUTE_METHOD_NAME);
		    		return new Message[] {  errorMessage("HCVHC0006E",COMMON_MESSAGE_CATALOG, 
										   "An error occurred running the {0} command.", 
										   				 new Object[] { command } ) };
				}
			} else {
				return new Message[] {  errorMessage("HCVHC0005E",COMMON_MESSAGE_CATALOG, 
									   "The {0} command was not found ", new Object[] { command } ) };
			}

			in = new BufferedReader( new InputStreamReader(task.getInputStream()));
			String line = null;
			String nextToken = null;
			String token = null;
			try {

				line =  in.readLine();  // reading header line from output.
				
				while ((line =  in.readLine()) != null) { 
							
					tmpLine = line.trim();
					
					StringTokenizer fs = new StringTokenizer(tmpLine);
	
					if ( fs.countTokens() < 4 ) {
		    			this.logMessage("HCVHC0032W" ,COMMON_MESSAGE_CATALOG, 
		    			   "Unexpected output was returned by the {0} command. The unexpected output was: {1}.", 
		    			   new Object[] { command , tmpLine} ); 
					} else {
						try {    				
		    				Object row[] = new Object[columnVector[0].size()];
	    		
		    				row[0] = new Long(fs.nextToken().trim());
		    				row[1] = new Integer(fs.nextToken().trim());
		    				row[2] = fs.nextToken().trim();
		    				row[3] = new Integer(fs.nextToken().trim());
	    			
		    				returnMsg[0].getDataVector().addElement(row);							
							noValidOutput = false;

						} catch ( java.lang.NumberFormatException e) {
						    this.logMessage("HCVHC0032W" ,COMMON_MESSAGE_CATALOG, 
		    			   "Unexpected output was returned by the {0} command. The unexpected output was: {1}.", 
		    			   new Object[] { command, tmpLine } ); 
						}	    				
					}
				}
			} catch(IOException ex) {
				this.stackTrace(ex,this,EXECUTE_METHOD_NAME);
			    return new Message[] { errorMessage("HCVHC0007E",COMMON_MESSAGE_CATALOG, 
										  			"An error occurred while reading the output from the {0} command.", 
										  		    new Object[] {   command } ) }; 
		    }
            
			if ( task.waitFor() != 0 ) {
				errorReader = new BufferedReader( new InputStreamReader(task.getErrorStream()));
				String err_line = null;
				StringBuffer sb = new StringBuffer("");
				while ( (err_line = errorReader.readLine() ) != null) {
					sb.append("\n" + err_line);
				}
				return new Message[]{ errorMessage("HCVHC0004E", COMMON_MESSAGE_CATALOG,
							  "The {0} command returned the following error message: {1}.", new Object[] { command, sb.toString() }) }; 
			}

			if (noValidOutput ) {
				this.logMessage("HCVHC0034W" ,COMMON_MESSAGE_CATALOG, 
					   "The {0} command did not return any valid data.",
										new Object[] {   command } )  ;
		
			} /* no valid output found from rpcinfo command; log this message and go on */

			newFile = new File(RPCFILE);
			boolean aliasFound = false;
			boolean noValidRPCAliases = true;
						
			if (newFile.exists() ) {
				
				try {					
					rpcFileReader =  new BufferedReader(new FileReader(newFile));
				} catch( Exception ex) {
					this.stackTrace(ex,this,EXECUTE_METHOD_NAME);
		            return new Message[]{ errorMessage("HCVHC0001E", COMMON_MESSAGE_CATALOG, 
		            									"An error occurred opening the file {0}.",
		            									new Object[] { RPCFILE } ) };
				}
									
				while (rpcFileReader != null) {  
					try {
						if ((line =  rpcFileReader.readLine()) != null) { 
				
							line = line.trim();
							if ( line.startsWith(COMMENT_CHARACTER)) 
								continue;
							
							if ( (line.length() == 0 ) )
								continue;
				
							StringTokenizer fs = new StringTokenizer(line);

							if ( fs.countTokens() < 2)  {							
							    this.logMessage("HCVHC0028W" ,COMMON_MESSAGE_CATALOG, 
	 					            			"An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}.", 
	 					            			new Object[] { RPCFILE, line } );	 
							} else {
	    							
								Object row[];
								token = fs.nextToken().trim();
								String serviceName = new String(token);
								nextToken = fs.nextToken().trim();
								long servicePort = Long.parseLong(nextToken);
								aliasFound = false;
																	
								while (fs.hasMoreTokens()) {
									nextToken = fs.nextToken().trim();
									if (nextToken.startsWith(COMMENT_CHARACTER)) {
										break;
									} 
									else {	
										row = new Object[columnVector[1].size()];
										row[0] = new Long(servicePort);
										row[1] = serviceName;
										row[2] = nextToken;
										returnMsg[1].getDataVector().addElement(row);
										noValidRPCAliases = false;
										aliasFound = true;
									}
        	                	}
	    				
								if (aliasFound == false) {	
									row = new Object[columnVector[1].size()];
	    							row[0] = new Long(servicePort);
	    							row[1] = serviceName;
   									returnMsg[1].getDataVector().addElement(row);
								noValidRPCAliases = false;
								} 
							}           
						} else {
	      					break;
	      				} 

					} catch(IOException e) {
						this.stackTrace(e,this,EXECUTE_METHOD_NAME);
		                return new Message[]{ errorMessage("HCVHC0002E", COMMON_MESSAGE_CATALOG, 
		                									"An error occurred reading the file {0}.",
		                									new Object[] { RPCFILE } )  };
					} catch (java.lang.NumberFormatException ne) {
						this.logMessage("HCVHC0028W" ,COMMON_MESSAGE_CATALOG, 
 					            		"An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}.", 
 					            		new Object[] { RPCFILE, line } );
					}
	    		} // end-of-while
	    	
	    		if ( noValidRPCAliases ) {
	           		this.logMessage("HCVHC0029W" ,COMMON_MESSAGE_CATALOG, 
 					            	"The file {0} exists but does not contain any valid data.", 
 					            		new Object[] { RPCFILE } );	    		
	    		
	    		} 
			} else {
				this.logMessage("HCVHC0011W" ,COMMON_MESSAGE_CATALOG, "File {0} does not exist.",new Object[] { RPCFILE } );
			}
		} catch (Exception ex) {
			this.stackTrace(ex,this,EXECUTE_METHOD_NAME);
            return new Message[]{ errorMessage("HCVHC0000E", COMMON_MESSAGE_CATALOG, 
            				"The {0} collector encountered an exception in the {1} method. The following exception was not handled: {2}.",
            			 	new Object[] { COLLECTOR_NAME, EXECUTE_METHOD_NAME, ex.getClass().getName() } ) };
		} finally {
			
			try {
				if (task != null)
					task.destroy();
		
				if (in != null)
					in.close();

				if (errorReader != null)
					errorReader.close();
		
				if (rpcFileReader != null)
					rpcFileReader.close();	
				  			
			} catch (IOException e) {
				// errors on close are ignored
			}
				
			
			exit( this ,EXECUTE_METHOD_NAME );
		}
		
		return returnMsg;
	}
		
/*
 * Check if the portmapper is enabled
 *
 * @return -> False if server is alive, True if it is dead
 */
private boolean isPortmapperDisabled(){
	
	Netstat netstat = new Netstat(this);
	Boolean listening = null;
	NetstatLine[] lines = null;

	// First we check on IPV4
	try {
		log.debug("Trying to get ports from IPv4...");
		lines = netstat.gather(false,Netstat.IPv4);
		log.debug("Done geting ports from IPv4, " + lines.length + " connection(s) found");
		listening = new Boolean("false");
		for(int i = 0; i < lines.length; i++){
			if( ("111".equals(lines[i].getLocalPort())) &&
					(("tcp".equals(lines[i].getProtocol()) && "LISTEN".equals(lines[i].getState())) ||
						("udp".equals(lines[i].getProtocol())))){
				listening = new Boolean("true");
				log.info("Portmapper found to be running on IPv4");
				break;
			}
		}
	}catch (CollectorException e) {
		log.warn("Collector exception while getting ports for IPv4: " + e.toString());
		log.warn("IPv4 not installed ?");
		e.logMessage(this,"isPortmapperRunning");
	}

	// Then on IPV6
	if(listening == null || listening == false) {
		try {
			log.debug("Trying to get ports from IPv6...");
			lines = netstat.gather(false,Netstat.IPv6);
			log.debug("Done geting ports from IPv6, " + lines.length + " connection(s) found");
			listening = new Boolean("false");
			for(int i = 0; i < lines.length; i++){
				if( ("111".equals(lines[i].getLocalPort())) &&
						(("tcp".equals(lines[i].getProtocol()) && "LISTEN".equals(lines[i].getState())) ||
						("udp".equals(lines[i].getProtocol())))){
					listening = new Boolean("true");
					break;
				}
			}
		} catch (CollectorException e) {
			log.warn("Collector exception while getting ports for IPv6: " + e.toString());
			log.warn("IPv6 not installed ?");
			e.logMessage(this,"isPortmapperRunning");
		}
	}
	return listening!=null && !listening;
	}
}
