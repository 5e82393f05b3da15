package unix.any;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.CollectorV2.CollectorTable.Column;
import com.ibm.jac.Message;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Types;
import java.util.HashSet;
import java.util.StringTokenizer;
import java.util.Vector;

public class ServicesV1 extends CollectorV2 {

  
    private static final int RELEASE = 1;
    
		/**
		 * Table order matters: index 0 receives service rows and index 1 alias rows, and
		 * TABLE_DEFINITION and the messages in executeV2 follow the same order.
		 */
		private static final String[] TABLENAME = {
				"UNIX_SERVICES_V1",
				"UNIX_SERVICES_ALIAS_V1",
				      };
		private static final String DESCRIPTION = 
			"Description: Collects service port and protocol information from /etc/services file.";
	
		//TABLE and COLUMN formats.
		//columname datatype datatypelength
	private static final Column[][] TABLE_DEFINITION = {
		{
			new Column ("SERVICE_NAME", Types.VARCHAR, 20),
            new Column ("PORT", Types.INTEGER, 0),
            new Column ("PROTOCOL", Types.VARCHAR, 20),
            new Column ("COMMENT", Types.VARCHAR, 100)
		},
		{
            new Column ("SERVICE_NAME", Types.VARCHAR, 20),
            new Column ("ALIAS", Types.VARCHAR, 20)
        },
	};

	private static final String[] COMPATIBLE_OS = { "AIX", "HP-UX", "LINUX", "SUNOS" };

	private static final String SERVICES_DEFAULT = "/etc/services";
	

	
	//SUBROUTINE DEFINITIONS
	public String[] getCompatibleOS() {
		return COMPATIBLE_OS;
	}
	
  //The method returns the release number of the collector.
  public int getReleaseNumber(){
    return RELEASE;
  }
  
	public String getDescription(){
		return DESCRIPTION;
	}
	
	public java.util.Vector getParameters(){
		return new Vector();
	}
	
	public CollectorTable[] getTables() {

		// Columns are added in TABLE_DEFINITION order, which is also the value order of every row
		// built in executeV2.
		CollectorTable[] tableObjects = new CollectorTable[TABLENAME.length];
		for(int i=0; i<TABLENAME.length; i++) {
			tableObjects[i] = new CollectorTable(TABLENAME[i]);
			for (int j = 0; j < TABLE_DEFINITION[i].length; j++) {
				tableObjects[i].addColumn(TABLE_DEFINITION[i][j]);
			}
		}
		return tableObjects;
	}
	
	public Message[] executeV2(){
			String strLine = null;
			BufferedReader bufreader = null;
			Object entityRow[] = null;
			int port = -1;
			int temp = 0;
			

			// set of service name + alias pairs already added, to avoid duplicate aliases
			HashSet preventAliasDups = new HashSet();

			entry (this, "executeV2");
			Object entityColumn[] = null;
			CollectorTable[] tableArray = this.getTables();
			Vector[] columnDefinitions = new Vector[TABLENAME.length]; 
	
			// Each message starts with a row of column names, so even a file with no entries
			// yields one header row per table.
			Message[] message = new Message[TABLENAME.length];
			for(int i=0; i<TABLENAME.length; i++) {
				message[i] = new Message(TABLENAME[i]);
				//create the vector that stores the definition of columns in a table.
				columnDefinitions[i] = tableArray[i].getColumns();
				entityColumn = new String[columnDefinitions[i].size()];
				for(int j=0; j<columnDefinitions[i].size(); j++){
					entityColumn[j] = ((Column)columnDefinitions[i].elementAt(j)).getName();
				}
				//add the name row for the Message.
				message[i].getDataVector().addElement(entityColumn);
			} //end for
		
		try {
			File f = new File(SERVICES_DEFAULT);
			if (!f.exists()) {
				exit (this, "executeV2");
				logMessage("HCVHC0011W", "com.ibm.jac.msg.CollectorMessages", "File {0} does not exist.", 
						   new Object[]{SERVICES_DEFAULT});
				// A missing file is only a warning: both messages are returned holding just their
				// header rows.
				return message;
			}
			bufreader = new BufferedReader( new FileReader(f) );
			while( (strLine = bufreader.readLine()) != null ) {
	        	String token = null;
				if( strLine.startsWith("#") || strLine.trim().equals("") )
					continue;
	
				//if an error occurs at row creation... Jump to the next line.
				//temp is -1 after a rejected line, so the unused row array is reused.
				StringTokenizer tokenitr = new StringTokenizer(strLine); //whitespace
				String name;
				// A rejected line never reaches the message, so its array is reused; later lines
				// overwrite the slots it filled, and COMMENT is set only on accepted lines.
				if( temp != -1)
					entityRow = new Object[columnDefinitions[0].size()];
				
				if( tokenitr.hasMoreTokens() ) {
					name = tokenitr.nextToken().trim();
					entityRow[0] = name;
				} else {
					temp = -1;
					continue;
				}
				
				if( tokenitr.hasMoreTokens() ) {
					token = tokenitr.nextToken().trim();
				} else {
					temp = -1;
					continue;
				}
				
				// For a token such as "21/tcp" or "21/tcp#", index is 2, giving port 21 and protocol
				// "tcp"; a token with no slash or a non-numeric port drops the line.
				int index = token.indexOf('/');
				temp = index;
				if(index != -1){
					try {
						port = Integer.valueOf(token.substring(0, index)
																	  .trim())
														 .intValue();
						entityRow[1] = new Integer(port);
					} catch (NumberFormatException e) {
						temp = -1;
						continue;
					}
				} else {
					temp = -1;
					continue;
				}
	
				// A token like "21/" has nothing after the slash and drops the line.
				if (token.length() > index+1) {
					String protocol = token.substring(index+1).replaceFirst("#.*", "").trim();
					if (protocol.equals("")) {
						temp = -1;
						continue;
					}
					entityRow[2] = protocol;
				} else {
					temp = -1;
					continue;
				}
	
				int cmntIdx = strLine.indexOf("#");
				// COMMENT stays null when the line has no '#' or nothing follows it.
				if(cmntIdx != -1){
					if(strLine.length()>cmntIdx+1)
						entityRow[3] = strLine.substring(cmntIdx+1).trim();
					// Switching the delimiter to '#' returns the rest of the line before the
					// comment, so only alias names are left to tokenize.
					if (tokenitr.hasMoreTokens())
						tokenitr = new StringTokenizer(tokenitr.nextToken("#"));
				}
				
				//add the generated row to the services message.
				message[0].getDataVector().addElement(entityRow);
				
				//extract the aliases of this service...
				while( tokenitr.hasMoreTokens() ) {
					Object[] aliasesRow = new Object[columnDefinitions[1].size()];
					String alias = tokenitr.nextToken().trim();

					// use hashset contains method to look for duplicates
					String aliasAndName = name + " " + alias;
					if (preventAliasDups.contains(aliasAndName)) {
						continue;
					}
					aliasesRow[0] = name;
					aliasesRow[1] = alias;
					preventAliasDups.add(aliasAndName);
					 
					//add the alias row to the aliases message.
					message[1].getDataVector().addElement(aliasesRow);
				} //end alias while
	      
			} //end while..
		} catch (FileNotFoundException fe){
			// Any failure replaces the whole result with a single error message, dropping rows
			// already collected.
			stackTrace (fe, this, "executeV2");
			exit (this, "executeV2");
			return new Message[]{
				errorMessage ("HCVHC0001E", "com.ibm.jac.msg.CollectorMessages", 
							  "An error occurred opening the file {0}.",
							  new Object[] {SERVICES_DEFAULT})
	    	};
		} catch (IOException ioe){
			stackTrace (ioe, this, "executeV2");
			exit (this, "executeV2");
			return new Message[]{
				errorMessage("HCVHC0002E", "com.ibm.jac.msg.CollectorMessages",
							 "An error occurred reading the file {0}.",
							 new Object[] {SERVICES_DEFAULT})
			};
		} catch (Exception e){
			stackTrace (e, this, "executeV2");
			exit (this, "executeV2");
			return new Message[]{
				errorMessage ("HCVHC0000E", "com.ibm.jac.msg.CollectorMessages", 
						   "The {0} collector encountered an exception in the {1} method. The exception that was not handled: {2}.",
						   new Object[] {"unix.any.ServicesV1", "executeV2", e.getClass().getName()})
				};
  	} finally {
			// The result is already decided here, so a failure while closing is ignored.
			try {
				if (bufreader != null) {
					bufreader.close();
				}
			} catch (IOException e1) {
				//do nothing
			}
		}
  	exit (this, "executeV2");
  	return message;
	}
}
