package unix.any;

import com.ibm.jac.Message;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
   Collector that collects group data from the <code>/etc/group</code> configuration file.
   <p>
   Both the group information and the group users are returned.
   </p>
   <p>
   The following tables are returned for the collection:
   <ul>
   <li>UNIX_GROUPS_V1
   <li>UNIX_GROUP_MEMBERS_V1
   </ul>
   </p>
*/
public class GroupsV1 extends com.ibm.jac.CollectorV2 
{

    /**
       The release number of the collector.
    */
    private static final int RELEASE = 1;

    /**
       Array containing the names of the tables returned by the collector.
    */
    private static final String[] TABLENAME = { "UNIX_GROUPS_V1",
                                                "UNIX_GROUP_MEMBERS_V1" };

    /**
       The description to display for the collector.
    */
    private static final String DESCRIPTION
        = "Description: Collects group and group member information from the /etc/group file.";

    /**
       Array containing the table definitions for each table contained in the collection.
    */
    private static final CollectorTable.Column TABLE_DEFINITION[][]
        = { { new CollectorTable.Column("GROUP_NAME", 
                                        java.sql.Types.VARCHAR,
                                        50),
              new CollectorTable.Column("GID",
                                        java.sql.Types.BIGINT,
                                        0) },
            { new CollectorTable.Column("GID",
                                        java.sql.Types.BIGINT,
                                        0),
              new CollectorTable.Column("USER_NAME", 
                                        java.sql.Types.VARCHAR,
                                        32) } };

    /**
       Array containing operating systems that the collector supports.
    */
    private static final String[] COMPATIBLE_OS = { "LINUX", "SUNOS", "HP-UX", "AIX" };

    /**
       The name of the group file to open.
    */
    private static final String DEFAULT_FILENAME = "/etc/group";

    /** 
        The starting characters to look for in the group file
        to treat as comments.
    */
    private static final String COMMENT_CHAR = "#";

    /**
       The field separator to look for to parse out the field in the group
       file.
    */
    private static final char FIELD_SEPARATOR = ':';

    /**
       The user separator to check for when parsing out the users in the fourth
       field in the group file.

       This is in a <code>String</code> so that it can be used to create a 
       <code>StringTokenizer</code>.
    */
    private static final String USER_SEPARATOR_CHAR = ",";

    /**
       Default constructor.
    */
    public GroupsV1()
    {
    }

    /**
       Returns a list of the operating systems that this newer Collector
       supports.

       @return                      An array containing the list of compatible
                                    operating systems.
    */
    public String[] getCompatibleOS()
    {
        return COMPATIBLE_OS;
    }

    /**
       Returns the release number of the collector release.

       @return                      The release number of the collector.
    */
    public int getReleaseNumber()
    {
        return RELEASE;
    }

    /**
       Returns a string containing a description of what this collector 
       collects.

       @return                       A string containing a description
                                     of what this collector collects.
    */
    public String getDescription()
    {
        return DESCRIPTION;
    }

    /**
       Used to get any parameters the collector may need to execute.

       @return                      A <code>Vector</code> containing
                                    the <code>CollectorParameter</code>
                                    objects the collector needs.  For 
                                    no parameters, return an empty
                                    <code>Vector</code>.

       @see com.ibm.jac.CollectorParameter
    */
    public Vector getParameters()
    {
        return new Vector();
    }

    /**
       Used to get the table objects that this collector returns to the agent.  The <code>CollectorTable</code>
       class allows Java collectors to define the tables that this collector will return to the agent.

       @return                       An array containing the
                                     <code>CollectorTable</code> objects
                                     that represent each of the tables 
                                     that will be returned by the collector.
    */
    public CollectorTable[] getTables()
    {
        // The table order follows TABLENAME, and executeV2 relies on index 0 for groups and index
        // 1 for members.
        CollectorTable                  tables[] = new CollectorTable[TABLENAME.length];

        for (int i = 0; i < TABLENAME.length; i++) {
            tables[i] = new CollectorTable(TABLENAME[i]);

            for(int j = 0; j < TABLE_DEFINITION[i].length; j++) {
                tables[i].addColumn(TABLE_DEFINITION[i][j]);
            }
        }

        return tables;
    }

    /**
       The primary method of the collector.
       Leveraged by the agent to collect the data specified by the collector.

       @return                       An array of <code>Message</code>
                                     objects that represent any returned
                                     data or messages.  Each table
                                     defined in the collection should
                                     have a <code>Message</code> 
                                     returned, even if nothing is returned.

       @see com.ibm.jac.Message
    */
    public Message[] executeV2()
    {
        Message         collectorMessages[] = new Message[TABLENAME.length];
        Object          columnValues[];
        Vector          columns[] = new Vector[TABLENAME.length];
        BufferedReader  in = null;
        String          strInput = "";
        File            groupFile;
        String          userList = null;
        StringTokenizer tokenizer;
        boolean         isEmpty = true;
        
        entry(this, "executeV2");

        // Initialize table message objects to agent
        CollectorTable                  tables[] = getTables();

        // Each table message starts with a header row of column names taken from TABLE_DEFINITION,
        // so every data row added later must use the same column order.
        for (int i=0; i < TABLENAME.length; i++) {
            collectorMessages[i] = new Message(TABLENAME[i]);
            columns[i] = tables[i].getColumns();
            String colNames[] = new String[columns[i].size()];
            for (int j=0; j < columns[i].size(); j++) {
                colNames[j] = ((CollectorTable.Column)columns[i].elementAt(j)).getName();
            }
            collectorMessages[i].getDataVector().addElement(colNames);
        }

        // Check if the group configuration file exists.
        groupFile = new File(DEFAULT_FILENAME);

        // When the file is missing, a warning is logged and the messages are still returned,
        // holding only the header rows.
        if (!groupFile.exists()) {
            logMessage("HCVHC0011W", 
                       "com.ibm.jac.msg.CollectorMessages", 
                       "File {0} does not exist.",
                       new Object[] { DEFAULT_FILENAME });
            exit(this, "executeV2");
        }
        else {
            // Open the group configuration file
            try
            {
                in = new BufferedReader(new FileReader(groupFile));
            }
            catch (Exception e)
            {
                stackTrace(e, this, "executeV2");

                // Report error message to agent
                Message messages[]
                    = { errorMessage("HCVHC0001E", 
                                     "com.ibm.jac.msg.CollectorMessages",
                                     "An error occurred opening the file {0}.", 
                                     new Object[] { DEFAULT_FILENAME })
                      };

                // Only the error message is returned when opening fails, and neither table message
                // is sent.
                exit(this, "executeV2");
                
                // Close the input file
                try
                {
                    if (in != null)
                        in.close();
                }

                catch (IOException exc)
                {
                }
                
                return messages;
            } 

            // Read each entry from the group file and send to agent
            try
            {
                // Every path out of this try, whether normal, error or return, runs the finally
                // block, which calls exit and closes the reader.
                while ((strInput = in.readLine()) != null)
                {
                    // Trim off extra whitespace to make parsing easier
                    strInput = strInput.trim();
                        
                    // Check if this is a commented line, and only continue if not
                    if (strInput.startsWith(COMMENT_CHAR) ||
                        strInput.length() == 0) {
                        // Read in next group entry
                        continue;
                    }

                    // Indexes follow TABLE_DEFINITION[0]: GROUP_NAME is 0 and GID is 1.
                    columnValues = new Object[columns[0].size()];

                    // Empty fields are kept, so a group with no members still gives four fields.
                    // For example, "staff:x:10:" gives ["staff", "x", "10", ""].
                    Vector parsedLine 
                        = getAllTokens(strInput, FIELD_SEPARATOR);
                
                    // Check if the number of tokens is correct.
                    if ((parsedLine.size() != 4) ||
                        ((String)parsedLine.elementAt(0)).trim().length() == 0) {
                        logMessage("HCVUA0100W", 
                                   "unix.any.GroupsV1Messages", 
                                   "An entry that is not valid was found in the group configuration file: {0}. The unrecognized entry is: {1}.",
                                   new Object[] { DEFAULT_FILENAME, 
                                                  strInput });
                        continue;
                    }
                    else {
                        columnValues[0] 
                            = ((String)parsedLine.elementAt(0)).trim();
                        try {
                            // Only fields 0, 2 and 3 are read. A GID that is not numeric, or that
                            // is outside the long range, skips the whole entry, including its
                            // members.
                            columnValues[1] 
                                = new Long(((String) parsedLine.elementAt(2)).trim());
                        }
                        catch (NumberFormatException nfe) {
                            logMessage("HCVUA0100W", 
                                       "unix.any.GroupsV1Messages", 
                                       "An entry that is not valid was found in the group configuration file: {0}. The unrecognized entry is: {1}.",
                                       new Object[] { DEFAULT_FILENAME, 
                                                      strInput });
                            continue;
                        }

                        // Only an accepted group row clears isEmpty. Member rows can only follow a
                        // group row, so they never need to clear it themselves.
                        isEmpty = false;
                        // Duplicate groups and duplicate members are not merged, and each one adds
                        // its own row.
                        collectorMessages[0].getDataVector().addElement(columnValues);
                    }

                    userList = ((String) parsedLine.elementAt(3)).trim();

                    if (userList.length() == 0) {
                        // If this group has no user, continue
                        // with no group values returned for
                        // the users.
                        continue;
                    }

                    // StringTokenizer drops empty tokens, so "a,,b" yields "a" and "b". A token of
                    // only spaces becomes an empty user name after trim.
                    tokenizer 
                        = new StringTokenizer(userList, 
                                              USER_SEPARATOR_CHAR);

                    while (tokenizer.hasMoreTokens()) {
                        Object memberValues[]
                            = new Object[columns[1].size()];
                        
                        // Each member row carries the GID of its group
                        memberValues[0] 
                            = columnValues[1];
                        
                        memberValues[1]
                            = tokenizer.nextToken().trim();
                        
                        collectorMessages[1].getDataVector().addElement(memberValues);
                    }
                }

                // When no valid entry is found, only a warning is logged, and both tables are
                // returned with only their header rows.
                if (isEmpty) {
                    logMessage("HCVHC0029W", 
                               "com.ibm.jac.msg.CollectorMessages", 
                               "The file {0} exists but does not contain any valid data.",
                               new Object[] { DEFAULT_FILENAME });                    
                }
            }

            catch (IOException exc) {
                stackTrace(exc, this, "executeV2");

                // Report error message to agent
                collectorMessages 
                    = new Message[] { errorMessage("HCVHC0002E", 
                                                   "com.ibm.jac.msg.CollectorMessages",
                                                   "An error occurred reading the file {0}.", 
                                                   new Object[] { DEFAULT_FILENAME })};
                return collectorMessages;
            }
            catch (Exception e) {
                stackTrace(e, this, "executeV2");

                // Report error message to agent
                collectorMessages 
                    = new Message[] { errorMessage("HCVHC0000E", 
                                                   "com.ibm.jac.msg.CollectorMessages",
                                                   "The {0} collector encountered an exception in the {1} method. The following exception was not handled: {2}.",
                                                   new Object[] { 
                                                                  GroupsV1.class.getName(),
                                                                  "executeV2",
                                                                  e.getClass().getName()
                                                   })};
                return collectorMessages;
            }
            finally {
                exit(this, "executeV2");

                try {
                    if (in != null) in.close();
                }
                catch (IOException exc) {
                }
            }
        }

        return collectorMessages;
    }

    /**
       A method that takes a <code>String</code> and returns
       all the tokens delimited by the specified character.

       @param   text                A <code>String</code> object containing
                                    the string in which to find the tokens.

       @param   c                   The delimiting character for the tokens
                                    in the <code>text</code> argument.
       @return                      A <code>Vector</code> object with
                                    each element containing a 
                                    <code>String</code> with a token.
    */
    private static Vector getAllTokens(String text, 
                                       char c) {
        Vector     tokens = new Vector();
        int          pos = 0;
        int          lastPos = 0;

        try {
            while ((pos = text.indexOf(c, lastPos)) >= 0) {
                tokens.add(text.substring(lastPos, pos));
                lastPos = pos + 1;
            }

            // Add last token after last delimiter
            tokens.add(text.substring(lastPos));
        }
        catch (IndexOutOfBoundsException exc) {
        }

        return tokens;
    }
}
