package unix.any;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Types;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This collector collects information from snmpd.conf.
 */

public class SnmpdV1 extends CollectorV2 {

    private final static int RELEASE = 1;

    // Table of Contents
    // getCompatibleOS()
    // getReleaseNumber()
    // getDescription()
    // getParameters()
    // getTables()
    // executeV2()
    // removeEmptyStrings()
    // getOsIndex()
    // getLINUXSnmpdConf()
    // getSUNSnmpdConf()
    // getAIXSnmpdConf()
    // getHPUXSnmpdConf()

    /*--------------------------
     Table related definitions
     --------------------------*/
    private final static String[] TABLENAME = { "UNIX_SNMPD_V1" };

    /*--------------------------
     Description
     --------------------------*/
    private final static String DESCRIPTION = "Description: "
            + "Collects the community names configured for SNMP. \n"
            + "Data is collected from the file specified as a parameter, "
            + "or from the corresponding snmpd.conf file for the operating system.";

    /*--------------------------
     Parameter
     --------------------------*/
    private final static String[] PARAMETERS = { "SNMPD_CONF" };

    /*--------------
     Operating Systems
     --------------*/
    private final static String[] COMPATIBLE_OS = { "LINUX", "SUNOS",
            "HP-UX", "AIX" };
    /**
     * One column array per entry in TABLENAME, in the same order. Every parser row fills these
     * columns by position: file, then type, then name.
     */
    private final static CollectorTable.Column[][] TABLE_DEFINITION = {

            { new CollectorTable.Column("SNMP_FILE",
                    Types.VARCHAR, 100),
                    new CollectorTable.Column("COMMUNITY_TYPE",
                            Types.VARCHAR, 200),
                    new CollectorTable.Column("NAME",
                            Types.VARCHAR, 500), } };

    public String[] getCompatibleOS() {
        return COMPATIBLE_OS;
    }

    /*---------------
     Version #
     ----------------*/
    public int getReleaseNumber() {
        return RELEASE;
    }

    /*---------------
     Description
     ----------------*/
    public String getDescription() {
        return DESCRIPTION;
    }

    /*---------------
     Parameters
     ----------------*/
    public Vector getParameters() {
        // Builds a new Vector on each call, so a caller that adds to it leaves PARAMETERS
        // unchanged.
        Vector parameters = new Vector();
        parameters.addAll(Arrays.asList(PARAMETERS));
        return parameters;
    }

    /*---------------
     get the Table
     ----------------*/
    public CollectorTable[] getTables() {
        // Builds new table objects on each call; executeV2 reads the column list back from them to
        // build the header row.
        CollectorTable[] table = new CollectorTable[TABLENAME.length];
        for (int i = 0; i < TABLENAME.length; i++) {
            table[i] = new CollectorTable(TABLENAME[i]);
            for (int j = 0; j < TABLE_DEFINITION[i].length; j++) {
                table[i].addColumn(TABLE_DEFINITION[i][j]);
            }
        }
        return table;
    }

    /*---------------
     Main collection method
     ----------------*/

    public Message[] executeV2() {
        entry(this, "executeV2");

        Message[] message = null;

        try {
            // --- Gathering step ---
            // Get parameters
            final String PARAM_NAME = "SNMPD_CONF";
            Vector paramList = getParameterValues(PARAM_NAME); // Vector of
                                                                        // Strings
            // remove empty strings and copy
            // the list.
            Vector inputFiles = removeEmptyStrings(paramList);

            // if input list does not have valid entries,
            // use the operating system default file name
            int os = getOsIndex();
            // The default path is used only when no non-blank parameter remains. If getOsIndex
            // returned -1 this index throws, and the outer catch turns that into the error
            // message.
            if (inputFiles.isEmpty()) {
                inputFiles.addElement(SnmpdV1.SNMPD[os]);
            }

            // --- Post-process step ---
            CollectorTable[] table = getTables();

            Vector dataVectorTable[] = new Vector[TABLENAME.length];
            // create holders for messages, one for each table
            message = new Message[TABLENAME.length];

            // for each table in the message
            for (int i = 0; i < TABLENAME.length; i++) {
                // Row 0 of the data vector always holds the column names; data rows follow in file
                // order.
                message[i] = new Message(TABLENAME[i]);
                dataVectorTable[i] = table[i].getColumns();
                // put column names in the first row of each message's data
                // vector
                String[] newRow = new String[dataVectorTable[i].size()];
                for (int j = 0; j < dataVectorTable[i].size(); j++) {
                    newRow[j] = ((CollectorTable.Column) dataVectorTable[i]
                            .elementAt(j)).getName();
                }
                // add the vector of column names (first row)
                message[i].getDataVector().addElement(newRow);
            }

            // Parse collected data from the snmpd.conf file(s) specified by the
            // parameters
            // Format and Add each community name entry to the vector for output
            // as table data
            for (int i = 0; i < inputFiles.size(); i++) {

                // Get and set next file name
                String nextFileName = (String) inputFiles.get(i);
                // Files are handled in parameter order, duplicates included. An open or read
                // failure on one file is logged and the loop moves on to the next file.
                File nextInputFile = new File(nextFileName);

                // If the file does not exist, log a warning and continue to the
                // next file
                if (nextInputFile.exists() == false) {
                    exit(this, "executeV2"); // ## Exit ##
                    logMessage("HCVHC0011W",
                            "com.ibm.jac.msg.CollectorMessages",
                            "File {0} does not exist.", new Object[] { nextFileName });
                    // Add a place-holder entry to the table data for the non-existent
                    // file, inserting the file name into the first column
                    Object[] newRow = new Object[dataVectorTable[0].size()];
                    // Only the file column is set; the type and name cells of this row stay null.
                    newRow[0] = nextFileName;
                    message[0].getDataVector().addElement(newRow);
                } else {
                    // If the file does exist, find and collect the data,
                    // adding each community name entry as a row of mapped data to the
                    // data vector Parse the file according to the operating system
                    BufferedReader nextInput = null;
                    try {
                        nextInput = new BufferedReader(new FileReader(
                                nextInputFile));
                        Vector entry = null;

                        // The parser is picked by the running OS, not by the file, so a file given
                        // as a parameter is read in this host's format.
                        switch (os) {
                        case SnmpdV1.LINUX:
                            entry = getLINUXSnmpdConf(nextInput, nextFileName);
                            break;
                        case SnmpdV1.SUN:
                            entry = getSUNSnmpdConf(nextInput, nextFileName);
                            break;
                        case SnmpdV1.HPUX:
                            entry = getHPUXSnmpdConf(nextInput, nextFileName);
                            break;
                        case SnmpdV1.AIX:
                            entry = getAIXSnmpdConf(nextInput, nextFileName);
                            break;
                        default:
                            // should be unreachable, as this collector will not
                            // be run on unspecified operating systems
                        }

                        // Add community names entries to the Data Vector as the rows
                        // of organized output data
                        Enumeration nextTableRow = entry.elements();
                        // Rows go to table 0, the only table TABLENAME defines.
                        while (nextTableRow.hasMoreElements()) {
                            message[0].getDataVector().addElement(
                                    (String[]) nextTableRow.nextElement());
                        }

                    } catch (FileNotFoundException e) {
                        // Reached when the file exists but cannot be opened, for example a
                        // directory or an unreadable file. This catch must stay ahead of the
                        // IOException one, since FileNotFoundException is its subclass.
                        stackTrace(e, this, "excecuteV2");
                        logMessage("HCVHC0022W",
                                "com.ibm.jac.msg.CollectorMessages",
                                "An error occurred opening the file {0}.",
                                new Object[] { nextInputFile.getAbsolutePath() });
                    } catch (IOException e) {
                        // A read error part-way through drops every row from this file, because
                        // parser rows are added only after the parser returns. Rows from earlier
                        // files stay.
                        stackTrace(e, this, "excecuteV2");
                        logMessage("HCVHC0023W",
                                "com.ibm.jac.msg.CollectorMessages",
                                "An error occurred reading the file {0}.",
                                new Object[] { nextInputFile.getAbsolutePath() });
                    } finally {
                        try {
                            if (nextInput != null) {
                                // Close errors are ignored so they cannot replace the outcome of
                                // parsing.
                                nextInput.close();
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            } // End Set inputs and parse outut loop

        } // End of Try block
        catch (Exception e) {
            // Any other exception, including unchecked ones thrown by the parsers, discards every
            // table built so far and returns a single error message in their place.
            stackTrace(e, this, "excecuteV2");
            exit(this, "executeV2");
            message = new Message[1];
            message[0] = errorMessage(
                    "HCVHC0000E",
                    "com.ibm.jac.msg.CollectorMessages",
                    "The {0} collector encountered an exception in the {1} method. The following exception was not handled: {2}.",
                    new Object[] { this.getClass().getName(), "executeV2",
                            e.getClass().getName() });
            return message;
        }
        exit(this, "executeV2");
        return message;
    }

    /**
     * Returns a copy of the list with every entry trimmed and empty entries
     * dropped.
     */
    private static Vector removeEmptyStrings(Vector paramList) {
        // Keeps order and duplicates. An all-blank list gives an empty Vector, which makes
        // executeV2 fall back to the OS default file.
        Vector fileList = new Vector();
        // trim white space and skip empty strings
        for (int i = 0; i < paramList.size(); i++) {
            String nextFile = ((String) paramList.elementAt(i)).trim();
            if (nextFile != null && nextFile.length() > 0) {
                fileList.add(nextFile);
            }
        }
        return fileList;
    }

    /* ---- OS Index Method ---- */

    private static final int LINUX = 0;
    private static final int SUN = 1;
    private static final int HPUX = 2;
    private static final int AIX = 3;
    /**
     * Indexed by the OS constants above, so entries follow COMPATIBLE_OS order: LINUX, SUNOS,
     * HP-UX, AIX. The three lists must stay in step.
     */
    private static final String[] SNMPD = { "/etc/snmp/snmpd.conf",
            "/etc/snmp/conf/snmpd.conf", "/etc/SnmpAgent.d/snmpd.conf",
            "/etc/snmpd.conf" };

    private int getOsIndex() {

        String osName = System.getProperty("os.name");

        // if using unsupported value of os.name, returns -1
        int osIndex = -1;

        // The match ignores case, so an os.name of "SunOS" or "Linux" finds its entry. The
        // returned position must agree with the LINUX, SUN, HPUX and AIX constants.
        for (int i = 0; i < COMPATIBLE_OS.length; i++) {
            if (osName.equalsIgnoreCase(COMPATIBLE_OS[i])) {
                osIndex = i;
                break;
            }
        }

        return osIndex;

    }

    /* ---- OS specific snmpd.conf parsers ---- */
    /**
     * Parses a Linux snmpd.conf file.
     * 
     * Lines starting with community, rocommunity or rwcommunity are recorded
     * with the directive as type and the following token as name:
     * rocommunity <community> [<source> [<oid>]]
     * 
     * Lines starting with com2sec are recorded with the directive as type and
     * the fourth token as name:
     * com2sec <sec name> <source ip/hostname> <community>
     */

    public Vector getLINUXSnmpdConf(BufferedReader buffer, String filename)
            throws Exception {

        Vector dataVector = new Vector();

        String nextLine;

        // Directives are matched on the raw line, so indented lines and lines starting with #
        // never match. startsWith also accepts longer words that begin with these prefixes.
        while ((nextLine = buffer.readLine()) != null) {
            String foundCommunity = new String();
            String source = new String();
            boolean adding = false;

            StringTokenizer st = new StringTokenizer(nextLine);

            if (nextLine.startsWith("community")
                    || nextLine.startsWith("rwcommunity")
                    || nextLine.startsWith("rocommunity")) {
                // The directive becomes the type and the next token the name. With no next token
                // the name stays empty, but a row is still added.
                foundCommunity = st.nextToken();
                if (st.hasMoreTokens()) {
                    source = st.nextToken();
                }
                adding = true;
            } else if (nextLine.startsWith("com2sec")) {

                foundCommunity = st.nextToken();
                // countTokens counts only what is left after the directive. For example, "com2sec
                // local localhost public" leaves 3, so the name is public; with 2 or fewer left
                // the name stays empty.
                if (st.countTokens() > 2) {
                    st.nextToken();
                    st.nextToken();
                    source = st.nextToken();
                }
                adding = true;
            }

            if (adding) {

                // foundCommunity holds the directive and fills the type column, while source holds
                // the community name.
                String[] newDataRow = new String[3];

                newDataRow[0] = new String(filename);
                newDataRow[1] = foundCommunity;
                newDataRow[2] = source;

                dataVector.add(newDataRow);

            }

        } // End snmpd.conf parsing while loop for current file

        return dataVector;

    }

    /**
     * Parses a Solaris snmpd.conf file.
     * 
     * Format: <access type> <community name>, where the access type is one of
     * system-group-read-community, system-group-write-community,
     * read-community or write-community.
     */
    public Vector getSUNSnmpdConf(BufferedReader buffer, String fileName)
            throws Exception {

        Vector nextCommunityDefGroup = new Vector();

        // Read the snmpd.conf file until end
        String nextLine;

        while ((nextLine = buffer.readLine()) != null) {
            String foundCommunity = new String();
            String foundAccessType = new String();
            StringTokenizer st = new StringTokenizer(nextLine);
            if (nextLine.startsWith("system-group-read-community")
                    || nextLine.startsWith("system-group-write-community")
                    || nextLine.startsWith("read-community")
                    || nextLine.startsWith("write-community")) {
                // The first token is the type and the second the name. A line holding only the
                // directive still gives a row, with an empty name.
                foundAccessType = st.nextToken();
                if (st.hasMoreTokens()) {
                    foundCommunity = st.nextToken();
                }
            } else {
                // not a community definition
                continue;
            }

            String[] newDataRow = new String[3];
            newDataRow[0] = fileName;
            newDataRow[1] = foundAccessType;
            newDataRow[2] = foundCommunity;

            nextCommunityDefGroup.add(newDataRow);

        } // End snmpd.conf parsing while loop for current file

        return nextCommunityDefGroup;

    }

    public Vector getAIXSnmpdConf(BufferedReader buffer, String filename)
            throws Exception {

        Vector dataTable = new Vector();

        String nextLine;

        while ((nextLine = buffer.readLine()) != null) {

            String foundCommunity = new String();
            String foundType = new String();
            boolean adding = false;
            StringTokenizer st = new StringTokenizer(nextLine);

            if (nextLine.startsWith("community")) {

                int tokens = st.countTokens();

                st.nextToken();
                // A bare "community" line gives no row.
                if (st.hasMoreTokens()) {
                    foundCommunity = st.nextToken();
                    adding = true;
                }

                // the access type is the fifth token;
                // shorter lines default to readOnly

                if (tokens < 5) {
                    foundType = "readOnly";
                } else {
                    // Skips the third and fourth tokens to reach the fifth.
                    st.nextToken();
                    st.nextToken();
                    foundType = st.nextToken();
                }

                if (adding) {
                    String[] newDataRow = new String[3];
                    newDataRow[0] = filename;
                    newDataRow[1] = foundType;
                    newDataRow[2] = foundCommunity;

                    dataTable.add(newDataRow);
                }

            }// End community definition handling

        } // End snmpd.conf parsing while loop for current file

        return dataTable;

    }

    /*
     * This method parses the HP-UX specific configuration file to obtain the
     * snmp community names and associated access modes.
     */
    public Vector getHPUXSnmpdConf(BufferedReader buffer, String filename) throws Exception {

        Vector dataTable = new Vector();

        // Read the snmpd.conf file until end
        String nextLine;

        while ((nextLine = buffer.readLine()) != null) {

            String foundCommunity = new String();
            String foundType = new String();
            boolean adding = false;
            StringTokenizer st = new StringTokenizer(nextLine);

            if (nextLine.startsWith("get-community-name:")
                    || nextLine.startsWith("set-community-name:")) {

                String tmp = st.nextToken();
                // Drops the trailing colon, so "get-community-name: public" gives type
                // get-community-name and name public.
                foundType = tmp.substring(0, tmp.length() - 1); // Trimming
                                                                // last :

                boolean multiline = false;
                if (st.hasMoreTokens()) {
                    foundCommunity = st.nextToken();
                    // A lone backslash in place of the name means the name is on a following line.
                    if (foundCommunity.equals("\\")) {
                        multiline = true;
                    } else {
                        adding = true;
                    }
                }

                // Lines starting with # and blank lines are skipped. The first token of the next other line is the
                // name, unless it is another backslash. Reaching end of file here adds no row.
                // Lines read here are not seen again by the outer loop.
                while (multiline) {
                    nextLine = buffer.readLine();
                    while ((nextLine != null) && (nextLine.startsWith("#") || nextLine.trim().length() == 0)) {
                        nextLine = buffer.readLine();
                    }
                    // End of file
                    if (nextLine == null) {
                        multiline = false;
                    } else {
                        st = new StringTokenizer(nextLine);

                        foundCommunity = st.nextToken();
                        if (!foundCommunity.equals("\\")) {
                            multiline = false;
                            adding = true;
                        }
                    }
                }

                if (adding) {
                    String[] newDataRow = new String[3];
                    newDataRow[0] = filename;
                    newDataRow[1] = foundType;
                    newDataRow[2] = foundCommunity;

                    dataTable.add(newDataRow);
                }

            }// End community definition handling

        } // End snmpd.conf parsing while loop for current file

        return dataTable;

    }// end HP-UX definition
}
