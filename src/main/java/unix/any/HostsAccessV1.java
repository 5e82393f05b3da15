/*
 * Reads the TCP-wrapper style rule files /etc/hosts.allow and /etc/hosts.deny and turns each rule
 * into rows of one table: daemon, client, shell command and an allow flag. executeV2 checks the
 * two 0/1 parameters and builds the list of files to read. For each file, getEntries joins
 * backslash-continued lines and drops blank and # lines, and getAllTokens splits each entry on
 * colons. Comma- or space-separated daemon and client lists are then expanded into a cross product
 * of rows. Parameter errors, open or read failures and uncaught exceptions replace the whole
 * result with a single error message, while bad entries and missing files are only logged.
 */
package unix.any;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Types;
import java.util.Arrays;
import java.util.StringTokenizer;
import java.util.Vector;

public class HostsAccessV1 extends CollectorV2
{
	private static final int RELEASE = 1;
	private static final String[] TABLENAME = {"UNIX_HOSTS_ACCESS_V1"};
	private static final String DESCRIPTION = "Description: " +
		"Collects the contents of the /etc/hosts.allow and /etc/hosts.deny files, if they exist. \n" +
		"Default Parameters: \n" +
		"Parameter Name: \n" + "HOSTS_ALLOW Default Value: 1 (true) \n" + "HOSTS_DENY  Default Value: 1 (true) \n" ;
	private static final String[] PARAMETERS = {"HOSTS_ALLOW", "HOSTS_DENY"};
	/**
	 * Column order here must match the row indices 0 to 3 that executeV2 fills for each daemon and
	 * client pair.
	 */
	private static final CollectorTable.Column[][] TABLE_DEFINITION = {
		{
			new CollectorTable.Column("DAEMON", Types.VARCHAR, 1024),
			new CollectorTable.Column("CLIENT", Types.VARCHAR, 1024),
			new CollectorTable.Column("SHELL_CMD", Types.VARCHAR, 1024),
			new CollectorTable.Column("IS_ALLOW", Types.SMALLINT, 0)
		}
	};
	private static final String[] COMPATIBLE_OS = {
		"LINUX", "SunOS", "HP-UX", "AIX"
	};

	private static final String HOSTS_ALLOW_STR = "/etc/hosts.allow";
	private static final String HOSTS_DENY_STR = "/etc/hosts.deny";
	private static final String COMMENT_CHAR = "#";
	private static final String IGNORE_NEWLINE_CHAR = "\\";
	private static final char DELIMITER_CHAR = ':';
	/**
	 * Stored in the SMALLINT IS_ALLOW column, so a row from hosts.allow carries 1 and a row from
	 * hosts.deny carries 0 unless the entry overrides it.
	 */
	private static final short TRUE = 1;
	private static final short FALSE = 0;
	private static final String STRING_ALLOW = "ALLOW";
	private static final String STRING_DENY = "DENY";
	private static final String STRING_EXCEPT = "EXCEPT";

	public HostsAccessV1()
	{
		super();
	}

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
		Vector params = new Vector();
		params.addAll(Arrays.asList(PARAMETERS));
		return params;
	}

	/**
	 * Builds new table objects on every call; executeV2 calls it only to read back the column
	 * names for the header row.
	 */
	public CollectorTable[] getTables()
	{
		CollectorTable[] tables = new CollectorTable[TABLENAME.length];
		for (int i = 0; i < TABLENAME.length; i++)
		{
			tables[i] = new CollectorTable(TABLENAME[i]);
			for (int col = 0; col < TABLE_DEFINITION[i].length; col++)
			{
				tables[i].addColumn(TABLE_DEFINITION[i][col]);
			}
		}
		return tables;
	}

	public Message[] executeV2()
	{
		this.entry(this, "executeV2");

		BufferedReader in = null;
		String daemon = null;
		String client = null;
		Vector daemonList = new Vector();
		Vector clientList = new Vector();
		// These are declared once and reused for every entry of every file; cmd and isAllow are
		// reset per entry before parsing.
		Short isAllow = null;
		String cmd = null;
		Vector fileList = new Vector();

		Message[] messages = new Message[TABLENAME.length];
		Vector[] colVector = new Vector[TABLENAME.length];

		CollectorTable[] tables = this.getTables();

		// Each message's data vector starts with the column-name array, so data rows appended
		// later follow this header.
		for (int i = 0; i < TABLENAME.length; i++) 	//initialize
		{
			messages[i] = new Message(TABLENAME[i]);
			colVector[i] = tables[i].getColumns();

			// create an array to hold all of the column names
			String[] colNames = new String[colVector[i].size()];

			// copy all column names into the array

			for (int c = 0; c < colVector[i].size(); c++)
			{
				colNames[c] = ((CollectorTable.Column)colVector[i].elementAt(c)).getName();
			}

			messages[i].getDataVector().addElement(colNames);	// add column definitions
		}

		try { //MAIN TRY

			// The value for the collector parameters
			Vector allowVector = this.getParameterValues(PARAMETERS[0]);
			Vector denyVector = this.getParameterValues(PARAMETERS[1]);

			// Check if any empty string is present as parameter value
			if (allowVector.size() > 0)
			{
				// Walks backwards so that removing an element does not shift the indices still to
				// be visited. A null or empty value is dropped, so an empty parameter behaves like
				// an unset one and the default of 1 applies.
				for (int i = allowVector.size()-1; i >= 0; i--)
				{
					if (allowVector.elementAt(i) == null || ((String)allowVector.elementAt(i)).length() == 0)
					{
						allowVector.removeElementAt(i);
					}
				}
			}

			if (denyVector.size() > 0)
			{
				for (int i = denyVector.size()-1; i >= 0; i--)
				{
					if (denyVector.elementAt(i) == null || ((String)denyVector.elementAt(i)).length() == 0)
					{
						denyVector.removeElementAt(i);
					}
				}
			}

			// If more than one HOSTS_ALLOW parameter specified
			if (allowVector.size() > 1)
			{
				this.exit(this, "executeV2");
				return new Message[]{
						this.errorMessage("HCVHC0010E", "com.ibm.jac.msg.CollectorMessages",
										  "Parameter {0} cannot have more than one value.",
										  new Object[]
										  {
										  PARAMETERS[0]}
				)};
			}

			// If more than one HOSTS_DENY parameter specified
			else if (denyVector.size() > 1)
			{
				this.exit(this, "executeV2");
				return new Message[]{
						this.errorMessage("HCVHC0010E", "com.ibm.jac.msg.CollectorMessages",
										  "Parameter {0} cannot have more than one value.",
										  new Object[]
										  {
										  PARAMETERS[1]}
				)};
			} else {
				// Both flags must parse as integers and be exactly 0 or 1. For example, "yes"
				// fails in parseInt and "2" fails the range check, and both return HCVHC0009E for
				// that parameter.
				int GATHER_HOSTS_ALLOW = 1;	// Collect default is true
				try
				{
					if (allowVector.size() != 0)
					{
						GATHER_HOSTS_ALLOW = Integer.parseInt(allowVector.elementAt(0).toString());
					}
				}

				catch (NumberFormatException e)
				{
					this.exit(this, "executeV2");
					return new Message[]{
							this.errorMessage("HCVHC0009E", "com.ibm.jac.msg.CollectorMessages",
											  "Incorrect values for parameter {0} were specified.",
											  new Object[]
											  {
											  PARAMETERS[0]}
					)};
				}
				if (GATHER_HOSTS_ALLOW != 0 && GATHER_HOSTS_ALLOW != 1)
				{
					this.exit(this, "executeV2");
					return new Message[]{
							this.errorMessage("HCVHC0009E", "com.ibm.jac.msg.CollectorMessages",
											  "Incorrect values for parameter {0} were specified.",
											  new Object[]
											  {
											  PARAMETERS[0]}
					)};
				}

				int GATHER_HOSTS_DENY = 1;	// Collect default is true
				try
				{
					if (denyVector.size() != 0)
					{
						GATHER_HOSTS_DENY = Integer.parseInt(denyVector.elementAt(0).toString());
					}
				}

				catch (NumberFormatException e)
				{
					this.exit(this, "executeV2");
					return new Message[]{
							this.errorMessage("HCVHC0009E", "com.ibm.jac.msg.CollectorMessages",
											  "Incorrect values for parameter {0} were specified.",
											  new Object[]
											  {
											  PARAMETERS[1]}
					)};
				}
				if (GATHER_HOSTS_DENY != 0 && GATHER_HOSTS_DENY != 1)
				{
					this.exit(this, "executeV2");
					return new Message[]{
							this.errorMessage("HCVHC0009E", "com.ibm.jac.msg.CollectorMessages",
											  "Incorrect values for parameter {0} were specified.",
											  new Object[]
											  {
											  PARAMETERS[1]}
					)};
				}

				// Rejecting 0 and 0 guarantees that fileList below holds at least one path.
				if (GATHER_HOSTS_ALLOW == 0 && GATHER_HOSTS_DENY == 0)
				{
					this.exit(this, "executeV2");
					return new Message[]{
							this.errorMessage("HCVHC0015E", "com.ibm.jac.msg.CollectorMessages",
											  "Both the {0} and {1} parameters have been set to 0 (false). At least one must be set to 1 (true).",
											  new Object[]
											  {
											  PARAMETERS[0], PARAMETERS[1]}
					)};
				}

				// hosts.allow is queued before hosts.deny, so its rows come first in the table.
				if (GATHER_HOSTS_ALLOW == 1)
				{
					fileList.addElement(HOSTS_ALLOW_STR);
				}
				if (GATHER_HOSTS_DENY == 1)
				{
					fileList.addElement(HOSTS_DENY_STR);
				}
			}

			// `in` is shared across iterations so that the finally block can close the reader of
			// the last opened file if an exception escapes.
			for (int i = 0; i < fileList.size(); i++)
			{
				String file = (String)fileList.elementAt(i);

				boolean isUsefulData = false;

				if (new File(file).exists())	//verify file exists
				{
					try
					{
						in = new BufferedReader(new FileReader(file));
					}

					catch (Exception e)
					{
						this.exit(this, "executeV2");
						this.stackTrace(e, this, "executeV2");
						return new Message[]{
								this.errorMessage("HCVHC0001E", "com.ibm.jac.msg.CollectorMessages",
												  "An error occurred opening the file {0}.",
												  new Object[]
												  {
												  file}
						)};
					}
					Vector entries;
					try
					{
						// Only IOException is turned into the read-error message here; any other
						// exception from getEntries falls through to the outer catch.
						entries = this.getEntries(in);
						in.close();
					}

					catch (IOException e)
					{
						this.exit(this, "executeV2");
						this.stackTrace(e, this, "executeV2");
						return new Message[]{
								this.errorMessage("HCVHC0002E", "com.ibm.jac.msg.CollectorMessages",
												  "An error occurred reading the file {0}.",
												  new Object[]
												  {
												  file}
						)};
					}

					for (int k = 0; k < entries.size(); k++)
					{
						boolean isEntryInvalid = false;
						String entry = (String)entries.elementAt(k);

						// For example, "sshd : 10.0.0. : ALLOW" splits into "sshd ", " 10.0.0. "
						// and " ALLOW". An entry with no colon gives one token and is logged and
						// skipped.
						Vector allTokens = this.getAllTokens(entry, DELIMITER_CHAR);
						if (allTokens.size() < 2)
						{
							this.logMessage("HCVHC0028W", "com.ibm.jac.msg.CollectorMessages",
											"An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}.",
											new Object[]
											{
											file, entry});
							continue;
						}

						cmd = "";
						isAllow = null;

						// The file name sets the default flag, which a trailing ALLOW or DENY
						// field may override below.
						if(file.equals(HOSTS_ALLOW_STR)){
							isAllow = new Short(TRUE);
						}
						else if(file.equals(HOSTS_DENY_STR)){
							isAllow = new Short(FALSE);
						}

						// Tokens after the client field are joined back with ":" to rebuild the
						// shell command, since it may itself contain colons. With "in.tftpd :
						// LOCAL : spawn (echo a:b) : DENY" the five tokens give cmd " spawn (echo
						// a:b) " and a flag of 0. With exactly three tokens and a final ALLOW, the
						// loop does not run and cmd stays "".
						if (allTokens.size() > 2)
						{
							String lastTok = (String)allTokens.lastElement();
							if (lastTok.trim().equalsIgnoreCase(STRING_ALLOW))
							{
								isAllow = new Short(TRUE);
								StringBuffer strBuf = new StringBuffer(cmd);
								for (int j = 2; j < allTokens.size() - 1; j++)
								{
									String tok = (String)allTokens.elementAt(j);
									// An empty middle field (as in "a : b :: c") or a stray
									// ALLOW/DENY before the last field makes the whole entry
									// invalid.
									if (tok.trim().equals("") || tok.trim().equalsIgnoreCase(STRING_ALLOW) || tok.trim().equalsIgnoreCase(STRING_DENY))
									{
										isEntryInvalid = true;
										break;
									}
									strBuf.append(tok);
									if (j != allTokens.size() - 2)
									{
										strBuf.append(":");
									}
								}
								cmd = new String(strBuf);
							}

							else if (lastTok.trim().equalsIgnoreCase(STRING_DENY))
							{
								isAllow = new Short(FALSE);
								StringBuffer strBuf = new StringBuffer(cmd);
								for (int j = 2; j < allTokens.size() - 1; j++)
								{
									String tok = (String)allTokens.elementAt(j);
									if (tok.trim().equals("") || tok.trim().equalsIgnoreCase(STRING_ALLOW) || tok.trim().equalsIgnoreCase(STRING_DENY))
									{
										isEntryInvalid = true;
										break;
									}
									strBuf.append(tok);
									if (j != allTokens.size() - 2)
									{
										strBuf.append(":");
									}
								}
								cmd = new String(strBuf);
							}
							else
							{
								// No ALLOW/DENY keyword closes the entry, so every token from
								// index 2 belongs to the command. A trailing colon such as "a : b
								// :" yields an empty last token, and the entry is rejected.
								StringBuffer strBuf = new StringBuffer(cmd);
								for (int j = 2; j < allTokens.size(); j++)
								{
									String tok = (String)allTokens.elementAt(j);
									if (tok.trim().equals("") || tok.trim().equalsIgnoreCase(STRING_ALLOW) || tok.trim().equalsIgnoreCase(STRING_DENY))
									{
										isEntryInvalid = true;
										break;
									}
									strBuf.append(tok);
									if (j != allTokens.size() - 1)
									{
										strBuf.append(":");
									}
								}
								cmd = new String(strBuf);
							}
						}

						// Invalid entries get the same warning as entries with too few fields, and
						// no rows are produced for them.
						if (isEntryInvalid == true)
						{
							this.logMessage("HCVHC0028W", "com.ibm.jac.msg.CollectorMessages",
											"An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}.",
											new Object[]
											{
											file, entry});
							continue;
						}

						// If the field contains EXCEPT anywhere, compared case-insensitively, it
						// is kept whole as one daemon value. Otherwise "sshd, vsftpd" becomes two
						// values. A blank field becomes a single " ", which trims to "", so the
						// entry still yields rows.
						daemon = (String)allTokens.elementAt(0);
						daemonList.removeAllElements();
						if (daemon.toUpperCase().indexOf(STRING_EXCEPT) != -1)
						{
							daemonList.addElement(daemon);
						}
						else
						{
							StringTokenizer st = new StringTokenizer(daemon, " ,");
							if (st.countTokens() != 0)
							{
								while (st.hasMoreTokens())
								{
									daemonList.addElement(st.nextToken());
								}
							}
							else
							{
								daemonList.addElement(" ");
							}
						}

						// The client field follows the same EXCEPT and splitting rule as the
						// daemon field.
						client = (String)allTokens.elementAt(1);
						clientList.removeAllElements();
						if (client.toUpperCase().indexOf(STRING_EXCEPT) != -1)
						{
							clientList.addElement(client);
						}
						else
						{
							StringTokenizer st = new StringTokenizer(client, " ,");
							if (st.countTokens() != 0)
							{
								while (st.hasMoreTokens())
								{
									clientList.addElement(st.nextToken());
								}
							}
							else
							{
								clientList.addElement(" ");
							}
						}

						// Emits one row per daemon and client pair, all sharing the same cmd and
						// flag; for example, 2 daemons and 3 clients give 6 rows.
						for (int c = 0; c < daemonList.size(); c++)
						{
							daemon = (String)daemonList.elementAt(c);
							for (int r = 0; r < clientList.size(); r++)
							{
								client = (String)clientList.elementAt(r);
								isUsefulData = true;
								Object[] row = new Object[TABLE_DEFINITION[0].length];
								row[0] = daemon.trim(); 
								row[1] = client.trim(); 
								row[2] = cmd.trim();
								row[3] = isAllow;
								messages[0].getDataVector().addElement(row);
							}
						}
					}

					// The warning is logged only when no entry in the file produced a row,
					// including the case where the file holds only comments.
					if (isUsefulData == false)
					{
						this.logMessage("HCVHC0029W", "com.ibm.jac.msg.CollectorMessages",
										"The file {0} exists but does not contain any valid data.",
										new Object[]
										{
										file});
					}

				} else { 	//the file doesn't exist
					// A missing file is not an error; collection continues with the next file.
					this.logMessage("HCVHC0011W", "com.ibm.jac.msg.CollectorMessages",
									"File {0} does not exist.",
									new Object[]
									{
									file});
					continue;
				}
			}

		}

		catch (Exception e)
		{
			this.stackTrace(e, this, "executeV2()");
			// Replaces the messages array, so rows already gathered from earlier files are
			// discarded.
			messages = new Message[]{
					this.errorMessage("HCVHC0000E", "com.ibm.jac.msg.CollectorMessages",
									  "The {0} collector encountered an exception in the {1} method. The following exception was not handled: {2}",
									  new Object[]
									  {
									  this.getClass().getName(), "executeV2()",
									  e.getClass().getName()}
			)};
		} 
		finally
		{
			// The reader may already have been closed after a successful read; any failure while
			// closing here is ignored.
			try
			{
				if (in != null) {
					in.close();
				}
			}
			catch (Exception e)
			{
			}
		}

		this.exit(this, "executeV2");
		return messages;
	}

	//private helper method which turns the contents of the BufferedReader into a returnable Vector
	private Vector getEntries(BufferedReader bufRead) throws Exception
	{
		// Tracks whether the previous kept line ended with a backslash, so that the next kept line
		// is glued onto it.
		boolean backSlashAtEOL = false;
		Vector entries = new Vector();
		String line = null;

		this.entry(this, "getEntries");

		while ((line = bufRead.readLine()) != null)
		{
			// Blank and comment lines are skipped even in the middle of a continuation, so the
			// line after them is joined instead.
			if (line.trim().length() > 0 && !line.trim().startsWith(COMMENT_CHAR))
			{
				if (backSlashAtEOL == true)
				{
					String lastElement = (String)entries.lastElement();
					// Lines are joined with no separator. For example, "sshd : \" followed by "
					// ALL" gives "sshd :  ALL".
					StringBuffer buf = new StringBuffer(lastElement).append(line);
					entries.setElementAt(new String(buf), entries.size() - 1);
				}
				else
				{
					entries.addElement(line);
				}

				// The test uses the untrimmed line, so a backslash followed by trailing spaces
				// does not continue the entry. The backslash itself is cut from the stored text.
				if (line.endsWith("\\"))
				{
					backSlashAtEOL = true;
					String lastElement = (String)entries.lastElement();
					entries.setElementAt(lastElement.substring(0, lastElement.length() - 1), entries.size() - 1);
				}
				else
				{
					backSlashAtEOL = false;
				}
			}
		}

		this.exit(this, "getEntries");
		return entries;
	}

	//private helper method that returns a vector of tokens from a delimited String
	//(handles zero-length tokens)
	private Vector getAllTokens(String source, char splitChar)
	{
		// Unlike StringTokenizer, this keeps empty fields, and the result always has one more
		// token than there are delimiters. For example, "a::b" gives "a", "" and "b", and "a:"
		// gives "a" and "".
		int startCharPos = 0;
		int splitCharPos = 0;
		String token = null;
		Vector tokens = new Vector();

		this.entry(this, "getAllTokens");

		try
		{
			// Each match cuts the text between the previous delimiter and this one, then resumes
			// searching one character past it.
			while ((splitCharPos = source.indexOf(splitChar, startCharPos)) >= 0)
			{
				token = source.substring(startCharPos, splitCharPos);
				tokens.add(token);
				startCharPos = splitCharPos + 1;
			}
			// Get the last token...
			tokens.add(source.substring(startCharPos));
		}
		catch (IndexOutOfBoundsException e)
		{
		}

		this.exit(this, "getAllTokens");

		return tokens;
	}
}
