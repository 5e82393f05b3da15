package unix.any;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Types;
import java.util.StringTokenizer;
import java.util.Vector;

/** Collects ID, RUNLEVEL, ACTION, and PROCESS information from the <CODE>/etc/inittab</CODE>  file, which controls the initialization process. */
public class InittabV1 extends CollectorV2 {

	/** Release level of this collector. */
	private static final int RELEASE = 1;
	
	/** An array of table names. */	
	private static final String[] TABLENAME = {"UNIX_INITTAB_V1"};
	
	/** Description of the <code>UNIX_INITTAB_V1</code> table. */
	private static final String DESCRIPTION = "Collects ID, RUNLEVEL, ACTION, and PROCESS information from the /etc/inittab file, which controls the initialization process.";
	
	/** The type of operating system that is compatible with this collector. */
	private static final String[] COMPATIBLE_OS = {"LINUX", "SUNOS", "HP-UX", "AIX"};
	
	/** Provides column definitions for each of the tables that are returned by the collector. */
	private static final CollectorTable.Column[][] TABLE_DEFINITION =
		{{new CollectorTable.Column("ID", Types.VARCHAR, 50),
		new CollectorTable.Column("RUNLEVEL", Types.VARCHAR, 20),
		new CollectorTable.Column("ACTION", Types.VARCHAR, 20),
		new CollectorTable.Column("PROCESS", Types.VARCHAR, 1000)}};
	
	/** Name of the file containing data to collect.*/
	private static final String INITTAB = "/etc/inittab";

	/* (non-Javadoc)
	 * @see com.ibm.jac.CollectorV2#getCompatibleOS()
	 */
	public String[] getCompatibleOS() {
		return COMPATIBLE_OS;
	}

	
	/* (non-Javadoc)
	 * @see com.ibm.jac.CollectorV2#getReleaseNumber()
	 */
	public int getReleaseNumber() {
		return RELEASE;
	}

	
	/* (non-Javadoc)
	 * @see com.ibm.jac.CollectorV2#getDescription()
	 */
	public String getDescription() {
		return DESCRIPTION;
	}

	
	/* (non-Javadoc)
	 * @see com.ibm.jac.CollectorV2#getParameters()
	 */
	public Vector getParameters() {

		// This collector takes no parameters, so the vector is always empty.
		Vector parameters = new Vector();
		
		return parameters;
	}
	
	
	

	/* (non-Javadoc)
	 * @see com.ibm.jac.CollectorV2#getTables()
	 */
	public CollectorTable[] getTables() {

		CollectorTable[] tables = new CollectorTable[TABLENAME.length];

		// TABLENAME[i] and TABLE_DEFINITION[i] pair by index, so both arrays must keep the same
		// length and order.
		for (int i = 0; i < TABLENAME.length; i++) {
			tables[i] = new CollectorTable(TABLENAME[i]);

			for (int j = 0; j < TABLE_DEFINITION[i].length; j++) {
				tables[i].addColumn(TABLE_DEFINITION[i][j]);
			} //end inner for
		} //end outer for

		return tables;
	}//end getTables()
	
	
	/* (non-Javadoc)
	 * @see com.ibm.jac.CollectorV2#executeV2()
	 */
	public Message[] executeV2() {

		entry(this, "executeV2");	
	  
		Message[] messages = new Message[TABLENAME.length];
		Vector[] columns = new Vector[TABLENAME.length];
		CollectorTable[] collectorTable = null;
		
		
		for(int j = 0; j < TABLENAME.length; j++) {
			messages[j] = new Message(TABLENAME[j]);
		}
		
		
		collectorTable = this.getTables();
	
		for(int i = 0; i < TABLENAME.length; i++) {
			columns[i] = collectorTable[i].getColumns();
			// Populate the message with column names.
			String[] columnNames = new String[columns[i].size()];
			for(int j = 0; j < columns[i].size(); j++) {
				columnNames[j] = ((CollectorTable.Column)columns[i].elementAt(j)).getName();
			}
			// The first row of each message holds the column names, and data rows follow it.
			messages[i].getDataVector().addElement(columnNames);
		}
		
		File file = new File(INITTAB);
		BufferedReader inittabBufferedReader = null;
		String continuedLine = "";
		String lastToken = "";
		int numRows = 0;
		String line = "";
		try {				
			if(file.exists()) {
			
				// The /etc/inittab file exists.
				// Initialize the buffered reader and read line by line.
				try {
					inittabBufferedReader = new BufferedReader(new FileReader(file));
				} catch(Exception e) {
					stackTrace(e, this, "executeV2");
					exit(this, "executeV2");
					// A file that cannot be opened yields only this error message, and the header
					// rows already built are dropped.
					return new Message[]{errorMessage("HCVHC0001E", "com.ibm.jac.msg.CollectorMessages", "An error occurred opening the file {0}.", new Object[]{INITTAB})};
				}
				
				// Parse the /etc/inittab file.
				while( (line = inittabBufferedReader.readLine()) != null) {

					// Trimming first lets a backslash followed by trailing spaces still mark a
					// continuation.
					line = line.trim();

					// Add to the previous line if it ended with a '\'
					if(continuedLine.length() > 0) {
						line = continuedLine + line;
						continuedLine = "";
					}

					// Check if the line ends with a '\'. This means to keep the 
					// command on the following line.
					if(line.endsWith("\\")) {
						// This means we have to combine this line with the following line.
						// Strip off the trailing '\' character but leave the whitespace
						// that preceded it.
						continuedLine = line.substring(0, line.lastIndexOf("\\"));
						continue;
					}

					// Ignore this line if it starts with a '#'. This means that the entire line
					// is considered a comment.
					if(line.startsWith("#") || line.trim().length() == 0 || line.startsWith(":")) {
						// A line starting with ':' has an empty ID and is skipped without a
						// warning.
						continue;
					}
					
					// Tokenize the line.
					Object[] row = new Object[columns[0].size()];
					// Passing true returns each ':' as its own token, which is how empty fields
					// are found.
					StringTokenizer st = new StringTokenizer(line, ":", true);
					
					int tokenNumber = 0;
					int numColons = 0;
					// The bound keeps writes within the four columns of the row.
					while(st.hasMoreTokens() && tokenNumber < row.length) {
						String token = st.nextToken().trim();
						
						if(token.equals(":")) {
							numColons++;

							// Two colons in a row mean an empty field, so its slot in the row is
							// skipped and left null.
							if(lastToken.equals(":")) {
								// The token following the colon is null.
								tokenNumber++;
							}
							lastToken = token;
							continue;
						}
						
						lastToken = token;						
						
						row[tokenNumber++] = token;
							
						// If there is more than 3 delimiters, then the process contains
						// a colon.
						if(tokenNumber == 4 && st.hasMoreTokens()) {
							// The process contains a colon, so append the rest of the
							// line to the process field.
							StringBuffer sb = new StringBuffer("");
							sb.append(row[tokenNumber - 1]);
							// Once the fourth field is stored, switching the delimiter to newline
							// returns the rest of the line as one token. For "x:3:once:/bin/a b:c"
							// the process becomes "/bin/a b:c" and only three colons are counted.
							sb.append(st.nextToken("\n"));
							row[tokenNumber - 1] = sb.toString();
						}
					}
					
					// Exactly three separators mark a valid entry. Fewer means a missing field, so
					// the line is logged and left out of the rows.
					if(numColons == 3) {										
						// Increase the number of rows found.
						numRows++;
					} else {
						logMessage(InittabV1Messages.HCVUA0141W, InittabV1Messages.CLASS_NAME, "Malformed entry was found in the /etc/initab file: {0}.", new Object[]{line});
						continue;
					}
					
					// Add the row to the message.
					messages[0].getDataVector().addElement(row);
				}
				// An existing file with no valid entries still returns the message with only its
				// header row.
				if(numRows == 0) {
					// No rows found.
					logMessage("HCVHC0029W", "com.ibm.jac.msg.CollectorMessages", "The file {0} exists but does not contain any valid data.", new Object[]{INITTAB});
				}
			}
			
			else {
				
				// The /etc/inittab file does not exist.
				logMessage("HCVHC0011W", "com.ibm.jac.msg.CollectorMessages",
						"File {0} does not exist.", new Object[]{INITTAB});
			}
		} catch (IOException e) {
			stackTrace(e, this, "executeV2");
			exit(this, "executeV2");
			return new Message[]{errorMessage("HCVHC0002E", "com.ibm.jac.msg.CollectorMessages", "An error occurred reading the file {0}.", new Object[]{INITTAB})};
		} catch (Exception e) {
			stackTrace(e, this, "executeV2");
			exit(this, "executeV2");
			return new Message[]{errorMessage("HCVHC0000E", "com.ibm.jac.msg.CollectorMessages", "The {0} collector encountered an exception in the {1} method. The following exception was not handled: {2}.",	
					new Object[]{"unix.any.InittabV1", "executeV2", e.getClass().getName()})};
		} finally {
			// This also runs after the early error returns, so the reader is closed on every path.
			try {
				if(inittabBufferedReader != null)
					inittabBufferedReader.close();
			} catch (IOException e) {
				// Ignore.
			}
		}

		exit(this, "executeV2");
	  
		return messages;
	}
}
