/*
 * Collects DHCP client settings on AIX, SunOS, HP-UX and Linux by parsing the platform's
 * configuration files into three collector tables: plain name/value settings, global options, and
 * per-interface settings. executeV2 checks the optional CONFIG_FILE parameter, puts a column-name
 * header row in each of three Messages, and picks one parser by the os.name system property. Each
 * parser appends rows to that shared Message array at fixed indexes 0, 1 and 2, so the order of
 * TABLENAME must match those indexes. Every parser strips '#' comments that fall outside double
 * quotes, and adds one placeholder row per table when a file is missing (FILE_EXIST 0) or yields
 * no entries (FILE_EXIST 1). File errors come back as LocalizedException, which executeV2 turns
 * into a single error message.
 */
package unix.any;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.LocalizedException;
import com.ibm.jac.Message;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Types;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * <p>Title: DhcpClientConfigV1</p>
 *
 * <p>Description: This class is the implementation of the 
 * UNIX_DHCP_CLIENT_CFG_V1 collector.  The purpose of this collector is
 * to gather information regarding the DHCP client.  </p>
 */
public class DhcpClientConfigV1 extends CollectorV2

{
	/**
	 * Release number reported by getReleaseNumber.
	 */
	private static final int RELEASE = 1;
	/**
	 * Table order is fixed: index 0 holds general name/value rows, 1 global options, 2
	 * per-interface rows, and every parser writes to messages[0..2] by these positions.
	 */
	private static final String[] TABLENAME = { "UNIX_DHCP_CLIENT_CFG_V1",
			"UNIX_DHCP_CFG_OPTIONS_V1", "UNIX_DHCP_INTERFACE_CFG_V1" };
	/**
	 * Text returned by getDescription; the default paths it lists are the DEFAULT_DHCP_LOCATION_*
	 * constants below.
	 */
	private static final String DESCRIPTION =
		"Description: This collector returns information about the DHCP client configuration.\n"
			+ " Default parameter: CONFIG_FILE \n"
			+ " Default Value: /etc/dhcpcd.ini on AIX, /etc/default/dhcpagent on Solaris, /etc/rc.config.d/netconf and /etc/rc.config.d/netconf-ipv6 on HP-UX, /etc/dhclient.conf and /etc/pump.conf on Linux.";
	/**
	 * The only parameter; executeV2 reads its values through PARAMETERS[0] and accepts at most one
	 * non-empty value.
	 */
	private static final String[] PARAMETERS = { "CONFIG_FILE" };
	/**
	 * executeV2 compares os.name against these spellings with equalsIgnoreCase, so a platform
	 * reporting a different name gets only header rows.
	 */
	private static final String[] COMPATIBLE_OS =
		{ "AIX", "HP-UX", "LINUX", "SUNOS" };
	/**
	 * Row i lists the columns of table TABLENAME[i]; parsers fill Object arrays by position in
	 * this order, and the last column of every table is the FILE_EXIST flag.
	 */
	private static final CollectorV2.CollectorTable.Column[][] TABLE_DEFINITION =
		{	{ new CollectorV2.CollectorTable.Column(
				"CONFIG_FILE",
				Types.VARCHAR,
				256),
			new CollectorV2.CollectorTable.Column(
				"CONFIG_NAME",
				Types.VARCHAR,
				30),
			new CollectorV2.CollectorTable.Column(
				"CONFIG_VALUE",
				Types.VARCHAR,
				256),
			new CollectorV2.CollectorTable.Column(
				"FILE_EXIST",
				Types.SMALLINT,
				0)},

			{ new CollectorV2.CollectorTable.Column(
				"CONFIG_FILE",
				Types.VARCHAR,
				256),
			new CollectorV2.CollectorTable.Column(
				"OPTION_NAME",
				Types.VARCHAR,
				64),
			new CollectorV2.CollectorTable.Column(
				"OPTION_VALUE",
				Types.VARCHAR,
				128),
			new CollectorV2.CollectorTable.Column(
				"FILE_EXIST",
				Types.SMALLINT,
				0)},

			{ new CollectorV2.CollectorTable.Column(
				"CONFIG_FILE",
				Types.VARCHAR,
				256),
			new CollectorV2.CollectorTable.Column(
				"INTERFACE",
				Types.VARCHAR,
				16),
			new CollectorV2.CollectorTable.Column(
				"CONFIG_NAME",
				Types.VARCHAR,
				64),
			new CollectorV2.CollectorTable.Column(
				"CONFIG_VALUE",
				Types.VARCHAR,
				128),
			new CollectorV2.CollectorTable.Column(
				"FILE_EXIST",
				Types.SMALLINT,
				0)}
			};
	/**
	 * Resource bundle name passed with every message key so messages can be localized.
	 */
	private static final String COMMON_MESSAGE_CATALOG =
		"com.ibm.jac.msg.CollectorMessages";
	/**
	 * Used both for entry/exit tracing and as the {1} argument of the generic exception message.
	 */
	private static final String EXECUTE_METHOD_NAME = "executeV2()";

	/**
	 * Read by getAixDhcpFileEntries when no CONFIG_FILE value is given.
	 */
	private static final String DEFAULT_DHCP_LOCATION_AIX =
		"/etc/dhcpcd.ini";
	/**
	 * Default HP-UX file, read first; rows from it come before rows from the IPv6 file.
	 */
	private static final String DEFAULT_DHCP_LOCATION_HPUX =
		"/etc/rc.config.d/netconf";
	/**
	 * Second default HP-UX file; it shares the interface index map with the first file.
	 */
	private static final String DEFAULT_DHCP_LOCATION_HPUX_V6 =
		"/etc/rc.config.d/netconf-ipv6";
	/**
	 * Read by getSunOSDhcpFileEntries when no CONFIG_FILE value is given.
	 */
	private static final String DEFAULT_DHCP_LOCATION_SUNOS =
		"/etc/default/dhcpagent";
	/**
	 * Default Linux file parsed with the semicolon and brace grammar of the first half of
	 * getLinuxDhcpFileEntries.
	 */
	private static final String DEFAULT_DHCP_LOCATION_LINUX_1 =
		"/etc/dhclient.conf";
	/**
	 * Default Linux file parsed with the line-based device-block grammar of the second half of
	 * getLinuxDhcpFileEntries.
	 */
	private static final String DEFAULT_DHCP_LOCATION_LINUX_2 =
		"/etc/pump.conf";
	
	/**
	 * Each count must equal the length of the matching TABLE_DEFINITION row; index count-1 is
	 * where FILE_EXIST is stored.
	 */
	private static int no_of_columns_t1 = 4;
	private static int no_of_columns_t2 = 4;
	private static int no_of_columns_t3 = 5;
	/**
	 * A line starting with this is skipped whole; elsewhere it starts a trailing comment only when
	 * an even number of quotes precede it.
	 */
	private static final String COMMENT_CHAR = "#";
	/**
	 * Used both as a tokenizer delimiter for quote counting and to reject SunOS/HP-UX entries
	 * whose quote comes before '='.
	 */
	private static final String DOUBLE_QUOTE = "\"";
	/**
	 * Compared with equalsIgnoreCase, so OPTION and Option are also treated as option statements.
	 */
	private static final String OPTION = "option";
	private static final String INTERFACE = "interface";
	/**
	 * HP-UX array-style names such as X[0] use the text between these brackets as the interface
	 * index.
	 */
	private static final String LEFT_BRACKET = "[";
	private static final String RIGHT_BRACKET = "]";
	/**
	 * In the Linux dhclient grammar a statement is complete once it ends with this, and values are
	 * cut at its first occurrence.
	 */
	private static final String SEMI_COLON = ";";
	/**
	 * Braces open and close interface, alias and lease blocks in the AIX and Linux grammars.
	 */
	private static final String LEFT_BRACE = "{";
	private static final String RIGHT_BRACE = "}";
	/**
	 * Linux keywords; PSEUDO and LEASE are matched as substrings of the first token, ALIAS as the
	 * whole token.
	 */
	private static final String PSEUDO = "pseudo";
	private static final String ALIAS = "alias";
	private static final String LEASE = "lease";
	/**
	 * Keyword that opens an interface block in the pump-style file.
	 */
	private static final String DEVICE = "device";
    /**
     * Stored as Short in the FILE_EXIST column: 0 when the file was not found, 1 when it exists.
     */
    private static final short FALSE = 0;
    private static final short TRUE = 1;


	/**
	 * getCompatibleOS
	 *
	 * @return String[]
	 */
	public String[] getCompatibleOS()
	{
		// Returns the shared static array itself rather than a copy.
		return COMPATIBLE_OS;
	}
	/**
	 * getReleaseNumber
	 *
	 * @return int
	 */
	public int getReleaseNumber()
	{
		return RELEASE;
	}
	/**
	 * getDescription
	 *
	 * @return String
	 */
	public String getDescription()
	{
		return DESCRIPTION;
	}
	/**
	 * getParameters
	 *
	 * @return Vector
	 */
	public Vector getParameters()
	{
		// A new Vector is built on each call, so callers may change it without affecting
		// PARAMETERS.
		Vector parameters = new Vector();
		parameters.addAll(Arrays.asList(PARAMETERS));
		return parameters;
	}
	/**
	 * getTables
	 *
	 * @return CollectorV2.CollectorTable[]
	 */
	public CollectorV2.CollectorTable[] getTables()
	{
		// Fresh table objects are built on every call; executeV2 calls this to read back the
		// column names for its header rows.
		CollectorV2.CollectorTable[] table =
			new CollectorV2.CollectorTable[TABLENAME.length];
		for (int i = 0; i < TABLENAME.length; ++i)
		{
			table[i] = new CollectorV2.CollectorTable(TABLENAME[i]);
			// Columns are added in TABLE_DEFINITION order, which is the positional order of the
			// data arrays built by the parsers.
			for (int j = 0; j < TABLE_DEFINITION[i].length; ++j)
			{
				table[i].addColumn(TABLE_DEFINITION[i][j]);
			}
		}
		return table;
	}

	/**
	 * executeV2
	 *
	 * @return Message[]
	 */
	public Message[] executeV2()
	{
		// Holds the user-supplied path when exactly one non-empty CONFIG_FILE value is given.
		String filename = null;

		// Every return path below calls exit to pair with this entry call for tracing.
		entry(this, EXECUTE_METHOD_NAME);
		// The vector may contain null or empty entries, which the loop below removes in place.
		Vector values = getParameterValues(PARAMETERS[0]);

		// Remove all of the null and empty strings from the parameter list
		for (int i = 0; i < values.size(); ++i)
		{
			// After remove(i) the next element shifts into slot i, so i is stepped back to test
			// it; for [null, "x", ""] this leaves ["x"].
			if (values.elementAt(i) == null || values.elementAt(i).equals(""))
			{
				values.remove(i);
				--i;
			}
		}
		// Verify that number of parameters passed in is valid
		if (values.size() > 1)
		{
			// More than one value is rejected with a single error message and no table data is
			// returned.
			exit(this, EXECUTE_METHOD_NAME);
			return new Message[] 
								{ errorMessage(
										"HCVHC0010E",
										COMMON_MESSAGE_CATALOG,
										"Parameter {0} cannot have more than one value.",
											new Object[]
											{ PARAMETERS[0] })};
		}
		// Tables are rebuilt only to read their column definitions back for the header rows.
		CollectorV2.CollectorTable[] collectorTables = this.getTables();
		Vector[] tableDefinitions = new Vector[TABLENAME.length];
		Message[] messages = new Message[TABLENAME.length];
		for (int tableIndex = 0; tableIndex < TABLENAME.length; ++tableIndex)
		{
			// Each Message is named after its table, so messages[i] carries rows for TABLENAME[i].
			messages[tableIndex] = new Message(TABLENAME[tableIndex]);
			tableDefinitions[tableIndex] =
				collectorTables[tableIndex].getColumns();
			String[] columnNames =
				new String[tableDefinitions[tableIndex].size()];
			for (int i = 0; i < tableDefinitions[tableIndex].size(); ++i)
			{
				columnNames[i] =
					((CollectorV2.CollectorTable.Column) tableDefinitions[tableIndex].elementAt(i))
						.getName();
			}
			// The first row of each table is the array of column names; parser rows are appended
			// after it.
			messages[tableIndex].getDataVector().addElement(columnNames);
		}
        
		try
		{
			// The OS name decides which parser runs; a name matching none of the four branches
			// leaves only the header rows.
			String osName = System.getProperty("os.name");
			// With a parameter, only that one file is parsed; HP-UX and Linux get null as their
			// second file, which their parsers skip.
			if (values.size() != 0)
			{
				filename = (String) values.elementAt(0);
				if(osName.equalsIgnoreCase("AIX"))
				{
					getAixDhcpFileEntries(filename, messages);
				}
				else if(osName.equalsIgnoreCase("SUNOS"))
				{
					getSunOSDhcpFileEntries(filename, messages);
				}
				else if(osName.equalsIgnoreCase("HP-UX"))
				{
					getHpUxDhcpFileEntries(filename,null,messages);
				}
				else if(osName.equalsIgnoreCase("LINUX"))
				{
					// A user-supplied Linux file is always parsed with the dhclient grammar,
					// because it is passed as the first argument.
					getLinuxDhcpFileEntries(filename,null, messages);		
				}
			}
			else
			{
				// Without a parameter the platform defaults are used, and HP-UX and Linux each
				// read two files.
				if(osName.equalsIgnoreCase("AIX"))
				{
					getAixDhcpFileEntries(DEFAULT_DHCP_LOCATION_AIX,messages);
				}
				else if(osName.equalsIgnoreCase("SUNOS"))
				{
					getSunOSDhcpFileEntries(DEFAULT_DHCP_LOCATION_SUNOS,messages);
				}
				else if(osName.equalsIgnoreCase("HP-UX"))
				{
					getHpUxDhcpFileEntries(DEFAULT_DHCP_LOCATION_HPUX,
							DEFAULT_DHCP_LOCATION_HPUX_V6,messages);
				}
				else if(osName.equalsIgnoreCase("LINUX"))
				{
					getLinuxDhcpFileEntries(DEFAULT_DHCP_LOCATION_LINUX_1,
							DEFAULT_DHCP_LOCATION_LINUX_2,messages);				
				}
                    
			}
		}
		catch (LocalizedException le)
		{
			// A LocalizedException from a parser discards all collected rows, including headers,
			// and returns one error message instead.
			stackTrace(le, this, EXECUTE_METHOD_NAME);
			exit(this, EXECUTE_METHOD_NAME);
			messages = new Message[] { errorMessage(le)};
		}
		catch (Exception ex)
		{
			stackTrace(ex, this, EXECUTE_METHOD_NAME);
			exit(this, EXECUTE_METHOD_NAME);
			// Any other exception is reported by class name in one generic error message, also
			// replacing all table data.
			messages =
				new Message[] 
								{ errorMessage(
										"HCVHC0000E",
										COMMON_MESSAGE_CATALOG,
										"The {0} collector encountered "
											+ "an exception in the {1} method. The following exception "
											+ "was not handled: {2}.",
											new Object[]
											{ this.getClass().getName(),
											EXECUTE_METHOD_NAME,
										ex.getClass().getName()	})};
		}
		exit(this, EXECUTE_METHOD_NAME);
		// On success this holds three messages, each with a header row followed by the parser's
		// rows.
		return messages;
	}
	
	/**
	 * This method is called when the underlying OS is AIX.  It will read
	 * the DHCP Config file and put all the entries that are found into Collector tables.
	 * @param absoluteFilename
	 * @param messages - Array of messages to which tuples are added.
	 * @throws LocalizedException
	 */
	private void getAixDhcpFileEntries(String absoluteFilename, Message[] messages) throws 
	LocalizedException                                                      
	{
		// Local name used for entry/exit tracing of this parser.
		final String METHOD_NAME = "getAixDhcpFileEntries()";
		entry(this,METHOD_NAME);
		 
		FileReader fileReader = null;
		BufferedReader buffReader = null;
		String line = null;
		// Non-null while an entry is being built across backslash-continued lines; null means the
		// next line starts a new entry.
		StringBuffer tempSbuf = null;
        // Counts double quotes over the whole entry, including continuation lines, so an odd value
        // means an unclosed quote.
        int quoteCount = 0;
							
		String dhcpConfigFile = null;
		String dhcpLine = null;
		// Name from the last "interface" line; it labels rows written inside the following brace
		// block and is cleared by '}'.
		String interfaceName = "";
		Object[] data_t1 = null;
		Object[] data_t2 = null;
		Object[] data_t3 = null;
		// 1 between a '{' and the matching '}', 0 otherwise; it decides whether option and other
		// lines go to the interface table.
		int isBlockBegun = 0;
        // Set as soon as any row is written from the file, so the placeholder rows below are added
        // only for files with no usable entries.
        boolean entryFound = false;  
         
    	try
    	{
    	    File f = new File(absoluteFilename);
			// The absolute path is stored in the CONFIG_FILE column of every row and used in every
			// log message.
			dhcpConfigFile = f.getAbsolutePath(); 
            
            if (f.exists())
            {
                fileReader = new FileReader(f);
                buffReader = new BufferedReader(fileReader);
                while ((line = buffReader.readLine()) != null)
                {
                	// Trimming first lets indented comment lines and blank lines be skipped by the
                	// test below.
                	line = line.trim();
                	if (!line.startsWith(COMMENT_CHAR) && line.length() != 0)
                	{
                		// Drop trailing comments that are not inside quotes
                		StringTokenizer stQuote = new StringTokenizer(line,DOUBLE_QUOTE + COMMENT_CHAR,true);                		
                		// Starting a new entry resets the quote count; during a continuation the
                		// buffer and count carry over from the previous line.
                		if(tempSbuf == null)
                		{
                			quoteCount = 0;
                			tempSbuf = new StringBuffer();
                		}
                		
                		// Delimiters are returned as tokens: for a "x#y" # c the '#' inside quotes
                		// is kept at count 1, and the later '#' at count 2 stops the scan, giving
                		// a "x#y".
                		while(stQuote.hasMoreTokens())
                		{
                			String token = stQuote.nextToken();
                			
                			if (token.equals(DOUBLE_QUOTE))
                				quoteCount++;

                			if (token.equals(COMMENT_CHAR) && quoteCount % 2 == 0 )
                				break;	
                			tempSbuf.append(token);
                		}
                		// Holds the entry so far, stripped of its trailing comment.
                		dhcpLine = tempSbuf.toString().trim();
  						
						// A trailing backslash continues the entry on the next line
						if (dhcpLine.endsWith("\\"))
						{
							int length = dhcpLine.length();
							// The backslash is dropped and the rest kept as the buffer for the
							// next line; option 1 \ followed by abc becomes option 1 abc.
							tempSbuf = new StringBuffer(dhcpLine.substring(0, length - 1));

						}
                		else
						{                			
							// An entry with an odd number of quotes is logged as not valid and
							// discarded, and the buffer is reset for the next entry.
							if ((quoteCount % 2) != 0)
							{
								logMessage("HCVHC0028W",
									COMMON_MESSAGE_CATALOG,
									"An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}.",
									new Object[]
									{ dhcpConfigFile,
									dhcpLine});
								tempSbuf = null;
							}
							else
							{
								tempSbuf=null;
								// The completed entry is split on whitespace, and its first token
								// selects the table and row layout below.
								StringTokenizer st = new StringTokenizer(dhcpLine);
								String token = st.nextToken().trim();
						
								// A line starting with '{' opens a block; if more follows, it is
								// stored as one interface row, so { option 12 host } gives name
								// 12, value "host " and closes the block on '}'.
								if (token.equals(LEFT_BRACE))
								{
									isBlockBegun = 1;
									if (st.hasMoreTokens())
									{
									    entryFound = true;
										data_t3 = new Object[no_of_columns_t3];
										data_t3[0]=dhcpConfigFile;
										data_t3[1]=interfaceName;
										token=st.nextToken().trim();
										if(token.equalsIgnoreCase(OPTION))
		                                {           
		                                    if (st.hasMoreTokens())
		    									data_t3[2] = st.nextToken().trim();

											else if(token.equalsIgnoreCase(RIGHT_BRACE))
											{
												interfaceName = "";
												isBlockBegun = 0;										
											}	

											else
												data_t3[2] = token;                        							
		                                }   							    
									    // Remaining tokens up to an optional closing brace form
									    // the value, each followed by a space.
									    StringBuffer buff = new StringBuffer("");
									    while (st.hasMoreTokens())
										{
									        token = st.nextToken().trim();
									        if(token.equalsIgnoreCase(RIGHT_BRACE))
									        {							        	 
											 interfaceName = "";
											 isBlockBegun = 0;
											 break;
									        }
									        else
									            buff.append(token + " ");
										}
									    data_t3[3] = buff.toString();			    
									    // The FILE_EXIST flag goes in the last column; unset
									    // columns stay null.
									    data_t3[no_of_columns_t3-1]= new Short(TRUE);
									    messages[2].getDataVector().addElement(data_t3);
									}
								}
								else if(token.equals(RIGHT_BRACE))
								{
								    // A closing brace on its own line ends the block and forgets
								    // the interface name.
								    interfaceName = "";
									isBlockBegun = 0;
								}
								else if (token.equalsIgnoreCase(INTERFACE))
								{
									// The name is only remembered here; the block itself starts at
									// the next '{'.
									if (st.hasMoreTokens())
										interfaceName = st.nextToken().trim();
								}
								else if(token.equalsIgnoreCase(OPTION) && isBlockBegun!=0)
								{
								        entryFound = true;
								        data_t3 = new Object[no_of_columns_t3];
										data_t3[0]=dhcpConfigFile;
										data_t3[1]=interfaceName;
								        
								        if (st.hasMoreTokens())
				                            data_t3[2] = st.nextToken().trim();
				                        if (st.hasMoreTokens())
				                        {	                           
				                            StringBuffer buff = new StringBuffer("");
				                            while (st.hasMoreTokens())
											{
				                                // Value tokens are joined with a space after each
				                                // one, so the stored value ends with a space.
				                                token = st.nextToken().trim()+" ";
				                                buff.append(token);
											}
				                            data_t3[3] = buff.toString();
				                        }
				            
				                        data_t3[no_of_columns_t3-1]= new Short(TRUE);
				                        messages[2].getDataVector().addElement(data_t3);
								}
								else if(token.equalsIgnoreCase(OPTION) && isBlockBegun==0)
								{
								    // Outside a block, option 12 myhost becomes a global option
								    // row with name 12; here the value tokens are joined with no
								    // separator.
								    entryFound = true;
								    data_t2 = new Object[no_of_columns_t2];
								    data_t2[0]=dhcpConfigFile;
								    if (st.hasMoreTokens())
								        data_t2[1] = st.nextToken().trim();
								    if (st.hasMoreTokens())
		                            {                                
		                                 StringBuffer buff = new StringBuffer("");
		                                 while (st.hasMoreTokens())
		    							{
		                                     token = st.nextToken().trim();
		                                     buff.append(token);
		    							}
		                                 data_t2[2] = buff.toString();
		                            }
		                            data_t2[no_of_columns_t2-1]= new Short(TRUE);
		                            messages[1].getDataVector().addElement(data_t2);
								}    
								else
							    {
									// Any other keyword inside a block becomes an interface row
									// named by that keyword, with value null if nothing follows
									// it.
									if(isBlockBegun!=0)
									{
									    entryFound = true;
									    data_t3 = new Object[no_of_columns_t3];
										data_t3[0]=dhcpConfigFile;
										data_t3[1]=interfaceName;
										data_t3[2]=token;
										if (st.hasMoreTokens())
										{                            
		                                    StringBuffer buff = new StringBuffer("");
		                                    while (st.hasMoreTokens())
		    								{
		                                        token = st.nextToken().trim()+" ";
		                                        buff.append(token);
											}
		                                    data_t3[3] = buff.toString();
										}
		                                data_t3[no_of_columns_t3-1]= new Short(TRUE);
		                                messages[2].getDataVector().addElement(data_t3);
									}
									else                    
		                            {
		                                // Any other keyword outside a block becomes a general row,
		                                // so numLogs 4 gives name numLogs and value "4 ".
		                                entryFound = true;
		                                data_t1 = new Object[no_of_columns_t1];
		                                data_t1[0]=dhcpConfigFile;
		                                data_t1[1]=token;
		                                if (st.hasMoreTokens())
		                                {                            
		                                    StringBuffer buff = new StringBuffer("");
		                                    while (st.hasMoreTokens())
		    								{
		                                        token = st.nextToken().trim()+" ";
		                                        buff.append(token);
		    								}
		                               	data_t1 [2] = buff.toString();
		                                }
		                                data_t1[no_of_columns_t1-1]= new Short(TRUE);
		                                messages[0].getDataVector().addElement(data_t1);                                            
		                            } 					    	
							    }
							}
						}
                	}
                }
                // An existing file with no usable entries still gets one row per table, with
                // FILE_EXIST 1 and null name and value.
                if (!entryFound)
				{
					logMessage("HCVHC0029W",
						COMMON_MESSAGE_CATALOG,
						"The file {0} exists but does not contain any valid data.",
						new Object[] { dhcpConfigFile });
					data_t1 = new Object[no_of_columns_t1];
					data_t1[0] = dhcpConfigFile;
					data_t1[no_of_columns_t1 - 1] = new Short(TRUE);
					messages[0].getDataVector().addElement(data_t1);
					data_t2 = new Object[no_of_columns_t2];
					data_t2[0] = dhcpConfigFile;
					data_t2[no_of_columns_t2 - 1] = new Short(TRUE);
					messages[1].getDataVector().addElement(data_t2);
					data_t3 = new Object[no_of_columns_t3];
					data_t3[0] = dhcpConfigFile;
					data_t3[no_of_columns_t3 - 1] = new Short(TRUE);
					messages[2].getDataVector().addElement(data_t3);
				}
			}
			else
            {
                // A missing file is not an error: each table gets one row holding the path and
                // FILE_EXIST 0.
                logMessage("HCVHC0011W",
									COMMON_MESSAGE_CATALOG,
									"File {0} does not exist.",
									new Object[] {dhcpConfigFile});
                
                Object[] data1 = new Object[no_of_columns_t1];
                data1[0] = dhcpConfigFile;
                data1[no_of_columns_t1-1] = new Short(FALSE);
                messages[0].getDataVector().addElement(data1);
                Object[] data2 = new Object[no_of_columns_t2];
                data2[0] = dhcpConfigFile;
                data2[no_of_columns_t2-1] = new Short(FALSE);
                messages[1].getDataVector().addElement(data2);
                Object[] data3 = new Object[no_of_columns_t3];
                data3[0] = dhcpConfigFile;
                data3[no_of_columns_t3-1] = new Short(FALSE);
                messages[2].getDataVector().addElement(data3);
                
            } 
        
        } 
        
        catch(Exception e) 
        {   
            // Only FileNotFoundException and IOException are turned into LocalizedException here;
            // other exception types end the method with no exception raised.
            stackTrace(e, this, "getAixDhcpFileEntries");
            // FileNotFoundException is tested first because it is a subclass of IOException and
            // would otherwise get the read-error message.
            if (e instanceof FileNotFoundException)
                {      
                    throw new LocalizedException ("HCVHC0001E",
                                                      COMMON_MESSAGE_CATALOG,
                                                      "An error occurred opening the file {0}.",
                                                      new Object[]{dhcpConfigFile} );
                    
                }
                else if (e instanceof IOException)
                {
                    // Read failures after the file was opened use the read-error message.
                    throw new LocalizedException ("HCVHC0002E",
                                                      COMMON_MESSAGE_CATALOG,
                                                      "An error occurred reading the file {0}.",
                                                      new Object[]{dhcpConfigFile} );
                }
        }   
        
        finally
        {
            try
            {
                // Closing the BufferedReader also closes the FileReader it wraps; close errors are
                // ignored so exit still runs.
                if (buffReader!= null)
                {
                    buffReader.close();
                }
            }
            catch(Exception e)
            {
                
            }
            // exit runs on every path, including when a LocalizedException is thrown.
            exit(this,METHOD_NAME);
        }                
        
	}

	/**
	 * This method is called when the underlying OS is SunOS.  It will read
	 * the DHCP Config file and put all the entries that are found into Collector tables.
	 * @param absoluteFilename
	 * @param messages - Array of messages to which tuples are added.
	 * @throws LocalizedException
	 */
	private void getSunOSDhcpFileEntries(String absoluteFilename, Message[] messages) throws 
	LocalizedException                                                      
	{
		// Local name used for entry/exit tracing of this parser.
		final String METHOD_NAME = "getSunOSDhcpFileEntries()";
		entry(this,METHOD_NAME);
		
		FileReader fileReader = null;
		BufferedReader buffReader = null;
		String line = null;
		 
		String dhcpConfigFile = null;
		String dhcpLine = null;
		StringBuffer tempSbuf = null;
        int quoteCount = 0;
		// Set once any data row is written; if it stays false, placeholder rows are added for each
		// table.
		boolean entryFound = false;          
		Object[] data_t1 = null;
		Object[] data_t2 = null;
		Object[] data_t3 = null;
        
		try
		{
			File f = new File(absoluteFilename);
			// The absolute path fills the CONFIG_FILE column of every row and the log messages.
			dhcpConfigFile = f.getAbsolutePath(); 
			if (f.exists())
			{
				fileReader = new FileReader(f);
				buffReader = new BufferedReader(fileReader);
				while ((line = buffReader.readLine()) != null)
				{
				    // Lines are trimmed so indented comments and blank lines are skipped.
				    line = line.trim(); 
					if (!line.startsWith(COMMENT_CHAR) && line.length() != 0)
					{
						// Drop trailing comments that are not inside quotes
						StringTokenizer stQuote = new StringTokenizer(
								line,DOUBLE_QUOTE + COMMENT_CHAR,
								true);

						// The buffer is reset on every line below, so the quote count here always
						// starts from zero for each line.
						if(tempSbuf == null)
						{
							quoteCount = 0;
							tempSbuf = new StringBuffer();
						}

						while(stQuote.hasMoreTokens())
						{
							String token = stQuote.nextToken();

							if (token.equals(DOUBLE_QUOTE))
								quoteCount++;

							if (token.equals(COMMENT_CHAR) && quoteCount % 2 == 0 )
								break;	

							tempSbuf.append(token);
						}
						// The line with any trailing comment outside quotes removed.
						dhcpLine = tempSbuf.toString().trim();

						// This format has no continuation lines, so each line is a complete entry.
						tempSbuf=null;

						// An entry must have '=' after at least one character; =value, key= and
						// lines with no '=' are logged as not valid.
						if(dhcpLine.indexOf("=") >= 1)
						{
							if (!dhcpLine.endsWith("=") && !dhcpLine.startsWith("="))
							{

								// A quote before the '=' means the key is quoted, as in "x"=1, and
								// the entry is rejected; quotes inside the value are allowed.
								if(dhcpLine.indexOf(DOUBLE_QUOTE)!=-1 && 
										(dhcpLine.indexOf("=")>dhcpLine.indexOf(DOUBLE_QUOTE)))
								{
									logMessage("HCVHC0028W",
											COMMON_MESSAGE_CATALOG,
											"An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}.",
											new Object[] {dhcpConfigFile,dhcpLine});
								
								}
								else if((quoteCount % 2)!=0)
								{
									// An unclosed quote in the value makes the entry not valid and
									// it is skipped.
									logMessage("HCVHC0028W",
											COMMON_MESSAGE_CATALOG,
											"An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}.",
											new Object[] {dhcpConfigFile, dhcpLine});
								}

								else                        
								{ 
									// Splitting on every '=' means A=b=c gives key A and value "b
									// c ", since the later pieces are joined with spaces.
									StringTokenizer st = new StringTokenizer(
											dhcpLine, "=");
									String dhcpToken = st.nextToken().trim();
									// A key with no dot is a general setting, so
									// RELEASE_ON_SIGTERM=yes becomes a row with value "yes "; the
									// global option table gets only placeholder rows from this
									// parser.
									if (dhcpToken.indexOf(".") == -1)
									{
										entryFound = true;
										data_t1 = new Object[no_of_columns_t1];
										data_t1[0] = dhcpConfigFile;
										data_t1[1] = dhcpToken;
										if (st.hasMoreTokens())
										{
											StringBuffer buff = new StringBuffer("");
											while (st.hasMoreTokens())
											{

												buff.append(st.nextToken().trim()
														+ " ");
											}
											data_t1[2] = buff.toString();
										}
										data_t1[no_of_columns_t1 - 1] = new Short(
												TRUE);
										messages[0].getDataVector().addElement(data_t1);

									}
									else
									{
										// "interface.name" entries go to the interface table
										entryFound = true;
										data_t3 = new Object[no_of_columns_t3];
										data_t3[0] = dhcpConfigFile;
										// The key is split at its first dot:
										// hme0.PARAM_REQUEST_LIST=1,3 gives interface hme0, name
										// PARAM_REQUEST_LIST and value "1,3 ".
										int dot = dhcpToken.indexOf(".");
										data_t3[1] = dhcpToken.substring(0, dot);
										data_t3[2] = dhcpToken.substring(dot + 1);

										if (st.hasMoreTokens())
										{
											StringBuffer buff = new StringBuffer("");
											while (st.hasMoreTokens())
											{

												buff.append(st.nextToken().trim()
														+ " ");
											}
											data_t3[3] = buff.toString();
										}
										data_t3[no_of_columns_t3 - 1] = new Short(
												TRUE);
										messages[2].getDataVector().addElement(data_t3);

									}
								}
							}
							else
							{
								logMessage("HCVHC0028W",
										COMMON_MESSAGE_CATALOG,
										"An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}.",
										new Object[] {dhcpConfigFile,dhcpLine});
							}
						}
						else
						{
							logMessage("HCVHC0028W",
									COMMON_MESSAGE_CATALOG,
									"An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}.",
									new Object[] {dhcpConfigFile,dhcpLine});
						}

					}
				}
                // Placeholder rows with FILE_EXIST 1 mark an existing file that held no accepted
                // entries.
                if(!entryFound)
                {
                    logMessage("HCVHC0029W",
                    		COMMON_MESSAGE_CATALOG,
							"The file {0} exists but does not contain any valid data.",
							new Object[] {dhcpConfigFile});
                    data_t1 = new Object[no_of_columns_t1];
                    data_t1[0] = dhcpConfigFile;
                    data_t1[no_of_columns_t1-1] = new Short(TRUE);
                    messages[0].getDataVector().addElement(data_t1);
                    
                    data_t2 = new Object[no_of_columns_t2];
                    data_t2[0] = dhcpConfigFile;
                    data_t2[no_of_columns_t2-1] = new Short(TRUE);
                    messages[1].getDataVector().addElement(data_t2);
                    
                    data_t3 = new Object[no_of_columns_t3];
                    data_t3[0] = dhcpConfigFile;
                    data_t3[no_of_columns_t3-1] = new Short(TRUE);
                    messages[2].getDataVector().addElement(data_t3);
                    
                }
             
            }
            else
            {
                // A missing file gives one row per table with only the path and FILE_EXIST 0.
                logMessage("HCVHC0011W",
									COMMON_MESSAGE_CATALOG,
									"File {0} does not exist.",
									new Object[] {dhcpConfigFile});
                Object[] data1= new Object[no_of_columns_t1];
                data1[0] = dhcpConfigFile;
                data1[no_of_columns_t1-1] = new Short(FALSE);
                messages[0].getDataVector().addElement(data1);
                Object[] data2= new Object[no_of_columns_t2];
                data2[0] = dhcpConfigFile;
                data2[no_of_columns_t2-1] = new Short(FALSE);
                messages[1].getDataVector().addElement(data2);
                 
                Object[] data3= new Object[no_of_columns_t3];
                data3[0] = dhcpConfigFile;
                data3[no_of_columns_t3-1] = new Short(FALSE);
                messages[2].getDataVector().addElement(data3);
 
            }    
        
        }
		catch(Exception e) 
		{   
			stackTrace(e, this, "getSunOSDhcpFileEntries");
			// FileNotFoundException is checked before its superclass IOException so each gets its
			// own message; other exceptions are not rethrown here.
			if (e instanceof FileNotFoundException)
			{      
				throw new LocalizedException ("HCVHC0001E",
												COMMON_MESSAGE_CATALOG,
												"An error occurred opening the file {0}.",
												new Object[] {dhcpConfigFile} );
				
			}
			else if (e instanceof IOException)
			{
				throw new LocalizedException ("HCVHC0002E",
												COMMON_MESSAGE_CATALOG,
												"An error occurred reading the file {0}.",
												new Object[] {dhcpConfigFile});
			}
		}
		finally
		{
			try
			{
				if (buffReader!= null)
				{
					// Closing the BufferedReader closes the wrapped FileReader as well.
					buffReader.close();
				}
			}
			catch(Exception e)
			{

			}
			// exit is reached whether the method returns normally or throws.
			exit(this,METHOD_NAME);
		}


	}

	/**
	 * This method is called when the underlying OS is HP-UX.  It will read
	 * the DHCP Config files and put all the entries that are found into Collector tables.
	 * @param absoluteFilename1
	 * @param absoluteFilename2
	 * @param messages - Array of messages to which tuples are added.
	 * @throws LocalizedException
	 */
	private void getHpUxDhcpFileEntries(String absoluteFilename1, String absoluteFilename2,
	        Message[] messages) throws  LocalizedException                                                      
    {     
	    // Local name used for entry/exit tracing of this parser.
	    final String METHOD_NAME = "getHpUxDhcpFileEntries()";
		entry(this,METHOD_NAME);
		 
		FileReader fileReader = null;
		BufferedReader buffReader = null;
		String line = null;
		StringBuffer tempSbuf=null;
		 
		String dhcpConfigFile = null;
		String dhcpLine = null;
		int quoteCount = 0;
		// Collects the non-null file names; they are parsed in order, and each file gets its own
		// rows.
		Vector files = new Vector();
		// Maps the index of INTERFACE_NAME[n] to the interface name
		Hashtable prevInterface = new Hashtable();
		File f;
		// Hold the last index and interface name seen in an INTERFACE_NAME entry.
		Object interfaceKey=null;
		Object interfaceValue=null;
		Object[] data_t1 = null;
		Object[] data_t3 = null;
		
		 try
		 {
		     // A null name is skipped, which is how executeV2 limits a user-supplied path to one
		     // file.
		     if(absoluteFilename1!=null)
		         files.add(absoluteFilename1);
		     if(absoluteFilename2!=null)
		         files.add(absoluteFilename2);
		 
		     // The index map is declared outside this loop, so indexes defined in the first file
		     // also label entries in the second.
		     for (int j=0; j<files.size();j++)
		     {
		        String dhcpFile = (String) files.get(j);
				f = new File(dhcpFile); 
				dhcpConfigFile = f.getAbsolutePath(); 
		         
		        if (f.exists())
		        {
		            // Tracked per file, so each file separately gets placeholder rows when it
		            // yields nothing.
		            boolean entryFound = false;
		            // The reader of the previous file is closed before opening the next one.
		            if (buffReader != null) buffReader.close();
		            fileReader = new FileReader(f);
		            buffReader = new BufferedReader(fileReader);
		            
		            while ((line = buffReader.readLine()) != null)
		        	{
		            	line = line.trim();
		            	if (!line.startsWith(COMMENT_CHAR) && line.length() != 0)		        	               		
		            	{
		            		// Drop trailing comments that are not inside quotes
	                		StringTokenizer stQuote = new StringTokenizer(line,DOUBLE_QUOTE + COMMENT_CHAR,true);                		
	                		if(tempSbuf == null)
	                		{
	                			quoteCount = 0;
	                			tempSbuf = new StringBuffer();
	                		}
	                		
	                		while(stQuote.hasMoreTokens())
	                		{
	                			String token = stQuote.nextToken();
	                			
	                			if (token.equals(DOUBLE_QUOTE))
	                				quoteCount++;

	                			if (token.equals(COMMENT_CHAR) && quoteCount % 2 == 0 )
	                				break;	
	                			tempSbuf.append(token);
	                		}
	                		dhcpLine = tempSbuf.toString().trim();
	                		// Each line is a complete entry in this format; no continuation is
	                		// kept.
	                		tempSbuf=null;

		            		// Same checks as the SunOS parser: '=' must follow at least one
		            		// character and the line must neither start nor end with '='.
		            		if(dhcpLine.indexOf("=") >= 1)
		            		{
		            		  if (!dhcpLine.endsWith("=") && !dhcpLine.startsWith("="))    
		            		  {
		            		      // A quote before '=' marks a quoted key and the entry is
		            		      // rejected.
		            		      if( dhcpLine.indexOf(DOUBLE_QUOTE)!=-1 && 
		            		              (dhcpLine.indexOf("=")>dhcpLine.indexOf(DOUBLE_QUOTE)))
		            		      {
		            		            logMessage("HCVHC0028W",
		    									COMMON_MESSAGE_CATALOG,
		    									"An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}.",
		    									new Object[] {dhcpConfigFile,dhcpLine});
		            		      }	      
		            		      else if((quoteCount % 2) != 0 )
		            		      {
		            		        logMessage("HCVHC0028W",
											COMMON_MESSAGE_CATALOG,
											"An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}.",
											new Object[] {dhcpConfigFile,dhcpLine});
		            		      }
		            		      else   
		            		      {
			            		        // The first piece before '=' is the variable name, for
			            		        // example INTERFACE_NAME[0] or HOSTNAME.
			            		        StringTokenizer st
										= new StringTokenizer(dhcpLine, "=");
										String token = st.nextToken().trim();
										
										// INTERFACE_NAME[0]=lan0 records index 0 for lan0 in the
										// map and writes an interface row with interface lan0,
										// name INTERFACE_NAME[0] and value lan0.
										if(token.indexOf("INTERFACE_NAME")!=-1)
										{
										    entryFound = true;
										    data_t3 = new Object[no_of_columns_t3];
										    int left_br = token.indexOf(LEFT_BRACKET);
										    int right_br = token.indexOf(RIGHT_BRACKET);
										    
										    data_t3[0]=dhcpConfigFile;
										    data_t3[2]=token;
										  
										    // The index is the text between the first '[' and the
										    // first ']', so INTERFACE_NAME[12] gives key 12.
										    interfaceKey = token.substring(left_br+1,right_br);
										    
										    if (st.hasMoreTokens())
										        interfaceValue=st.nextToken().trim();
										    
										    // A later INTERFACE_NAME with the same index replaces
										    // the earlier name for entries that follow.
										    prevInterface.put(interfaceKey,interfaceValue);    
										    
										    data_t3[1]=interfaceValue;
										    data_t3[3]=interfaceValue;
										    data_t3[no_of_columns_t3-1]= new Short(TRUE);
										    messages[2].getDataVector().addElement(data_t3);  
										    //end of if interface_name  
										}      
										else if (token.indexOf(LEFT_BRACKET)!=-1)
										{
										    // Other indexed variables become interface rows; after
										    // INTERFACE_NAME[0]=lan0, DHCP_ENABLE[0]=1 gives
										    // interface lan0, name DHCP_ENABLE[0] and value "1 ".
										    entryFound=true;
										    int left_br = token.indexOf(LEFT_BRACKET);
										    int right_br = token.indexOf(RIGHT_BRACKET);
										   	data_t3 = new Object[no_of_columns_t3];
										   	data_t3[0]=dhcpConfigFile;
										   	// Hashtable.get returns null for an index not yet
										   	// defined, so such a row has a null interface.
										   	data_t3[1]=prevInterface.get(token.substring(left_br+1,right_br));
										   	data_t3[2]=token;
										   	if (st.hasMoreTokens())
										   	{
		                                        StringBuffer buff = new StringBuffer("");
		                                        while (st.hasMoreTokens())
		                                        {
		                                            buff.append(st.nextToken().trim()
		                                                    + " ");
		                                        }
		                                        data_t3[3] = buff.toString();
										   	}
										   	data_t3[no_of_columns_t3-1] = new Short(TRUE);
										   	messages[2].getDataVector().addElement(data_t3);
										}						
	                                    else
	                                    { 
										    // Variables without brackets, such as HOSTNAME=foo,
										    // become general rows with value "foo "; this parser
										    // writes only placeholder rows to the global option
										    // table.
										    entryFound = true;  
	                                        data_t1 = new Object[no_of_columns_t1];
	                                        data_t1[0]=dhcpConfigFile;
	                                        data_t1[1]=token;
		                                    if (st.hasMoreTokens())
		                                    {                            
		                                        StringBuffer buff = new StringBuffer("");
		                                        while (st.hasMoreTokens())
												{
		                                            buff.append(st.nextToken().trim()+" ");
												}
		                                        data_t1[2]= buff.toString();
		                                    }
	                                        data_t1[no_of_columns_t1-1]= new Short(TRUE);
	                                        messages[0].getDataVector().addElement(data_t1);
	                                    }      
		                          }
		                      }
		                      else   
		                      {   
		                            logMessage("HCVHC0028W",
											COMMON_MESSAGE_CATALOG,
											"An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}.",
											new Object[] {dhcpConfigFile,dhcpLine});
		                      }
		            		}
		            		else
		            		{
		            			logMessage("HCVHC0028W",
										COMMON_MESSAGE_CATALOG,
										"An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}.",
										new Object[] {dhcpConfigFile,dhcpLine});
		            		}
		                }	
	                }
	        
		            // Placeholder rows with FILE_EXIST 1 are written for this file alone when none
		            // of its lines was accepted.
		            if(!entryFound)
		            {
		                logMessage("HCVHC0029W",
		                		COMMON_MESSAGE_CATALOG,
								"The file {0} exists but does not contain any valid data.",
								new Object[] {dhcpConfigFile});
		                Object[] data1= new Object[no_of_columns_t1];
		                data1[0] = dhcpConfigFile;
		                data1[no_of_columns_t1-1] = new Short(TRUE);
		                messages[0].getDataVector().addElement(data1);
		                
		                Object[] data2= new Object[no_of_columns_t2];
		                data2[0] = dhcpConfigFile;
		                data2[no_of_columns_t2-1] = new Short(TRUE);
		                messages[1].getDataVector().addElement(data2);
		                 
		                Object[] data3= new Object[no_of_columns_t3];
		                data3[0] = dhcpConfigFile;
		                data3[no_of_columns_t3-1] = new Short(TRUE);
		                messages[2].getDataVector().addElement(data3);
		            }
		         
		        }
		        //end of if file exists
		        else
		        {	
		            // A missing file adds its own FILE_EXIST 0 rows, and the loop goes on to the
		            // next file.
		            logMessage("HCVHC0011W",
									COMMON_MESSAGE_CATALOG,
									"File {0} does not exist.",
									new Object[] {dhcpConfigFile});
		            Object[] data1= new Object[no_of_columns_t1];
		            data1[0] = dhcpConfigFile;
		            data1[no_of_columns_t1-1] = new Short(FALSE);
		            messages[0].getDataVector().addElement(data1);
		            
		            Object[] data2= new Object[no_of_columns_t2];
		            data2[0] = dhcpConfigFile;
		            data2[no_of_columns_t2-1] = new Short(FALSE);
		            messages[1].getDataVector().addElement(data2);
		            
		            Object[] data3= new Object[no_of_columns_t3];
		            data3[0] = dhcpConfigFile;
		            data3[no_of_columns_t3-1] = new Short(FALSE);
		            messages[2].getDataVector().addElement(data3);
		        }	
	        } 
	        //end of for all files
	            
	    }
	    
		catch(Exception e) 
		{   
			// Besides the two I/O cases, a RuntimeException is rethrown unchanged, so executeV2's
			// generic handler reports it.
			stackTrace(e, this, "getHpUxDhcpFileEntries");
			if (e instanceof FileNotFoundException)
			{      
				throw new LocalizedException ("HCVHC0001E",
												COMMON_MESSAGE_CATALOG,
												"An error occurred opening the file {0}.",
												new Object[]{dhcpConfigFile} );
			
			}
			else if (e instanceof IOException)
			{
				throw new LocalizedException ("HCVHC0002E",
												COMMON_MESSAGE_CATALOG,
												"An error occurred reading the file {0}.",
												new Object[]{dhcpConfigFile} );
			}
			else if (e instanceof RuntimeException)
				throw (RuntimeException) e;
		}	
	    
		finally
		{
			try
			{
				// Closes whichever file was opened last; readers of earlier files were closed
				// inside the loop.
				if (buffReader!= null)
				{
					buffReader.close();
				}
			}
			catch(Exception e)
			{
				
			}
			// exit runs on every path out of the method.
			exit(this,METHOD_NAME);
		}
        
    }
    
	/**
	 * This method is called when the underlying OS is LINUX.  It will read
	 * the DHCP Config files and put all the entries that are found into Collector tables.
	 * @param absoluteFilename1 - dhclient style configuration file
	 * @param absoluteFilename2 - pump style configuration file
	 * @param messages - Array of messages to which tuples are added.
	 * @throws LocalizedException
	 */
	private void getLinuxDhcpFileEntries(String absoluteFilename1, String absoluteFilename2, Message[] messages) throws 
	LocalizedException                                                      
	{
		// Local name used for entry/exit tracing of this parser.
		final String METHOD_NAME = "getLinuxDhcpFileEntries()";
		entry(this,METHOD_NAME);
		 
		FileReader fileReader = null;
		BufferedReader buffReader = null;
		String line = null;
		 
		String dhcpConfigFile = null;
		String dhcpLine = null;
		// Current interface or pseudo name; it labels rows inside a block and is cleared when the
		// block closes.
		String interfaceName = "";
		StringBuffer tempSbuf=null;
		Object[] data_t1=null;
		Object[] data_t2=null;
		Object[] data_t3=null;
		int quoteCount=0;
		// 1 inside an interface or pseudo block; option and other statements then go to the
		// interface table.
		int isBlockBegun=0;
		// Set by an alias block and cleared by its closing brace; rows written outside an
		// interface block meanwhile get an "alias." prefix.
		boolean aliasPresent=false;
		// Set by a lease block; top-level rows written meanwhile get a "lease." prefix.
		boolean leasePresent=false;
		 
		try
		{
		    // The dhclient-style file is parsed only when a first file name is given.
		    if (absoluteFilename1 != null)
		    {
		        File f = new File(absoluteFilename1);
		        dhcpConfigFile = f.getAbsolutePath();
		        
		        if(f.exists())
		        {
					fileReader = new FileReader(f);
					buffReader = new BufferedReader(fileReader);
					// Set once any row is written from this file; checked after the loop to decide
					// on placeholder rows.
					boolean entryFound = false;			
					while ((line = buffReader.readLine()) != null)
					{
					    line = line.trim();
						// Trimmed lines starting with '#' and blank lines are skipped without
						// ending a pending statement.
						if (!line.startsWith(COMMENT_CHAR) && line.length() != 0)
						{
							// Drop trailing comments that are not inside quotes
							StringTokenizer stQuote = new StringTokenizer(
									line,DOUBLE_QUOTE + COMMENT_CHAR,
									true);

							// The buffer survives from earlier lines while a statement is
							// unfinished, and the quote count carries over with it.
							if(tempSbuf == null)
							{
								quoteCount = 0;
								tempSbuf = new StringBuffer();
							}

							while(stQuote.hasMoreTokens())
							{
								String token = stQuote.nextToken();

								if (token.equals(DOUBLE_QUOTE))
									quoteCount++;

								if (token.equals(COMMENT_CHAR) && quoteCount % 2 == 0 )
									break;	

								tempSbuf.append(token);
							}
							// The statement so far, without any trailing comment outside quotes.
							dhcpLine = tempSbuf.toString().trim();

							int strLength = dhcpLine.length();
							// Without ';' or a brace the statement continues on the next line
							if (!dhcpLine.endsWith(SEMI_COLON) &&
									dhcpLine.indexOf(LEFT_BRACE)==-1 &&
									dhcpLine.indexOf(RIGHT_BRACE)==-1) 
							{
								// The partial statement is kept as is, and the next line is
								// appended with no separator: request subnet-mask, followed by
								// routers; becomes request subnet-mask,routers;.
								tempSbuf = new StringBuffer(dhcpLine.substring(0, strLength));							
							}
							else
							{		
								// A statement with an odd number of quotes is logged as not valid
								// and dropped.
								if ((quoteCount % 2) != 0 )
								{

									logMessage("HCVHC0028W",
											COMMON_MESSAGE_CATALOG,
											"An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}.",
											new Object[] {dhcpConfigFile,dhcpLine});
									tempSbuf = null;
								}
								else
								{
									tempSbuf=null;
									// The finished statement is split on whitespace, and its first
									// token selects one of the branches below, tested in order.
									StringTokenizer st = new StringTokenizer(dhcpLine);
									String token = st.nextToken().trim();
							        
									// A '}' closes the innermost state in priority order: an
									// interface block first, else an alias block, else a lease
									// block.
									if (token.equalsIgnoreCase(RIGHT_BRACE))
									{
									    if(isBlockBegun!=0)
									    {
									        interfaceName = "";
									        isBlockBegun=0;
									    }
									    else if (aliasPresent)
									    {								       
									        aliasPresent=false;
									    }
									    else if (leasePresent)
									    {
									        leasePresent=false;
									    }							
									}

									else if(token.indexOf(INTERFACE) != -1)
									{
									    // interface "eth0" { sets the name to "eth0" with its
									    // quotes and opens a block because another token follows
									    // the name.
									    if (st.hasMoreTokens())
									        interfaceName = st.nextToken().trim();
									    if(st.hasMoreTokens())
											isBlockBegun=1;
									    
										else 
										{
											// When the brace is attached, as in "eth0"{, it is cut
											// off the name and the block still opens.
											if(interfaceName.indexOf(LEFT_BRACE) != -1)
											{
												interfaceName = interfaceName.substring(0,interfaceName.indexOf(LEFT_BRACE));
												isBlockBegun=1;
											}
											else 
											{
												// interface "eth0"; with no block is stored as a
												// general row named interface (or alias.interface /
												// lease.interface) with the value before the ';'.
												if(interfaceName.indexOf(SEMI_COLON) != -1)
												{
													data_t1 = new Object[no_of_columns_t1];
													data_t1[0] = dhcpConfigFile;
													if(aliasPresent)
														data_t1[1] = "alias."+INTERFACE;
													else if(leasePresent)
														data_t1[1] = "lease."+INTERFACE;
													else
														data_t1[1] = INTERFACE;
													data_t1[2]=interfaceName.substring(0,interfaceName.indexOf(SEMI_COLON));
													data_t1[no_of_columns_t1-1] = new Short(TRUE);
													messages[0].getDataVector().addElement(data_t1);
										
			    								    interfaceName="";
			    								    entryFound=true;    								   
			    								} 
											}
										}
									}
									else if(token.indexOf(PSEUDO) != -1)
									{
									    // pseudo <name> <real-name> { skips the second token and
									    // uses the third as the interface name, opening a block if
									    // anything follows.
									    if (st.hasMoreTokens())
									        st.nextToken();
									    if (st.hasMoreTokens())
									        interfaceName = st.nextToken().trim();
									    if (st.hasMoreTokens())
									        isBlockBegun=1;
									}

									else if(token.equalsIgnoreCase(ALIAS))
									{
									    // An alias line counts only when something follows the
									    // keyword, as in alias {.
									    if (st.hasMoreTokens())
									    {							        
									        aliasPresent=true;
									    }
									}

									else if (token.indexOf(LEASE) != -1)
									{
									    // Any first token containing "lease" with a following
									    // token sets the lease state, as in lease {.
									    if (st.hasMoreTokens())
									    {
									        leasePresent=true;								      
									    }
									}
									else if (token.equalsIgnoreCase(OPTION) && isBlockBegun!=0)
									{
								        // Inside a block, option host-name "pc1"; gives an
								        // interface row with name host-name and value "pc1".
								        entryFound = true;	
								        data_t3 = new Object[no_of_columns_t3];
								        data_t3[0]=dhcpConfigFile;
								        data_t3[1]=interfaceName;

								        if (st.hasMoreTokens())
								            data_t3[2] = st.nextToken().trim();
								        
										if (st.hasMoreTokens())
										{                      
										    StringBuffer buff = new StringBuffer("");
										    while (st.hasMoreTokens())
											{
										        // Value tokens are joined with no separator and cut
										        // at the first ';'; if no ';' is present the value
										        // stays null.
										        buff.append(st.nextToken().trim());
										    }
									
										    if((buff.toString()).indexOf(SEMI_COLON)!=-1)
										        data_t3[3] = (buff.toString()).substring(0,
														((buff.toString())).indexOf(SEMI_COLON)); 
		                                }    

		                                data_t3[no_of_columns_t3-1]= new Short(TRUE);
		                                messages[2].getDataVector().addElement(data_t3);
		                            }

		                            else if(token.equalsIgnoreCase(OPTION) && isBlockBegun==0  )
			                        {
			                            entryFound = true;	                     
			                      	    data_t2 = new Object[no_of_columns_t2];
		                                data_t2[0]=dhcpConfigFile;
		                                
		                                if (st.hasMoreTokens())
		                                    data_t2[1] = st.nextToken().trim();

		                                if (st.hasMoreTokens())
		                                {                      
		                                    StringBuffer buff = new StringBuffer(" ");
		                                    while (st.hasMoreTokens())
		                                    {
		                                        buff.append(st.nextToken().trim());
		                                    }
		                                    
		                                    if((buff.toString()).indexOf(SEMI_COLON)!=-1)
		                                    data_t2[2] = (buff.toString()).substring(0,
											((buff.toString())).indexOf(SEMI_COLON));
		                                }
		                                // The alias or lease prefix is added only when a value was
		                                // found, so within an alias block the row above is named
		                                // alias.routers.
		                                if(aliasPresent && (data_t2[2]!= null) )
		                                    data_t2[1] = new StringBuffer("alias."+data_t2[1]).toString();
		                                if (leasePresent && (data_t2[2]!= null))
		                                    data_t2[1] = new StringBuffer("lease."+data_t2[1]).toString();
			                                 
		                                data_t2[no_of_columns_t2-1]= new Short(TRUE);
		                                messages[1].getDataVector().addElement(data_t2);
				                    }

				                    else
				                    {
				                        if(isBlockBegun!=0)
				                        {
				                            // Other statements inside a block become interface
				                            // rows; send host-name "h"; gives name send and value
				                            // host-name "h" with spaces kept.
				                            entryFound=true;                                
				                            data_t3 = new Object[no_of_columns_t3];
		                                    data_t3[0]=dhcpConfigFile;
		                                    data_t3[1] = interfaceName;
									        data_t3[2] = token;
									        if (st.hasMoreTokens())
											{               
											    StringBuffer buff = new StringBuffer("");
		           							    while (st.hasMoreTokens())
												{
		           							        buff.append(st.nextToken().trim()+" ");
		           							    }
									        
		           							    if((buff.toString()).indexOf(SEMI_COLON)!=-1)
		           							        data_t3[3] = (buff.toString()).substring(0,
		    							 				((buff.toString())).indexOf(SEMI_COLON));	
									        }
											data_t3[no_of_columns_t3-1]= new Short(TRUE);
											messages[2].getDataVector().addElement(data_t3);
				                        }
				                        else
				                        {  		                          
				                            // Other top-level statements become general rows, so
				                            // timeout 60; gives name timeout and value "60", with
				                            // an alias. or lease. prefix when inside such a block.
				                            entryFound=true;
		                                    data_t1 = new Object[no_of_columns_t1];
		                                    data_t1[0]=dhcpConfigFile;
		                                    if (aliasPresent)
		                                        data_t1[1] = new StringBuffer("alias."+token).toString();
		                                    else if (leasePresent)
		                                        data_t1[1] = new StringBuffer("lease."+token).toString();
		                                    else
		                                    	data_t1[1] = token;

		                                    if (st.hasMoreTokens())
											{                            
		                                        StringBuffer buff = new StringBuffer("");
		                                        while (st.hasMoreTokens())
												{
		                                            buff.append(st.nextToken().trim()
											                        + " ");
												}
		                                        if((buff.toString()).indexOf(SEMI_COLON)!=-1)
		                                        data_t1[2] = (buff.toString()).substring(0,
		                             				((buff.toString())).indexOf(SEMI_COLON));
		                                    }
		                                 
		                                    data_t1[no_of_columns_t1-1]= new Short(TRUE);
		                                    messages[0].getDataVector().addElement(data_t1);                                
		                                }		                        	  
				                    }
								}
							}
						}
			            //endif Line is not comment 
			        } 
		            //end of while line != null
		        
		            if(!entryFound)
		            {
		                logMessage("HCVHC0029W",
		                		COMMON_MESSAGE_CATALOG,
								"The file {0} exists but does not contain any valid data.",
								new Object[] {dhcpConfigFile});
		                Object[] data1 = new Object[no_of_columns_t1];
		                data1[0]=dhcpConfigFile;
		                data1[no_of_columns_t1-1]= new Short(TRUE);
		                messages[0].getDataVector().addElement(data1);
		                
		                Object[] data2 = new Object[no_of_columns_t2];
		                data2[0]=dhcpConfigFile;
		                data2[no_of_columns_t2-1]= new Short(TRUE);
		                messages[1].getDataVector().addElement(data2); 
		                 
		                Object[] data3 = new Object[no_of_columns_t3];
		                data3[0]=dhcpConfigFile;
		                data3[no_of_columns_t3-1]= new Short(TRUE);
		                messages[2].getDataVector().addElement(data3);
		            }
		            
		        }    // dhclient.conf file exists                   

		        else
		        {
				     // A missing dhclient-style file gets FILE_EXIST 0 rows, and parsing continues
				     // with the second file.
				     logMessage("HCVHC0011W",
				     			COMMON_MESSAGE_CATALOG,
     							"File {0} does not exist.",
     							new Object[] {dhcpConfigFile});
		        
				     Object[] data1 = new Object[no_of_columns_t1];
				     data1[0]=dhcpConfigFile;
				     data1[no_of_columns_t1-1]= new Short(FALSE);
				     messages[0].getDataVector().addElement(data1);
		             
				     Object[] data2 = new Object[no_of_columns_t2];
		             data2[0]=dhcpConfigFile;
		             data2[no_of_columns_t2-1]= new Short(FALSE);
		             messages[1].getDataVector().addElement(data2);
		             
		             Object[] data3 = new Object[no_of_columns_t3];
		             data3[0]=dhcpConfigFile;
		             data3[no_of_columns_t3-1]= new Short(FALSE);
		             messages[2].getDataVector().addElement(data3);
		        }
		        //  END OF CHECK TO SEE IF FILE EXISTS
		    }
            
            // The pump-style file is parsed with a simpler line-based grammar and is skipped when
            // no second name is given.
            if(absoluteFilename2!=null)
            {
	            File f1 = new File(absoluteFilename2);
	            dhcpConfigFile = f1.getAbsolutePath();
	            boolean entryFound = false;	
	            
	            if(f1.exists())
	            {
            		// The interface name, buffer and quote count are reset so an unfinished
            		// statement from the first file cannot leak into this one.
            		interfaceName = "";
            		// The reader of the first file is closed before opening the second.
            		if (buffReader != null) buffReader.close();
            		fileReader = new FileReader(f1);
            		buffReader = new BufferedReader(fileReader);
            		tempSbuf = null;
            		quoteCount=0;
            		
		            while ((line = buffReader.readLine()) != null)
		            {
	            		line = line.trim();
	            		
		            	if (!line.startsWith(COMMENT_CHAR) && line.length() != 0)
		            	{
		            		// Drop trailing comments that are not inside quotes
		            		StringTokenizer stQuote = new StringTokenizer(
									line,DOUBLE_QUOTE + COMMENT_CHAR,
									true);

							if(tempSbuf == null)
							{
								quoteCount = 0;
								tempSbuf = new StringBuffer();
							}

							while(stQuote.hasMoreTokens())
							{
								String token = stQuote.nextToken();

								if (token.equals(DOUBLE_QUOTE))
									quoteCount++;

								if (token.equals(COMMENT_CHAR) && quoteCount % 2 == 0 )
									break;	

								tempSbuf.append(token);
							}
							dhcpLine = tempSbuf.toString().trim();
		            		
		            		// Each line is a complete entry in this format; no continuation is
		            		// kept.
		            		tempSbuf=null;
		            		
		            		// Lines with an unclosed quote are logged as not valid and skipped.
		            		if ((quoteCount % 2) != 0)
		            		{
		            			logMessage("HCVHC0028W",
											COMMON_MESSAGE_CATALOG,
											"An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}.",
											new Object[] {dhcpConfigFile, dhcpLine});
								tempSbuf = null;
		            		}
		            		else
			                {
			                    // Entries are split on whitespace, and the first token is the
			                    // keyword.
			                    StringTokenizer st = new StringTokenizer(dhcpLine);
			                    String token = st.nextToken().trim();
			                    
			                	// A closing brace ends the current device block.
			                	if (token.equalsIgnoreCase(RIGHT_BRACE))
			                	{
			                        interfaceName = "";
								    isBlockBegun=0;
			                	}	
			                	else if (token.equalsIgnoreCase(DEVICE))	                	
			                	{				
			                	    // device eth0 { names the interface and opens a block; a
			                	    // device line without a following token only sets the name.
			                	    if (st.hasMoreTokens())
										interfaceName = st.nextToken().trim();
					                if (st.hasMoreTokens())
										isBlockBegun=1;
			                	}			
			                	else if(isBlockBegun!=0)
			                	{
			                	    // Inside a device block each keyword becomes an interface row;
			                	    // nodns gives name nodns with a null value.
			                	    entryFound=true;	                    
			                	    data_t3=new Object[no_of_columns_t3];
			                	    data_t3[0]=dhcpConfigFile;
			                	    data_t3[1]=interfaceName;
			                	    data_t3[2]=token;
			                	    if (st.hasMoreTokens())
									{                            
									    StringBuffer buff = new StringBuffer("");
									    while (st.hasMoreTokens())
										{
									        buff.append(st.nextToken().trim()
												        + " ");
										}
									    data_t3[3] = buff.toString();
									}                            
									data_t3[no_of_columns_t3-1]= new Short(TRUE);
									messages[2].getDataVector().addElement(data_t3);
			                	}
			                	else
			                	{
			                	    // Outside a block, retries 3 gives a general row with name
			                	    // retries and value "3 ".
			                	    entryFound=true;	                	    
			                	    data_t1=new Object[no_of_columns_t1];
			                	    data_t1[0]=dhcpConfigFile;
			                	    data_t1[1]=token;
			                	    if (st.hasMoreTokens())
									{                            
									    StringBuffer buff = new StringBuffer("");
									    while (st.hasMoreTokens())
										{
									        buff.append(st.nextToken().trim()
												        + " ");
										}
									    data_t1[2] = buff.toString();
									}                            
									data_t1[no_of_columns_t1-1]= new Short(TRUE);
									messages[0].getDataVector().addElement(data_t1);
			                	}                 
			                }
		            	}
		            }
		            // Placeholder rows with FILE_EXIST 1 when the second file held no usable
		            // entries.
		            if(!entryFound)
		            {
		                logMessage("HCVHC0029W",
												COMMON_MESSAGE_CATALOG,
												"The file {0} exists but does not contain any valid data.",
												new Object[] {dhcpConfigFile});
		                Object[] data1 = new Object[no_of_columns_t1];
		                data1[0]=dhcpConfigFile;
		                data1[no_of_columns_t1-1]= new Short(TRUE);
		                messages[0].getDataVector().addElement(data1);
		                
		                Object[] data2 = new Object[no_of_columns_t2];
			            data2[0]=dhcpConfigFile;
			            data2[no_of_columns_t2-1]= new Short(TRUE);
			            messages[1].getDataVector().addElement(data2);
			            
			            Object[] data3 = new Object[no_of_columns_t3];
			            data3[0]=dhcpConfigFile;
			            data3[no_of_columns_t3-1]= new Short(TRUE);
			            messages[2].getDataVector().addElement(data3);
				    }
				}
				else
				{
				    // A missing pump-style file gets its own FILE_EXIST 0 rows.
				    logMessage("HCVHC0011W",
											COMMON_MESSAGE_CATALOG,
											"File {0} does not exist.",
											new Object[] {dhcpConfigFile});
				    Object[] data1 = new Object[no_of_columns_t1];
				    data1[0]=dhcpConfigFile;
				    data1[no_of_columns_t1-1]= new Short(FALSE);
				    messages[0].getDataVector().addElement(data1); 
				    Object[] data2 = new Object[no_of_columns_t2];
		            data2[0]=dhcpConfigFile;
		            data2[no_of_columns_t2-1]= new Short(FALSE);
		            messages[1].getDataVector().addElement(data2); 
		            Object[] data3 = new Object[no_of_columns_t3];
		            data3[0]=dhcpConfigFile;
		            data3[no_of_columns_t3-1]= new Short(FALSE);
		            messages[2].getDataVector().addElement(data3); 
				}
		    }
		    //end of if PUMP.conf is present.
		}  
	       
	    catch(Exception e) 
	    {   
	        // The path in the error message is that of the file being handled when the failure
	        // happened; only the two I/O cases are turned into LocalizedException.
	        stackTrace(e, this, "getLinuxDhcpFileEntries");
	        if (e instanceof FileNotFoundException)
	        {      
	            throw new LocalizedException ("HCVHC0001E",
                        COMMON_MESSAGE_CATALOG,
						"An error occurred opening the file {0}.",
						new Object[] {dhcpConfigFile});

	        }
	        else if (e instanceof IOException)
	        {
	            throw new LocalizedException ("HCVHC0002E",
                        COMMON_MESSAGE_CATALOG,
						"An error occurred reading the file {0}.",
						new Object[] {dhcpConfigFile});
	        }
	    }
	    
	    finally
	    {
	        try
	        {
	            // Closing the BufferedReader closes the wrapped FileReader; close failures are
	            // ignored so exit still runs.
	            if (buffReader!= null)
	            {
	                buffReader.close();
	            }
	        }
	        catch(Exception e)
	        {
	            
	        }
	        // exit runs whether parsing succeeded or an exception is thrown.
	        exit(this,METHOD_NAME);
	    }
	              
	}
	
}
