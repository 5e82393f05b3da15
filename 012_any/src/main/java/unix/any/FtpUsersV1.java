package unix.any;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;

public class FtpUsersV1 extends CollectorV2 {

	private static final int RELEASE = 1;
	private static final String TABLENAME[] = { "UNIX_FTPUSERS_V1"}; //$NON-NLS-1$
	private static final String DESCRIPTION = "Description: Collects the users listed in the ftpusers file.\n Default parameter: FILE_NAME: /etc/ftpd/ftpusers on HP-UX operating system environment, /etc/ftpusers on other unix operating systems enviroment."; //$NON-NLS-1$
	private static final String PARAMETERS[] = { "FILE_NAME" }; //$NON-NLS-1$
	private static final String COMPATIBLE_OS[] = { "LINUX", "SUNOS", "HP-UX", "AIX"}; //$NON-NLS-1$

	/**
	 * Each row lines up by index with TABLENAME, so both arrays must keep the same length and
	 * order.
	 */
	private static final CollectorTable.Column[][] TABLE_DEFINITION =
	{
		// UNIX_FTPUSERS_V1
		{		
		new CollectorTable.Column("USER_NAME", 12, 32)
		}		
	};


	private static final String DEFAULT_FTPUSERS_LOCATION = "/etc/ftpusers"; //$NON-NLS-1$
	private static final String DEFAULT_FTPUSERS_LOCATION_HPUX = "/etc/ftpd/ftpusers"; //$NON-NLS-1$

	private static final String COMMENT_CHAR = "#"; //$NON-NLS-1$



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



	/**
	 * Builds a new Vector on every call, so callers can change it without touching PARAMETERS.
	 */
	public java.util.Vector getParameters()
	{
		Vector parameters = new Vector();
		parameters.addAll(Arrays.asList(PARAMETERS));
		return parameters;
	}



	public CollectorV2.CollectorTable[] getTables()
	{
		CollectorV2.CollectorTable[] tables = new CollectorV2.CollectorTable[TABLENAME.length];
		for(int i=0;i<TABLENAME.length;++i)
		{
			tables[i]= new CollectorV2.CollectorTable(TABLENAME[i]);
			for(int j=0;j<TABLE_DEFINITION[i].length;++j)
			tables[i].addColumn(TABLE_DEFINITION[i][j]);
		}
		return tables;
	}


	/**
	 * Retrieves the FTP users on a UNIX system.
	 */
	public Message[] executeV2()
	{

		// Vector to hold all parameter values that were given to this collector:
		Vector parameterValues;
		Message messages[] = null;
		BufferedReader br = null;

		// Method entry:
		entry(this, "executeV2"); //$NON-NLS-1$

		// Get all the values for the FILE_NAME parameter:
		parameterValues = getParameterValues(PARAMETERS[0]);

		// If any of the values are null or empty, then remove them from the
		// vector:
		for (int i = 0; i < parameterValues.size(); i++)
		{
			if (parameterValues.elementAt(i) == null
				|| parameterValues.elementAt(i).equals("")
			) //$NON-NLS-1$
			{
				// Stepping i back after the removal keeps the element that slides into slot i from
				// being skipped.
				parameterValues.remove(i);
				i--;
			}
		}

		// The FILE_NAME parameter cannot have more than one value.
		if (parameterValues.size() > 1)
		{
			// Calls exit before this early return so it pairs with the entry call above.
			exit(this, "executeV2"); //$NON-NLS-1$
			return new Message[] { errorMessage(
				"HCVHC0010E", //$NON-NLS-1$
				"com.ibm.jac.msg.CollectorMessages", //$NON-NLS-1$
				"Parameter {0} cannot have more than one value.", //$NON-NLS-1$
				new Object[] { PARAMETERS[0] })
			};
		}

		try
		{
			messages = new Message[TABLENAME.length];
			String filename = null;
			// Table columns
			Vector[] columns = new Vector[TABLENAME.length];
			// Get collectorTable instance
			CollectorTable[] collectortables = getTables();
			//handle header for all tables
			for(int t=0;t<TABLENAME.length;++t)
			{
				messages[t] = new Message(TABLENAME[t]);
				columns[t] = collectortables[t].getColumns();
				String row[] = new String[columns[t].size()];
				for(int c=0;c<columns[t].size();++c)
				{
					row[c]=((CollectorTable.Column)columns[t].elementAt(c)).getName();
				}
				// Row zero of each table holds the column names, so data rows start at index one.
				messages[t].getDataVector().addElement(row);
			}

			try
			{
				if (parameterValues.size() != 0)
				{
					filename = (String) parameterValues.elementAt(0);

				}
				else
				{
					// With no FILE_NAME given, the default path depends on os.name: HP-UX reads
					// /etc/ftpd/ftpusers, any other OS reads /etc/ftpusers.
					if (System.getProperty("os.name").equalsIgnoreCase("HP-UX")) 
					{
						filename = DEFAULT_FTPUSERS_LOCATION_HPUX;
					} 
					else 
					{
						filename = DEFAULT_FTPUSERS_LOCATION;
					}

				}

			File f = new File(filename);

				// A missing file only logs a warning, and the result still holds the header row.
				if (f.exists())
				{

				br = new BufferedReader(new FileReader(f));

					// flag to see if there is a valid entry in the file.
					boolean validEntry = false;
					for (String line; (line = br.readLine()) != null;)
					{
						// A line counts as a comment only when '#' is its very first character, so
						// "  # x" is kept as a user.
						boolean aComment = line.startsWith(COMMENT_CHAR);

						// A blank line is skipped, but a line of only spaces passes this test and
						// adds an empty name after trim.
						if (line.length() > 0 && !aComment)
						{
							validEntry = true;
							// Create an Object array and add it to the result:
							String row[] = new String[TABLE_DEFINITION[0].length];
							row[0] = line.trim() ;
							messages[0].getDataVector().addElement(row);
						
						}
					}

					if (!validEntry)
					{
					logMessage(
						"HCVUA0080W", //$NON-NLS-1$
						FtpUsersV1Messages.CLASS_NAME,
						"No valid entry found in ftpusers file {0}.", //$NON-NLS-1$
						new Object[] { filename });
					}
			}
				else
				{
				logMessage(
					"HCVHC0011W", //$NON-NLS-1$
					"com.ibm.jac.msg.CollectorMessages", //$NON-NLS-1$
					"File {0} does not exist.", //$NON-NLS-1$
					new Object[] { filename });
				}

			}
			catch (Exception e)
			{
				// Log a stack trace:
				stackTrace(e, this, "executeV2"); //$NON-NLS-1$

				if (e instanceof FileNotFoundException)
				{
					// Any failure replaces the whole result with a single error message, so rows
					// read before the error are dropped.
					messages = new Message[] { errorMessage(
						"HCVHC0001E", //$NON-NLS-1$
						"com.ibm.jac.msg.CollectorMessages", //$NON-NLS-1$
						"An error occurred opening the file {0}.", //$NON-NLS-1$
						new Object[] { filename })
					};
				}
				else if (e instanceof IOException)
				{
					messages = new Message[] { errorMessage(
						"HCVHC0002E", //$NON-NLS-1$
						"com.ibm.jac.msg.CollectorMessages", //$NON-NLS-1$
						"An error occurred reading the file {0}.", //$NON-NLS-1$
						new Object[] { filename })
					};
				}
				else
				{
					messages = new Message[] { errorMessage(
						"HCVHC0000E", //$NON-NLS-1$
						"com.ibm.jac.msg.CollectorMessages", //$NON-NLS-1$
						"The {0} collector encountered an exception in the {1} "
							+ "method. The following exception was not handled: {2}.", //$NON-NLS-1$
						new Object[] { getClass().getName(), "executeV2",
							e.getClass().getName()
						})
					};
				}
			}
		}
		finally
		{
			// Cleanup resources:
			try
			{
				// br stays null when the file was never opened, for example when it does not
				// exist.
				if (br != null)
				{
					br.close();
				}
			}
			catch (Exception e)
			{
			}
		}
		exit(this, "executeV2"); //$NON-NLS-1$
		return messages;

	}
}
