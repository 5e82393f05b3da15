package unix.any;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;

import java.io.File;
import java.sql.Types;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

public class RcFilesV1 extends CollectorV2 {

    //Collector Constants
    private static final int RELEASE = 2;
    /**
     * Each table name at index i takes its columns from TABLE_DEFINITION[i].
     */
    private static final String TABLENAME[] = {"UNIX_RC_FILES_V1"};
    private static final String DESCRIPTION = "Description: Returns the names of the files in the rcN.d directories, where N is a number that represents the runlevel. "
            + "On Sun Solaris Operating Environment systems, the value for N could also be the character \"s\" or \"S\".";

    /**
     * executeV2 reads these by index: 0 is LOCATION, 1 is RUN_LEVEL and 2 is SERVICE.
     */
    private static final String PARAMETERS[] = {"LOCATION", "RUN_LEVEL", "SERVICE"};

    private static final String COMPATIBLE_OS[] = { "AIX", "HP-UX", "LINUX", "SUNOS" };

    private static final String os_name = System.getProperty("os.name"); // Operating system name needed in order to determine if OS is AIX or other

    /**
     * The default definition for the table column.
     */

    private static final CollectorV2.CollectorTable.Column TABLE_DEFINITION[][] = {

        { // table values
            new CollectorV2.CollectorTable.Column("RUN_LEVEL_DIR", Types.VARCHAR, 10),
            new CollectorV2.CollectorTable.Column("FILE_NAME", Types.VARCHAR, 256)

        }

    };

    private static final String DEFAULT_SUNOS_LOCATION = "/etc";

    private static final String DEFAULT_HPUX_LOCATION = "/sbin";

    private static final String DEFAULT_LOCATION = "/etc/rc.d";

    // Collector class name and message catalogs
    private final String COLLECTOR_NAME = this.getClass().getName();
    private static final String COMMON_MESSAGE_CATALOG = "com.ibm.jac.msg.CollectorMessages";

    /**
     * This resolves to unix.any.RcFilesV1Messages, so the bundle class must keep that name.
     */
    private final String COLLECTOR_MESSAGE_CATALOG = COLLECTOR_NAME + "Messages";

    // Define constants
    private static final String EXECUTE_METHOD_NAME = "executeV2()";

    public RcFilesV1() {

        super();

    }

    public String[] getCompatibleOS() {
        return COMPATIBLE_OS;
    }

    public int getReleaseNumber() {
        return RELEASE;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public Vector getParameters() {
        Vector parameters = new Vector();
        parameters.addAll(Arrays.asList(PARAMETERS));
        return parameters;
    }

    public CollectorV2.CollectorTable[] getTables() {
        CollectorV2.CollectorTable[] tables = new CollectorV2.CollectorTable[TABLENAME.length];
        for (int i = 0; i < TABLENAME.length; i++) {
            tables[i] = new CollectorV2.CollectorTable(TABLENAME[i]);
            for (int j = 0; j < TABLE_DEFINITION[i].length; j++) {
                tables[i].addColumn(TABLE_DEFINITION[i][j]);
            }
        }
        return tables;
    }

    public com.ibm.jac.Message[] executeV2() {

        // Mark the entry to the executeV2 method
        entry(this, EXECUTE_METHOD_NAME);

        Vector runLevel = null; // Vector to hold runlevel to analyze (default is all)

        Vector serviceSpecs = null; // Service selection specs

        // Early returns inside this try still run the finally block, so exit is always paired with
        // the entry call.
        try {

            // Retrieve parameter values
            Vector loc = getParameterValues(PARAMETERS[0]);
            runLevel = getParameterValues(PARAMETERS[1]);
            serviceSpecs = getParameterValues(PARAMETERS[2]);

            // Remove null and blank parameter values
            removeNulls(loc);
            removeNulls(runLevel);
            removeNulls(serviceSpecs);

            // If loc has more than 1 element, reject parameter
            if (loc.size() > 1) {
                Message message[] = { errorMessage(
                        "HCVHC0010E",
                        COMMON_MESSAGE_CATALOG,
                        "Parameter {0} cannot have more than one value.",
                        new Object[] { PARAMETERS[0] }) };
                return message;
            }

            // Define the table(s) for this collector. In this case, one table
            com.ibm.jac.CollectorV2.CollectorTable tables[] = this.getTables();

            Vector tableColumns[] = new Vector[TABLENAME.length];

            com.ibm.jac.Message tableMessage[] = new com.ibm.jac.Message[TABLENAME.length];

            // Cycle through each of the tables defined for this collector and create messages for them
            for (int i = 0; i < TABLENAME.length; i++) {
                tableMessage[i] = new com.ibm.jac.Message(TABLENAME[i]);
                tableColumns[i] = tables[i].getColumns();

                Object columnNames[] = new String[tableColumns[i].size()];

                for (int j = 0; j < tableColumns[i].size(); j++) {
                    columnNames[j] = ((CollectorV2.CollectorTable.Column) tableColumns[i].elementAt(j)).getName();
                }

                // The first row of each table message holds the column names, and the data rows
                // follow it.
                tableMessage[i].getDataVector().addElement(columnNames);
            }

            String rc_dir = null; // Variable to hold the rc.d directory

            // Get the Location parameter, if specified
            if (loc.isEmpty()) { // If the location parameter is not specified
                // The OS names are compared exactly, so AIX and Linux both use /etc/rc.d.
                if (os_name.equals("HP-UX")) { // if HP.UX OS
                    rc_dir = DEFAULT_HPUX_LOCATION; // Set location to default HPUX location
                }
                else if (os_name.equals("SunOS")) { // ELSE IF OS is Solaris,
                    rc_dir = DEFAULT_SUNOS_LOCATION; // Set location to the default Solaris location
                }
                else // ELSE default
                {rc_dir = DEFAULT_LOCATION;} // Set the location to the default location
            }
            else { // The location parameter was specified
                rc_dir = loc.elementAt(0).toString().trim(); // Get the first value of the location vector.
            }

            // Create a file object for the rc.d directory
            File runlev_dir = new File(rc_dir);

            // Check to see if the file exists
            if (!(runlev_dir.exists())) {
                com.ibm.jac.Message message[] = {errorMessage("HCVUA0210E", COLLECTOR_MESSAGE_CATALOG, "The location directory, {0}, does not exist.", new Object[] { rc_dir })};
                return message;
            }
            else if (!(runlev_dir.isDirectory())) { // ELSE ;file exists but is not a directory
                com.ibm.jac.Message message[] = {errorMessage("HCVUA0212E", COLLECTOR_MESSAGE_CATALOG, "File {0} is not a directory.", new Object[] { rc_dir })};
                return message;
            }

            int max_run_level;
            // With no RUN_LEVEL given, this also sets the defaults: on Linux 0 to 6, so "7" is
            // rejected there but accepted on AIX.
            if (os_name.equals("AIX")) {
                max_run_level = 9; // If the OS is AIX, max runlevel is 9
            }
            else {
                max_run_level = 6; // Other supported OS has a maximum runlevel of 6
            }

            // Now check to see if the runlevel parameter is set, if it is not, default to all runlevels
            if (runLevel.isEmpty()) {
                // If solaris, add S and s as valid values
                if (os_name.equals("SunOS")) { // if solaris
                    // Both cases are added because the directory name is case-sensitive; a missing
                    // rcS.d or rcs.d only logs HCVUA0213W.
                    runLevel.addElement(new String("S")); // Add the S runlevel
                    runLevel.addElement(new String("s")); // Add the s runlevel
                }

                // Then, add the normal runlevels
                for (int i = 0; i <= max_run_level; i++)
                // Cycle through the remaining runlevel values
                {runLevel.addElement((new Integer(i)).toString());}
            }

            // Every runlevel is checked before any directory is read, so one bad value returns
            // only an error and no rows.
            for (int i = 0; i < runLevel.size(); i++) // Loop through the runlevel vector
            {
                try {
                    Integer test_runlevel; // Integer value of the runlevel being tested
                    String value_runlevel = runLevel.elementAt(i).toString().trim(); // Get the runelevel at the specified position in the vector

                    // If not an integer, exception will be thrown
                    test_runlevel = Integer.valueOf(value_runlevel);

                    // If not in range of 0 - max_run_level, then it is not valid
                    if ((test_runlevel.intValue() < 0) || (test_runlevel.intValue() > max_run_level)) {
                        com.ibm.jac.Message message[] = {errorMessage("HCVUA0211E", COLLECTOR_MESSAGE_CATALOG, "The specified runlevel, {0}, is not valid.", new Object[] { runLevel.elementAt(i).toString().trim() })};
                        return message;
                    }
                }
                catch (NumberFormatException runlevel_not_valid) // if not an integer
                {
                    // If solaris, then the result could be an 's' or 'S'.
                    if (!(os_name.equals("SunOS"))
                            || !(runLevel.elementAt(i).toString().trim().equalsIgnoreCase("s"))) { // if not solaris OR if not an s nor S
                        com.ibm.jac.Message message[] = {errorMessage("HCVUA0211E", COLLECTOR_MESSAGE_CATALOG, "The specified runlevel, {0}, is not valid.", new Object[] { runLevel.elementAt(i).toString().trim() })};
                        return message;
                    }

                }

            } // end for each runlevel specified

            // Now that the directory is all set up, the next step is to get all the files in that directory and build the file list.

            for (int i = 0; i < runLevel.size(); i++) { // Iterate thru all the specified runlevels
                // Check to see if the file exists
                String value_runlevel = runLevel.elementAt(i).toString().trim(); // Get the runelevel at the specified position in the vector
                // For example, "/etc" and runlevel "3" give "/etc/rc3.d", while the Linux default
                // gives "/etc/rc.d/rc3.d".
                File rc_runlev_dir = new File(rc_dir + File.separatorChar + "rc" + value_runlevel + ".d"); // Create a file object

                if (!(rc_runlev_dir.exists()) || !(rc_runlev_dir.isDirectory())) { // If the directory does not exist or is not a directory
                        // Since the directory does not exist, log a message
                        logMessage(
                                "HCVUA0213W",
                                COLLECTOR_MESSAGE_CATALOG,
                                "Directory {0} does not exist for runlevel {1} at location {2}.",
                                new Object[] { rc_runlev_dir.getAbsolutePath(), value_runlevel, rc_dir });
                }
                else {

                    // RUN_LEVEL_DIR holds only the directory name, such as "rc3.d", not the full
                    // path, and the column allows 10 characters.
                    String filename = new String("rc" + runLevel.elementAt(i).toString().trim() + ".d");
                    String fileNames[] = rc_runlev_dir.list(); // Get the file names in that directory
                    int number_of_files = fileNames.length; //assign value for faster processing

                    if (number_of_files != 0) // if there are any files
                    {
                        // Create a HashMap object to hold the service name
                        HashMap map = new HashMap();

                        for (int j = 0; j < number_of_files; j++) { //loop through the files
                            // The trimmed names are the ones parsed below and reported in
                            // FILE_NAME.
                            fileNames[j] = fileNames[j].trim(); // take each fileNames array entry and trim leading & trailing blanks
                            int fileNamesLen = fileNames[j].length();
                            int k;
                            // The first character is always skipped, whatever it is, so "README"
                            // gives the key "EADME", and a name with nothing after its digits,
                            // like "S99", gives the empty key.
                            for (k = 1; k < fileNamesLen; k++) { // start loop at position 1 of each File_Name

                                char testChar = fileNames[j].charAt(k);
                                if ((testChar < 48) || (testChar > 57)) { // if is not an integer
                                    break; // exit loop
                                }

                            } // end for each character in the length of the string

                            // The service name is what follows the first character and the sequence digits, ex: "S10apache" -> "apache"
                            map.put(fileNames[j].substring(k, fileNamesLen), fileNames[j]);
                        }

                        // Without SERVICE, every entry from list() is reported, including names
                        // that do not follow the prefix-and-digits pattern.
                        if (serviceSpecs.isEmpty()) { // if no SERVICE parameter values are supplied

                            for (int j = 0; j < number_of_files; j++) {
                                // Values go in by position, so index 0 is RUN_LEVEL_DIR and index
                                // 1 is FILE_NAME, as in TABLE_DEFINITION.
                                Object fileValues[] = new Object[tableColumns[0].size()];
                                fileValues[0] = new String(filename);
                                fileValues[1] = new String(fileNames[j]);
                                tableMessage[0].getDataVector().addElement(fileValues);
                            }
                        }
                        else { // One or more service parameter entered

                            // Matching against the map keys is exact and case-sensitive, and a
                            // service given twice adds its row twice.
                            for (int j = 0; j < serviceSpecs.size(); j++) { // loop through the service parameter values

                                String value_service = serviceSpecs.elementAt(j).toString().trim(); // Get the service at the specified position in the vector

                                // Check to see if the value exists in the keys
                                if (!(map.containsKey(value_service))) {
                                    logMessage(
                                            "HCVUA0214W",
                                            COLLECTOR_MESSAGE_CATALOG,
                                            "The service {0} does not exist in the directory {1}.",
                                            new Object[] { value_service, filename });
                                }
                                else {
                                    Object fileValues[] = new Object[tableColumns[0].size()];
                                    fileValues[0] = new String(filename);
                                    fileValues[1] = new String(map.get(value_service).toString());
                                    tableMessage[0].getDataVector().addElement(fileValues);
                                }

                            }

                        }

                    }
                    else // there are no files
                    {
                        logMessage(
                                "HCVHC0031W",
                                COMMON_MESSAGE_CATALOG,
                                "The directory {0} exists but does not contain any files.",
                                new Object[] { rc_runlev_dir.getAbsolutePath() });
                    }

                } // end: else directory exists

            } // for each of the runlevels

            return tableMessage;

        }
        catch (Exception exp) {
            stackTrace(exp, this, EXECUTE_METHOD_NAME);
            com.ibm.jac.Message message[] = {errorMessage("HCVHC0000E", COMMON_MESSAGE_CATALOG,
                    "The {0} collector encountered an exception in the {1} method. The following exception was not handled: {2}.", new Object[] { COLLECTOR_NAME, EXECUTE_METHOD_NAME, exp.getClass().getName()
                    })};

            return message;
        }
        finally {
            // Mark the exit from the executeV2 method
            exit(this, EXECUTE_METHOD_NAME);
        }

    }

    /**
     * This method removes all nulls and blank values from the passed Vector
     */
    private void removeNulls(Vector vect) {
        entry(this, "removeNulls");

        int length = vect.size();
        Object element;

        if (length > 0) {
            // Walking backwards keeps the indices still to be visited unchanged when remove shifts
            // the later elements down.
            for (int i = length - 1; i >= 0; i--) {
                element = vect.elementAt(i);
                // Each remaining element is cast to String, so a non-String value raises
                // ClassCastException, which executeV2 reports as HCVHC0000E.
                if ((element == null) || (((String) element).trim().length() == 0)) {
                    vect.remove(i);
                }
            }
        }
        exit(this, "removeNulls");
        return;
    }

}
