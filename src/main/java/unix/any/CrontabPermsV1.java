package unix.any;

import com.ibm.jac.LocalizedException;
import com.ibm.jac.Message;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import unix.utils.UnixFile;

public class CrontabPermsV1 extends com.ibm.jac.CollectorV2
{
	private static final int RELEASE = 10;
	
	private static final String[] TABLENAME =
		{"UNIX_CRONTAB_PERMS_V1"};
	
	private static final String DESCRIPTION=
		"Description: Returns the owner, group, and permissions of root crontab tasks." + "\n" +
		"Command: crontab -l" + "\n";
							
	private static final String[] PARAMETERS = 	
		{"PERM"
		,"OWNER"
		,"GROUP"
		,"SCAN_LOCAL"
		,"SCAN_REMOTE"	
		,"GO_THROUGH_LINKS"			
		};

	private static final String[] COMPATIBLE_OS =
		{"LINUX"
		,"SUNOS"
		,"HP-UX"
		,"AIX"
		};
	
	private static final String COMMAND = "/usr/bin/crontab";
	/**
	 * Run through sh -c so that LANG=C applies to crontab and its messages stay in the C locale.
	 * The path must match COMMAND, which is what the existence check tests.
	 */
	private static final String [] COMMANDSTR =
	{"/bin/sh",
	"-c",
	"LANG=C /usr/bin/crontab -l"
	};
	private static final int COMMAND_POS = 5; // number of schedule fields preceding the command in a crontab line
	private static final String COMMON_MESSAGE_CATALOG = "com.ibm.jac.msg.CollectorMessages";
	/**
	 * Indexed in parallel with TABLENAME: row i defines the columns of table i.
	 */
	private static final CollectorTable.Column[][] TABLE_DEFINITION = {
			{new CollectorTable.Column("COMMAND",Types.VARCHAR,256)
			,new CollectorTable.Column("TEXT_PERMISSIONS",Types.VARCHAR,11)
			,new CollectorTable.Column("OCTAL_PERMISSIONS",Types.VARCHAR,4)
			,new CollectorTable.Column("OWNER",Types.VARCHAR,32)
			,new CollectorTable.Column("GROUP",Types.VARCHAR,32)	 
			}
 	};  
	
	
	private static final char SEQCHAR_NONE   = '\0';
	private static final char SEQCHAR_BSLASH = '\\';
	private static final char SEQCHAR_SQUOTE = '\'';
	private static final char SEQCHAR_DQUOTE = '\"';
	
	private static final char END_SCOLON = ';';
	private static final char END_AMPER  = '&';
	private static final char END_PIPE   = '|';
	
	private static final char WHITE_SPACE = ' ';
	private static final char WHITE_TAB   = '\t';
	
	private static final char SPECIAL_PERCENT = '%';
	
	private static final String SU_CMD     = "su ";
	private static final String SU_CMD_OPT = "-c ";
	
	private Message errMessage;
	
	public String[] getCompatibleOS()
	{
		return COMPATIBLE_OS;
	}
	
	/**
	* The getReleaseNumber method returns the current release (version
	* number) of v1 of this collector.
	*/
	public int getReleaseNumber()
	{
		return RELEASE;
	}
	/**
	* Gets a very brief description of the data that this collector collects.
	* This description should include the command that is executed.
	*
	* @return The collector description.
	* @see com.ibm.jac.CollectorV2
	*/
	public String getDescription()
	{
		return DESCRIPTION;
	}
	/**
	* Gets a vector containing the names of all the parameters that the user is
	* able to pass to the collector.
	*
	* @return a vector containing the names of all the parameters that the user
	* is able to pass to the collector
	*/
	public Vector getParameters()
	{
		Vector v = new Vector();
		v.addAll(Arrays.asList(PARAMETERS));
		return v;
	}
	/**
	* This method allows the collector to specify what tables it will return.
	*
	* @return an array of the tables that this collector returns
	*/
	public CollectorTable[] getTables()
	{
		CollectorTable tables[] = new CollectorTable[TABLENAME.length];
		for (int i=0; i<TABLENAME.length; i++)
		{
			tables[i] = new CollectorTable(TABLENAME[i]);
			for (int j=0; j<TABLE_DEFINITION[i].length; j++)
				tables[i].addColumn(TABLE_DEFINITION[i][j]);
		}
		return tables;
	}
	
	private boolean getTrueFalseParameter(String parameter, boolean defaultValue)
	{
		boolean value = defaultValue;
		Vector vP = getParameterValues(parameter);
		
		// An extra value records an error, but the first value is still parsed.
		if (vP.size() > 1 && errMessage == null)
			errMessage = errorMessage("HCVHC0010E",
										   COMMON_MESSAGE_CATALOG,
										   "Parameter {0} cannot have more than one value.", new Object[] {parameter});

		if (!vP.isEmpty())
		{
			String strP = ((String)vP.elementAt(0)).trim();
			// Only "0" and "1" are accepted. Any other value keeps the default and records an
			// error.
			if (strP.equals("0"))
				value = false;
			else if (strP.equals("1"))
				value = true;
			else
			{
				if (errMessage == null)
					errMessage= errorMessage("HCVHC0009E",
											 COMMON_MESSAGE_CATALOG,
											 "Incorrect values for parameter {0} were specified.", new Object[] {parameter});
			}
		}
		
		return value;
	}
	
    
	/**
	* Runs crontab -l and reports the owner, group and permissions of each
	* file referenced by the root crontab entries.
	*
	* @return an array of messages containing the results of successfully
	* running the collector
	*/
	public Message[] executeV2()
	{
		entry(this,"executeV2");

		Message[] rc;
		Vector[] columns;
	
		Process p  = null;
		BufferedReader outReader = null;
		BufferedReader errReader = null;
		
		CollectorTable[] cTable = getTables();
				
		columns = new Vector[TABLENAME.length];
		String[] headings;
		rc = new Message[TABLENAME.length];
		
		for (int i = 0; i < TABLENAME.length; i++)
		{
			rc[i] = new Message(TABLENAME[i]);
			columns[i] = cTable[i].getColumns();
			headings   = new String[columns[i].size()];
			for (int j = 0; j < columns[i].size(); j++)
			{
				headings[j] = ((CollectorTable.Column)columns[i].elementAt(j)).getName();
			}
			// Each table's data vector starts with its headings row, and file rows follow.
			rc[i].getDataVector().addElement(headings);
		}
		
		try
		{
			// The user has the option of specifying more than one PERM, OWNER, or GROUP param
			// to test against. Therefore these three parameters will hold comma separated lists.
			
			Vector vPerm  = getParameterValues("PERM");
			Vector vOwner = getParameterValues("OWNER");
			Vector vGroup = getParameterValues("GROUP");

			
			String parmPerm  = "";
			String parmOwner = "";
			String parmGroup = "";

			// Several values are joined with commas, e.g. "755" and "700" give "755,700". Empty
			// values are skipped.
			for (int i=0; i<vPerm.size(); i++)
			{
				String value = (String)vPerm.elementAt(i);
				if (value != null && !value.equals(""))
				{
					if (!parmPerm.equals(""))
						parmPerm += ",";
					
					parmPerm += value.trim();
				}
			}

			for (int i=0; i<vOwner.size(); i++)
			{
				String value = (String)vOwner.elementAt(i);
				if (value != null && !value.equals(""))
				{
					if (!parmOwner.equals(""))
						parmOwner += ",";
					
					parmOwner += value.trim();
				}
			}

			for (int i=0; i<vGroup.size(); i++)
			{
				String value = (String)vGroup.elementAt(i);
				if (value != null && !value.equals(""))
				{
					if (!parmGroup.equals(""))
						parmGroup += ",";
					parmGroup += value.trim();
				}
			}

			// An empty list becomes null, so getAttributes gets null when no value was given.
			if (parmPerm.equals(""))
				parmPerm = null;
			if (parmOwner.equals(""))
				parmOwner = null;
			if (parmGroup.equals(""))
				parmGroup = null;
		
			boolean doLocal       = getTrueFalseParameter("SCAN_LOCAL", true);
			boolean doRemote      = getTrueFalseParameter("SCAN_REMOTE", true);
			boolean goThroughLink = getTrueFalseParameter("GO_THROUGH_LINKS", false);
					
			// Parameter errors are reported before crontab runs. Only the first error recorded is
			// returned.
			if (errMessage != null)
			{
				exit(this,"executeV2");
				return new Message[] { errMessage };
			}

			if (!doLocal && !doRemote)
			{
				exit(this,"executeV2");
				return new Message[] 
						{ errorMessage("HCVHC0015E"
					 				   ,COMMON_MESSAGE_CATALOG
					 				   ,"Both the {0} and {1} parameters have been set to 0 (false). At least one must be set to 1 (true)."
									   ,new Object[] { "SCAN_LOCAL"
				 	 						   			   ,"SCAN_REMOTE"
													 }
									  )
						};
			}
			
			// Only existence is checked here. A failure to start the process is handled separately
			// below.
			File command = new File(COMMAND);
			if (!command.exists())
			{	
				exit(this,"executeV2");
				return new Message[] { errorMessage("HCVHC0005E"
										 		    ,COMMON_MESSAGE_CATALOG
										 		    ,"The {0} command was not found "
										 		    ,new Object[] { COMMAND }
										 		    )
									 };
			}
			// Run the command
			try
			{
				p  = Runtime.getRuntime().exec(COMMANDSTR);
			}
			catch(Exception e)
			{
				stackTrace(e,this,"executeV2");
				exit(this,"executeV2");
				return new Message[] { errorMessage("HCVHC0006E"
													,COMMON_MESSAGE_CATALOG
													,"An error occurred running the {0} command."
													,new Object[] { COMMAND }
												   )
									 };
			}

			outReader  = new BufferedReader(new InputStreamReader(p.getInputStream()));		
			 			
			String line;
			while ( (line = outReader.readLine()) != null)
			{
				// Only lines whose first character is '#' are skipped.
				if(!line.startsWith("#"))
				{	
					StringTokenizer st = new StringTokenizer(line.trim());
					// Needs the five schedule fields plus a command word. Blank lines, settings
					// such as MAILTO=root and @reboot entries are skipped.
					if (st.countTokens() < COMMAND_POS + 1)
						continue;
					for(int j = 0; j < COMMAND_POS; j++)
					{
						st.nextToken(); // skip the schedule fields
					}
					
					StringBuffer sb = new StringBuffer();
					while(st.hasMoreTokens())
					{
						sb.append(st.nextToken()).append(" ");
					}

					for (Iterator fileNameIt = getCommandsFileNames(sb.toString().trim()); fileNameIt.hasNext(); )
					{
						String currCmdFile = ((String)fileNameIt.next()).trim();
						
						if (currCmdFile.length() > 0)
						{
							if (currCmdFile.startsWith("~"))
							{
								String actualPath = obtainActualPath(currCmdFile);
								Object[] objArray = UnixFile.getAttributes(new File(actualPath), parmPerm, parmOwner, parmGroup, doLocal, doRemote, goThroughLink);
								if (objArray != null)
								{
									// Column 0 (COMMAND) shows the path as written in the crontab,
									// not the expanded one used for the lookup.
									objArray[0] = currCmdFile; // get original before ~ expansion
									rc[0].getDataVector().add(objArray);
								}
							}
							else
							{
								Object[] objArray = UnixFile.getAttributes(new File(currCmdFile), parmPerm, parmOwner, parmGroup, doLocal, doRemote, goThroughLink);
								if (objArray != null)
								{
									rc[0].getDataVector().add(objArray);
								}
							}
						}
					}
				}
			}
					
			// Wait only after stdout has been fully read, so the child cannot block on a full
			// pipe.
			int exitCode = p.waitFor();
			//exit value: 0 normal 1 "no crontab for ..."
			// We will put a message stating that there is no crontab for root
           	if (exitCode == 0)  // standard, normal exit
           	{
           		//fall through to end of routine
           	}
           	else
           	{
           		// Exit code 1 is taken as "no crontab for root": rc is returned with only the
           		// headings row.
           		if (exitCode == 1)  // from COMMAND, No crontab file
           		{
					exit(this,"executeV2");
           			logMessage("HCVUA0051W", "unix.any.CrontabPermsV1Messages", "No crontab present for root user.");
           			return rc;
           		}
           		else
           		{
					// stderr is read only on failure, and its lines are joined with spaces into
					// the error text.
					errReader = new BufferedReader(new InputStreamReader(p.getErrorStream()));
           			String errLine;
					StringBuffer errBuf = new StringBuffer("");
           			while ( (errLine = errReader.readLine()) != null)
           			{
						errBuf.append(" ").append(errLine);
					}

           			String errText = errBuf.toString();
					if (errText == null)
						errText = "";
					exit(this,"executeV2" );
					return new Message[] { errorMessage("HCVHC0004E"
														,COMMON_MESSAGE_CATALOG
														,"The {0} command returned the following error message: {1}."
														,new Object[] { COMMAND
																		,errText
																	  }
													   )
										 };
           		}
           	}
			
			
		}
		catch(IOException ioe)
		{
			stackTrace(ioe,this,"executeV2");
			exit(this,"executeV2");
			return new Message[] { errorMessage("HCVHC0007E"
												,COMMON_MESSAGE_CATALOG
												,"An error occurred while reading the output from the {0} command."
												,new Object[] {COMMAND}
											   )
								 };
		}
		catch (LocalizedException ex)
		{
			stackTrace(ex,this,"executeV2");
			exit(this,"executeV2");
			return new Message[]{errorMessage(ex)};
		}
		catch(Exception ex)
		{
			stackTrace(ex,this,"executeV2");
			exit(this,"executeV2");
			return new Message[]
				{ errorMessage("HCVHC0000E"
									,COMMON_MESSAGE_CATALOG
									,"The {0} collector encountered an exception in the {1} method. The following exception was not handled: {2}"
									,new Object[]
									{this.getClass().getName()
											,"executeV2"
										,ex.getClass().getName()
									}
								   )
				};
		}
		finally
		{
			
			// The process is destroyed on every path. Close and destroy errors are ignored so they
			// cannot replace the result.
			try
			{
				if (outReader != null)
					outReader.close();
				if (errReader != null)
					errReader.close();
		
				if(p != null)
					p.destroy(); // killing the process when done
			}
			catch(Exception ex)
			{
				//ignore
			}
		}
	
		exit(this,"executeV2");
		return rc;
	}
	
	// parses the crontab command line, taking into account supported unix shell meta-characters,
	// and returns each piece of a command as an element of the iterator
	protected Iterator getCommandsFileNames(String cmdLine)
	{
		ArrayList paths = new ArrayList();
		
		cmdLine = removeSUInfo(cmdLine);
		char preChar = SEQCHAR_NONE;
		boolean wordBroken = false;
		
		StringBuffer buf = new StringBuffer();
		
		// The parser keeps only the first word of each segment split on ';', '&' or '|'.
		// wordBroken skips the remaining arguments until the next separator. "/a/x.sh arg; /b/y"
		// gives "/a/x.sh" and "/b/y".
		for (int i = 0; i < cmdLine.length(); i++)
		{
			char currChar = cmdLine.charAt(i);
			
			switch (preChar)
			{
				case SEQCHAR_NONE:
					switch (currChar)
					{
						case SEQCHAR_BSLASH:
						case SEQCHAR_SQUOTE:
						case SEQCHAR_DQUOTE:
							preChar = currChar;
							break;
						
						case END_AMPER:
						case END_PIPE:
						case END_SCOLON:
							if (!wordBroken && buf.length() > 0)
								paths.add(buf.toString());
							wordBroken = false;
							buf.setLength(0);
							break;
						
						// In a crontab command, '%' starts the standard input text, so it ends the
						// word like whitespace does.
						case SPECIAL_PERCENT:
						case WHITE_SPACE:
						case WHITE_TAB:
							if (!wordBroken && buf.length() > 0)
							{
								wordBroken = true;
								paths.add(buf.toString());
							}
							break;
						
						default:
							if (!wordBroken)
								buf.append(currChar);
							break;
					}
					break;
				
				// A backslash makes the next character literal, including quotes, separators and
				// spaces.
				case SEQCHAR_BSLASH:
					buf.append(currChar);
					preChar = SEQCHAR_NONE;
					break;
				
				// Inside a quote, every character up to the matching quote is kept, so quoted
				// spaces and separators stay in the word.
				case SEQCHAR_SQUOTE:
				case SEQCHAR_DQUOTE:
					if (currChar == preChar)
						preChar = SEQCHAR_NONE;
					else
						buf.append(currChar);
					break;
			}
		}
		
		// Because removeSUInfo ends its output with '|', the buffer is empty here and an empty
		// string is added; the caller drops empty names.
		if (!wordBroken)
			paths.add(buf.toString());
		
		return paths.iterator();
	}
	
	// strips out any su specific syntax found in 
	// the crontab command line
	private String removeSUInfo(String cmdLine)
	{
		StringBuffer buf = new StringBuffer();
		StringTokenizer caTok = new StringTokenizer(cmdLine, ";&|");
		
		while (caTok.hasMoreTokens())
		{
			String token = caTok.nextToken().trim();
			// Splitting on ";&|" happens before any quote handling, and each piece is rejoined
			// with '|' so the parser treats it as a separator. For "su - oracle -c /opt/x.sh", the
			// text after "-c " ("/opt/x.sh") is kept.
			if (!token.startsWith(SU_CMD)) // not an su command
				buf.append(token).append('|');
			else if (token.indexOf(SU_CMD_OPT) != -1) // su with -c: we must take care of the options of the su command
				buf.append(token.substring(token.indexOf(SU_CMD_OPT) + 3)).append('|');
		}
		
		return buf.toString();
	}
	// this method retrieves the actual path from the given unix path. Like
	// expanding the ~
	private String obtainActualPath(String filename)
	{
		int slash = filename.indexOf('/');
		String prefix = slash < 0 ? filename : filename.substring(0, slash);
		String rest = slash < 0 ? "" : filename.substring(slash + 1);
		// Only "~" plus letters, digits, '.', '_' or '-' reaches the unquoted part of the shell
		// script; any other prefix is returned unchanged.
		if (!isTildePrefix(prefix))
			return filename;
		
		// the tilde prefix is left unquoted so the shell expands it, the remainder is passed as an argument
		String cmd[] = {"/bin/sh", "-c", "LANG=C which " + prefix + (slash < 0 ? "" : "/\"$1\""), "sh", rest};
		
		try
		{
			Process p = Runtime.getRuntime().exec(cmd);
			p.waitFor();
			
			BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
			// Only the first line of which's output is used. If there is no output or an error,
			// the original name is kept.
			String resolved = r.readLine(); // only the first line is used
			p.destroy();
			return resolved != null ? resolved.trim() : filename;
		}
		catch (IOException ex)
		{
			return filename;
		}
		catch (InterruptedException inEx)
		{	
			return filename;
		}
	}
	
	// checks that the given text is a ~ optionally followed by a user name
	private boolean isTildePrefix(String prefix)
	{
		if (!prefix.startsWith("~"))
			return false;
		// A bare "~" has no characters to check and is accepted.
		for (int i = 1; i < prefix.length(); i++)
		{
			char c = prefix.charAt(i);
			if (!((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
					|| c == '.' || c == '_' || c == '-'))
				return false;
		}
		return true;
	}
}
