package unix.any;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.LocalizedException;
import com.ibm.jac.Message;
import com.ibm.jac.utils.JL;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Types;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This collector returns the following effective mount settings for a host 
 * computer:
 * Mounted Object
 * Mount point
 * Filesystem type
 * Options
 *
 * <p>Hosts supported:
 * <ul>
 *    <li>AIX
 *    <li>HP-UX
 *    <li>Linux
 *    <li>Solaris
 * </ul>
 * 
 * @see     com.ibm.jac.Collector
 * @see     com.ibm.jac.CollectorV2
 * @see     com.ibm.jac.LocalizedException
 * @see     com.ibm.jac.Message
 * @see     java.io.BufferedReader
 * @see     java.io.File
 * @see     java.io.IOException
 * @see     java.io.InputStreamReader
 * @see     java.lang.Exception
 * @see     java.lang.Thread
 * @see     java.lang.System
 * @see     java.util.NoSuchElementException
 * @see     java.util.StringTokenizer
 * @see     java.util.Vector
 */
public class MountsV1 extends CollectorV2 {
    /**
     * Kept in step with the number reported by getReleaseNumber; callers read it through that
     * method.
     */
    private static final int RELEASE = 3;
    private static final String[] TABLENAME = { "UNIX_MOUNTS_V1" };
    private static final String DESCRIPTION = 
            "Description: This collector retrieves the following effective mount settings for a host computer.\nMounted Object\nMount point\nFile system type\nMount options\n\nCommand: mount\n";
    private static final String[] COMPATIBLE_OS = { "AIX",
                                                    "HP-UX",
                                                    "LINUX",
                                                    "SUNOS" };
    /**
     * Taken from the runtime class, so a subclass reports its own name in the unhandled-exception
     * message.
     */
    private final String COLLECTOR_NAME = getClass().getName(); 
    private static final String COMMON_MESSAGE_CATALOG =
            "com.ibm.jac.msg.CollectorMessages";
    private static final String EXECUTE_METHOD_NAME = "executeV2()";
    private static final String DEFAULT_COMMAND = "mount";
    private static final String DEFAULT_COMMAND_LOCATION[] = {
        "/usr/sbin/" + DEFAULT_COMMAND,
        "/bin/" + DEFAULT_COMMAND
    };
    private static final String UNIX_SHELL = "/bin/sh";
    private static final String UNIX_LOCALE = "LANG=C";
    /**
     * Read once when the class loads; the command path, the command flags and the parser branch
     * all depend on this value.
     */
    private static final String OS_NAME = System.getProperty("os.name");
    /**
     * AIX rows must have 7 or 8 tokens; the extra token is the optional node name in front of the
     * mounted object.
     */
    private static final int AIX_TOKEN = 7;
    /**
     * A Solaris or HP-UX row is accepted only with exactly 12 tokens; any other count is logged
     * and skipped.
     */
    private static final int HPUX_SUNOS_TOKEN = 12;
    /**
     * Linux rows look like "/dev/sda1 on / type ext4 (rw)", which is 6 tokens; the options keep
     * their parentheses.
     */
    private static final int LINUX_TOKEN = 6;
    /**
     * Row i gives the columns of TABLENAME[i]. Column order must match the index order of the
     * columnValues arrays built in parseMountEntries.
     */
    private static final CollectorTable.Column TABLE_DEFINITION[][] = 
    {
        {
            new CollectorTable.Column("MOUNTED_OBJECT", 
                Types.VARCHAR, 256),
            new CollectorTable.Column("MOUNT_POINT", 
                Types.VARCHAR, 256),
            new CollectorTable.Column("FILE_SYSTEM_TYPE", 
                Types.VARCHAR, 15),
            new CollectorTable.Column("OPTIONS", 
                Types.VARCHAR, 300) 
        }
    };
    
    /** 
     * @return The list of platforms on which this collector is supported.
     */
    public String[] getCompatibleOS() {
        return COMPATIBLE_OS;
    }

    /**
     * @return The release number of this collector.
     */
    public int getReleaseNumber() {
        return RELEASE;
    }

    /** 
     * @return A summary of this collector.
     */
    public String getDescription() {
        return DESCRIPTION;
    }

    /**
     * @return The input parameters associated with this collector.
     */
    public Vector getParameters() {
        return new Vector();
    }

    /**
     * @return The names of the tables associated with this collector with 
     * the columns defined for the table.
     */
    public CollectorTable[] getTables() {
        // Builds new table objects on every call, so executeV2 can read column lists without
        // sharing state between runs.
        CollectorTable tables[] = new CollectorTable[TABLENAME.length];

        for (int i = 0; i < TABLENAME.length; i++) {
            tables[i] = new CollectorTable(TABLENAME[i]);
            for (int j = 0; j < TABLE_DEFINITION[i].length; j++) {
                tables[i].addColumn(TABLE_DEFINITION[i][j]);
            }
        }
        return tables;
    }

    /**
     * Collects the mount settings.
     *
     * @return The Message[] object that contains the execution details.
     */
    public Message[] executeV2() {
        Message messages[] = null;
        entry(this, EXECUTE_METHOD_NAME);
        try {
            // One message per table; only messages[0] gets data, because there is a single table.
            messages = new Message[TABLENAME.length];
            Vector tableColumns[] = new Vector[TABLENAME.length];
            CollectorTable tables[] = getTables();
            for (int i = 0; i < TABLENAME.length; i++) {
                messages[i] = new Message(TABLENAME[i]);
                tableColumns[i] = tables[i].getColumns();
            }
            // The first data row holds the column names; every mount row after it follows the same
            // order.
            Object columnNameArray[] =
                    new String[tableColumns[0].size()];
            for (int i = 0; i < tableColumns[0].size(); i++) {
                columnNameArray[i] = (((CollectorTable.Column) tableColumns[0].
                        elementAt(i))).getName();
            }
            messages[0].getDataVector().addElement(columnNameArray);
            File path = null;
            // Must pick the same path that run() executes: /bin/mount on Linux and /usr/sbin/mount
            // elsewhere.
            if (OS_NAME.equalsIgnoreCase("LINUX")) {
                path = new File(DEFAULT_COMMAND_LOCATION[1]);
            } else {
                path = new File(DEFAULT_COMMAND_LOCATION[0]);
            }
            // Only checks that the file exists. A failure to run it is reported later through the
            // worker thread's stored exception.
            if (!(path.exists())) {
                // The returned array replaces all messages, so the header row added above is
                // dropped.
                return new Message[] {
                    errorMessage(
                            "HCVHC0005E",
                            COMMON_MESSAGE_CATALOG,
                            "The {0} command was not found.", 
                            new Object[] { path.toString() }) };
            }
            Vector mountEntries;
            try {
                mountEntries = getMountEntries();
                // No output at all is only a warning; the result still carries the header row with
                // no mount rows.
                if (mountEntries.size() == 0) {
                    logMessage(
                            "HCVHC0034W",
                            COMMON_MESSAGE_CATALOG,
                            "The {0} command did not return any valid data.",
                            new Object[] { DEFAULT_COMMAND });                    
                } else {
                    Vector mountValues = parseMountEntries(mountEntries);
                    Object columnValueArray[] = null;
                    for (int i = 0; i < mountValues.size(); i++) {
                        // Each row is a String[] of four values; the AIX options value may be
                        // null.
                        columnValueArray = (String[]) mountValues.elementAt(i);
                        messages[0].getDataVector().
                                addElement(columnValueArray);
                    }
                }
            } catch (LocalizedException le) {
                stackTrace(le, this, EXECUTE_METHOD_NAME);
                return new Message[] { errorMessage(le) };
            }
        } catch (Exception e) {
            stackTrace(e, this, EXECUTE_METHOD_NAME);
            return new Message[] { errorMessage("HCVHC0000E",
                                                COMMON_MESSAGE_CATALOG, 
                                                "The {0} collector encountered " 
                                                    + "an exception in the " 
                                                    + "{1} method. The " 
                                                    + "following exception was "
                                                    + "not handled: {2}.", 
                                                new Object[] { COLLECTOR_NAME,
                                                               EXECUTE_METHOD_NAME, 
                                                               e.getClass().
                                                                   getName() }) };
        } finally {
            exit(this, EXECUTE_METHOD_NAME);
        }
        return messages;
    }

    /**
     * Parses the mount settings to extract the mounted object, mount point, 
     * file system type, and the options to place fields within a row of the
     * table.
     *
     * @param mountEntries           Vector
     * @return The Vector object that contains the mount values.
     */    
    private Vector parseMountEntries(Vector mountEntries) {
        final String PARSE_METHOD = "parseMountEntries";
        entry(this, PARSE_METHOD);
        Vector mountValues = new Vector();
        if (OS_NAME.equalsIgnoreCase("AIX")) {
            for (int i = 0; i < mountEntries.size(); i++) {
                String entry = (String) mountEntries.elementAt(i);
                // Tokens are split on whitespace, so a path that contains a space changes the
                // count and the line is rejected.
                StringTokenizer tokens = new StringTokenizer(entry);
                /* Four fields are used based on the following output for 
                 * 'mount':
                 *     - Mounted Object
                 *         - Node (optional)
                 *         - Mounted
                 *     - Mount Point
                 *         - Mounted over
                 *     - VFS
                 *         - Vfs  (e.g. nfs, jfs, ...)
                 *     - Options
                 *         - Date (skipped)
                 *         - Options  (e.g. rw,quota,dev=200c)
                 */
                String columnValues[] = { "", "", "", null };

                int numTokens = tokens.countTokens();
                // Example without node: "/dev/hd4 / jfs2 Mar 01 10:00 rw,log=/dev/hd8" is 7
                // tokens. With a node name in front it is 8.
                if (numTokens != AIX_TOKEN && numTokens != (AIX_TOKEN + 1)) {
                    logMessage("HCVHC0032W", 
                               COMMON_MESSAGE_CATALOG,
                               "Unexpected output was returned by the {0}" 
                                   + " command. The unexpected" 
                                   + " output was: {1}.", 
                               new Object[] { DEFAULT_COMMAND, entry });
                    continue;
                }
                try {
                    boolean fields2Concat = false;
                    String field = tokens.nextToken();
                    // A first token with no '/' is taken as a node name and joined to the next
                    // token. For example "srv1 /export /mnt" gives "srv1:/export".
                    if (field.indexOf('/') < 0) {
                        // Add as host:/objectPathName
                        columnValues[0] = (field + ":" + tokens.nextToken());
                        fields2Concat = true;
                    } else {
                        // The first field already holds the object path
                        columnValues[0] = (field + "");
                    }
                    // Mount point
                    columnValues[1] = tokens.nextToken();
                    // Mount type
                    columnValues[2] = tokens.nextToken();
                    // A row that has a node name is kept only if its type contains "nfs"; any
                    // other type is logged and skipped.
                    if (fields2Concat
                            && (columnValues[2].indexOf("nfs") < 0)) {
                        logMessage("HCVHC0032W", 
                                COMMON_MESSAGE_CATALOG,
                                "Unexpected output was returned by the {0} command. The unexpected output was: {1}.", 
                                new Object[] { DEFAULT_COMMAND, entry });
                        continue;
                    }
                    // The three tokens after the type are skipped as the date.
                    tokens.nextToken();
                    tokens.nextToken();
                    tokens.nextToken();
                    // A 7-token row with a node name runs out of tokens here, so its options
                    // column is stored as null.
                    if (tokens.hasMoreTokens()) {
                        columnValues[3] = tokens.nextToken();
                    } else {
                        columnValues[3] = (String) null;
                    }
                    mountValues.add(columnValues);
                } catch (NoSuchElementException e) {
                    logMessage("HCVHC0032W", COMMON_MESSAGE_CATALOG,
                            "Unexpected output was returned by the {0} "
                                    + "command. The unexpected "
                                    + "output was: {1}.",
                            new Object[] { DEFAULT_COMMAND, entry });
                    continue;
                }
            }
        } else if (OS_NAME.equalsIgnoreCase("LINUX")) {
            /* Four fields are used based on the following output for 'mount -v':
             *     - Mounted Object
             *     - Mount Point
             *     - Mount Type
             *     - Options
             */
            for (int i = 0; i < mountEntries.size(); i++) {
                String entry = (String) mountEntries.elementAt(i);
                StringTokenizer tokens = new StringTokenizer(entry);
                String columnValues[] = { "", "", "", null };
                // Tokens 2 and 4 ("on" and "type") are read and thrown away, so the four stored
                // values come from tokens 1, 3, 5 and 6.
                if (tokens.countTokens() != LINUX_TOKEN) {
                    logMessage("HCVHC0032W", COMMON_MESSAGE_CATALOG, 
                            "Unexpected output was returned by the {0} command. "
                                + "The unexpected output was: {1}.", 
                            new Object[] { DEFAULT_COMMAND, entry });                        
                    continue;
                }
                // Mounted object
                columnValues[0] = tokens.nextToken();
                // skip the on delimiter
                tokens.nextToken();
                // Mount point
                columnValues[1] = tokens.nextToken();
                // skip the type delimiter
                tokens.nextToken();
                // Mount type
                columnValues[2] = tokens.nextToken();
                // Mount options
                columnValues[3] = tokens.nextToken();
                mountValues.add(columnValues);
            }
        } else {
            /* Four fields are used based on the following output for 
             * 'mount -v':
             *     - Mounted Object
             *     - Mount Point
             *     - File System Type
             *     - Options
             */
            for (int i = 0; i < mountEntries.size(); i++) {
                String entry = (String) mountEntries.elementAt(i);
                StringTokenizer tokens = new StringTokenizer(entry);
                String columnValues[] = { "", "", "", null };
                // Only tokens 1, 3, 5 and 6 are stored; tokens 7 to 12 are never read.
                if (tokens.countTokens() != HPUX_SUNOS_TOKEN) {
                    logMessage("HCVHC0032W", COMMON_MESSAGE_CATALOG,
                            "Unexpected output was returned by the {0} command. "
                                    + "The unexpected output was: {1}.",
                                          new Object[] { DEFAULT_COMMAND, entry });
                    continue;
                }
                // Mounted object
                columnValues[0] = tokens.nextToken();
                // skip the on delimiter
                tokens.nextToken();
                // Mount point
                columnValues[1] = tokens.nextToken();
                // skip the delimiter
                tokens.nextToken();
                // Mount type
                columnValues[2] = tokens.nextToken();
                // Mount options
                columnValues[3] = tokens.nextToken();
                mountValues.add(columnValues);
            }
        }
        // Rows that were rejected produce no output row, so the result can be shorter than the
        // input and can be empty.
        exit(this, PARSE_METHOD);
        return mountValues;
    }

    /**
     * Collects the mount entries.
     *
     * @return The results of the mount command are saved in the mountEntries Vector.
     * @exception LocalizedException An error occurred running the mount 
     * command.
     * @exception Exception An unexpected error occurred.
     */
    private Vector getMountEntries() throws LocalizedException, Exception {
        final String METHOD_NAME = "getMountEntries";
        entry(this, METHOD_NAME);
        MountEntriesThread mountEntriesThread = 
                new MountEntriesThread();
        mountEntriesThread.start();
        try {
            // Waits at most 10 seconds for the command before asking the thread to stop.
            mountEntriesThread.join(10000);
            if (mountEntriesThread.isAlive()) {
                mountEntriesThread.interrupt();
                // The interrupt ends the command, so a blocked read returns, and join waits with no
                // time limit for the thread to finish. Once join returns, the entries and
                // the exception can be read without locking, because join makes the thread's
                // writes visible.
                mountEntriesThread.join();
            }
        } catch (Exception e) {
            exit(this, METHOD_NAME);
            throw e;
        }
        Exception e;
        // An error stored by the thread beats any entries it collected, so partial output after a
        // failure is never parsed.
        if ((e = mountEntriesThread.hadException()) != null) {
            exit(this, METHOD_NAME);
            throw e;
        } else {
            exit(this, METHOD_NAME);
        }
        return mountEntriesThread.getMountEntry();
    }

    /**
     * <p>Collects the mount entries. Reads mount command output from the host
     * and adds it to a Vector.
     * 
     * @see		java.lang.Thread
     * @see		java.io.BufferedReader
     * @see		java.io.IOException
     * @see		java.io.InputStreamReader
     */
    class MountEntriesThread extends Thread {
        private Vector mountEntries;
        private Exception exception;
        private volatile Process process;

        /**
         * Constructor that initializes the data fields.
         */
        MountEntriesThread() {
            mountEntries = new Vector();
            exception = null;
        }
	
        /**
         * Returns the exception that occurred, if any.
         *
         * @return	Exception
         */
        private synchronized Exception hadException() {
            entryExit(this, "hadException");
            return exception;
        }

        /**
         * Accessor method into the exception Exception object.
         *
         * @param		e		The exception to store, ignored if null.
         */
        private synchronized void exceptionAccessor(Exception e) {
            final String METHOD_NAME = "exceptionAccessor";
            entryExit(this, METHOD_NAME);
            // A null argument leaves the stored exception as it is; a non-null one replaces it.
            if (e != null)
                exception = e;
        }

        /**
         * Accessor method into the mountEntries Vector object.
         *
         * @return		Vector
         */
        private Vector getMountEntry() {
            entryExit(this, "getMountEntry");
            return mountEntries;
        }

        /**
         * Writes the results of the mount command to the mountEntries Vector.
         *
         * @param		mountEntry		A record describing a mounted
         * filesystem.
         */
        private synchronized void addMountEntry(String mountEntry) {
            entryExit(this, "addMountEntry");
            mountEntries.addElement(mountEntry);
        }

        /**
         * Interrupts the thread and ends the mount command and its children, so that a read
         * blocked on the command's output returns.
         */
        public void interrupt() {
            super.interrupt();
            Process p = process;
            if (p != null) {
                p.descendants().forEach(ProcessHandle::destroy);
                p.destroy();
            }
        }

        /**
         * This thread runs the following command:
         *     mount [aix]
         * OR
         *     mount -v [hp-ux/linux/solaris]
         * The output lines are added to a vector.
         */
        public void run() {
            final String METHOD_NAME = "run";
            entry(this, METHOD_NAME);
            Process p = null;
            BufferedReader stdout = null;
            BufferedReader stderr = null;
            String mountCommand[] = null;
            // Runs through /bin/sh -c with LANG=C in front, so the output uses the C locale layout
            // that the parsers expect.
            if (OS_NAME.equalsIgnoreCase("AIX")) {
                mountCommand = new String[] { 
                                              UNIX_SHELL, 
                                              "-c",
                                              UNIX_LOCALE + " " + DEFAULT_COMMAND_LOCATION[0]
                };
            } else if (OS_NAME.equalsIgnoreCase("LINUX")) {
                mountCommand = new String[] { 
                                              UNIX_SHELL, 
                                              "-c",
                                              (UNIX_LOCALE + " " + DEFAULT_COMMAND_LOCATION[1] + " -v")
                };
            } else {
                mountCommand = new String[] { 
                                              UNIX_SHELL, 
                                              "-c",
                                              UNIX_LOCALE + " " + DEFAULT_COMMAND_LOCATION[0] + " -v"
                };
            }
            try {
                try {
                    p = process = Runtime.getRuntime().exec(mountCommand);
                    stdout = new BufferedReader(new InputStreamReader(p.getInputStream()));
                } catch (IOException e) {
                    exceptionAccessor(new LocalizedException(
                            "HCVHC0006E",
                            COMMON_MESSAGE_CATALOG,
                            "An error occurred running the {0} command.", 
                            new Object[] { DEFAULT_COMMAND }));
                    return;
                }
                String line;
                try {
                    if (OS_NAME.equalsIgnoreCase("AIX")) {
                        // skip first two lines of output
                        stdout.readLine();
                        stdout.readLine();
                    }
                    while ((line = stdout.readLine()) != null) {
                        // Lines are trimmed, but blank lines are still stored; they fail the
                        // token-count check when parsed.
                        addMountEntry(line.trim());
                    }
                    //check returncode and log message
                    if (p.waitFor() != 0) {
                        stderr = new BufferedReader(
                                new InputStreamReader(p.getErrorStream()));
                        StringBuffer errLine = new StringBuffer("");
                        // Stderr is read only if data is already buffered; if not, the error
                        // message carries an empty text.
                        if (stderr.ready()) {
                            while ((line = stderr.readLine()) != null) {
                                errLine.append(line);
                            }
                        }
                        // A nonzero exit code is reported even if some lines were read.
                        // getMountEntries then throws and those lines are discarded.
                        exceptionAccessor(new 
                                LocalizedException(
                                        "HCVHC0004E",
                                        COMMON_MESSAGE_CATALOG,
                                        "The {0} command returned the "
                                            + "following error message: {1}.",
                                        new Object[] { DEFAULT_COMMAND, errLine }));
                    }
                } catch (IOException e) {
                    exceptionAccessor(new LocalizedException(
                            "HCVHC0007E",
                            COMMON_MESSAGE_CATALOG,
                            "An error occurred while reading the output from "
                                + "the {0} command.", 
                            new Object[] { DEFAULT_COMMAND }));
                }
            } catch (Exception e) {
                exceptionAccessor(new LocalizedException(
                        "HCVHC0004E",
                        COMMON_MESSAGE_CATALOG,
                        "The {0} command returned the "
                            + "following error message: {1}.",
                        new Object[] { DEFAULT_COMMAND, e }));
            } finally {
                // Exceptions during cleanup are ignored so they cannot replace the result or the
                // error already stored.
                try {
                    JL.exit(this, METHOD_NAME);
                    if (stdout != null) {
                        stdout.close();
                    }
                    if (p != null) {
                        p.destroy();
                    }
                    if (stderr != null) {
                        stderr.close();
                    }
                } catch (Exception e) {
                }
            }
        }
    }
}
