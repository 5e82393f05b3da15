package unix.any;

import any.common.Logger;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Types;
import java.util.Arrays;
import java.util.StringTokenizer;
import java.util.Vector;

public class FtpUsersV1 extends CollectorV2 {

    private static final int RELEASE = 2;

    private static final String[] TABLENAME = {"UNIX_FTPUSERS_V1"};

    private static final String DESCRIPTION = "Description: Collects the users listed in the ftpusers file.\n"
            + " Default parameter: FILE_NAME: /etc/ftpd/ftpusers on HP-UX operating system environment, "
            + "/etc/ftpusers on other unix operating systems enviroment.";

    private Logger log = new Logger(this);

    private static final String[] PARAMETERS = new String[]{"FILE_NAME"};

    /**
     * The operating systems on which this collector can be executed.
     */
    private static final String[] COMPATIBLE_OS = new String[] { "LINUX","SUNOS","HP-UX","AIX" };

    /**
     * The table definitions of the ftpusers table. Each row in
     * TABLE_DEFINITION defines one new table:
     *
     * "UNIX_FTPUSERS_V1" = TABLE_DEFINITION[0] All of the
     * columns included in TABLE_DEFINITION[0] are the columns defined in the
     * new table. TABLE_DEFINITION[0][0] = ["USER_NAME",12,32]
     */

    private static final CollectorTable.Column[][] TABLE_DEFINITION = {{new CollectorTable.Column("USER_NAME", Types.VARCHAR, 32)}};

    private static final String DEFAULT_FTPUSERS_LOCATION = "/etc/ftpusers";
    private static final String DEFAULT_FTPUSERS_LOCATION_HPUX = "/etc/ftpd/ftpusers";
    /**
     * Used for SunOS 5.8 and earlier, and when the version cannot be split.
     * DEFAULT_FTPUSERS_LOCATION_SOLARIS is for later releases.
     */
    private static final String DEFAULT_FTPUSERS_LOCATION_SOLARIS_8 = "/etc/ftpusers";
    private static final String DEFAULT_FTPUSERS_LOCATION_SOLARIS = "/etc/ftpd/ftpusers";
    private static final String COMMENT_CHAR = "#";
    /**
     * Returns a <code>String[]</code> of the operating systems that this
     * collector can be executed on.
     *
     * @return an <code>String[]</code> of the names of the operating systems
     *         that this collector can be executed on
     *
     */
    public String[] getCompatibleOS() {
        return COMPATIBLE_OS;
    }

    /**
     * Returns the release number of this collector.
     *
     * @return release number of this collector
     */
    public int getReleaseNumber() {
        return RELEASE;
    }

    /**
     * Returns the description of this collector. This method returns a
     * description of what this collector does.
     *
     * @return String - the description of this collector
     */
    public String getDescription() {

        return DESCRIPTION;
    }


    /**
     * This method returns the parameters that this collector uses. The return
     * type for this method is a java.lang.Vector of parameter names.
     *
     * @return a Vector of the parameter names
     */
    public java.util.Vector getParameters() {
        Vector parameters = new Vector();
        // Returns a new Vector on each call, so callers changing it do not affect PARAMETERS.
        parameters.addAll(Arrays.asList(PARAMETERS));
        return parameters;
    }

    /**
     * Returns an array of table definitions for the ftpusers table.
     *
     * @return an array of CollectorTable defining
     *         CollectorTable[]["UNIX_FTPUSERS_V1"]
     */
    public CollectorTable[] getTables() {
        // Builds one table per TABLENAME entry. TABLE_DEFINITION must have a row at the same
        // index.
        CollectorTable[] collectorTables = new CollectorTable[TABLENAME.length];

        for (int i = 0; i < TABLENAME.length; i++) {

            collectorTables[i] = new CollectorTable(TABLENAME[i]);

            for (int j = 0; j < TABLE_DEFINITION[i].length; j++) {
                collectorTables[i].addColumn(TABLE_DEFINITION[i][j]);
            }
        }
        return collectorTables;
    }

    /**
     * Collects the users listed in the ftpusers file. If a problem occurred executing the collector,
     * then the message array will contain details like return code and an error description.
     *
     * @return the collected rows, or an error message
     */
    public Message[] executeV2() {
        log.setAppendToStdout(true);
        log.logCollectorEntryInformation();

        Message[] messages = null;
        Vector[] columns = null;
        CollectorTable[] tables = null;
        BufferedReader reader = null;
        String line = null;
        String fileLocation = null;
        this.entry(this, "executeV2");
        String[] columnValues = null;
        boolean isValidEntryFound = false;
        Vector parameterValues = getParameterValues(PARAMETERS[0]);

        // if found empty value, then use default value
        for (int i = 0; i < parameterValues.size(); i++) {
            // Drop null and empty values so that a parameter given only as blanks falls back to
            // the OS default path. The i-- revisits the same index after a removal. For example,
            // with ["", "/x"], "/x" shifts to index 0 and would otherwise be skipped.
            if (parameterValues.elementAt(i) == null || parameterValues.elementAt(i).equals("")) {
                parameterValues.remove(i);
                i--;
            }
        }

        // Zero remaining values means use the default path, and exactly one is used as given.
        // Anything more is rejected before any file is touched.
        if (parameterValues.size() > 1) {
            // Pairs the trace entry made above, because this path returns early.
            this.exit(this, "executeV2");
            return new Message[] { errorMessage("HCVHC0010E", "com.ibm.jac.msg.CollectorMessages",
                    "Parameter {0} cannot have more than one value.",
                    new Object[] { PARAMETERS[0] }) };
        }

        messages = new Message[TABLENAME.length];
        columns = new Vector[TABLENAME.length];

        tables = getTables();

        for (int j = 0; j < TABLENAME.length; j++) {

            messages[j] = new Message(TABLENAME[j]);
            columns[j] = tables[j].getColumns();

            String[] tableColumns = new String[columns[j].size()];

            for (int k = 0; k < columns[j].size(); k++) {

                tableColumns[k] = ((CollectorTable.Column)columns[j].elementAt(k)).getName();

            }

            // The first row of each message is always the column-name header, and data rows are
            // appended after it.
            messages[j].getDataVector().addElement(tableColumns);

        }
        try
        {
            if (parameterValues.size() != 0)
            {
                fileLocation = (String)parameterValues.elementAt(0);
                log.debug("Using the parameter value: "+ fileLocation);
            } else {
                log.debug("os.name = " + System.getProperty("os.name"));
                // os.name is matched without regard to case, so "SunOS" also reaches the SUNOS
                // branch.
                if ("HP-UX".equalsIgnoreCase(System.getProperty("os.name"))) {
                    fileLocation = DEFAULT_FTPUSERS_LOCATION_HPUX;
                }else if("SUNOS".equalsIgnoreCase(System.getProperty("os.name"))){
                    String versionNumber = System.getProperty("os.version");
                    log.debug("os.version = " + versionNumber);
                    StringTokenizer st = new StringTokenizer(versionNumber, ".");

                    // Version parts are compared as numbers, so "5.10" gives major 5 and minor 10,
                    // which is above 8 and selects /etc/ftpd/ftpusers. "5.8" selects
                    // /etc/ftpusers. A non-numeric part makes parseInt throw, which ends in the
                    // generic HCVHC0000E error below.
                    if (st.countTokens() >= 2) {
                        int majorVersionNumber = Integer.parseInt(st.nextToken());
                        int minorVersionNumber = Integer.parseInt(st.nextToken());
                        //in solaris 8 version:os is 5.8, solaris 9 version:os is 5.9, solaris 10 version:os is 5.10
                        if (majorVersionNumber > 5 || (majorVersionNumber == 5 && minorVersionNumber > 8)) {
                            fileLocation = DEFAULT_FTPUSERS_LOCATION_SOLARIS;
                        } else {
                            fileLocation = DEFAULT_FTPUSERS_LOCATION_SOLARIS_8;
                        }
                    }else{
                        fileLocation = DEFAULT_FTPUSERS_LOCATION_SOLARIS_8;
                    }
                }
                else {
                    fileLocation = DEFAULT_FTPUSERS_LOCATION;
                }
            }

            log.debug("FtpUsers read from path: "+fileLocation);
            File f = new File(fileLocation);
            if (f.exists())
            {
                reader = new BufferedReader(new FileReader(f));

                while ((line = reader.readLine()) != null )
                {
                    // Only lines whose first character is '#' count as comments. The test runs on
                    // the untrimmed line, and the value is trimmed only when stored.
                    if ( line.length() > 0 && !line.startsWith(COMMENT_CHAR) )
                    {
                        isValidEntryFound = true;
                        // The row is sized from the table definition, and only the first column is
                        // filled.
                        columnValues = new String[TABLE_DEFINITION[0].length];
                        columnValues[0] = line.trim();
                        messages[0].getDataVector().addElement(columnValues);
                    }
                }
                // An empty or comment-only file is a warning only. The result still holds the
                // header row.
                if (!isValidEntryFound) {
                    logMessage("HCVUA0080W", "unix.any.FtpUsersV1Messages",
                            "No valid entry found in ftpusers file {0}.",new Object[]{fileLocation});
                }
            }
            else
            {
                // A missing file is also a warning, not an error. The result has only the header
                // row.
                logMessage("HCVHC0011W", "com.ibm.jac.msg.CollectorMessages",
                        "File {0} does not exist.", new Object[]{fileLocation});
            }

        }catch (Exception e) {

            this.stackTrace(e, this, "executeV2");
            log.debug(e.getMessage());
            // FileNotFoundException must be tested before IOException, since it is a subclass. Any
            // exception replaces the whole result with one error message, dropping rows already
            // collected.
            if (e instanceof FileNotFoundException)
            {
                messages = new Message[]{errorMessage("HCVHC0001E",
                        "com.ibm.jac.msg.CollectorMessages",
                        "An error occurred opening the file {0}.", new Object[]{fileLocation})};
            } else if (e instanceof IOException)
            {
                messages = new Message[]{errorMessage("HCVHC0002E",
                        "com.ibm.jac.msg.CollectorMessages",
                        "An error occurred reading the file {0}.", new Object[]{fileLocation})};
            } else
            {
                messages = new Message[]{errorMessage(
                        "HCVHC0000E",
                        "com.ibm.jac.msg.CollectorMessages",
                        "The {0} collector encountered an exception in the {1} method. The following exception was not handled: {2}.",
                        new Object[]{this.getClass().getName(), "executeV2", e.getClass().getName()})};
            }
        } finally
        {
            // Close failures are ignored so they cannot override the result already built.
            try
            {
                if (reader != null)
                    reader.close();
            } catch (Exception e) {
            }
        }

        this.exit(this, "executeV2");
        log.logResultMessages(messages);
        return messages;
    }

}
