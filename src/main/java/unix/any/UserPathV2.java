package unix.any;

import any.common.CollectorException;
import any.common.CollectorParameter;
import any.common.InputFixableStreamReader;
import any.common.Logger;
import any.common.ParameterParser;
import any.common.RuntimeHelper;
import any.utils.DB2.StreamManager;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import unix.any.userpath.AccessInfo;
import unix.any.userpath.NonExistentAccessInfo;
import unix.utils.UnixFile;
import unix.utils.credentials.LocalCredentialsProvider;
import unix.utils.credentials.User;
import unix.utils.credentials.ldap.LDAPCredentialsProvider;

public class UserPathV2 extends CollectorV2 {

    /* Release number */
    private static final int RELEASE = 1;

    /* OSes this collector is compatible with */
    private static final String COMPATIBLE_OS[] = {"AIX", "SUNOS", "LINUX"};

    /* Collector Description */
    private static final String DESCRIPTION = "Returns user's path elements and checks for world and group writability.";

    /* MessageBundle name */
    private static final String COMMON_MESSAGE_CATALOG = "com.ibm.jac.msg.CollectorMessages";

    /* Scripts used by this collector */
    protected static final String LIST_ALL_USERS_SCRIPT = "list_all_users.sh";
    protected static final String SHOW_PATH_SCRIPT = "show_path.sh";

    /* NO ERROR value */
    private static final Integer NO_ERROR = new Integer(0);

    /* WRITABLE value */
    private static final Integer WRITABLE = new Integer(1);

    /* DB Error Codes: FILE_NOT_EXIST */
    private static final Integer ERROR_FILE_NOT_EXISTS = new Integer(1);

    /* DB Error Codes: READ_PERMS_ERROR */
    private static final Integer ERROR_FILE_READ_PERMS_ERROR = new Integer(2);

    /* DB Error Codes: PATH_ERROR */
    private static final Integer ERROR_PATH = new Integer(11);

    /* DB Error Codes: PATH_CANNOT_SU */
    private static final Integer ERROR_PATH_CANNOT_SU = new Integer(12);

    /* DB Error Codes: LIST_OF_USERS_ERROR */
    private static final Integer ERROR_USERS = new Integer(21);

    /* DB information: IS_LOCAL_USER */
    private static final Integer IS_LOCAL_USER = new Integer(0);

    /* DB information: IS_LDAP_USER */
    private static final Integer IS_LDAP_USER = new Integer(1);

    /* Logger**/
    private Logger log = new Logger(this);

    /* Collector parameters */
    private boolean isCheckWritability;
    private boolean isIncludeUsers;
    protected List includedUsers = null;
    protected List excludedElements = null;
    private Integer processLDAPInfo = new Integer(0);

    /* Tables and columns */
    private static final String TABLENAME[] = {"UNIX_USERPATHV2"};

    /**
     * Row arrays built in this class are positional against this order: index 5 is GROUP_WRITABLE,
     * 6 is WORLD_WRITABLE, 7 is USER_TYPE and 8 is ERROR.
     */
    private static final CollectorTable.Column TABLE_DEFINITION[][] = {
            {
                    new CollectorTable.Column("USER", Types.VARCHAR, 64),
                    new CollectorTable.Column("UID", Types.BIGINT, 0),
                    new CollectorTable.Column("PATH", Types.VARCHAR, 256),
                    new CollectorTable.Column("CANONICAL_PATH", Types.VARCHAR, 256),
                    new CollectorTable.Column("PATH_TYPE", Types.SMALLINT, 0),
                    new CollectorTable.Column("GROUP_WRITABLE", Types.INTEGER, 0),
                    new CollectorTable.Column("WORLD_WRITABLE", Types.INTEGER, 0),
                    new CollectorTable.Column("USER_TYPE", Types.SMALLINT, 0),
                    new CollectorTable.Column("ERROR", Types.INTEGER, 0)
            }
    };

    /* Collector parameters names */
    final static String CHECK_WRITABILITY = "CHECK_WRITABILITY";
    final static String USER_LIST = "USER_LIST";
    final static String INCLUDE_USERS = "INCLUDE_USERS";
    final static String EXCLUDED_ELEMENTS = "EXCLUDED_ELEMENTS";
    private final static String PARAM_PROCESS_LDAP_INFO = "PROCESS_LDAP_INFO";

    private final static String[] PARAMETERS = {
            CHECK_WRITABILITY,
            USER_LIST,
            INCLUDE_USERS,
            EXCLUDED_ELEMENTS,
            PARAM_PROCESS_LDAP_INFO
    };



    public CollectorTable[] getTables() {
        CollectorTable tables[] = new CollectorTable[TABLENAME.length];
        for(int i = 0; i < TABLENAME.length; i++) {
            tables[i] = new CollectorTable(TABLENAME[i]);
            for(int j = 0; j < TABLE_DEFINITION[i].length; j++)
                tables[i].addColumn(TABLE_DEFINITION[i][j]);
        }
        return tables;
    }



    public Vector getParameters() {
        Vector list = new Vector();
        // A new Vector is built on each call, so callers may change it.
        list.addAll(Arrays.asList(PARAMETERS));
        return list;
    }



    public int getReleaseNumber() {
        return RELEASE;
    }



    public String[] getCompatibleOS() {
        return COMPATIBLE_OS;
    }



    public String getDescription() {
        return DESCRIPTION;
    }



    public Message[] executeV2() {
        log.setAppendToStdout(true);
        log.logCollectorEntryInformation();

        Message[] msgs = null;
        try {
            msgs = internalExecute();
        } catch(CollectorException e) {
            this.stackTrace(e, this, "executeV2");
            // On a CollectorException the error messages are returned instead of the table, and
            // result logging is skipped.
            return e.getErrorMessages(this);
        } catch(Exception e) {
            log.error("Unexpected exception: " + e.getMessage());
            this.stackTrace(e, this, "exectureV2");
            return CollectorException.createErrorMessagesFromException(this, e);
        } finally {
            // Runs on success and on failure, so parameter lists from one run are not left on the
            // instance.
            tearDown();
        }

        log.logResultMessages(msgs);
        return msgs;
    }



    private Message[] internalExecute() throws CollectorException {
        prepareParameters();

        Message[] msgs = this.createMessage();

        // Check that the value of parameter PROCESS_LDAP_INFO is valid for this OS
        String os = System.getProperty("os.name");

        boolean processResults = true;

        // AIX accepts only 0 or 2 for PROCESS_LDAP_INFO, and other systems accept only 0 or 1.
        // LDAP users are read only for 2 on AIX and 1 elsewhere.
        if ("AIX".equals(os)) {
            if (processLDAPInfo.intValue() != 0 && processLDAPInfo.intValue() != 2)
                processResults = false;
        }

        if (!"AIX".equals(os)) {
            if (processLDAPInfo.intValue() != 0 && processLDAPInfo.intValue() != 1)
                processResults = false;
        }

        if (!processResults)
            throw new CollectorException(
                    "HCVHC0030E",
                    COMMON_MESSAGE_CATALOG,
                    "An incorrect value {0} for parameter {1} was specified.",
                    new Object[] {processLDAPInfo, PARAM_PROCESS_LDAP_INFO});

        // Get the local users; an unreadable /etc/passwd is reported as a users error row
        List localUsers = null;
        List ldapUsers = null;
        try {
            localUsers = (new LocalCredentialsProvider(this, false)).retrieveUsers(false, false);
        } catch(CollectorException ce) {
            // Only an unreadable /etc/passwd turns into a single users-error row, and the run
            // stops with no LDAP lookup or path checks. Any other error is rethrown.
            if ("HCVHC0002E".equals(ce.getErrorMsgKey()) && ce.getErrorParams().length > 0 && "/etc/passwd".equals(ce.getErrorParams()[0])) {
                msgs[0].getDataVector().add(new Object[] {null, null, null, null, null, null, null, null, ERROR_USERS});
                return msgs;
            } else
                throw ce;
        }

        if (processLDAPInfo.intValue() == 1 && !("AIX".equalsIgnoreCase(os))) {
            log.debug("Retrieving LDAP users for OS: " + os);
            ldapUsers = (new LDAPCredentialsProvider(this)).retrieveUsers(false, false);
        }
        if (processLDAPInfo.intValue() == 2 && "AIX".equalsIgnoreCase(os)) {
            log.debug("Retrieving LDAP users for AIX");
            ldapUsers = (new LDAPCredentialsProvider(this)).retrieveUsers(false, false);
        }

        // Join local and LDAP users
        List allUsers = new ArrayList();
        if (localUsers != null)
            allUsers.addAll(localUsers);
        if (ldapUsers != null) {
            User ldapUser = null;
            for (int i = 0; i < ldapUsers.size(); i++) {
                ldapUser = (User)ldapUsers.get(i);
                // LDAP users already present in the local list are skipped. Such a user is
                // reported once, as a local user.
                if (!localUsers.contains(ldapUser)) {
                    ldapUser.setLDAPUser(true);
                    allUsers.add(ldapUser);
                }
            }
        }

        // Filter the list of users
        List allUsersFiltered = filterUsers(allUsers);

        // If there were no users recorded, then something probably went wrong with getting the user information
        if (localUsers == null || localUsers.size() == 0) {
            log.error("List of users is empty. Returning READ_ERROR = " + ERROR_USERS);
            msgs[0].getDataVector().add(new Object[] {null, null, null, null, null, null, null, null, ERROR_USERS});
        }

        // Map every user to its home folder, used to expand '~user' path elements
        Map usersPath = mapUsersToPath(allUsers);

        // Add the rows of every filtered user to the table
        List table = msgs[0].getDataVector();

        // A user whose PATH lookup fails still gets rows, built from the error AccessInfo returned
        // by checkUserPath.
        for(int i = 0; i < allUsersFiltered.size(); i++) {
            User user = (User)allUsersFiltered.get(i);
            AccessInfo[] paths = checkUserPath(user.getUserName(), user.getHome(), usersPath);
            table.addAll(createDataRow(user, paths));
        }

        return msgs;
    }



    /**
     * Creates a <code>Map</code> that associates the name of every user with its home folder
     * @param users The <code>List</code> of all users (<code>User</code> objects) defined in the system
     * @return A <code>Map</code> with the name-home folder associations
     */
    private Map mapUsersToPath(List users) {
        Map userPath = new HashMap();
        for(int i = 0; i < users.size(); i++) {
            User user = (User)users.get(i);
            // A repeated user name keeps the home of the last occurrence in the list.
            userPath.put(user.getUserName(), user.getHome());
        }
        return userPath;
    }



    /**
     * Called when the runnable returns
     */
    private void tearDown() {
        excludedElements = null;
        includedUsers = null;
    }



    /**
     * Gets the parameters of the collector and configures it accordingly.
     * @throws CollectorException
     */
    Map prepareParameters() throws CollectorException {
        CollectorParameter[] descriptions = new CollectorParameter[] {
                new CollectorParameter(CHECK_WRITABILITY, this, 0, 1, 11, new Boolean(true)),
                new CollectorParameter(INCLUDE_USERS, this, 0, 1, 11, new Boolean(true)),
                new CollectorParameter(USER_LIST, this, 0, 0, 10, null),
                new CollectorParameter(EXCLUDED_ELEMENTS, this, 0, 0, 10, null),
                new CollectorParameter(PARAM_PROCESS_LDAP_INFO, this, 0, 1, 2, null),
        };
        ParameterParser parser = new ParameterParser(this);
        try {
            Map parameters = parser.parseParameters(descriptions);
            List check_writability = (List)parameters.get(CHECK_WRITABILITY);
            List excluded_elements = (List)parameters.get(EXCLUDED_ELEMENTS);
            includedUsers = (List)parameters.get(USER_LIST);
            List include_users = (List)parameters.get(INCLUDE_USERS);
            Vector processLDAPList = (Vector)parameters.get(PARAM_PROCESS_LDAP_INFO);
            // Without a value PROCESS_LDAP_INFO keeps its default 0, meaning local users only.
            if (processLDAPList.size() > 0)
                processLDAPInfo = (Integer)processLDAPList.get(0);

            // Writability checking and the include mode are on unless the parameter explicitly
            // holds FALSE. Null or empty also means true.
            isCheckWritability = (check_writability == null || check_writability.size() == 0 || !check_writability.contains(Boolean.FALSE));
            isIncludeUsers = (include_users == null || include_users.size() == 0 || !include_users.contains(Boolean.FALSE));

            excludedElements = new ArrayList();
            for(int i = 0; i < excluded_elements.size(); i++) {
                // Relative entries resolve against the working directory of the collector process.
                File absolutePath = new File((String)excluded_elements.get(i));
                excludedElements.add(absolutePath.getAbsolutePath());
            }

            return parameters;
        } catch (CollectorException e) {
            log.error("Error parsing collector parameters: " + e.getMessage());
            this.stackTrace(e, this, "Error parsing collector parameters.");
            throw e;
        }
    }



    /**
     * Converts <code>AccessInfo</code> objects into rows of data to be added to the message that will be returned by the collector.
     * @param user A <code>User</code> object, associated to the list of <code>AccessInfo</code> objects.
     * @param access <code>AccessInfo</code> object
     * @return A <code>Collection</code> of Object[] entry rows
     */
    private Collection createDataRow(User user, AccessInfo[] access) {
        // Object[] uses identity equality, so the HashSet never merges rows. Their order within
        // one user is not kept.
        Collection list = new HashSet();
        if (access != null) {
            AccessInfo a = null;
            for(int i = 0; i < access.length; i++) {
                a = access[i];
                // If there was a problem getting the path from the user
                if (a.isProblemGettingPath()) {
                    list.add(new Object[]
                        { user.getUserName(),
                          user.getUid(),
                          null,
                          null,
                          null,
                          null,
                          null,
                          (user.isLDAPUser() ? IS_LDAP_USER : IS_LOCAL_USER),
                          a.getErrorCode()
                    });
                } else {
                    // If it is not an absolute path
                    if (a.getPathType() != AccessInfo.PATH_ABSOLUTE) {
                        // This branch is tested before the NonExistentAccessInfo one, so every
                        // non-absolute element gets this row with no error code, even when it does
                        // not exist.
                        list.add(new Object[]
                            { user.getUserName(),
                              user.getUid(),
                              a.getPath(),
                              null,
                              new Short(a.getPathType()),
                              null,
                              null,
                              (user.isLDAPUser() ? IS_LDAP_USER : IS_LOCAL_USER),
                              null
                        });
                    // If it is a file but it does not exist
                    } else if (a instanceof NonExistentAccessInfo) {
                        list.add(new Object[]
                            { user.getUserName(),
                              user.getUid(),
                              a.getPath(),
                              null,
                              new Short(a.getPathType()),
                              null,
                              null,
                              (user.isLDAPUser() ? IS_LDAP_USER : IS_LOCAL_USER),
                              ERROR_FILE_NOT_EXISTS
                        });
                    // If it is a file and an absolute path
                    } else {
                        Object[] record = new Object[]
                            { user.getUserName(),
                              user.getUid(),
                              a.getPath(),
                              a.getCanonicalPath(),
                              new Short(a.getPathType()),
                              null,
                              null,
                              (user.isLDAPUser() ? IS_LDAP_USER : IS_LOCAL_USER),
                              null
                        };
                        // GROUP_WRITABLE and WORLD_WRITABLE stay null when checking is off or the
                        // bit is unknown. Otherwise they are 1 for writable and 0 for not
                        // writable.
                        if (isCheckWritability) {
                            Boolean group = a.isGroupAccess();
                            Boolean world = a.isWorldAccess();
                            if (group != null)
                                record[5] = (group.booleanValue() ? WRITABLE : NO_ERROR);
                            if (world != null)
                                record[6] = (world.booleanValue() ? WRITABLE : NO_ERROR);
                        }
                        // A read error replaces nothing else in the row. Only ERROR is set, to 2.
                        record[8] = (a.isReadError() ? ERROR_FILE_READ_PERMS_ERROR : null);
                        list.add(record);
                    }
                }
            }

            return list;
        } else {
            // A null array means the PATH was empty. The user still gets one row with no path
            // data.
            log.debug("Detected empty PATH variable for user: " + user.getUserName());
            Object[] record = new Object[]
                { user.getUserName(),
                  user.getUid(),
                  null,
                  null,
                  null,
                  null,
                  null,
                  (user.isLDAPUser() ? IS_LDAP_USER : IS_LOCAL_USER),
                  null
            };
            list.add(record);

            return list;
        }
    }



    /**
     * Retrieves the PATH variable of a user and returns AccessInfo objects
     * with information about each of its elements.
     * @param userName The name of the user.
     * @param home The home folder of the user
     * @param pathByUser A <code>Map</code> that associates user names with home folders
     * @return An array of AccessInfo objects with all the elements of the user's path, or <code>null</code> if the path is empty.
     */
    private AccessInfo[] checkUserPath(String userName, String home, Map pathByUser) {
        String path = null;

        try {
            path = getPathVariable(userName);
        } catch(IOException e) {
            log.error("Unable to retrieve the PATH enviromental variable for user " + userName + ": " + e.getMessage());
            this.stackTrace(e, this, "checkUserPath");
            // If the script cannot be run, the user gets a single row with ERROR 11.
            return new AccessInfo[] {new AccessInfo(ERROR_PATH)};
        } catch(InvalidReturnCodeException e) {
            String s = "[OUT=" + e.getOutStreamMessage() + "], [ERR=" + e.getErrStreamMessage() + "]";
            log.warn("Unable to get path for '" + userName + "'. Got messages: " + s);
            this.logMessage(
                    "HCVHC0032W",
                    COMMON_MESSAGE_CATALOG,
                    "Unexpected output was returned by the {0} command. The unexpected output was: {1}",
                    new Object[]{SHOW_PATH_SCRIPT, s});
            // A non-zero exit of the show-path script gives a single row with ERROR 12. err is
            // always null here, so the message shows "[ERR=null]".
            return new AccessInfo[] {new AccessInfo(ERROR_PATH_CANNOT_SU)};
        }

        AccessInfo[] paths = null;
        if (path != null && path.length() != 0)
            paths = getPathAccessInfo(path, home, pathByUser);

        return paths;
    }



    /**
     * Returns AccessInfo objects for the elements included in a path.
     * @param path The PATH variable of the user.
     * @param userHomeFolder The home folder of the user.
     * @param usersPath A map associating user names with home folders.
     * @return An array of AccessInfo objects.
     */
    protected AccessInfo[] getPathAccessInfo(String path, String userHomeFolder, Map usersPath) {
        // Include in the collection all the elements that could not be processed
        ArrayList pathErrors = new ArrayList();
        List accessInfo = createAccessInfo(getFilesFromPath(path), userHomeFolder, usersPath, pathErrors);
        // Elements whose exclusion could not be decided are appended after the elements that were
        // processed.
        accessInfo.addAll(processPathErrors(pathErrors));
        return (AccessInfo[])accessInfo.toArray(new AccessInfo[0]);
    }



    /**
     * Process the problems found when the path variable of a user was decomposed in components
     * @param pathErrors The list of directories that could not be added to the collection.
     * @return A <code>Collection</code> of AccessInfo objects that represent the problems, similar to the elements of the path that were recognized correctly.
     */
    private Collection processPathErrors(List pathErrors) {
        List list = new ArrayList();
        for(int i = 0; i < pathErrors.size(); i++) {
            File filePath = (File)pathErrors.get(i);
            // The true flag marks the element as one whose attributes could not be determined. The
            // same form is used for exceptions in createAccessInfo.
            list.add(new AccessInfo(filePath, true));
        }
        return list;
    }



    /**
     * For each element of the path, this method returns an AccessInfo object with the
     * information retrieved for each element.
     * @param elements The elements of the path.
     * @param userHomeFolder The home folder of the user.
     * @param usersPath A map associating user names with home folders.
     *  @param pathErrors A list where files with problems will be added.
     * @return A list of AccessInfo objects.
     */
    private List createAccessInfo(File[] elements, String userHomeFolder, Map usersPath, List pathErrors) {
        log.debug("Creating AccessInfo objects from paths.");

        List list = new ArrayList();
        File file = null;
        File parsedPath = null;
        for(int i = 0; i < elements.length; i++) {
            file = elements[i];

            if (isFileExcluded(excludedElements, file, pathErrors)) {
                log.debug("Removing file according to parameter: " + file);
                continue;
            }

            try {
                String absolutePath = file.getPath();
                parsedPath = file;
                boolean isWritableTildePath = true;

                // Any '~' in the element marks it for expansion, but processTilde only rewrites a
                // leading '~'.
                if (absolutePath.indexOf('~') != -1)
                    isWritableTildePath = false;

                if (!isWritableTildePath) {
                    absolutePath = processTilde(absolutePath, userHomeFolder, usersPath);
                    parsedPath = new File(absolutePath);
                }

                AccessInfo accessInfo = processFile(parsedPath);

                // Revert replacement of '~' to calculate canonical path
                // restore value to be returned to database
                if (!isWritableTildePath)
                    accessInfo.setPath(file.getPath());

                list.add(accessInfo);
            } catch(Exception e) {
                log.debug("Attributes of file " + file.getAbsolutePath() + " can not be determined: " + e.getMessage());
                this.stackTrace(e, this, "createAccessInfo");

                // Any failure, whether in expansion, attributes or canonical path, is recorded
                // against the unexpanded element as an error entry.
                list.add(new AccessInfo(file, true));
            }
        }
        return list;
    }



    /**
     * Using the unix.utils.UnixFile class, this method creates a AccessInfo object with some specific information from the file.
     * @param file The file
     * @return New AccessInfo object.
     * @throws Exception
     */
    protected AccessInfo processFile(File file) throws Exception {
        // Existence is tested before the path type, so a missing element yields a
        // NonExistentAccessInfo whether or not it is absolute.
        if (!file.exists()) {
            log.debug("ProcessFile: File does not exist: " + file);
            return new NonExistentAccessInfo(file);
        }

        // Only type 1, an absolute path, goes on to attribute and canonical checks.
        if (AccessInfo.getPathType(file.getPath()) != AccessInfo.PATH_ABSOLUTE) {
            log.debug("ProcessFile: Path relative: " + file);
            return new AccessInfo(file);
        }

        String absPath = file.getAbsolutePath();
        String canonicalPath = file.getCanonicalPath();
        String attributes = null;
        AccessInfo accessInfo = null;

        // Use the canonical path of the file to get the permissions;
        // positions 5 and 8 hold the group and world write bits
        if (isCheckWritability) {
            log.debug("ProcessFile: Checking file attributes: " + absPath);
            // Permissions come from the canonical path, so for a symbolic link the target's bits
            // are checked, not the link's.
            attributes = this.getFileAttributes(new File(canonicalPath));
            // The attributes are an ls-style mode string. Index 5 is the group write bit and index
            // 8 the others write bit. For "drwxrwxr-x" group is true and world false. A string
            // shorter than 9 characters throws, and createAccessInfo records that element as an
            // error.
            accessInfo = new AccessInfo(file, (attributes.charAt(5) == 'w'), (attributes.charAt(8) == 'w'));
            log.debug("ProcessFile: Attributes: " + attributes);
        } else {
            log.debug("ProcessFile: No writability checking: " + file);
            accessInfo = new AccessInfo(file);
        }

        // If the canonical path is different to the absolute path, update the accessInfo
        if (!absPath.equals(canonicalPath)) {
            log.debug("ProcessFile: Canonical path: " + canonicalPath);
            accessInfo.setCanonicalPath(canonicalPath);
        }
        return accessInfo;
    }




    /**
     * Returns a string with the attributes of a file
     * @throws Exception If there is an problem when setting the field of UnixFile, or
     * if there is a problem when running an attribute retrieving utility (Only Unix)
     */
    protected String getFileAttributes(File file) throws Exception {
        // Element 1 of the getAttributes result holds the mode string that processFile reads by
        // position.
        return (String)UnixFile.getAttributes(file, null, null, null, true, true)[1];
    }


    /**
     * Returns an array of the files contained in a path.
     * Empty elements (a leading, trailing or doubled path separator) denote the current folder.
     * Duplicated elements appear only once and the order of the path is not kept.
     * @param path The path of the user
     * @return An array of the elements of the path.
     */

    private File[] getFilesFromPath(String path) {
        // A HashSet drops repeated elements but loses the PATH order, so rows do not follow the
        // search order of the PATH.
        Set fileSet = new HashSet();
        String pathSeparator = File.pathSeparator;
        String last = null;

        // The last token is kept to detect empty elements between, before or after path separators

        StringTokenizer tokens = new StringTokenizer(path, pathSeparator, true);
        while (tokens.hasMoreElements()) {
            String fileName = tokens.nextToken();
            if (pathSeparator.equals(fileName)) {
                // Add the current folder for a leading separator, a doubled separator
                // or a trailing separator; otherwise the separator is ignored
                if (last == null || last != null && last.equals(pathSeparator) || (last != null && !tokens.hasMoreElements()))
                    fileSet.add(new File(""));
                last = fileName;
                continue;
            }

            last = fileName;
            fileSet.add(new File(fileName));
        }

        File[] fileArray = (File[])fileSet.toArray(new File[] {});
        return fileArray;
    }



    /**
     * Replaces the '~' of a path with the absolute path that it denotes.
     * @param path The path
     * @param userHomeFolder The home folder of the current user.
     * @param usersPath A map of user-home folder associations.
     * @return The absolute path if it can be found.
     */
    String processTilde(String path, String userHomeFolder, Map usersPath) {
        // Examples with home "/home/a" and a user util at "/opt/util": "~" gives "/home/a",
        // "~/bin" gives "/home/a/bin", "~util/bin" gives "/opt/util/bin". "~nobody/bin" is
        // returned unchanged when nobody is not in the map.
        if (!path.startsWith("~"))
            return path;

        if (path.length() == 1)
            return userHomeFolder;

        int index = path.indexOf(File.separatorChar);
        // If the first character is the separator and then the path, it is the path of the current user
        if (index == 1)
            return replaceFirst(path, "~", userHomeFolder);
        else {
            // With no separator the whole rest of the string is the user name, as in "~util".
            if (index == -1)
                index = path.length();
            // If it is some expresion like ~util or ~util/folder1/folder2
            String userName = path.substring(1, index);
            String pathForTilde = (String)usersPath.get(userName);

            if (pathForTilde == null)
                return path;
            else
                return replaceFirst(path, "~" + userName, pathForTilde);
        }
    }

    /**
     * Replaces oldString only when it is a prefix of original. An empty oldString leaves original
     * as it is. replaceFirst("~/bin", "~", "/home/a") gives "/home/a/bin".
     */
    static String replaceFirst(String original, String oldString, String newString) {
        if ("".equals(oldString))
            return original;

        StringBuffer buff = new StringBuffer();
        if (!original.startsWith(oldString))
            return original;
        else
            buff.append(newString);

        int index = oldString.length();
        if (index < original.length())
            buff.append(original.substring(index));
        return buff.toString();
    }



    /**
     * Indicates if a file must not be included in the results.
     * There are 2 different ways:
     * 1. If the path of the file (absolutePath) is explicitly included in the EXCLUDED_ELEMENTS parameter
     * 2. If the canonical path of the file is explicitly included in the EXCLUDED_ELEMENTS parameter
     * @param excluded <code>List</code> with the excluded files.
     * @param file The file
     * @param pathErrors Directory list of the path elements that could not be recognized correctly.
     * @return <code>true</code> if the file must be excluded, <code>false</code> otherwise.
     */
    private boolean isFileExcluded(List excluded, File file, List pathErrors) {
        // Be careful! The file.getCanonicalPath() method is not
        // guaranteed to work. If an I/O error occurs an IOException is thrown
        try {
            // Matches either the absolute or the canonical path. The excluded entries were made
            // absolute in prepareParameters, so both sides are compared in absolute form.
            return (excluded.contains(file.getAbsolutePath()) || excluded.contains(file.getCanonicalPath()));
        } catch(IOException e) {
            log.error("The canonical path for file: " + file.getAbsolutePath() + " can not be retrieved: " + e.getMessage());
            this.stackTrace(e, this, "isFileExcluded");
            // On an IOException the element is queued in pathErrors and later reported through
            // processPathErrors.
            pathErrors.add(file);

            // Can not determine if the file is excluded. Since the file is recorded as an error,
            // it is not added to the collection rows.
            return true;
        }
    }



    /**
     * Creates one message per table, with the column names as the first data row.
     * @return The messages
     */
    Message[] createMessage() {
        Message[] messages = new Message[TABLENAME.length];
        CollectorTable.Column[] columnsDefinition = null;

        for(int i = 0; i < TABLENAME.length; i++) {
            messages[i] = new Message(TABLENAME[i]);

            columnsDefinition = TABLE_DEFINITION[i];
            String[] names = new String[columnsDefinition.length];

            for(int j = 0; j < columnsDefinition.length; j++) {
                names[j] = columnsDefinition[j].getName();
            }
            // Sets the column names as first data entry.
            messages[i].getDataVector().add(names);
        }

        return messages;
    }



    /**
     * Filter a list of all the users of the host. Users in the USER_LIST parameter are kept
     * when INCLUDE_USERS is true and removed otherwise.
     * @param toBeFiltered The list of all the users of the system.
     * @return The new list of users after the filtering is done (maybe the same list, if no filtering is necessary).
     */
    protected List filterUsers(List toBeFiltered) {
        // An empty or missing USER_LIST disables filtering, whatever INCLUDE_USERS says.
        if (includedUsers == null || includedUsers.size() == 0)
            return toBeFiltered;

        log.info(
                "Filtering list of users. List of users to " +
                ((isIncludeUsers) ? "include :" : "exclude :") +
                includedUsers.toString());

        List finalList = new ArrayList();
        // Walking backwards and inserting at index 0 keeps the original user order in the result.
        for(int i = toBeFiltered.size() - 1; i >= 0; i--) {
            User user = (User)toBeFiltered.get(i);
            String name = user.getUserName();
            // Users named in USER_LIST are kept in include mode and dropped in exclude mode.
            // Matching is by exact user name.
            if (isIncludeUsers && includedUsers.contains(name) || !isIncludeUsers && !includedUsers.contains(name))
                finalList.add(0, user);
        }
        return finalList;
    }



    /**
     * Executes the script and gets the last line of the result.
     * @param userName The name of the user
     * @return The PATH of the user.
     * @throws IOException
     */
    private String getPathVariable(String userName) throws IOException, InvalidReturnCodeException {
        log.info("Getting PATH enviroment variable for user: " + userName);
        String[] result = execCommand(SHOW_PATH_SCRIPT, new String[] {userName});
        // Only the last output line is taken as the PATH, and earlier lines are ignored. No output
        // gives "", which checkUserPath turns into the empty-PATH row.
        String user_path = (result.length == 0) ? "" : result[(result.length-1)];
        log.info("PATH enviroment variable for user " + userName + ": " + user_path);
        return (user_path);
    }



    /**
     * Utility method to execute the script and return the output lines.
     * @param command The script to run.
     * @param params The arguments of the script.
     * @return The lines written by the script to its standard output.
     * @throws IOException
     * @throws InvalidReturnCodeException If the script ends with a non-zero exit code.
     */
    private String[] execCommand(String command, String[] params) throws IOException, InvalidReturnCodeException {
        BufferedReader reader = null;
        InputStream stderr = null;
        List lines = new ArrayList();
        try {
            Process p = RuntimeHelper.exec(command, params, this, true);

            InputStream stdin = p.getInputStream();

            // Drain the error stream in a separate thread
            stderr = p.getErrorStream();
            // stderr is drained concurrently, so a full error pipe cannot block the script while
            // stdout is read to the end.
            StreamManager handlerThreadErr = new StreamManager(stderr, "OUT");
            handlerThreadErr.start();

            reader = new BufferedReader(new InputFixableStreamReader(stdin, '?'));

            String line = null;
            while((line = reader.readLine()) != null)
                lines.add(line);

            // If the wait is interrupted, the exit code is not checked and the lines read so far
            // are returned.
            try {
                int result = p.waitFor();
                if (result != 0)
                    throw new InvalidReturnCodeException(this, "Exit code from script = " + result, (String[])lines.toArray(new String[] {}), null);
            } catch(InterruptedException e) {}
        } finally {
            // The streams are closed whether reading succeeds or throws.
            if (reader != null)
                reader.close();
            if (stderr != null)
                stderr.close();
        }

        return (String[])lines.toArray(new String[] {});
    }



    /**
     * Exception thrown when executing the script and an invalid return code is returned. 
     */
    static class InvalidReturnCodeException extends Exception {
        private static final long serialVersionUID = 1L;

        private final String[] out;
        private final String[] err;

        public InvalidReturnCodeException(UserPathV2 u, String message, String[] out, String[] err) {
            super(message);
            this.out = out;
            this.err = err;
        }

        private String getMsg(String[] a) {
            if (a != null)
                return Arrays.asList(a).toString();
            else
                return null;
        }

        public String getOutStreamMessage() {
            return getMsg(out);
        }

        public String getErrStreamMessage() {
            return getMsg(err);
        }
    }



    /**
     * @return Returns the isCheckWritability.
     */
    boolean isCheckWritability() {
        return isCheckWritability;
    }

    /**
     * @return Returns the isIncludeUsers.
     */
    boolean isIncludeUsers() {
        return isIncludeUsers;
    }

    /**
     * @return Returns the includedUsers.
     */
    List getIncludedUsers() {
        return includedUsers;
    }

    /**
     * @return Returns the excludedElements.
     */
    List getExcludedElements() {
        return excludedElements;
    }
}
