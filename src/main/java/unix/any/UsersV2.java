/*
 * Reads /etc/passwd as US-ASCII and turns each usable entry into one row of the single
 * UNIX_USERS_V2 table, returned as a Message whose first data element is the array of column
 * names. executeV2 builds that header from getTables, checks the optional SCAN_REMOTE parameter,
 * then reads the file line by line. It skips comments, blank lines, lines starting with '+' or
 * '-', entries that do not split into seven colon fields, and, when SCAN_REMOTE is 0, entries
 * whose home directory lies under a remote mount point. The password field is classified through
 * EncryptionMgr into six SMALLINT flags, and UID, GID, GECOS, home, file system data and shell
 * fill the remaining columns. A bad parameter or a failure while opening or reading the file
 * returns a single error message in place of the table.
 */
package unix.any;

import any.common.Logger;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.LocalizedException;
import com.ibm.jac.Message;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Types;
import java.util.Arrays;
import java.util.Vector;

import java.nio.charset.MalformedInputException;

import unix.utils.UnixFile;
import unix.utils.password.EncryptedPassword;
import unix.utils.password.EncryptionMgr;
import unix.utils.password.InvalidEncryptionException;

/**
 * Collector whose output table is described by TABLENAME and TABLE_DEFINITION and filled by
 * executeV2; its only mutable shared state is the static SCAN_REMOTE.
 */
public class UsersV2 extends com.ibm.jac.CollectorV2
{
    //------------------------------------------------------------------------------------------------
    // Miscellaneous constants defined for this class.
    //------------------------------------------------------------------------------------------------

    private static final int                            RELEASE                 = 3;
    /**
     * Table names, indexed in step with TABLE_DEFINITION and with the Message array built in
     * executeV2; the single entry means index 0 is the only table rows are written to.
     */
    private static final String[]                       TABLENAME =
    {
        "UNIX_USERS_V2"
    };

    private static final String                         DESCRIPTION             =
        "Description: Collects user information from /etc/passwd file";
    private static final String[]                       COMPATIBLE_OS           = { "AIX", "HP-UX", "LINUX",
        "SUNOS" };
    /**
     * The only parameter read by executeV2; it accepts at most one non-blank value, which must
     * parse to 0 or 1.
     */
    private static final String[]                       PARAMETERS              = { "SCAN_REMOTE" };
    /**
     * This is static, so a value accepted (0 or 1) in one run stays for later runs in the same JVM
     * that pass no SCAN_REMOTE value.
     */
    private static int                                  SCAN_REMOTE = 0;

    /**
     * One inner array per entry of TABLENAME; the column order here is the index order executeV2
     * uses when filling each row array, so reordering or inserting columns means changing the F_
     * constants and the offset arithmetic in the field loop too.
     */
    private static final com.ibm.jac.CollectorV2.CollectorTable.Column[][] TABLE_DEFINITION = {
        new com.ibm.jac.CollectorV2.CollectorTable.Column[]
    { new com.ibm.jac.CollectorV2.CollectorTable.Column("USERNAME", Types.VARCHAR, 32),
            new com.ibm.jac.CollectorV2.CollectorTable.Column("IS_ACCOUNT_ACTIVE", Types.SMALLINT, 0),
            new com.ibm.jac.CollectorV2.CollectorTable.Column("IS_PASSWD_EMPTY ", Types.SMALLINT, 0),
            new com.ibm.jac.CollectorV2.CollectorTable.Column("IS_PASSWD_ENCRYPT_USERNAME", Types.SMALLINT, 0),
            new com.ibm.jac.CollectorV2.CollectorTable.Column("IS_MD5", Types.SMALLINT, 0),
            new com.ibm.jac.CollectorV2.CollectorTable.Column("IS_BLOWFISH", Types.SMALLINT, 0),
            new com.ibm.jac.CollectorV2.CollectorTable.Column("IS_DES", Types.SMALLINT, 0),
            new com.ibm.jac.CollectorV2.CollectorTable.Column("UID", Types.BIGINT, 0),
            new com.ibm.jac.CollectorV2.CollectorTable.Column("GID", Types.BIGINT, 0),
            new com.ibm.jac.CollectorV2.CollectorTable.Column("GECOS", Types.VARCHAR, 200),
            new com.ibm.jac.CollectorV2.CollectorTable.Column("HOME", Types.VARCHAR, 200),
            new com.ibm.jac.CollectorV2.CollectorTable.Column("FILESYSTEM", Types.VARCHAR, 256),
            new com.ibm.jac.CollectorV2.CollectorTable.Column("MOUNT_POINT", Types.VARCHAR, 256),
            new com.ibm.jac.CollectorV2.CollectorTable.Column("SHELL", Types.VARCHAR, 200) } };

    private static final String                         DEFAULT_FILE            = "/etc/passwd";

    private static final short                          FALSE                   = 0;
    private static final short                          TRUE                    = 1;
    private static final short                          UNKNOWN                 = -1;

    /**
     * Runtime class name, used both in the unhandled-exception message and to derive the
     * collector-specific message catalog name.
     */
    private final String                                COLLECTOR_NAME          = getClass().getName();
    private static final String                         COMMON_MESSAGE_CATALOG  =
        "com.ibm.jac.msg.CollectorMessages";
    /**
     * Catalog used only for the numeric-field warning; for an unsubclassed instance it resolves to
     * "unix.any.UsersV2Messages".
     */
    private final String                                COLLECTOR_MESSAGE_CATALOG = COLLECTOR_NAME +
        "Messages";
    private final String                                EXECUTE_METHOD_NAME     = "executeV2()";

    // Field numbers for the passwd file
    final static int F_BASE                      = 1;                               // base field number

    /**
     * Index 0 of a row holds USERNAME, so the six password flags occupy indexes 1 through 6; UID
     * starts at F_IS_DES + 1, which the field loop relies on.
     */
    final static int F_ACCOUNT_ACTIVE =               F_BASE;
    
    final static int F_PASS_EMPTY =                   F_BASE+1;
    
    final static int F_PASS_SAME_AS_UNAME =           F_BASE+2;

    final static int F_IS_MD5 =                       F_BASE+3;
    
    final static int F_IS_BLOWFISH =                  F_BASE+4;
    
    final static int F_IS_DES =                       F_BASE+5;

    
    
    /**
     * Logger bound to this collector; executeV2 turns on echoing to stdout before logging entry
     * information and results.
     */
    private Logger                                      log                     = new Logger(this);

    /**
     * This method returns an array of Strings identifying the operating systems that this Collector is
     * compatible with.
     * 
     * @return An array of Strings identifying the operating systems that this Collector is compatible with.
     */
    public String[] getCompatibleOS()
    {
        return COMPATIBLE_OS;
    }

    /**
     * Returns the release number of this collector. It must be greater than zero.
     * 
     * @return The version number of this collector. An integer greater than zero.
     */
    public int getReleaseNumber()
    {
        return RELEASE;
    }

    /**
     * Returns an English description of this collector.
     * 
     * @return An English description of this collector.
     */
    public String getDescription()
    {
        return DESCRIPTION;
    }

    /**
     * Returns the list of parameters that this collector takes as input.
     * 
     * @return A Vector containing parameter names.
     */
    public Vector getParameters()
    {
        // A new Vector is built on every call, so a caller that changes it leaves PARAMETERS
        // untouched.
        Vector returnVector = new Vector();

        returnVector.addAll(Arrays.asList(PARAMETERS));
        return returnVector;
    }

    /**
     * Returns the metadata information for all tables that the collector is responsible for. The metadata
     * information includes all of the table and column level information described in the
     * com.ibm.jac.CollectorV2.CollectorTable and com.ibm.jac.CollectorV2.CollectorTable.Column Javadoc documents.
     * 
     * @return A list of all table metadata.
     */
    public CollectorTable[] getTables()
    {
        // Builds new CollectorTable objects on each call; executeV2 calls this only to obtain the
        // column lists for its header rows and row sizes.
        CollectorTable[] tables = new CollectorTable[TABLENAME.length];

        for (int i = 0; i < TABLENAME.length; i++)
        {
            tables[i] = new CollectorTable(TABLENAME[i]);
            for (int j = 0; j < TABLE_DEFINITION[i].length; j++)
                tables[i].addColumn(TABLE_DEFINITION[i][j]);
        }

        return tables;
    }

    /**
     * Executes the collector and returns the array of Message objects.
     * 
     * @return A Message object array containing the collector results.
     */
    public Message[] executeV2()
    {
        // Kept outside the try so the finally block can close the reader on every path once it has
        // been opened.
        BufferedReader rd = null;

        // Starts non-null so the read loop's condition lets the first iteration run.
        String buffer = "";
        String token = null;

        // Paired with the exit call near the end, which is reached only on the normal path; early
        // error returns skip it.
        entry(this, EXECUTE_METHOD_NAME);

        log.setAppendToStdout(true);
        log.logCollectorEntryInformation();

        CollectorTable[] tables = getTables();

        int recordCount = 0;
        // Holds each table's column Vector; index 0 later sets the length of every row array.
        Vector[] columns = new Vector[TABLENAME.length];
        Object[] columnData = null;
        Message[] returnMessage = null;

        boolean emptyContent = true;

        // Open up our new response message

        returnMessage = new Message[TABLENAME.length];

        // Open up our response tables

        for (int i = 0; i < TABLENAME.length; i++)
        {
            returnMessage[i] = new Message(TABLENAME[i]);

            columns[i] = tables[i].getColumns();

            // Reused as the write position into columnNames; reset for each table, it advances in
            // step with j.
            recordCount = 0;

            String columnNames[] = new String[columns[i].size()];
            for (int j = 0; j < columns[i].size(); j++)
            {
                columnNames[recordCount++] =
                    ((CollectorV2.CollectorTable.Column) columns[i].elementAt(j)).getName();
            }

            // The header row goes in first, so every data row added later follows the column
            // names.
            returnMessage[i].getDataVector().addElement(columnNames);

        }

        Vector paramVec = getParameterValues("SCAN_REMOTE");
        int size = paramVec.size();
        if (size > 0)
        {
          // Walks backwards so that removing a null or empty value does not shift the indexes
          // still to be visited.
          for(int i=size-1; i>=0; i--)
          {
            if (paramVec.get(i) == null || ((String)paramVec.get(i)).length() == 0)
            {
              paramVec.remove(i);
            }
          }
        }
        size = paramVec.size();
        // Two non-blank values, such as "0" and "1", give a single error message instead of any
        // table output.
        if (size > 1)
        { 
         return new Message[] 
            {errorMessage("HCVHC0010E", COMMON_MESSAGE_CATALOG, "Parameter {0} cannot have more than one value.", 
               new Object[] {"SCAN_REMOTE"})
            };
        }
        if (size == 1)
        {
          int value;
          try
          {
            // Integer.parseInt does not trim, so a value such as " 1" fails here and gets the
            // incorrect-value error.
            value = Integer.parseInt((String)paramVec.get(0));
          }
          catch(NumberFormatException nfe)
          {
            return new Message[] 
                   { errorMessage("HCVHC0030E", 
                                  COMMON_MESSAGE_CATALOG, 
                                  "An incorrect value {0} for parameter {1} was specified.", 
                                  new Object[] { (String)paramVec.get(0), "SCAN_REMOTE" })
                   };
          }
          // Only 0 and 1 are accepted; "2" parses but is rejected with the same error as a
          // non-number.
          if(value != 0 && value != 1)
          {
            return new Message[] 
                   { errorMessage("HCVHC0030E", 
                                  COMMON_MESSAGE_CATALOG, 
                                  "An incorrect value {0} for parameter {1} was specified.", 
                                  new Object[] { (String)paramVec.get(0), "SCAN_REMOTE" })
                   };
          }
          // Written only after validation, so a rejected value leaves the previous static setting
          // in place.
          SCAN_REMOTE = value;
        }
        
        File f = new File(DEFAULT_FILE);
        // A missing file is a warning, not an error: the result still holds the header row and no
        // data rows, and the exit and result logging at the end are skipped.
        if (!f.exists())
        {    
          logMessage("HCVHC0011W", COMMON_MESSAGE_CATALOG, "File {0} does not exist.", 
              new Object[] {DEFAULT_FILE});
          return (returnMessage);
        }
        
        try
        {
            try
            {
                // Decodes the file as US-ASCII; a FileNotFoundException here, such as the file
                // disappearing after the existence check, becomes an open error.
                rd = new BufferedReader(new InputStreamReader(new FileInputStream(DEFAULT_FILE), "US-ASCII"));
            }
            catch (FileNotFoundException fnfe)
            {
                stackTrace(fnfe, this, EXECUTE_METHOD_NAME);
                return new Message[] { errorMessage("HCVHC0001E", COMMON_MESSAGE_CATALOG,
                        "An error occurred opening the file {0}.", new Object[] { DEFAULT_FILE }) };
            }

            String remoteMountPoints[] = null;
            // With SCAN_REMOTE at 1 the array stays null, so no entry is skipped for having a
            // remote home directory.
            if (SCAN_REMOTE == 0)
              remoteMountPoints = UnixFile.getMountedRemoteFileSystems();

            Vector tokenList = null;
            boolean isRemote = false;
          
            int lineNumber = 0;
            
            // The loop normally ends through the break on end of file; the null test only stops it
            // if buffer is null at the top of an iteration.
            while (buffer != null)
            {
  
              try
              {
                // Counted before the read, so the first line is 1 and the count in the warning
                // names the line that failed.
                lineNumber++;
                if ((buffer = rd.readLine()) == null)
                  break;
              }
              
              catch (MalformedInputException mie)
              {
                String debugString = "Line number: " + new Integer(lineNumber).toString();        
                logMessage("HCVHC0028W", COMMON_MESSAGE_CATALOG, 
                    "An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}.", 
                     new Object[] {DEFAULT_FILE, debugString});
                // Resetting buffer keeps the loop running; the skip moves the reader on by one
                // character before the next read attempt.
                buffer = "";
                rd.skip(1);
                continue;
              }
              isRemote = false;
              // Trimming first means an indented "#" line still counts as a comment, and a line
              // holding only spaces counts as blank.
              buffer = buffer.trim();

              if (!buffer.startsWith("#") && !buffer.startsWith("+") && !buffer.startsWith("-") &&
                  buffer.length() != 0)
              {
                // Empty fields are kept, so "root:x:0:0:root:/root:/bin/sh" yields 7 tokens while
                // a line with an extra or missing colon yields 8 or 6 and is logged and skipped.
                tokenList = getAllTokens(buffer, ':');

                int tokenListSize = tokenList.size();

                // check to make sure we have all data fields

                if (tokenListSize != 7)
                {
                    logMessage("HCVHC0028W", COMMON_MESSAGE_CATALOG, 
                               "An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}.", 
                                new Object[] {DEFAULT_FILE, buffer});
                  continue;
                }

                // Field 5 is the home directory, the value checked against remote mount points and
                // later passed to the file system lookup.
                token = ( (String) tokenList.get(5) ).trim();

                // is this filesystem a remote mount point?

                if (remoteMountPoints != null)
                {
                  for (int j = 0; j < remoteMountPoints.length; j++) 
                  {
                      // A plain string prefix test: with "/net" in the list, a home of "/net/u1"
                      // marks the entry remote and the whole row is dropped.
                      if (token.startsWith(remoteMountPoints[j].trim())) 
                      {
                          isRemote = true;
                          break;
                      }
                  }
                }
                if (isRemote)
                  continue;

                // A new array per entry is needed because the row is stored by reference in the
                // message data Vector.
                columnData = new Object[columns[0].size()];

                // put the data into the table

                token = ((String) tokenList.get(0)).trim();
                columnData[0] = token;

                token = ((String) tokenList.get(1)).trim();
                // An empty password field is reported as active and empty, with no hash type and
                // not equal to the user name; EncryptionMgr is not consulted.
                if (token.length() == 0)
                {
                  columnData[F_ACCOUNT_ACTIVE] = new Short(TRUE);
                  columnData[F_PASS_EMPTY] = new Short(TRUE);
                  columnData[F_PASS_SAME_AS_UNAME] = new Short(FALSE);
                  columnData[F_IS_MD5] = new Short(FALSE);
                  columnData[F_IS_BLOWFISH] = new Short(FALSE);
                  columnData[F_IS_DES] = new Short(FALSE);
                }
                else
                {
                  // Codes handled: 1 is active, 0 is locked, -2 has no valid hash. For -1 and any other
                  // code, all six flags are null.
                  switch (EncryptionMgr.isAccountActive(token, EncryptionMgr.getEncryption(token)))
                  {
                    case EncryptionMgr.TRUE: // account active
                    {
                        // Defaults below are set first so that, if the comparison throws
                        // InvalidEncryptionException, the row still reports password not empty and
                        // not the same as the user name.
                        EncryptedPassword pwd = EncryptionMgr.getEncryption(token);
                        columnData[F_ACCOUNT_ACTIVE] = new Short(TRUE);
                        columnData[F_PASS_EMPTY] = new Short(FALSE);

                        columnData[F_PASS_SAME_AS_UNAME] = new Short(FALSE);

                        // checking whether the password is the same as the user name
                        try
                        {
                            if (pwd == null || pwd.equals(""))
                            {
                                columnData[F_PASS_EMPTY] = new Short(TRUE);
                            }
                            else
                            {
                                // Compares the password object with the user name stored in column
                                // 0 of this row; only a true result changes the flag.
                                if (pwd.equals((String) columnData[0]))
                                {
                                    columnData[F_PASS_SAME_AS_UNAME] = new Short(TRUE);
                                }
                            }
                        }
                        catch (InvalidEncryptionException eee)
                        {
                        // ignore as this is not an encryption
                        }

                        // All three hash-type flags start FALSE so that at most one, chosen by the
                        // switch below, becomes TRUE; a type code other than 1, 2 or 3 leaves all
                        // three FALSE.
                        columnData[F_IS_MD5] = new Short(FALSE);

                        columnData[F_IS_BLOWFISH] = new Short(FALSE);

                        columnData[F_IS_DES] = new Short(FALSE);

                        switch (pwd.getEncryptionType())
                        {
                          case 1: // MD5
                              columnData[F_IS_MD5] = new Short(TRUE);
                              break;

                          case 2: // Blowfish
                              columnData[F_IS_BLOWFISH] = new Short(TRUE);
                              break;

                          case 3: // DES
                              columnData[F_IS_DES] = new Short(TRUE);
                              break;

                          default:
                              break;
                        }

                        break;
                    } // end of case

                    case EncryptionMgr.DEFERRED:
                    {
                      columnData[F_ACCOUNT_ACTIVE] = null;
                      columnData[F_PASS_EMPTY] = null;
                      columnData[F_PASS_SAME_AS_UNAME] = null;
                      columnData[F_IS_MD5] = null;
                      columnData[F_IS_BLOWFISH] = null;
                      columnData[F_IS_DES] = null;
                      break;
                    }
                    // A locked account reports only its activity flag; the password and hash-type
                    // flags are left null rather than guessed.
                    case EncryptionMgr.FALSE: // account locked
                    {
                      columnData[F_ACCOUNT_ACTIVE] = new Short(FALSE);
                      columnData[F_PASS_EMPTY] = null;
                      columnData[F_PASS_SAME_AS_UNAME] = null;
                      columnData[F_IS_MD5] = null;
                      columnData[F_IS_BLOWFISH] = null;
                      columnData[F_IS_DES] = null;
                      break;
                    }
                    case EncryptionMgr.UNKNOWN: // no valid hash
                    {
                      // An account without a valid hash reports no hash type, but its activity and password
                      // flags stay null rather than FALSE.
                      columnData[F_ACCOUNT_ACTIVE] = null;
                      columnData[F_PASS_EMPTY] = null;
                      columnData[F_PASS_SAME_AS_UNAME] = null;
                      columnData[F_IS_MD5] = new Short(FALSE);
                      columnData[F_IS_BLOWFISH] = new Short(FALSE);
                      columnData[F_IS_DES] = new Short(FALSE);
                      break;
                    }

                    default:
                    {
                      columnData[F_ACCOUNT_ACTIVE] = null;
                      columnData[F_PASS_EMPTY] = null;
                      columnData[F_PASS_SAME_AS_UNAME] = null;
                      columnData[F_IS_MD5] = null;
                      columnData[F_IS_BLOWFISH] = null;
                      columnData[F_IS_DES] = null;
                      break;
                    }

                  }
                }                              
                
                // Maps fields 2 through 6 onto row indexes through F_IS_DES (6): s=2 gives UID at
                // 7, s=3 GID at 8, s=4 GECOS at 9, s=5 HOME at 10 with file system and mount point
                // at 11 and 12, and s=6 SHELL at 13.
                for (int s = 2; s < tokenListSize; s++)
                {
                    token = ( (String) tokenList.get(s) ).trim();
                    if (s == 2 || s == 3)  // UID/GID numeric data            
                    {
                        try
                        {
                            // A non-numeric UID or GID, such as "abc", logs a warning and leaves
                            // that column null; the row is still added.
                            Long number = new Long(token);
                            columnData[F_IS_DES + s - 1] = number;
                        }
                        catch (NumberFormatException nfe)
                        {
                            logMessage("HCVUA0190W", COLLECTOR_MESSAGE_CATALOG,
                                "An error occurred processing the /etc/passwd file. Numeric data was expected but was not found.");
                        }
                    } // end of if
                    else if (s == 5)
                    {        
                        columnData[F_IS_DES + s - 1] = token;
                        
                        // get the file system info for "home"           
                        Object fsData[] = unix.utils.FileSystem.getFSData(token, System.getProperty("os.name"));
                        if (fsData != null)
                        {
                          columnData[F_IS_DES + s] = fsData[1].toString();
                          columnData[F_IS_DES + s + 1] = fsData[2].toString();
                        }
                        else
                        {
                          // When no file system data is found, both columns get empty strings
                          // rather than null.
                          columnData[F_IS_DES + s] = "";
                          columnData[F_IS_DES + s + 1] = "";
                        }
                    }
                    else if (s == 6)
                        columnData[F_IS_DES + s + 1] = token;
                    else
                        columnData[F_IS_DES + s - 1] = token;
                } // end of for

                // add only valid data to the collector

                emptyContent = false;
                // Each accepted entry becomes one row after the header; skipped, remote and
                // malformed entries add nothing.
                returnMessage[0].getDataVector().addElement(columnData);
              }// end of if

            }// end of while

            // did we find any valid data?

            if (emptyContent)
            {
                logMessage("HCVHC0029W", COMMON_MESSAGE_CATALOG, "The file {0} exists but does not contain any valid data.", 
                                new Object[] {DEFAULT_FILE});
            }
        }// end of try
        catch (LocalizedException le)
        {
            stackTrace(le, this, EXECUTE_METHOD_NAME);
            return new Message[] { errorMessage(le) };
        }
        catch (IOException ioe)
        {
            stackTrace(ioe, this, EXECUTE_METHOD_NAME);
            return new Message[] { errorMessage("HCVHC0002E", COMMON_MESSAGE_CATALOG,
                    "An error occurred reading the file {0}.", new Object[] { DEFAULT_FILE }) };
        }
        catch (Exception e)
        {
            // Last-resort handler naming the collector, the method and the exception class;
            // runtime exceptions raised while building rows end up here.
            stackTrace(e, this, EXECUTE_METHOD_NAME);
            return new Message[] { errorMessage("HCVHC0000E", COMMON_MESSAGE_CATALOG, 
               "The {0} collector encountered an exception in the {1} method.  The following exception was not handled: {2}.",
                new Object[]
                { new String(COLLECTOR_NAME), EXECUTE_METHOD_NAME, e.getClass().getName() }) };
        }
        finally
        {
            // Runs on every path after the reader is opened, including the error returns above; a
            // failure to close is ignored so it cannot replace the result.
            try
            {
                if (rd != null)
                    rd.close();
            }
            catch (IOException e)
            {
              // Ignore an error here.
            }
        }

        // Reached only when the file was read without an exception, so the trace exit and result
        // logging cover successful runs only.
        exit(this, EXECUTE_METHOD_NAME);
        log.logResultMessages(returnMessage);
        return returnMessage;
    }

    /**
     * Get All tokens from a String.
     * 
     * @param input
     *   {String} the input String from which the tokens will be pulled.
     * @param separator
     *   {char} delimeter used to separate tokens
     * @return Vector
     *   containing all of the specified tokens
     */
    private Vector getAllTokens(String input, char separator)
    {
        // Splits on every separator and keeps empty fields: "a::b:" yields "a", "", "b" and a
        // trailing "", and an empty input yields a single empty string.
        entry(this, "getAllTokens");
        Vector list = new Vector();
        String temp = null;
        int start = 0;
        int end = 0;

        try
        {
            while (true)
            {
                // Searching from start finds the next separator; when none is left, the rest of
                // the string becomes the final token.
                end = input.indexOf(separator, start);
                if (end < 0)
                {
                    list.add(input.substring(start));
                    break;
                }
                else
                    temp = input.substring(start, end);

                list.add(temp);
                // Moving past the separator means a separator as the last character leaves start
                // at the string length, so the next pass adds an empty final token.
                start = end + 1;
            }
        }
        catch (IndexOutOfBoundsException obe)
        {
            // ignore this error
        }
        exit(this, "getAllTokens");
        return list;
    }

    // end of getAllTokens()
}
