package unix.any;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.CollectorV2.CollectorTable.Column;
import com.ibm.jac.LocalizedException;
import com.ibm.jac.Message;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashSet;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Collects syslogd configuration into five tables: selectors, users, files, remote hosts and piped
 * commands. On SunOS and AIX it reads m4 output when m4 is present.
 */
public class SyslogConfV1 extends CollectorV2
{

	private static final int RELEASE = 1;

	private static final String[] TABLENAME = {"UNIX_SYSLOG_CONF_V1", "UNIX_SYSLOG_USERS_V1", "UNIX_SYSLOG_FILES_V1", "UNIX_SYSLOG_HOSTS_V1", "UNIX_SYSLOG_COMMANDS_V1"};

	private static final String DESCRIPTION = " Description: Collects the configuration values for system logging. \n"
			+ "Default parameters: \n" + " SYSLOGCONF_FILE : " + "/etc/syslog.conf";

	private static final String[] PARAMETERS = {"SYSLOGCONF_FILE"};

	private static final String[] COMPATIBLE_OS = {"AIX", "HP-UX", "LINUX", "SUNOS"};

	private static final Column[][] TABLE_DEFINITION = 
		{
			{
				new Column("FACILITY", 12, 12), new Column("PRIORITY", 12, 12)
			}, 
			{
				new Column("FACILITY", 12, 12), new Column("PRIORITY", 12, 12),
				new Column("USER_NAME", 12, 100)
			}, 
			{
				new Column("FACILITY", 12, 12), new Column("PRIORITY", 12, 12),
				new Column("FILE_NAME", 12, 256), new Column("ROTATE_SIZE", 4, 0),
				new Column("ROTATE_TIME", 12, 12), new Column("ROTATE_FILES", 4, 0),
				new Column("ROTATE_COMPRESS", 5, 0), new Column("ROTATE_ARCHIVE", 12, 256)
			}, 
			{
				new Column("FACILITY", 12, 12), new Column("PRIORITY", 12, 12),
				new Column("HOST_NAME", 12, 128)
			}, 
			{
				new Column("FACILITY", 12, 12), new Column("PRIORITY", 12, 12),
				new Column("COMMAND", 12, 256)
			}
		};

	private static final String DEFAULT_SYSLOG_CONF_FILE = "/etc/syslog.conf";

	private static final String POSIX_M4_LOCATION = "/usr/xpg4/bin/m4";

	private static final String M4_LOCATION = "/usr/ccs/bin/m4";

	private static final short TRUE = 1;

	public String[] getCompatibleOS()
	{
		return COMPATIBLE_OS;
	}

	public int getReleaseNumber()
	{
		return RELEASE;
	}

	public String getDescription()
	{
		return DESCRIPTION;
	}

	public Vector getParameters()
	{
		Vector parameters = new Vector();

		parameters.addAll( Arrays.asList(PARAMETERS) );

		return parameters;
	}

	public CollectorTable[] getTables()
	{
		CollectorTable[] tables;
		tables = new CollectorTable[TABLENAME.length];

		// TABLENAME and TABLE_DEFINITION are parallel arrays. parse writes to messages[0..4] in
		// this same order, so the two must stay aligned.
		for (int x = 0; x < TABLENAME.length; x++)
		{
			tables[x] = new CollectorTable(TABLENAME[x]);

			for (int y = 0; y < TABLE_DEFINITION[x].length; y++)
			{
				tables[x].addColumn(TABLE_DEFINITION[x][y]);
			}
		}

		return tables;
	}

	public Message[] executeV2()
	{
		String command = null;

		String fileName = new String(DEFAULT_SYSLOG_CONF_FILE);

		BufferedReader reader = null;

		BufferedReader m4Reader = null;

		Process m4Process = null;

		entry(this, "executeV2()");

		CollectorTable[] tables = getTables();

		Vector[] columnVector = new Vector[TABLENAME.length];

		Message[] messages = new Message[TABLENAME.length];

		// Row 0 of each message holds the column names, and data rows follow it.
		for (int x = 0; x < TABLENAME.length; x++)
		{
			messages[x] = new Message(TABLENAME[x]);

			columnVector[x] = tables[x].getColumns();

			String[] temp = new String[columnVector[x].size()];

			for (int y = 0; y < columnVector[x].size(); y++)
			{
				temp[y] = ((Column) columnVector[x].elementAt(y)).getName();
			}

			messages[x].getDataVector().addElement(temp);
		}

		try
		{
			Vector parameterList = this.getParameterValues("SYSLOGCONF_FILE");

			// With no value the default path is used. More than one value is an error.
			if (parameterList.size() >= 1)
			{
				if (parameterList.size() == 1)
				{
					fileName = new String(parameterList.firstElement()
							.toString());
				}
				else
				{
					throw new LocalizedException("HCVHC0010E",
							"com.ibm.jac.msg.CollectorMessages", "Parameter {0} cannot have more than one value.",
							new Object[]{PARAMETERS[0]});
				}
			}

			File f = new File(fileName);
			// A missing file is only a warning. The result then has header rows and no data.
			if (!f.exists())
			{
				exit(this, "executeV2");

				logMessage("HCVHC0011W", "com.ibm.jac.msg.CollectorMessages", "File {0} does not exist.",
						new Object[]{fileName});

				return messages;
			}

			String osType = System.getProperty("os.name");

			// Solaris and AIX run the file through the m4 macro processor.
			// Other Unix variants read the file directly.
			if (osType.equalsIgnoreCase("SUNOS") || osType.equalsIgnoreCase("AIX"))
			{
				// The POSIX m4 is preferred. If neither m4 exists, command stays null and the file
				// is read directly below.
				if (new File(POSIX_M4_LOCATION).exists())
				{
					command = POSIX_M4_LOCATION + " " + fileName;
				}
				else if (new File(M4_LOCATION).exists())
				{
					command = M4_LOCATION + " " + fileName;
				}
				else
				{
					logMessage("HCVHC0011W", "com.ibm.jac.msg.CollectorMessages", "File {0} does not exist.",
							new Object[]{POSIX_M4_LOCATION + " and " + M4_LOCATION});
				}

				if (command != null)
				{
					try
					{
						// Run m4 directly with the file name as a single argument.
						String m4Path = command.substring(0, command.lastIndexOf(fileName)).trim();
						// Passing an argument array avoids shell word splitting, so a file name
						// with spaces stays one argument.
						ProcessBuilder builder = new ProcessBuilder(new String[]{m4Path, fileName});
						// This forces the C locale for the m4 child process.
						builder.environment().put("LANG", "C");
						m4Process = builder.start();
					}
					catch (Exception e)
					{
						throw new LocalizedException("HCVHC0006E",
								"com.ibm.jac.msg.CollectorMessages", "An error occurred running the {0} command.",
								new Object[]{command});
					}

					reader =
							new BufferedReader(new InputStreamReader(m4Process.getInputStream()));

					// Output is read to the end before waitFor, so m4 is never left blocked on a
					// full output pipe.
					parse(reader, messages, fileName);

					m4Process.getOutputStream().flush();

					// Any nonzero exit turns into an error, and the rows already parsed are
					// replaced by the single error message the catch builds.
					if ((m4Process.waitFor()) > 0)
					{
						m4Reader =
								new BufferedReader(new InputStreamReader(m4Process.getErrorStream()));

						StringBuffer errBuf = new StringBuffer("");

						String temp;
						while ((temp = m4Reader.readLine()) != null)
						{
							errBuf.append(temp);
						}

						throw new LocalizedException("HCVUA0260E",
								"unix.any.SyslogConfV1Messages",
								"Macro processor {1} encountered an error processing the {0} file. The error was: {2}.",
								new Object[]{fileName,
										command.substring(0, command.lastIndexOf(fileName)).trim(),
										errBuf.toString()});
					}
				}
				else
				{
					try
					{
						reader = new BufferedReader(new FileReader(fileName));
					}
					catch (Exception e)
					{
						throw new LocalizedException("HCVHC0001E",
								"com.ibm.jac.msg.CollectorMessages", "An error occurred opening the file {0}.",
								new Object[]{fileName});
					}

					parse(reader, messages, fileName);
				}
			}
			else
			{
				try
				{
					reader = new BufferedReader(new FileReader(fileName));
				}
				catch (Exception e)
				{
					throw new LocalizedException("HCVHC0001E",
							"com.ibm.jac.msg.CollectorMessages", "An error occurred opening the file {0}.",
							new Object[]{fileName});
				}

				parse(reader, messages, fileName);
			}
		}
		catch (IOException e)
		{
			stackTrace(e, this, "excecuteV2");
			exit(this, "executeV2()");

			// Distinguish the two processing methods to give more precise
			// messages in the case of an IOException.
			if (System.getProperty("os.name").equalsIgnoreCase("SUNOS")
					&& command != null)
			{
				// Reading the m4 output encountered an IOException.
				return new Message[]{errorMessage("HCVHC0007E",
						"com.ibm.jac.msg.CollectorMessages",
						"An error occurred while reading the output from the {0} command.",
						new Object[]{command})};

			}

			// reader encountered an IOException.
			return new Message[]{errorMessage("HCVHC0002E",
					"com.ibm.jac.msg.CollectorMessages", "An error occurred reading the file {0}.",
					new Object[]{fileName})};
		}
		catch (LocalizedException e)
		{
			stackTrace(e, this, "excecuteV2");
			exit(this, "executeV2()");

			return new Message[]{errorMessage(e)};
		}
		catch (Exception e)
		{
			stackTrace(e, this, "excecuteV2");
			exit(this, "executeV2()");

			return new Message[]{errorMessage("HCVHC0000E",
					"com.ibm.jac.msg.CollectorMessages",
					"The {0} collector encountered an exception in the {1} method.  The following exception was not handled: {2}.",
					new Object[]{this.getClass().getName(), "executeV2",
							e.getClass().getName()})};
		}
		finally
		{
			try
			{
				if (reader != null)
				{
					reader.close();
				}

				if (m4Reader != null)
				{
					m4Reader.close();
				}

				// The process is destroyed on every path once it has started, including success.
				if (m4Process != null)
				{
					m4Process.destroy();
				}
			}
			catch (IOException ioe)
			{
				// Do nothing.
			}
		}

		exit(this, "executeV2()");

		return messages;
	}
	
	/**
	 * Parses each logical line as a selector followed by an action. Malformed lines are logged and
	 * skipped whole.
	 */
	void parse(BufferedReader reader, Message[] messages, String fileName) throws Exception, IOException, LocalizedException {
		
		HashSet paths = new HashSet(); // facility.priority pairs already reported
		entry(this, "parse(BufferedReader, Message [])");
		
		String line = null;
		
		nextLine:
		while ((line = reader.readLine()) != null) {
			

			// The vectors are fresh for each line, so rows collected before a later skip on the
			// same line are dropped with them.
			Vector conf = new Vector();
			Vector users = new Vector();
			Vector files = new Vector();
			Vector hosts = new Vector();
			Vector command = new Vector();
			String origLine = line.trim();
			
			// Skip empty lines and comments.
			if (origLine.length() < 1 || origLine.startsWith("#"))
			{
				continue;
			}

			// If the current line ends with a backslash ('\') then
			// append the next line and try again.
			StringBuffer entryBuf = new StringBuffer("");
			
			// Each trailing backslash is stripped and the next line is appended. Continuation
			// lines are not checked for comments. At end of file the line becomes empty, which
			// ends the loop.
			while ((origLine.trim().length() != 0
					&& origLine.trim().lastIndexOf('\\') 
					== origLine.trim().length() - 1))
			{
				// Strip off the ending backslash.
				entryBuf.append(origLine.trim().substring(0,
						origLine.trim().length() - 1));
				
				if ((origLine = reader.readLine()) == null)
				{
					// We have reached the end of the file in a continuation,
					// so process this entry and exit the loop.
					origLine = "";
				}
			}
			
			if (entryBuf.toString().compareTo("") != 0)
			{
				origLine = entryBuf.toString() + origLine.trim();
			}
			
			line = origLine.trim();

			// A terminal backslash indicates a malformed entry,
			// so skip it and keep on reading.
			if (line.endsWith("\\"))
			{
				logMessage("HCVUA0261W",
						"unix.any.SyslogConfV1Messages",
						"An incorrect entry was found in the syslogd configuration file: {0}. The incorrect entry was: {1}.",
						new Object[]{fileName, line});
				continue;
			}

			// Tokenize words
			StringTokenizer st = new StringTokenizer(line);
			
			// Check number of tokens
			if (st.countTokens() < 2)
			{
				logMessage("HCVUA0261W",
						"unix.any.SyslogConfV1Messages",
						"An incorrect entry was found in the syslogd configuration file: {0}. The incorrect entry was: {1}.",
						new Object[]{fileName, line});
				continue;
			}

			// The first word is the selector
			String facilityPart = st.nextToken();
			
			if (facilityPart.endsWith(";"))
			{
				facilityPart = facilityPart.trim().substring(0,
						facilityPart.trim().length() - 1);
			}

			// The second word is the action
			String actionPart = st.nextToken();

			// Extract remaining file tokens
			StringBuffer fileInfo = new StringBuffer("");
			
			if (st.hasMoreTokens())
			{
				// If the line does a rotation, keep the remaining tokens
				// separately for the file table columns. Otherwise,
				// append all remaining tokens to the action.
				if (line.indexOf("rotate") != -1)
				{
					fileInfo.append(st.nextToken());
					
					while (st.hasMoreTokens())
					{
						fileInfo = fileInfo.append(" " + st.nextToken().trim());
					}
				}
				else
				{
					StringBuffer temp = new StringBuffer("");
					
					while (st.hasMoreTokens())
					{
						temp.append(st.nextToken().trim() + " ");
					}
					
					// The joined action keeps a trailing space. The prefix checks below trim it,
					// but the stored value keeps it.
					actionPart = actionPart.trim() + " " + temp.toString();
				}
			}

			// Extract selector information
			StringTokenizer selectors = new StringTokenizer(facilityPart, ";");

			while (selectors.hasMoreTokens())
			{
				String selectionLine = selectors.nextToken();

				// Only the first two dot-separated parts are used. In "a.b.c", the ".c" is
				// ignored.
				StringTokenizer sel = new StringTokenizer(selectionLine, ".");

				// Must extract facility and priority or skip line
				if (sel.countTokens() <= 1)
				{
					logMessage("HCVUA0261W",
							"unix.any.SyslogConfV1Messages",
							"An incorrect entry was found in the syslogd configuration file: {0}. The incorrect entry was: {1}.",
							new Object[]{fileName, line});
					continue nextLine;
				}

				StringTokenizer facilityComponent = new StringTokenizer(sel.nextToken(), ",");

				String priority = sel.nextToken();

				if (priority.indexOf(",") != -1)
				{
					// Facilities separated by commas with only one
					// priority listed after the last one
					logMessage("HCVUA0261W",
							"unix.any.SyslogConfV1Messages",
							"An incorrect entry was found in the syslogd configuration file: {0}. The incorrect entry was: {1}.",
							new Object[]{fileName, line});
					continue nextLine;
				}
				
				if ((priority.indexOf("@") != -1)
						|| (priority.indexOf("|") != -1)
						|| (priority.indexOf("#") != -1)
						|| (priority.indexOf("/") != -1)
						|| (priority.indexOf("\\") != -1)
						|| (priority.indexOf("-") != -1))
				{
					// Priority separated by ";" delimiter and a
					// facility or source is specified after the rule
					logMessage("HCVUA0261W",
							"unix.any.SyslogConfV1Messages",
							"An incorrect entry was found in the syslogd configuration file: {0}. The incorrect entry was: {1}.",
							new Object[]{fileName, line});
					continue nextLine;
				}

				while (facilityComponent.hasMoreTokens())
				{
					String token = facilityComponent.nextToken();

					if ((token.indexOf("@") != -1)
							|| (token.indexOf("|") != -1)
							|| (token.indexOf("#") != -1)
							|| (token.indexOf("/") != -1)
							|| (token.indexOf("\\") != -1)
							|| (token.indexOf("-") != -1))
					{
						// Invalid syntax
						logMessage("HCVUA0261W",
								"unix.any.SyslogConfV1Messages",
								"An incorrect entry was found in the syslogd configuration file: {0}. The incorrect entry was: {1}.",
								new Object[]{fileName, line});
						continue nextLine;
					}
					
					String pname = new String(token.trim()) + "." + priority.trim();
					
					// The facility.priority set spans the whole file, so the first table gets one
					// row per pair, from its first occurrence. The user, file, host and command
					// tables are not deduplicated.
					if (paths.add(pname)) {
						conf.addElement(new Object[] {token, priority});
						
					}
					
					// Every facility in the selector gets every comma-separated action. The first
					// character of the trimmed action decides which table it goes to.
					StringTokenizer fai = new StringTokenizer(actionPart, ",");

					while (fai.hasMoreTokens())
					{
						String action = fai.nextToken();

						if (action.trim().startsWith("@"))
						{
							// Syslog to a remote host
							hosts.addElement(new Object[]{token, priority, action});
						}
						else if (action.trim().startsWith("|"))
						{
							// Pipe to a command
							command.addElement(new Object[]{token, priority, action});
						}
						else if (action.trim().startsWith("/")
								|| action.trim().startsWith("-"))
						{
							// Store to a file
							Integer rotate_size = null;
							
							String rotate_time = null;
							
							Integer rotate_files = null;
							
							Short rotate_compress = null;
							
							String rotate_arcive = null;

							StringTokenizer tempStk = new StringTokenizer(fileInfo.toString());

							String temp;
							
							try
							{
								while (tempStk.hasMoreTokens())
								{
									temp = tempStk.nextToken();

									if (temp.trim().compareToIgnoreCase("rotate") == 0)
									{
										continue;
									}
									else if (temp.trim().compareToIgnoreCase("size") == 0)
									{
										// If a keyword is the last token, nextToken throws. A
										// non-numeric value throws NumberFormatException. Both are
										// caught below and the whole line is skipped.
										temp = tempStk.nextToken();
										
										// To be stored in file table in bytes.
										// \[\+[:digit:]+\[k|m\]\]
										if (temp.trim().endsWith("k"))
										{
											temp = temp.substring(0, temp.indexOf("k"));
											
											// For example, "10k" gives 10 * 1024 = 10240 bytes.
											// Only the part before the first "k" is parsed.
											temp = Integer.toString(Integer.parseInt(temp) * 1024);
											
											rotate_size = Integer.decode(temp);
										}
										else if (temp.trim().endsWith("m"))
										{
											temp = temp.substring(0, temp.indexOf("m"));
											
											// This is int arithmetic, so the number before "m"
											// must be at most 2047. For example, "2m" gives 2 *
											// 1024 * 1024 = 2097152 bytes.
											temp = Integer.toString(Integer.parseInt(temp) * 1024 * 1024);
											
											rotate_size = Integer.decode(temp);
										}
										else
										{
											rotate_size = Integer.decode(temp.trim());
										}
									}
									else if (temp.trim().compareToIgnoreCase("time") == 0)
									{
										rotate_time = tempStk.nextToken();
									}
									else if (temp.trim().compareToIgnoreCase("files") == 0)
									{
										rotate_files = Integer.decode(tempStk.nextToken());
									}
									else if (temp.trim().compareToIgnoreCase("compress") == 0)
									{
										// The compress flag is 1 when present and stays null
										// otherwise, never 0. Unrecognised keywords are ignored.
										rotate_compress = new Short(TRUE);
									}
									else if (temp.trim().compareToIgnoreCase("archive") == 0)
									{
										rotate_arcive = tempStk.nextToken();
									}
								}
							}
							catch (Exception e)
							{
								logMessage( "HCVUA0261W" ,
										"unix.any.SyslogConfV1Messages" ,
										"An incorrect entry was found in the syslogd configuration file: {0}. The incorrect entry was: {1}." ,
										new Object[] { fileName, line });
								
								continue nextLine;
							}

							files.addElement(new Object[]
							{
									token, priority, action, rotate_size, rotate_time,
									rotate_files,
									rotate_compress, rotate_arcive
							});
						}
						else
						{
							// Store to an user or comma-delimited list of
							// users
							StringTokenizer userList = new StringTokenizer(action, ",");

							while (userList.hasMoreTokens())
							{
								String user = userList.nextToken().trim();

								// A user entry must be a single word;
								// otherwise the whole line is skipped.
								if ((new StringTokenizer(user)).countTokens() != 1)
								{
									logMessage("HCVUA0261W",
											"unix.any.SyslogConfV1Messages",
											"An incorrect entry was found in the syslogd configuration file: {0}. The incorrect entry was: {1}.",
											new Object[]{fileName, line});
									
									continue nextLine;
								}

								users.addElement(new Object[]{token, priority, user});
							}
						}
					}
				}
			}

			// Rows reach the messages only here, after the whole line has parsed, so a line
			// skipped part way through adds nothing to any table.
			messages[0].getDataVector().addAll(conf);
			messages[1].getDataVector().addAll(users);
			messages[2].getDataVector().addAll(files);
			messages[3].getDataVector().addAll(hosts);
			messages[4].getDataVector().addAll(command);
		}
		exit(this, "parse(BufferedReader, Message [])");
	}
}
