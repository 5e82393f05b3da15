/*
 * Collects crontab schedule entries for the requested users into one table message. executeV2
 * takes the USER parameter values cleaned by removeEmptyStrings, falling back to root, then builds
 * one Message per table whose first data row holds the column names. It reads /etc/passwd to learn
 * the known user names, then opens each requested user's crontab under a directory chosen from the
 * os.name property and adds one row per schedule line. Users that are unknown, have no file, or
 * whose file fails to open or read get a row with only the user name filled. A missing or
 * unreadable passwd file, or any other exception, replaces the whole result with one error
 * message.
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

public class CrontabV1 extends CollectorV2
{
	private static final int RELEASE = 1;

	private static final String[] TABLENAME = { "UNIX_CRONTAB_V1" };
	private static final String DESCRIPTION =
											"Description: Collects schedule information about crontab tasks.\n"
											+ "File read: LINUX:/var/spool/cron/<user>, OTHERS: /var/spool/cron/crontabs/<user>.\n"
											+ "Default Parameter: USER : root.\n";

	private static final String[] PARAMETERS = new String[] { "USER" };
	private static final String[] COMPATIBLE_OS = new String[] { "AIX", "HP-UX", "LINUX", "SUNOS" };
	/**
	 * Column order is relied on by executeV2, which writes the user name at index 0, the five
	 * schedule fields at indexes 1 to 5 and the command at index 6.
	 */
	private static final CollectorTable.Column[][] TABLE_DEFINITION =
	{
		{												//Tabela UNIX_CRONTAB_V1
			new CollectorTable.Column( "USER_NAME", Types.VARCHAR, 32 ),
			new CollectorTable.Column( "MINUTE", Types.VARCHAR, 100 ),
			new CollectorTable.Column( "HOUR", Types.VARCHAR, 75 ),
			new CollectorTable.Column( "MONTH_DAY", Types.VARCHAR, 50 ),
			new CollectorTable.Column( "MONTH", Types.VARCHAR, 50 ),
			new CollectorTable.Column( "WEEK_DAY", Types.VARCHAR, 50 ),
			new CollectorTable.Column( "COMMAND", Types.VARCHAR, 3600 )
		}
	};

	private static final String PASSWD_FILE = "/etc/passwd";
	private static final String CRON_DIR_LINUX = "/var/spool/cron";
	private static final String CRON_DIR_OTHER = "/var/spool/cron/crontabs";
	private static final String COMMENT_CHAR = "#";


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
     * Returns a new Vector on each call, so a caller that changes it does not alter PARAMETERS.
     */
    public Vector getParameters()
    {
		Vector parmVec = new Vector();
		parmVec.addAll( Arrays.asList( PARAMETERS ) ); 
		return parmVec;
    }

	/**
	 * Builds new tables on each call; executeV2 uses their column counts to size every row array
	 * it creates.
	 */
	public CollectorTable[] getTables()
	{
		CollectorTable[] tables = new CollectorTable[ TABLENAME.length ];

		for( int i = 0; i < TABLENAME.length; i++ )
		{
			tables[i] = new CollectorTable( TABLENAME[i] );

			for( int k = 0; k < TABLE_DEFINITION[i].length; k++ )
			{
				tables[i].addColumn( TABLE_DEFINITION[i][k] );
			}
		}

		return tables;
	}

	public Message[] executeV2()
	{
		entry( this, "executeV2" );

		// Null and blank values are dropped and the rest are trimmed, so a parameter given only as
		// spaces still falls back to root.
		Vector userVec =
				removeEmptyStrings( getParameterValues( "USER" ) );

		if( userVec.isEmpty() )
			userVec.add( "root" );

		CollectorTable[] tables = getTables();

		Vector[] columns = new Vector[ TABLENAME.length ];
		Message[] messages = new Message[ TABLENAME.length ];

		for( int i = 0; i < TABLENAME.length; i++ )
		{
			messages[i] = new Message( TABLENAME[i] );
			columns[i] = tables[i].getColumns();

			String[] objectArr = new String[ columns[i].size() ];

			for( int k = 0; k < columns[i].size(); k++ )
			{
				objectArr[k] = ( (CollectorTable.Column)columns[i].elementAt(k) ).getName();
			}

			// The header row of column names is added before any data row, so it is always the
			// first element of each message's data vector.
			messages[i].getDataVector().addElement( objectArr );
		}

		BufferedReader passwdReader = null;
		BufferedReader cronReader = null;
		File entryFile = null;

		String os = System.getProperty( "os.name" );
		String crondir = null;

		// Only an os.name equal to Linux, ignoring case, selects /var/spool/cron; AIX, HP-UX,
		// SunOS and anything else use the crontabs subdirectory.
		if( os.equalsIgnoreCase("Linux") )
			crondir = CRON_DIR_LINUX;
		else
			crondir = CRON_DIR_OTHER;

		try
		{
			Vector passwdVec = new Vector();

			entryFile = new File( PASSWD_FILE );

			if( !entryFile.exists() )
			{
				// exit is traced before the early return so the entry and exit traces stay paired.
				exit( this, "executeV2" );
				Message[] returnMessages = new Message[1];

				returnMessages[0] = errorMessage( "HCVHC0003E",
												  "com.ibm.jac.msg.CollectorMessages",
												  "File {0} does not exist.",
												  new Object[] { new String( PASSWD_FILE ) } );

				return returnMessages;
			}

			try
			{
				passwdReader = new BufferedReader( new FileReader( entryFile ) );
			}
			catch( IOException exIO)
			{
				stackTrace( exIO, this, "executeV2" );
				exit( this, "executeV2()" );
				Message[] returnMessages = new Message[1];

				returnMessages[0] = errorMessage( "HCVHC0001E",
												  "com.ibm.jac.msg.CollectorMessages",
												  "An error occurred opening the file {0}.",
												  new Object[] { PASSWD_FILE } );

				return returnMessages;
			}

			try
			{
				// Each non-blank line adds the text before its first colon; a line with no colon
				// or a colon at position 0 adds nothing. For example, root:x:0:0::/root:/bin/sh
				// adds root.
				for( String line = null; ( line = passwdReader.readLine() ) != null; )
				{
					if( line.trim().length() == 0 )
						continue;

					int pos = line.indexOf(":");

					if( pos > 0 )
						passwdVec.add( line.substring(0, pos) );
				}
			}
			catch( IOException exIO)
			{
				stackTrace( exIO, this, "excecuteV2" );
				exit( this, "executeV2()" );
				Message[] returnMessages = new Message[1];

				returnMessages[0] = errorMessage( "HCVHC0002E",
												  "com.ibm.jac.msg.CollectorMessages",
												  "An error occurred reading the file {0}.",
												  new Object[] { PASSWD_FILE } );

				return returnMessages;
			}

			StringBuffer command = null;

		  for( int k = 0; k < userVec.size(); k++ )
			{
				String userName = (String) userVec.elementAt(k);

				// The match is exact and case-sensitive against the names taken from the passwd
				// file.
				if( passwdVec.contains( userName ) == false )
				{
                    logMessage( "HCVHC0024W", "com.ibm.jac.msg.CollectorMessages", "The user {0} does not exist.", new Object[] {new String(userName)} );
                    // This placeholder row has the user name at index 0 and null in every other
                    // column, so the requested user still appears in the result.
                    Object objectArr[] = new Object[ columns[0].size() ];
                    objectArr[0] = userName;
                    messages[0].getDataVector().addElement( objectArr );
					continue;
				}

				// For example, user alice on Linux gives /var/spool/cron/alice.
				StringBuffer fileName = new StringBuffer().append( crondir ).append( File.separator ).append( userName );
				File cronFile = new File( fileName.toString() );

				if( !cronFile.exists() )
				{
                    logMessage( "HCVUA0040W", "unix.any.CrontabV1Messages", "No crontab for user {0} was found.", new Object[] {new String(userName)} );
                    Object objectArr[] = new Object[ columns[0].size() ];
                    objectArr[0] = userName;
                    messages[0].getDataVector().addElement( objectArr );
					continue;
				}

				try
				{
					// One reader variable serves every user, so the previous user's reader is
					// closed before the next is opened; the last one is closed in the finally
					// block, and close errors are ignored.
					if( cronReader != null )
					{
						try
						{
							cronReader.close();
							cronReader = null;
						}
						catch( Exception e )
						{
						}
					}

					cronReader = new BufferedReader( new FileReader( cronFile ) );
				}
				catch( IOException exIO)
				{
                    logMessage( "HCVHC0022W", "com.ibm.jac.msg.CollectorMessages", "An error occurred opening the file {0}.", new Object[] {cronFile.getAbsolutePath()} );
                    Object objectArr[] = new Object[ columns[0].size() ];
                    objectArr[0] = userName;
                    messages[0].getDataVector().addElement( objectArr );
					continue;
				}

				String lineCron = null;

				try
				{
					while( ( lineCron = cronReader.readLine() ) != null )
					{
						// Only lines whose first character is # are skipped here; blank lines are
						// left to the token count check below.
						if( lineCron.startsWith( COMMENT_CHAR ) )
							continue;

						command = new StringBuffer("");
						int column = 0;
						Object objectArr[] = new Object[ columns[0].size() ];
						StringTokenizer st = new StringTokenizer( lineCron.trim() );

						// A line with fewer than six tokens has no command after the five schedule
						// fields, so blank lines and one-token lines such as SHELL=/bin/sh add no
						// row.
						if( st.countTokens() < 6 )
							continue;

						// the first five fields are the schedule, everything after them is the command
						while( st.hasMoreTokens() == true )
						{
							// column fills columns 1 to 5. After that, every token joins the command
							// with single spaces. For example, "0  2 * * 1 /bin/backup   -v" gives
							// 0, 2, *, *, 1 and "/bin/backup -v".
							if( column != 5 )
								objectArr[ ++column ] = st.nextToken().trim();
							else if( command.length() == 0 )
								command = new StringBuffer( st.nextToken().trim() );
							else
								command.append(" ").append( st.nextToken().trim() );
						}

						// The loop ends with column at 5, so the joined command lands at index 6
						// and the user name is then set at index 0.
						objectArr[ ++column ] = command.toString();
						objectArr[0] = new String( userName );
						messages[0].getDataVector().addElement(objectArr);
					}
				}
				catch( IOException exIO)
				{
                    // Rows already added from this file are kept, and a name-only row is appended
                    // to mark the failed read.
                    logMessage( "HCVHC0023W", "com.ibm.jac.msg.CollectorMessages", "An error occurred reading the file {0}.", new Object[] {cronFile.getAbsolutePath()} );
                    Object objectArr[] = new Object[ columns[0].size() ];
                    objectArr[0] = userName;
                    messages[0].getDataVector().addElement( objectArr );
				}
			}
		}
		catch( Exception e )
		{
			// Every row collected so far is discarded and only this single error message is
			// returned.
			stackTrace( e, this, "excecuteV2" );
			exit( this, "executeV2" );
			Message[] returnMessages = new Message[1];

			returnMessages[0] = errorMessage( "HCVHC0000E",
												  "com.ibm.jac.msg.CollectorMessages",
												  "The {0} collector encountered an exception in the {1} method. The following exception was not handled: {2}.",
												  new Object[] { this.getClass().getName(), "executeV2", e.getClass().getName() } );

			return returnMessages;
		}
		finally
		{
			// Runs on every path, including the early returns above, so both readers are closed;
			// errors from close are ignored.
			try
			{
				if( passwdReader != null )
					passwdReader.close();

				if( cronReader != null )
					cronReader.close();
			}
			catch( Exception e )
			{
			}
		}

		exit( this, "executeV2" );

		return messages;
	}

	/**
	 * Builds a new Vector of trimmed, non-empty strings and leaves the input unchanged; null
	 * elements are skipped. For example, a vector holding " root ", "" and null gives one element,
	 * root.
	 */
	private Vector removeEmptyStrings( Vector vecStr )
	{
		entry( this, "removeEmptyStrings(Vector vecStr)" );

		Vector vecEdited = new Vector();

		for( int i = 0; i < vecStr.size(); i++ )
		{
			String temp = (String) vecStr.elementAt( i );

			if ( temp == null )
				continue;

			temp = temp.trim();

			if( temp.length() > 0 )
				vecEdited.add( temp );
		}

		exit( this, "removeEmptyStrings(Vector vecStr)" );

		return vecEdited;
	}
}
