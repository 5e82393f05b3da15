/*
 * Collects the service entries of /etc/inetd.conf into one table of seven text columns. getTables
 * builds the table schema from the parallel TABLENAME and TABLE_DEFINITION arrays, and executeV2
 * reuses those column names as the header row of each result message. executeV2 then reads the
 * file line by line, joins continued lines, and skips comments and blank lines. Each remaining
 * entry becomes one row in the first message. Any read failure replaces the whole result with a
 * single error message.
 */
package unix.any;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Types;
import java.util.StringTokenizer;
import java.util.Vector;

public class InetdV1 extends CollectorV2 {

	private static final int RELEASE = 1;
	private static final String[] TABLENAME = { "UNIX_INETD_V1" };
	private static final String DESCRIPTION = "Description: Collects information about services that are running. Reads data from the /etc/inetd.conf file, which determines how the inetd daemon handles Internet service requests.";
	private static final String[] COMPATIBLE_OS = { "AIX", "HP-UX", "SUNOS", "LINUX" };

	/**
	 * Each inner array belongs to the table name at the same index, and its column order must
	 * match the columns[] indices filled in executeV2.
	 */
	private static final CollectorTable.Column TABLE_DEFINITION[][] = {
		{ new CollectorTable.Column( "SERVICE", Types.VARCHAR, 30 ),
					   new CollectorTable.Column( "SOCKETTYPE", Types.VARCHAR, 20 ),
					   new CollectorTable.Column( "PROTOCOL", Types.VARCHAR, 30 ),
					   new CollectorTable.Column( "WAIT", Types.VARCHAR, 20 ),
					   new CollectorTable.Column( "USERNAME", Types.VARCHAR, 100 ),
					   new CollectorTable.Column( "SERVERPATH", Types.VARCHAR, 256 ),
					   new CollectorTable.Column( "SERVERARGS", Types.VARCHAR, 256 )
		}
	};

	// ======== String constants =================================================
	
	public static final String INETD_CONF_FILE = "/etc/inetd.conf";
	public static final String CONTINUATION_CHAR = "\\";
	public static final String COMMENT_CHAR = "#";
	
	// ===========================================================================

	public String[] getCompatibleOS() {
		return COMPATIBLE_OS;
	}

	public int getReleaseNumber() {
		return RELEASE;
	}

	public String getDescription() {
		return DESCRIPTION;
	}

	public Vector getParameters()
	{
		return new Vector();
	}

    public CollectorTable[] getTables() {

        CollectorTable[] tables = new CollectorTable[TABLENAME.length];

        for ( int i = 0; i < TABLENAME.length; i++ ) {

            tables[i] = new CollectorTable( TABLENAME[i] );

            for ( int j = 0; j < TABLE_DEFINITION[i].length; j++ )
                tables[i].addColumn( TABLE_DEFINITION[i][j] );

        }
        return tables;
    }
	
	public Message[] executeV2() {
		
		entry ( this, "executeV2" );
		
		CollectorTable[] tables = getTables();

		Vector[] colVectors = new Vector[TABLENAME.length];
		Message[] messages = new Message[TABLENAME.length];
		// Row zero of every message is the array of column names, so data rows always start at
		// index one.
		for ( int r = 0; r < TABLENAME.length; r++ ) {
			messages[r] = new Message( TABLENAME[r] );
			colVectors[r] = tables[r].getColumns();
			String[] names = new String[ colVectors[r].size() ];
			for ( int c = 0; c < colVectors[r].size(); c++ ) {
				names[c] = ( ( CollectorTable.Column ) colVectors[r].elementAt( c ) ).getName();
			}
			messages[r].getDataVector().addElement( names );
		}
		
		BufferedReader in = null;
		
		try {

			// --------------------------------------------------------------------
			// Open the inetd.conf file for reading.
			File inetdFile = new File( INETD_CONF_FILE );
			// A missing file is not an error: a warning is logged and the messages go back holding
			// only their header rows.
			if ( !inetdFile.exists() ) {
				exit ( this, "executeV2" );
				logMessage( "HCVHC0011W",
						"com.ibm.jac.msg.CollectorMessages", "File {0} does not exist.",
						new Object[] { INETD_CONF_FILE } );
				return messages;
			} else {
				in = new BufferedReader( new FileReader( inetdFile ) );
			}
			
			String lineIn = "";
			String prevContinuation = "";
			while ( ( lineIn = in.readLine() ) != null ) {
				
				lineIn = lineIn.trim();
				// A pending prefix is joined before the comment and blank checks, so a blank line
				// after a continuation still yields a non-empty line and is parsed. The join adds
				// no space: for "ftp stream\" followed by "tcp nowait root /usr/sbin/ftpd", the
				// joined text is "ftp streamtcp nowait root /usr/sbin/ftpd".
				if ( prevContinuation.length() > 0 ) {
					lineIn = prevContinuation + lineIn;
					prevContinuation = "";
				}
				
				// skip comments and blank lines
				if ( ( lineIn.startsWith( COMMENT_CHAR ) ) || lineIn.length() == 0 ) {
					continue;
				}
				
				// if the line ends with a \ then concatenate it 
				// with the next line
				if ( lineIn.endsWith( CONTINUATION_CHAR ) ) {
					// Only the text before the last backslash is kept, so several continued lines
					// can build up one entry.
					prevContinuation = lineIn.substring( 0, lineIn.lastIndexOf( CONTINUATION_CHAR ) );
					continue;
				}
				
				// The row is sized from the first table's column count, which gives the seven
				// slots used below.
				Object[] columns = new Object[colVectors[0].size()];
				
				StringTokenizer st = new StringTokenizer( lineIn );
				
				// Six fields are required and the server arguments are optional, so "ftp stream
				// tcp nowait root /usr/sbin/ftpd" is accepted with an empty argument column.
				if ( st.countTokens() < 6 ) {
					// invalid line
					logMessage( "HCVUA0270W", "unix.any.InetdV1Messages",
							"An entry in the /etc/inetd.conf file is not valid. The entry was: {0}.",
							new Object[] { lineIn } );
					continue;
				} else {
					columns[0] = st.nextToken(); // Service Name
					columns[1] = st.nextToken(); // Socket Type
					columns[2] = st.nextToken(); // Protocol
					columns[3] = st.nextToken(); // Wait
					columns[4] = st.nextToken(); // Username
					columns[5] = st.nextToken(); // Server Path

					// Any remaining tokens are joined with single spaces and the trailing space is
					// trimmed. For example, "ftpd -l -a" stays "ftpd -l -a", and an entry with no
					// arguments gets "".
					StringBuffer sb = new StringBuffer("");
					// this catches the server args
					while ( st.hasMoreTokens() ) {
						sb.append( st.nextToken() + " " );
					}
					columns[6] = ( sb != null ) ? sb.toString().trim() : null;
					messages[0].getDataVector().addElement( columns );
				}
			}

		} catch ( FileNotFoundException notFound ) {
			stackTrace( notFound, this, "executeV2" );
			exit ( this, "executeV2()" );
			return new Message[] { errorMessage ( "HCVHC0001E", "com.ibm.jac.msg.CollectorMessages", "An error occurred opening the file {0}.", new Object[]{INETD_CONF_FILE} ) };

		} catch ( IOException ioe ) {
			stackTrace ( ioe, this, "excecuteV2" );
			exit ( this, "executeV2()" );
			return new Message[] { errorMessage ( "HCVHC0002E", "com.ibm.jac.msg.CollectorMessages", "An error occurred reading the file {0}.", new Object[]{INETD_CONF_FILE} ) };
		} catch ( Exception x ) {
			stackTrace ( x, this, "excecuteV2" );
			exit ( this, "executeV2()" );
			return new Message[] { errorMessage ( "HCVHC0000E", "com.ibm.jac.msg.CollectorMessages", "The {0} collector encountered an exception in the {1} method. The following exception was not handled: {2}.", new Object[] { "unix.any.InetdV1", "executeV2", x.getClass().getName() } ) };
		} finally {
			// This also runs on the early returns from the catch blocks, and any failure while
			// closing is ignored so it cannot replace the result.
			try {
				if ( in != null )
					in.close();
			} catch ( Exception ignore ) {
			}
		}
		
		exit ( this, "executeV2()" );
		return messages;
	}

}
