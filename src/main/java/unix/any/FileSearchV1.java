package unix.any;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.sql.Types;
import java.util.Arrays;
import java.util.Vector;

/**
 * Collector that runs sed over each FILENAME and returns one row per matching line for each file
 * and search string. IGNORECASE defaults to true.
 */
public class FileSearchV1 extends CollectorV2 {

	// this is the release number of the OBB record
	private static final int RELEASE = 4;

	//************************* BEGIN COLLECTOR SPECIFIC CONTENT *************************
	private static final String[] TABLENAME = new String[] {"UNIX_FILE_SEARCH_V1"};
	
	private static final String DESCRIPTION = "Description: Searches a file for a string and " +
		"returns the name of the file and the lines with the matching string.\n" +
		"If the search string occurs on more than one line in the file, " +
		"each occurrence is returned in a separate row.\n" +
		" Command: /bin/sed \n" +
		" Default Parameters:\nParameter Name:\n" +
		" IGNORECASE Default Value: 1(true) \n" +
		"COMMENT_DELIM Default Value: none\n" +
        "LINE_CONT_DELIM Default Value: none";
	
	private static final String[] PARAMETERS = { "FILENAME","SEARCHSTRING","IGNORECASE","COMMENT_DELIM","LINE_CONT_DELIM"};
	
	private static final String[] COMPATIBLE_OS = new String[] {"AIX", "HP-UX", "LINUX", "SUNOS"};
	
	private static final CollectorV2.CollectorTable.Column[][] TABLE_DEFINITION = new CollectorV2.CollectorTable.Column[][] {
		{
			new CollectorV2.CollectorTable.Column("FILENAME", Types.VARCHAR, 256, "not null"), 
			new CollectorV2.CollectorTable.Column("SEARCHSTRING", Types.VARCHAR, 128), 
			new CollectorV2.CollectorTable.Column("LINE", Types.VARCHAR, 512) 
		} 
	};
	private static final String DEFAULT_SED = "/bin/sed";
	//************************* END COLLECTOR SPECIFIC CONTENT *************************

	private final String COLLECTOR_NAME = getClass().getName();
	private static final String EXECUTE_METHOD_NAME = "executeV2()";
	private static final String COMMON_MESSAGE_CATALOG = "com.ibm.jac.msg.CollectorMessages";
	private final String COLLECTOR_MESSAGE_CATALOG = COLLECTOR_NAME+"Messages";

	/**
	 * @return  representing compatible operating systems
	 */
	public String[] getCompatibleOS()
	{
		return COMPATIBLE_OS;
	}

	/**
	 * @return  representing the current release of the OBB object
	 */
	public int getReleaseNumber()
	{
		return RELEASE;
	}

	/**
	 * @return  describing the purpose and results of this collector.
	 */
	public String getDescription()
	{
		return DESCRIPTION;
	}

	/**
	 * @return  representing the parameters for this collector
	 */
	public Vector getParameters()
	{
		Vector v = new Vector();
		v.addAll(Arrays.asList(PARAMETERS));
		return v;
	}

	/**
	 * @return  representing the tables created by this collector
	 */
	public CollectorV2.CollectorTable[] getTables()
	{
		CollectorV2.CollectorTable[] table = new CollectorV2.CollectorTable[TABLENAME.length]; 
		for(int x=0; x < TABLENAME.length; x++)
		{
			table[x] = new CollectorV2.CollectorTable(TABLENAME[x]);
			// add the columns to the table
			for (int y=0; y < TABLE_DEFINITION[x].length; y++)
			{
				table[x].addColumn(TABLE_DEFINITION[x][y]);
			}    
		}
		return table;
	}

	/**
	 * executes this collector
	 * @return   Messages -- these messages contain the collected data and status messages
	 */
	public Message[] executeV2()
	{
		try
		{
			// Paired with exit in the outer finally, so every return path is traced.
			entry(this, EXECUTE_METHOD_NAME);

			Vector filenameVector;
			Vector searchStringVector = null;
			Vector ignoreCaseVector = null;
			Vector commentDelimVector = null;
			Vector contDelimVector = null;

			//Just to be sure that /bin/sed exists on the system
			File bintest = new File(DEFAULT_SED);
			// The sed binary must exist before any parameter is checked.
			if (!bintest.exists())
			{
				return new Message[]{errorMessage("HCVHC0005E", 
						COMMON_MESSAGE_CATALOG, 
						"The {0} command was not found.",
						new Object[]{DEFAULT_SED})
				};
			}
			// End check for /bin/sed

			// Check for required parameters
			// Check that a filename parameter was specified
			filenameVector = getParameterValues(PARAMETERS[0]);
			removeNullEmptyValues(filenameVector);
			if (filenameVector.isEmpty())
			{
				return new Message[]{errorMessage("HCVHC0008E", 
						COMMON_MESSAGE_CATALOG, 
						"Required parameter {0} is missing.",
						new Object[]{PARAMETERS[0]})
				};
			}

			// Check that a search string parameter was specified
			searchStringVector = getParameterValues(PARAMETERS[1]);
			removeNullEmptyValues(searchStringVector);
			if (searchStringVector.isEmpty())
			{
				return new Message[]{errorMessage("HCVHC0008E", 
						COMMON_MESSAGE_CATALOG, 
						"Required parameter {0} is missing.",
						new Object[]{PARAMETERS[1]})
				};
			}

			// Check that only one search string parameter was specified if more than one file was specified
			if (searchStringVector.size() > 1 && filenameVector.size() > 1)
			{
				return new Message[]{errorMessage("HCVHC0010E", 
						COMMON_MESSAGE_CATALOG, 
						"Parameter {0} cannot have more than one value.",
						new Object[]{PARAMETERS[1]})
				};
			}

			// Check that each \ in a search string is followed by \, * or ?
			for (int i=0; i< searchStringVector.size(); i++)
			{
				int index = 0;
				String temp = (String)searchStringVector.get(i);

				// Each backslash must escape \, * or ?. The index skips the escaped character, so
				// a \\ pair is used up as a whole. A trailing backslash is rejected.
				while ( (index = temp.indexOf('\\',index)) != -1)
				{
					index++;
					if (
							temp.length() > index && 
							(temp.charAt(index) == '\\' || temp.charAt(index) == '?' || temp.charAt(index) == '*'))
					{
						index++;
					}
					else
					{
						return new Message[]{errorMessage("HCVHC0030E", 
								COMMON_MESSAGE_CATALOG, 
								"An incorrect value {0} for parameter {1} was specified.",
								new Object[]{temp, PARAMETERS[1]})
						};
					}
				}
			}

			// Check that only one ignore case parameter was specified
			ignoreCaseVector = getParameterValues(PARAMETERS[2]);
			removeNullEmptyValues(ignoreCaseVector);
			if (!ignoreCaseVector.isEmpty())
			{
				if (ignoreCaseVector.size() > 1)
				{
					return new Message[]{errorMessage("HCVHC0010E", 
							COMMON_MESSAGE_CATALOG, 
							"Parameter {0} cannot have more than one value.",
							new Object[]{PARAMETERS[2]})
					};
				}
				String tempStr = (String)ignoreCaseVector.elementAt(0);
				// Check that the ignore case parameter is 1 or 0
				if (!tempStr.equals("1") && !tempStr.equals("0"))
				{
					return new Message[]{errorMessage("HCVHC0030E", 
							COMMON_MESSAGE_CATALOG, 
							"An incorrect value {0} for parameter {1} was specified.",
							new Object[]{tempStr, PARAMETERS[2]})
					};
				}
			}

			// Check that only one comment delimiter parameter was specified
			commentDelimVector = getParameterValues(PARAMETERS[3]);
			removeNullEmptyValues(commentDelimVector);
			if (commentDelimVector.size() > 1)
			{
				return new Message[]{errorMessage("HCVHC0010E", 
						COMMON_MESSAGE_CATALOG, 
						"Parameter {0} cannot have more than one value.",
						new Object[]{PARAMETERS[3]})
				};
			}

			// Check that only one continuation delim parameter was specified
			contDelimVector = getParameterValues(PARAMETERS[4]);
			removeNullEmptyValues(contDelimVector);
			if (!contDelimVector.isEmpty())
			{
				if (contDelimVector.size() > 1)
				{
					return new Message[]{errorMessage("HCVHC0010E", 
							COMMON_MESSAGE_CATALOG, 
							"Parameter {0} cannot have more than one value.",
							new Object[]{PARAMETERS[4]})
					};
				}
				
				String tempStr = (String)contDelimVector.elementAt(0);
				
				if (tempStr != null) 
				{
					tempStr = tempStr.trim();
					
					// Only these five characters are accepted as a continuation delimiter.
					if (!tempStr.equals("/") && !tempStr.equals("\\")
							   && !tempStr.equals("$") && !tempStr.equals("^")
							   && !tempStr.equals("%"))
					{
						return new Message[]{errorMessage("HCVHC0030E", 
									COMMON_MESSAGE_CATALOG, 
									"An incorrect value {0} for parameter {1} was specified.",
									new Object[]{tempStr, PARAMETERS[4]})
								};
					}
						
					// Check for overlap of delimiters
					if ( commentDelimVector.size() > 0 )
					{
						String commentDelim = (String) commentDelimVector.elementAt(0);
						// Both sides are trimmed, so values differing only in blanks count as
						// equal.
						if (tempStr.trim().equals(commentDelim.trim())) 
						{
							return new Message[]{
									errorMessage("HCVUA0070E",
										COLLECTOR_MESSAGE_CATALOG,
										"The LINE_CONT_DELIM and COMMENT_DELIM parameters must have different values.")
									};
						}	
					}
								   
				}
			}
				
			

			// End check for required parameters

			//Ready to build string; put in table
			int tblIndex = TABLENAME.length;
			Message messages[] = new Message[tblIndex];
			Vector[] columns = new Vector[tblIndex];

			// Initialize the Messages and their Data Vectors, and add the header row to the data vector
			CollectorV2.CollectorTable[] t = getTables();
			for(int x=0; x < TABLENAME.length; x++)
			{
				messages[x] = new Message(TABLENAME[x]);
				columns[x] = t[x].getColumns();
				String[] header = new String[columns[x].size()];
				for(int y=0; y < columns[x].size(); y++)
				{
					header[y] = ((CollectorV2.CollectorTable.Column)columns[x].elementAt(y)).getName();
				}
				// The first data row is always the header of column names. Data rows follow in
				// column order.
				messages[x].getDataVector().addElement(header);
			}

			// Build the command to run.
			StringBuffer sedCommand = null;
			Process process = null;
			BufferedReader in = null;
			BufferedReader err = null;
			PrintWriter out = null;
			File tempFile = null;
			String tempString;
			String contDelimString = null;
			String commentDelimString = null;
			String ignoreCaseString = null;
			int ignoreCase = 1;	// True;

			// The continuation delimiter is escaped for use in the sed expression
			if (contDelimVector.size() > 0) {
				
				contDelimString = (String) contDelimVector.elementAt(0);
				
				if (contDelimString != null) {
					// The leading backslash makes the delimiter literal in the sed expression. It
					// also keeps '/' from ending the address or the s command.
					contDelimString = "\\" + contDelimString.trim();
				}
					
			}
			
			if (commentDelimVector.size() > 0) {
				
				commentDelimString = (String) commentDelimVector.elementAt(0);		
				
				if (commentDelimString != null && commentDelimString.trim().equals("")) {
					commentDelimString = null;
				}
				
			}
			
			if (ignoreCaseVector.size() > 0) {
				ignoreCaseString = (String)ignoreCaseVector.elementAt(0);
			}
			if (ignoreCaseString != null) {
				// Validation above allows only "0" or "1" here, so parsing cannot fail.
				ignoreCase = Integer.parseInt(ignoreCaseString);
			} else {
				ignoreCase = 1; //True
			}

			// Run the same search against each file in the vector
			for (int i=0; i<filenameVector.size(); i++) {

				String fullFilename = filenameVector.elementAt(i).toString();
				 
				if( (new File(fullFilename)).exists() )
				{
					// Escape the characters the shell interprets inside double quotes,
					//  then put the filename into double quotes.
					int j = 0;
					// Escapes the characters that stay special inside shell double quotes.
					// Example: a$b becomes a\$b. Stepping by 2 skips the inserted backslash and
					// the escaped character.
					while ( j < fullFilename.length() )
					{
						char c = fullFilename.charAt(j);
						if (c == '\"' || c == '\\' || c == '$' || c == '`')
						{
							fullFilename = fullFilename.substring(0,j) + "\\" +
							fullFilename.substring(j);
							j = j + 2;
						}
						else
						{
							j++;
						}
					}

					fullFilename = "\"" + fullFilename + "\"";

					for (int n=0; n<searchStringVector.size(); n++)
					{

						err=null;
						StringBuffer searchString = null;
						String searchStringEx = null;
						tempString = searchStringVector.elementAt(n).toString();

						// Ignore Case Specified
						if (ignoreCase == 1 ) 
						{
							// The string is lowercased before the regex conversion, and the
							// letters are expanded to both cases afterwards.
							searchString = new StringBuffer(tempString.toLowerCase());
						}	
						else 
						{
							searchString = new StringBuffer(tempString);
						}

						// Convert the search string into a sed regular expression
						for (int f=0; f<searchString.length(); f++) 
						{
							switch (searchString.charAt(f)) {

							case '/' :
								searchString.insert(f,'\\');
								// The inserted backslash now sits at f and the original character
								// at f+1. This step and the loop's own step move past both.
								f++;
								break;

							case '.' :
							case '^' :
							case '$' :
							case '[' :
								// Escape characters that are special to sed
								searchString.insert(f,'\\');
								f++;
								break;

							case ('*') :
								// An unescaped * matches any sequence of characters
								if (f==0)
								{
									searchString.insert(f,'.');
									f++;
									break;
								}
								// With no backslash directly before it, the '*' cannot be escaped.
								if (searchString.charAt(f-1) != '\\')
								{
									searchString.insert(f,'.');
									f++;
									break;
								}
								{
									// An odd count means an even number of preceding backslashes
									int k;
									// Counts the backslashes directly before the '*'. The run
									// holds k-1 of them, so an odd k means an even run and the '*'
									// is not escaped. Example: a\\* gives k=3, two backslashes, so
									// the '*' becomes ".*".
									for (k = 2; f - k >= 0 && searchString.charAt(f - k) == '\\'; k++) {}
									if (k % 2 != 0)
									{
										searchString.insert(f,'.');
										f++;
									}
								}
								break;	
							case ('?') :
								// An unescaped ? matches any single character
								if (f==0)
								{
									searchString.setCharAt(f,'.');
									break;
								}
								if (searchString.charAt(f-1) != '\\')
								{
									searchString.setCharAt(f,'.');
									break;
								}
								{
									int k;
									// Same parity rule as for '*'. An odd k means an even run of
									// backslashes, so the '?' stands alone and becomes '.'.
									for (k = 2; f - k >= 0 && searchString.charAt(f - k) == '\\'; k++) {}
									if (k % 2 != 0)
									{
										searchString.setCharAt(f,'.');
									}
								}
								break;

							}
						}

						if (ignoreCase == 1) 
						{
							StringBuffer ignoreCaseStr = new StringBuffer(searchString.length()*2);

							char[] strToUseForIgnoreCase = searchString.toString().toCharArray();
							String convStr = "";

							for (int x=0; x<strToUseForIgnoreCase.length; x++) 
							{
								convStr = String.valueOf(strToUseForIgnoreCase[x]);
								if (Character.isLetter(strToUseForIgnoreCase[x])) 
								{
									// Each letter becomes a bracket pair holding both cases.
									// Example: ab becomes [Aa][Bb]. Capacity is only a starting
									// size, since each letter grows to four characters.
									ignoreCaseStr.append("[").append(convStr.toUpperCase()).append(convStr.toLowerCase()).append("]");		
								} 
								else {
									ignoreCaseStr.append(convStr);
								}
							}
							searchStringEx = ignoreCaseStr.toString();
						} 
						else 
						{
							searchStringEx = searchString.toString();
						}
							
						sedCommand = new StringBuffer(DEFAULT_SED);

						if (contDelimString != null) 
						{
							// Builds a sed loop. While a line ends with the continuation
							// delimiter, N appends the next line and the substitution removes the
							// delimiter and the newline. t branches back until no join happens, so
							// a continued line is matched as one line.
							sedCommand.append(" -n -e :lbljoin -e \'/").append(contDelimString).append( "$/N; s/" ).append(contDelimString);
							
							// A single quote cannot appear inside the single-quoted shell
							// argument, so the print expression goes to a temporary file and is
							// passed with -f instead.
							if (searchStringEx.indexOf("'") > -1) {
								//Write input to a file
								tempFile = File.createTempFile("jac_sed_","cmd");
								out = new PrintWriter(new BufferedWriter(new FileWriter(tempFile)));
								out.println("/" + searchStringEx + "/P");
								out.flush();
								out.close();
							  	sedCommand.append( "\\n//;tlbljoin\' -f " ).append(tempFile.getAbsolutePath()).append(" ");
							} else {
							    sedCommand.append( "\\n//;tlbljoin\' -e \'/" ).append(searchStringEx).append( "/P\' ");
						    }

						} else {
								
							// Write input to a file
							if (searchStringEx.indexOf("'") > -1) {	
									
								tempFile = File.createTempFile("jac_sed_", "cmd");
									
								out = new PrintWriter(
										new BufferedWriter(
										new FileWriter(tempFile)));
									
								out.println("/" + searchStringEx + "/P");
								out.flush();
								out.close();
									
								sedCommand.append( " -n -f " ).append(tempFile.getAbsolutePath ()).append(" ");
								
							} else {
									
								sedCommand.append( " -n " ).append( "-e '/" ).append( searchStringEx ).append( "/P' ");
									
							}
						}
					
						sedCommand.append( fullFilename );

						// The command goes through the shell so that the quoting built above is
						// honoured.
						String[] command = { "/bin/sh", "-c", sedCommand.toString() };

						try {

							process = Runtime.getRuntime().exec(command);

						}
						catch (IOException e) {

							stackTrace(e,this,EXECUTE_METHOD_NAME);
							if (tempFile != null) tempFile.delete();
					
							return new Message[]{errorMessage("HCVHC0006E", 
									COMMON_MESSAGE_CATALOG, 
									"An error occurred running the {0} command.",
									new Object[]{DEFAULT_SED})
							};

						} 

						try{

							in = new BufferedReader( new InputStreamReader(process.getInputStream() ) );
							tempString = null;

							// Reading each line of the output of Sed and store the result in the first table.
							// Each line is string which needs to be trimmed. The trimmmed string will be placed back
							// in the first table. Lines starting with the comment delimiter are skipped.
						
							int recordsFound = 0;	
							while ( (tempString = in.readLine()) != null ) {

									tempString = tempString.trim();

									// Lines are trimmed first, so a comment delimiter after
									// leading blanks still causes the line to be skipped. Skipped
									// lines are not counted as matches.
									if ((commentDelimString == null) || !tempString.startsWith(commentDelimString)) {
										recordsFound++;
										Object[] line = new Object[columns[0].size()];
										// The row keeps the name as given, not the shell-quoted
										// form.
										line[0] = filenameVector.elementAt(i).toString();
										line[1] = searchStringVector.elementAt(n).toString();
										line[2] = tempString;
										messages[0].getDataVector().addElement(line);
									}
							
							}

							// Every existing file and search string pair yields at least one row.
							// No match gives a row whose LINE is null.
							if (recordsFound == 0) 
							{
								Object[] line = new Object[columns[0].size()];
								line[0] = filenameVector.elementAt(i).toString();
								line[1] = searchStringVector.elementAt(n).toString();
								line[2] = null;
								messages[0].getDataVector().addElement(line);							
							}
							
							// Exit status is read only after stdout is drained, so the child
							// cannot stall on a full output pipe. A nonzero status drops every row
							// gathered so far and returns only the error.
							if (process.waitFor() != 0)
							{
								err = new BufferedReader( new InputStreamReader( process.getErrorStream() ) );
								StringBuffer temp = new StringBuffer("");
								tempString = null;
								while ( (tempString = err.readLine()) != null) 
								{
									temp.append(tempString);
								}
								return new Message[]{errorMessage("HCVHC0004E", 
										COMMON_MESSAGE_CATALOG, 
										"The {0} command returned the following error message: {1}.",
										new Object[]{DEFAULT_SED, temp.toString()})
								};
							}

						}
						catch (IOException e) {

							stackTrace(e,this,EXECUTE_METHOD_NAME);

							return new Message[]{errorMessage("HCVHC0007E", 
									COMMON_MESSAGE_CATALOG, 
									"An error occurred while reading the output from the {0} command.",
									new Object[]{DEFAULT_SED})
							};

						}
						finally
						{
							if ( err != null )
							{
								try { err.close(); } catch (Exception ex) {}
							}
							if ( in != null )
							{
								try { in.close(); } catch (Exception ex) {}
							}
							if(tempFile!=null)
							{
								// Set to null so a later search that needs no temporary file does
								// not delete this one again.
								try { tempFile.delete(); tempFile = null; } catch (Exception ex) {}
							}
							if(process!=null)
							{
								process.destroy();
							}
						}
					}
				} else {
					// A missing file gives a row with only FILENAME set, still unquoted.
					// SEARCHSTRING and LINE stay null.
					Object[] line = new Object[columns[0].size()];
					line[0] = fullFilename;
					messages[0].getDataVector().addElement(line);
				}
			}
			
			return messages;

		}  catch (Exception e) {


			stackTrace(e,this,EXECUTE_METHOD_NAME);

			return new Message[]{errorMessage("HCVHC0000E", 
					COMMON_MESSAGE_CATALOG, 
					"The {0} collector encountered an exception in the {1} method. The following exception was not handled: {2}",
					new Object[]{COLLECTOR_NAME,EXECUTE_METHOD_NAME,e.getClass().getName()} )
			};
		}
		finally
		{
			exit(this, EXECUTE_METHOD_NAME);
		}
	}

	/**
	 Remove each element in the specified vector that 
	 is either null or an empty string.  
	 */
	private void removeNullEmptyValues(Vector vec) 
	{
		String s = null;
		entry(this, "removeNullEmptyValues()");
		for (int i=0; i < vec.size(); i++) 
		{
			s = (String) vec.elementAt(i);
			if ((s == null) || (s.trim().length() == 0)) 
			{
				vec.remove(i);
				// Steps back so the element shifted into slot i is checked too.
				i--;
			}
		}
		exit(this, "removeNullEmptyValues()");
	}
}
