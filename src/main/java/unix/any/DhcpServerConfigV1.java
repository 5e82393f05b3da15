/*
 * Collects DHCP server settings into one table, UNIX_DHCP_SERVER_CONFIG_V1, by reading the server
 * configuration file that suits the running operating system. executeV2 builds one Message per
 * table whose first data row holds the column names, reads the optional CONFIG_FILE parameter, and
 * picks a reader from the os.name property: AIX, Solaris, Linux or HP-UX. Each file reader appends
 * Object arrays of 17 slots to msg[0], using the positions of TABLE_DEFINITION, with slot 0 the
 * file path and slot 16 the FILE_EXIST flag. The AIX and Linux readers first flatten the file into
 * statement and brace tokens and then track nested scopes with a stack; the Solaris reader takes
 * KEY=VALUE lines; the HP-UX readers get colon or semicolon separated records from
 * readHpUxConfFile and collect numbered key and value slots that the insertRecordFrom methods
 * expand into rows. Scope, brace and I/O failures travel as LocalizedException back to executeV2,
 * which turns them into a single error message.
 */
package unix.any;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.LocalizedException;
import com.ibm.jac.Message;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

/**
* <p>
* Collects DHCP server configuration policies from the server configuration file depending upon the OS platform
* </p>
* 
*/

public class DhcpServerConfigV1 extends com.ibm.jac.CollectorV2 {

	// The collector version.
	private static final int RELEASE = 1;

	// Table definition section
	/**
	 * TABLENAME is an array of table names. Table names are case sensitive.
	 */
	private static final String TABLENAME[] = { "UNIX_DHCP_SERVER_CONFIG_V1" };

	/**
	 * DESCRIPTION is an String which includes collector's description.
	 */
	private static final String DESCRIPTION = "Description: This collector provides a way to collect the configuration policies in the DHCP server configuration file.\n"
			+ "Default Parameter: CONFIG_FILE Default Value: /etc/dhcpsd.cnf for " + "AIX, /etc/dhcpd.conf for Linux, /etc/inet/dhcpsvc.conf for Solaris and /etc/dhcptab, /etc/dhcpv6tab and /etc/bootptab for HP-UX.";

	/**
	 * PARAMETERS is an array of parameter names. Parameter names are case sensitive. The parameters may be listed in any order.
	 */
	private static final String PARAMETERS[] = { "CONFIG_FILE" };

	/**
	 * COMPATIBLE_OS is an array of supported operating systems. It specifies that this collector runs on AIX, HP-UX, Linux and Solaris.
	 */
	private static final String COMPATIBLE_OS[] = { "AIX", "HP-UX", "LINUX", "SUNOS" };

	/**
	 * TABLE_DEFINITION is the table's definition. The attributes are specified in an array of columns. Each column has a column name which is
	 * followed by its data type code and width. The order specified here is the order that the data must be specified in.
	 */
	private static final CollectorV2.CollectorTable.Column TABLE_DEFINITION[][] = { {
			new CollectorV2.CollectorTable.Column("CONFIG_FILE", Types.VARCHAR, 256),
			new CollectorV2.CollectorTable.Column("NETWORK_ADDRESS", Types.VARCHAR, 128),
			new CollectorV2.CollectorTable.Column("NETWORK_SUBNET_MASK", Types.VARCHAR, 128),
			new CollectorV2.CollectorTable.Column("NETWORK_SUBNET_RANGE", Types.VARCHAR, 256),
			new CollectorV2.CollectorTable.Column("SHARED_NETWORK_NAME", Types.VARCHAR, 256),
			new CollectorV2.CollectorTable.Column("SUBNET_ADDRESS", Types.VARCHAR, 128),
			new CollectorV2.CollectorTable.Column("SUBNET_MASK", Types.VARCHAR, 128),
			new CollectorV2.CollectorTable.Column("SUBNET_RANGE", Types.VARCHAR, 256),
			new CollectorV2.CollectorTable.Column("CLASS_NAME", Types.VARCHAR, 256),
			new CollectorV2.CollectorTable.Column("CLASS_RANGE", Types.VARCHAR, 256),
			new CollectorV2.CollectorTable.Column("HOST_NAME", Types.VARCHAR, 256),
			new CollectorV2.CollectorTable.Column("HOST_ID_TYPE", Types.VARCHAR, 64),
			new CollectorV2.CollectorTable.Column("HOST_ID_VALUE", Types.VARCHAR, 256),
			new CollectorV2.CollectorTable.Column("HOST_IP_ADDRESS", Types.VARCHAR, 128),
			new CollectorV2.CollectorTable.Column("CONFIG_PARAMETER", Types.VARCHAR, 256),
			new CollectorV2.CollectorTable.Column("CONFIG_VALUE", Types.VARCHAR, 256),
			new CollectorV2.CollectorTable.Column("FILE_EXIST", Types.SMALLINT, 0) } };

	// The actual Collector name
	/**
	 * COLLECTOR_NAME is the implementing class name.
	 */
	private final String COLLECTOR_NAME = this.getClass().getName();

	/**
	 * COLLECTOR_MESSAGE_CATALOG is the name of the collector's message catalog.
	 */
	private final String COLLECTOR_MESSAGE_CATALOG = COLLECTOR_NAME + "Messages";

	/**
	 * COMMON_MESSAGE_CATALOG is the name of the common message catalog.
	 */
	private static final String COMMON_MESSAGE_CATALOG = "com.ibm.jac.msg.CollectorMessages";

	/**
	 * EXECUTE_METHOD_NAME contains the method name used for trace and log messages.
	 */
	private static final String EXECUTE_METHOD_NAME = "executeV2()";

	/**
	 * Path read on AIX when CONFIG_FILE has no non-blank value; the Solaris and Linux paths below
	 * are used the same way on their platforms.
	 */
	private static final String DEFAULT_CONFIG_FILE_AIX = "/etc/dhcpsd.cnf";

	private static final String DEFAULT_CONFIG_FILE_SOLARIS = "/etc/inet/dhcpsvc.conf";

	private static final String DEFAULT_CONFIG_FILE_LINUX = "/etc/dhcpd.conf";

	/**
	 * Order matters: on HP-UX with no parameter, parseHpUxConfigFile reads index 0 with
	 * parseDhcptab, index 1 with parseBootptab and index 2 with parseDhcpv6tab, and
	 * readHpUxConfFile compares a path with index 2 to decide that records end with ';' instead of
	 * ':'.
	 */
	private static final String DEFAULT_CONFIG_FILES_HPUX[] = { "/etc/dhcptab", "/etc/bootptab", "/etc/dhcpv6tab" };

	/**
	 * Values written to the FILE_EXIST slot 16 as a Short: TRUE whenever the file exists, even if
	 * no valid entry was found in it, and FALSE only in the branches where the file is absent.
	 */
	private static final short TRUE = 1;

	private static final short FALSE = 0;

	/**
	 * Ends statements in the Linux file and separates fields and ends records in dhcpv6tab.
	 */
	private final String SEMICOLON = ";";

	/**
	 * Separates fields in bootptab and dhcptab records and must end each such record line unless
	 * it is continued.
	 */
	private final String COLON = ":";

	/**
	 * Holds a single backslash, the mark that continues a record onto the next line in the AIX and
	 * HP-UX readers.
	 */
	private final String SLASH = "\\";

	/**
	 * Starts a comment, except where an odd number of double quotes comes before it on the line.
	 */
	private final String HASH = "#";

	private final String ASSIGN = "=";

	/**
	 * Second key and value separator, used in dhcpv6tab fields only when the field holds no '='.
	 */
	private final String ARROW = "->";

	private final String DOUBLE_QUOTE = "\"";

	/**
	 * The AIX and Linux readers split lines on both braces, so each brace becomes its own token
	 * and every change of scope shows up in the token list.
	 */
	private final String OPENING_BRACE = "{";

	private final String CLOSING_BRACE = "}";

	private final String HYPHEN = "-";

	/**
	 * A word after range in the Linux file that has no period is taken as a flag rather than an
	 * address.
	 */
	private final String PERIOD = ".";

	private final String BRACKET_OPEN = "(";

	private final String BRACKET_CLOSE = ")";

	/**
	 * Joins repeated values for the same key, so two range statements in one subnet give "first,
	 * second"; the trailing space is part of the separator.
	 */
	private final String COMMA = ", ";

	private static final String KW_SUBNET = "subnet";

	private static final String KW_OPTION = "option";

	/**
	 * Key in each AIX and Linux record map that holds the record's keyword; the scope checks
	 * compare it with the keywords to decide which parents are allowed.
	 */
	private static final String TYPE = "type";

	/**
	 * Key for the subnet address, shared by the AIX and the Linux record maps.
	 */
	private static final String SUBNET_ADDRESS = "subnet_address";

	/**
	 * Constants for AIX collector methods
	 */

	private static final String AIX_KW_NETWORK = "network";

	private static final String AIX_KW_CLASS = "class";

	private static final String AIX_KW_CLIENT = "client";

	/**
	 * These keywords, together with option, are the AIX statements that produce a CONFIG_PARAMETER
	 * row; all are matched case-insensitively and none may open a scope.
	 */
	private static final String AIX_KW_NUM_LOG_FILES = "numLogFiles";

	private static final String AIX_KW_LOG_FILE_SIZE = "logFileSize";

	private static final String AIX_KW_LOG_FILE_NAME = "logFileName";

	private static final String AIX_KW_LOG_ITEM = "logItem";

	private static final String AIX_KW_LEASE_TIME_DEFAULT = "leaseTimeDefault";

	private static final String AIX_KW_LEASE_EXPIRE_INTERVAL = "leaseExpireInterval";

	private static final String AIX_KW_SUPPORT_BOOTP = "supportBOOTP";

	private static final String AIX_KW_SUPPORT_UNLISTED_CLIENTS = "supportunlistedClients";

	private static final String AIX_KW_UPDATE_DNS = "updateDNS";

	private static final String AIX_KW_REMOVE_DNS = "removeDNS";

	/**
	 * Keys of the AIX record maps; a network record stores a second value containing '-' under the
	 * range key and any other second value under the mask key.
	 */
	private static final String AIX_NETWORK_ADDRESS = "network_address";

	private static final String AIX_NETWORK_SUBNET_RANGE = "network_subnet_range";

	private static final String AIX_NETWORK_SUBNET_MASK = "network_subnet_mask";

	private static final String AIX_SUBNET_RANGE = "subnet_range";

	private static final String AIX_CLASS_NAME = "class_name";

	private static final String AIX_CLASS_RANGE = "class_range";

	/**
	 * A client record stores exactly three values, the id type, the id value and the address,
	 * which fill HOST_ID_TYPE, HOST_ID_VALUE and HOST_IP_ADDRESS.
	 */
	private static final String AIX_CLIENT_ID_TYPE = "client_id_type";

	private static final String AIX_CLIENT_ID_VALUE = "client_id_value";

	private static final String AIX_CLIENT_ADDRESS = "client_address";

	/**
	 * Constants for Linux collector methods
	 */

	private static final String LINUX_KW_HOST = "host";

	/**
	 * Keywords that open Linux scopes; host, subnet and shared-network records give rows when
	 * their scope closes, while a group gives none of its own.
	 */
	private static final String LINUX_KW_SHARED_NETWORK = "shared-network";

	private static final String LINUX_KW_GROUP = "group";

	/**
	 * "range" is both a statement keyword and the map key under which a subnet record keeps its
	 * joined ranges, read back into SUBNET_RANGE when the subnet or a host inside it closes.
	 */
	private static final String LINUX_KW_RANGE = "range";

	private static final String LINUX_KW_HARDWARE = "hardware";

	/**
	 * A fixed-address statement inside a host goes through the generic keyword branch and is
	 * stored under this text as key; closing the host removes it from the map and writes it to
	 * HOST_IP_ADDRESS.
	 */
	private static final String LINUX_KW_FIXED_ADDRESS = "fixed-address";

	/**
	 * Keys in Linux record maps for values taken from the header or from hardware statements;
	 * closing a scope removes these keys, so what is left in the map, apart from TYPE, becomes
	 * CONFIG_PARAMETER rows.
	 */
	private static final String LINUX_HOST_NAME = "host_name";

	private static final String LINUX_SUBNET_MASK = "subnet_mask";

	private static final String LINUX_SHARED_NETWORK_NAME = "shared_network_name";

	private static final String LINUX_HARDWARE_TYPE = "hardware_type";

	private static final String LINUX_KW_HARDWARE_ADDRESS = "hardware_address";

	/**
	 * Constants for Hp-ux collector methods
	 */

	private final String CLASS_NAME = "CLASS_NAME";

	/**
	 * String keys in the HP-UX contents maps; they sit beside Integer slot keys and so never clash
	 * with them.
	 */
	private final String HOST_NAME = "HOST_NAME";

	/**
	 * In dhcptab a field with one of these names gives its value as CLASS_NAME; the match is
	 * case-sensitive.
	 */
	private final String DHCPTAB_TAG_NAMES[] = { "pool-name", "class-name" };

	/**
	 * The start and last addresses are written only when a record holds both, joined as
	 * start-last.
	 */
	private final String DHCPTAB_SUBNET_RANGE_START = "addr-pool-start-address";

	private final String DHCPTAB_SUBNET_RANGE_END = "addr-pool-last-address";

	private final String DHCPTAB_SUBNET_MASK = "subnet-mask";

	/**
	 * Section tags that may start a dhcptab record; as a bare field they are skipped because they
	 * only name the section.
	 */
	private final String DHCPTAB_NEGLECT_TAGS[] = { "DHCP_POOL_GROUP", "DHCP_DEVICE_GROUP" };

	/**
	 * Section tags that may also start a dhcptab record; as a bare field the tag itself becomes
	 * CLASS_NAME.
	 */
	private final String DHCPTAB_KEYWORD_NAMES[] = { "DHCP_DEFAULT_CLIENT_SETTINGS", "DHCP_SERVER_SETTINGS" };

	/**
	 * Bootptab fields whose values go to HOST_ID_TYPE, HOST_ID_VALUE and HOST_IP_ADDRESS instead
	 * of parameter rows; they are matched case-insensitively.
	 */
	private final String BOOTPTAB_HT = "ht";

	private final String BOOTPTAB_HA = "ha";

	private final String BOOTPTAB_IP = "ip";

	/**
	 * address-pool fills SUBNET_RANGE and subnet-prefix fills SUBNET_MASK in every row of a
	 * dhcpv6tab record.
	 */
	private final String DHCPV6TAB_SUBNET_RANGE = "address-pool";

	private final String DHCPV6TAB_SUBNET_MASK = "subnet-prefix";

	/**
	 * A dhcpv6tab field with one of these names gives its value as CLASS_NAME; when a record has
	 * several, the last one read wins.
	 */
	private final String DHCPV6TAB_TAG_NAMES[] = { "client-settings-name", "pool-group-name", "address-pool-name", "vendor-class-id" };

	/**
	 * Any of these seven tags may start a dhcpv6tab record; lines starting with anything else are
	 * reported as not valid.
	 */
	private final String DHCPV6TAB_NEGLECT_TAGS[] = { "DHCP_CLIENT_DEFAULT_SETTINGS", "DHCP_POOL_GROUP", "DHCP_RELAY_SETTINGS", "DHCP_ADDRESS_POOL", "DHCP_DEVICE_GROUP",
			"RELAY_INTERFACE_MAPPINGS", "DHCP_CLIENT_DUID_GROUP" };

	/**
	 * The value of this field is split on whitespace and each name becomes its own parameter row.
	 */
	private final String DHCPV6TAB_ADDRESS_POOL_NAMES = "address-pool-names";

	/**
	 * {@inheritDoc}
	 */
	public String[] getCompatibleOS() {
		// Returns the static array itself, so each call hands back the same instance.
		return COMPATIBLE_OS;
	}

	/**
	 * {@inheritDoc}
	 */
	public int getReleaseNumber() {
		return RELEASE;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getDescription() {
		return DESCRIPTION;
	}

	/**
	 * {@inheritDoc}
	 */
	public Vector getParameters() {
		// A new Vector is built on each call, so a caller may change it without touching
		// PARAMETERS.
		Vector vec = new Vector();
		vec.addAll(Arrays.asList(PARAMETERS));
		return vec;
	}

	/**
	 * {@inheritDoc}
	 */
	public CollectorV2.CollectorTable[] getTables() {
		// Builds one table per name with columns added in TABLE_DEFINITION order; the readers rely
		// on that order when they fill slot numbers, for example slot 14 is CONFIG_PARAMETER and
		// slot 15 CONFIG_VALUE.
		CollectorV2.CollectorTable tables[] = new CollectorV2.CollectorTable[TABLENAME.length];
		for (int i = 0; i < TABLENAME.length; i++) {
			tables[i] = new CollectorV2.CollectorTable(TABLENAME[i]);
			for (int j = 0; j < TABLE_DEFINITION[i].length; ++j) {
				tables[i].addColumn(TABLE_DEFINITION[i][j]);
			}
		}
		return tables;
	}

	/**
	 * {@inheritDoc}
	 */
	public com.ibm.jac.Message[] executeV2() {
		// The result is either one Message per table, each led by a header row, or a single error
		// Message.
		Message[] msg = null;
		final String METHOD_NAME = EXECUTE_METHOD_NAME;

		try {
			entry(this, METHOD_NAME);
			// Each Message gets the array of column names as its first data row, so every row a
			// reader appends follows that header.
			msg = new Message[TABLENAME.length];
			Vector[] columns = new Vector[TABLENAME.length];
			CollectorTable[] tables = this.getTables();
			for (int i = 0; i < TABLENAME.length; i++) {
				msg[i] = new Message(TABLENAME[i]);
				columns[i] = tables[i].getColumns();
				String[] columnNames = new String[columns[i].size()];
				for (int j = 0; j < columns[i].size(); j++) {
					columnNames[j] = ((CollectorTable.Column) columns[i].elementAt(j)).getName();
				}
				msg[i].getDataVector().addElement(columnNames);
			}
			// Compared case-insensitively with AIX, SUNOS, HP-UX and LINUX; any other value leaves
			// only the header row in the result.
			String osName = System.getProperty("os.name");
			Vector configFiles = getParameterValues(PARAMETERS[0]);
			if (configFiles.size() > 0) {
				// Walks backwards so that removing a null or blank value does not shift an element
				// that is still to be checked.
				for (int i = configFiles.size() - 1; i >= 0; i--) {
					if (configFiles.elementAt(i) == null || ((String) configFiles.elementAt(i)).trim().length() == 0) {
						configFiles.removeElementAt(i);
					}
				}
			}
			// Checked only after blanks are removed, so a parameter given as one path and one
			// blank string still counts as one value.
			if (configFiles.size() > 1) {
				/* Return a parameter is invalid message */
				exit(this, METHOD_NAME);
				return new Message[] { errorMessage("HCVHC0010E", COMMON_MESSAGE_CATALOG, "Parameter {0} cannot have more than one value.", new Object[] { PARAMETERS[0] }) };
			} else if (configFiles.size() == 0) {
				if (osName.equalsIgnoreCase("AIX")) {
					parseAixConfigFile(DEFAULT_CONFIG_FILE_AIX, msg);
				} else if (osName.equalsIgnoreCase("SUNOS")) {
					parseSolarisConfigFile(DEFAULT_CONFIG_FILE_SOLARIS, msg);
				} else if (osName.equalsIgnoreCase("HP-UX")) {
					parseHpUxConfigFile(null, msg);
				} else if (osName.equalsIgnoreCase("LINUX")) {
					parseLinuxConfigFile(DEFAULT_CONFIG_FILE_LINUX, msg);
				}
			} else {
				// The single path is trimmed before use; on HP-UX its exact text also decides
				// which of the three readers handles it.
				String configFile = ((String) configFiles.elementAt(0)).trim();
				if (osName.equalsIgnoreCase("AIX")) {
					parseAixConfigFile(configFile, msg);
				} else if (osName.equalsIgnoreCase("SUNOS")) {
					parseSolarisConfigFile(configFile, msg);
				} else if (osName.equalsIgnoreCase("HP-UX")) {
					parseHpUxConfigFile(configFile, msg);
				} else if (osName.equalsIgnoreCase("LINUX")) {
					parseLinuxConfigFile(configFile, msg);
				}
			}
		} catch (LocalizedException e) {
			// Rows already added to msg are dropped; the caller gets only the error built from the
			// exception.
			exit(this, METHOD_NAME);
			stackTrace(e, this, METHOD_NAME);
			return new Message[] { errorMessage(e) };
		} catch (Exception e) {
			// Any other exception is reported through a generic message naming the collector, this
			// method and the exception's class.
			exit(this, METHOD_NAME);
			stackTrace(e, this, METHOD_NAME);
			return new Message[] { errorMessage("HCVHC0000E", COMMON_MESSAGE_CATALOG, "The {0} collector encountered an exception in the {1} method. The following exception was not handled: {2}.", new Object[] { COLLECTOR_NAME, METHOD_NAME, e.getClass().getName() }) };
		}
		exit(this, METHOD_NAME);
		return msg;
	}

	/**
	 * Parse AIX configuation file.
	 * 
	 * @param configFile
	 *            Path of dhcpsd.cnf file
	 * @param msg
	 *            out put message carrier.
	 */
	private void parseAixConfigFile(String configFile, Message[] msg) throws LocalizedException {
		// Works in two passes. The first reads the file, drops comments outside double quotes,
		// joins lines ending in a backslash and cuts each line at braces, giving fileLines, a list
		// of statement texts and single "{" or "}" tokens, and then requires the braces to
		// balance. The second walks that list, keeping in stack the network, subnet, class or
		// client records whose scopes are open, and appends one row per valid record and one per
		// option-like statement, with the open records filling the context columns.
		final String METHOD_NAME = "parseAixConfigFile()";
		entry(this, METHOD_NAME);
		// Counts double quotes in the current logical line, including lines joined by a backslash,
		// and is reset once that line is complete; an odd count means a '#' is inside a quoted
		// string.
		int quoteCount = 0;
		int scopeLevel = 0;
		BufferedReader br = null;
		// Set whenever a row is added, so the method can add a single placeholder row when the
		// file holds no valid data.
		boolean foundRecord = false;
		ArrayList fileLines = new ArrayList();
		// Holds the last record header read; a following "{" pushes it onto stack, and an empty
		// map at that point means no scope may be opened.
		HashMap entry = new HashMap();
		Stack stack = new Stack();
		StringBuffer sbuff = new StringBuffer();
		String fileName = configFile;

		try {
			File test = new File(fileName);
			if (test.exists()) {
				br = new BufferedReader(new FileReader(fileName));
				String line = null;
				while ((line = br.readLine()) != null) {
					line = line.trim();
					// A line whose first character is '#' is skipped whole; a '#' later on the
					// line is handled by the tokenizer below.
					if ((!line.startsWith(HASH)) && (line.length() != 0)) {
						// Quotes and hashes come back as tokens, so a '#' ends the line only after
						// an even number of quotes: in option x "a#b" # note the first '#' follows
						// one quote and is kept, while the second follows two and cuts the line.
						StringTokenizer st = new StringTokenizer(line, DOUBLE_QUOTE + HASH, true);
						while (st.hasMoreTokens()) {
							String token = st.nextToken();
							if (token.equals(DOUBLE_QUOTE)) {
								quoteCount++;
							}
							if (token.equals(HASH) && quoteCount % 2 == 0) {
								break;
							}
							sbuff.append(token);
						}
						line = sbuff.toString().trim();
						if (line.endsWith(SLASH)) {
							int len = line.length();
							sbuff = new StringBuffer(line.substring(0, len - 1));
						} else {
							sbuff = new StringBuffer();
							quoteCount = 0;
							StringTokenizer str = new StringTokenizer(line, OPENING_BRACE + CLOSING_BRACE, true);
							while (str.hasMoreTokens()) {
								String token = str.nextToken().trim();
								if (token.length() != 0) {
									/* increase the scope level */
									if (token.equals(OPENING_BRACE)) {
										// Only the final total is checked, so this catches unequal
										// counts; a "}" that comes before its "{" is caught in the
										// second pass by the empty stack.
										scopeLevel += 1;
									} else if (token.equals(CLOSING_BRACE)) {
										scopeLevel -= 1;
									}
									fileLines.add(token);
								}
							}
						}
					}
				}
				/* opening and closing braces weren't matched */
				if (scopeLevel != 0) {
					// Thrown before the second pass starts, so an unbalanced file adds no rows at
					// all.
					throw new LocalizedException("HCVUA0332E", COLLECTOR_MESSAGE_CATALOG, "The collector could not parse the file {0}. Opening and closing braces were not matched properly.", new Object[] { fileName });
				}
				for (int i = 0; i < fileLines.size(); i++) {
					String entries = (String) fileLines.get(i);
					StringTokenizer sTokenizer = new StringTokenizer(entries);

					// The first word decides the kind of statement; tokens are never empty, so
					// this nextToken always has a word to return.
					String key = sTokenizer.nextToken();
					/* handle network record -- case for "network" keyword */
					if (key.equalsIgnoreCase(AIX_KW_NETWORK)) {
						/* create new record */
						entry = new HashMap();
						entry.put(TYPE, AIX_KW_NETWORK);

						if (sTokenizer.hasMoreTokens()) {
							entry.put(AIX_NETWORK_ADDRESS, sTokenizer.nextToken());
							/* found value1 of network record */
							if (sTokenizer.hasMoreTokens()) {
								String value = sTokenizer.nextToken();
								if (value.indexOf(HYPHEN) != -1) {
									entry.put(AIX_NETWORK_SUBNET_RANGE, value);
								} else {
									entry.put(AIX_NETWORK_SUBNET_MASK, value);
								}
							}
							/* entry is not valid */
							if (sTokenizer.hasMoreTokens()) {
								// A third value makes the entry not valid; clearing entry here
								// means a "{" right after it throws the scope error.
								logMessage("HCVHC0028W", COMMON_MESSAGE_CATALOG, "An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}.", new Object[] { fileName, entries });
								/* clear unprocessed network entries and values */
								entry = new HashMap();
							}
							/* network entry is valid and insert into output message */
							else {
								/* if scope level is NOT 0 then it is in improper scope */
								if (stack.size() != 0) {
									// A network must be at the top level; any open scope around it
									// aborts the whole parse.
									throw new LocalizedException("HCVUA0331E", COLLECTOR_MESSAGE_CATALOG, "The collector could not parse the file {0}. {1} was placed within improper scope.", new Object[] { fileName, entry.get(TYPE) + " " + entry.get(AIX_NETWORK_ADDRESS) });
								}
								Object[] column = new Object[TABLE_DEFINITION[0].length];
								column[0] = fileName;
								column[1] = entry.get(AIX_NETWORK_ADDRESS);
								column[2] = entry.get(AIX_NETWORK_SUBNET_MASK);
								column[3] = entry.get(AIX_NETWORK_SUBNET_RANGE);
								// The filled entry stays in entry after the row is written, so a
								// following "{" pushes this network as the parent of the
								// statements inside.
								column[16] = new Short(TRUE);
								msg[0].getDataVector().addElement(column);
								foundRecord = true;
							}
						} else {
							logMessage("HCVHC0028W", COMMON_MESSAGE_CATALOG, "An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}.", new Object[] { fileName, entries });
							/* clear unprocessed network entries and values */
							entry = new HashMap();
						}
					}
					/* handle subnet record - case for "subnet" keyword */
					else if (key.equalsIgnoreCase(KW_SUBNET)) {
						/* create new record */
						entry = new HashMap();
						// A subnet takes an address and optionally a range; a second value without
						// '-' is reported and the statement skipped with continue.
						entry.put(TYPE, KW_SUBNET);
						if (sTokenizer.hasMoreTokens()) {
							entry.put(SUBNET_ADDRESS, sTokenizer.nextToken());
							/* found value2 of subnet record */
							if (sTokenizer.hasMoreTokens()) {
								String value = sTokenizer.nextToken();
								if (value.indexOf(HYPHEN) != -1) {
									entry.put(AIX_SUBNET_RANGE, value);
								} else {
									logMessage("HCVHC0028W", COMMON_MESSAGE_CATALOG, "An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}.", new Object[] { fileName, entries });
									/* clear unprocessed subnet entries and values */
									entry = new HashMap();
									continue;
								}
							}
							/* entry is not valid */
							if (sTokenizer.hasMoreTokens()) {
								logMessage("HCVHC0028W", COMMON_MESSAGE_CATALOG, "An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}.", new Object[] { fileName, entries });
								/* clear unprocessed subnet entries and values */
								entry = new HashMap();
							}
							/* subnet entry is valid and insert into output message */
							else {
								/* if scope level is NOT 1 then it is in improper scope */
								if (stack.size() != 1) {
									// A subnet must sit directly inside a network: exactly one
									// open scope whose record is a network, or parsing stops.
									throw new LocalizedException("HCVUA0331E", COLLECTOR_MESSAGE_CATALOG, "The collector could not parse the file {0}. {1} was placed within improper scope.", new Object[] { fileName, entry.get(TYPE) + " " + entry.get(SUBNET_ADDRESS) });
								}
								HashMap trNetEntry = (HashMap) stack.get(0);
								/* check for network record */
								if (!trNetEntry.get(TYPE).toString().equalsIgnoreCase(AIX_KW_NETWORK)) {
									throw new LocalizedException("HCVUA0331E", COLLECTOR_MESSAGE_CATALOG, "The collector could not parse the file {0}. {1} was placed within improper scope.", new Object[] { fileName, entry.get(TYPE) + " " + entry.get(SUBNET_ADDRESS) });
								}
								// The row repeats the enclosing network's address, mask and range
								// beside the subnet's own address and range.
								Object[] column = new Object[TABLE_DEFINITION[0].length];
								column[0] = fileName;
								column[1] = trNetEntry.get(AIX_NETWORK_ADDRESS);
								column[2] = trNetEntry.get(AIX_NETWORK_SUBNET_MASK);
								column[3] = trNetEntry.get(AIX_NETWORK_SUBNET_RANGE);
								column[5] = entry.get(SUBNET_ADDRESS);
								column[7] = entry.get(AIX_SUBNET_RANGE);
								column[16] = new Short(TRUE);
								msg[0].getDataVector().addElement(column);
								foundRecord = true;
							}
						} else {
							logMessage("HCVHC0028W", COMMON_MESSAGE_CATALOG, "An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}.", new Object[] { fileName, entries });
							/* clear unprocessed subnet record */
							entry = new HashMap();
						}
					}
					/* handle class record -- case for "class" keyword */
					else if (key.equalsIgnoreCase(AIX_KW_CLASS)) {
						/* create new record */
						entry = new HashMap();
						// A class takes a name and optionally a range containing '-'; it may
						// appear at the top level, inside a network, or inside a subnet within a
						// network, and its row carries whichever of those parents are open.
						entry.put(TYPE, AIX_KW_CLASS);
						if (sTokenizer.hasMoreTokens()) {
							entry.put(AIX_CLASS_NAME, sTokenizer.nextToken());
							/* found valu4 for class record */
							if (sTokenizer.hasMoreTokens()) {
								String value = sTokenizer.nextToken();
								if (value.indexOf(HYPHEN) != -1) {
									entry.put(AIX_CLASS_RANGE, value);
								} else {
									logMessage("HCVHC0028W", COMMON_MESSAGE_CATALOG, "An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}.", new Object[] { fileName, entries });
									/* clear unprocessed class entries and values */
									entry = new HashMap();
									continue;
								}
							}
							/* entry is not valid */
							if (sTokenizer.hasMoreTokens()) {
								logMessage("HCVHC0028W", COMMON_MESSAGE_CATALOG, "An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}.", new Object[] { fileName, entries });
								/* clear unprocessed class entries and values */
								entry = new HashMap();
							}
							/* class entry is valid and insert into output message */
							else {
								String trNetwork = null, trNetworkSubnetMask = null, trNetworkSubnetRange = null;
								String trSubnet = null, trSubnetRange = null;
								/* if scope level is more than 2 then it is improper scope */
								if (stack.size() > 2) {
									// More than two open scopes around a class always abort the
									// parse.
									throw new LocalizedException("HCVUA0331E", COLLECTOR_MESSAGE_CATALOG, "The collector could not parse the file {0}. {1} was placed within improper scope.", new Object[] { fileName, entry.get(TYPE) + " " + entry.get(AIX_CLASS_NAME) });
								}
								/* match subnet record if there is one */
								if (stack.size() == 2) {
									HashMap trSubnetEntry = (HashMap) stack.get(1);
									HashMap trNetEntry = (HashMap) stack.get(0);
									/* check for subnet and network record */
									if (!trSubnetEntry.get(TYPE).toString().equalsIgnoreCase(KW_SUBNET) || !trNetEntry.get(TYPE).toString().equalsIgnoreCase(AIX_KW_NETWORK)) {
										throw new LocalizedException("HCVUA0331E", COLLECTOR_MESSAGE_CATALOG, "The collector could not parse the file {0}. {1} was placed within improper scope.", new Object[] { fileName, entry.get(TYPE) + " " + entry.get(AIX_CLASS_NAME) });
									}
									trNetwork = (String) trNetEntry.get(AIX_NETWORK_ADDRESS);
									trNetworkSubnetMask = (String) trNetEntry.get(AIX_NETWORK_SUBNET_MASK);
									trNetworkSubnetRange = (String) trNetEntry.get(AIX_NETWORK_SUBNET_RANGE);
									trSubnet = (String) trSubnetEntry.get(SUBNET_ADDRESS);
									trSubnetRange = (String) trSubnetEntry.get(AIX_SUBNET_RANGE);
								}
								/* match network record if there is one */
								else if (stack.size() == 1) {
									HashMap trNetEntry = (HashMap) stack.get(0);
									/* check for network record */
									if (!trNetEntry.get(TYPE).toString().equalsIgnoreCase(AIX_KW_NETWORK)) {
										throw new LocalizedException("HCVUA0331E", COLLECTOR_MESSAGE_CATALOG, "The collector could not parse the file {0}. {1} was placed within improper scope.", new Object[] { fileName, entry.get(TYPE) + " " + entry.get(AIX_CLASS_NAME) });
									}
									trNetwork = (String) trNetEntry.get(AIX_NETWORK_ADDRESS);
									trNetworkSubnetMask = (String) trNetEntry.get(AIX_NETWORK_SUBNET_MASK);
									trNetworkSubnetRange = (String) trNetEntry.get(AIX_NETWORK_SUBNET_RANGE);
								}
								Object[] column = new Object[TABLE_DEFINITION[0].length];
								column[0] = fileName;
								column[1] = trNetwork;
								column[2] = trNetworkSubnetMask;
								column[3] = trNetworkSubnetRange;
								column[5] = trSubnet;
								column[7] = trSubnetRange;
								column[8] = entry.get(AIX_CLASS_NAME);
								column[9] = entry.get(AIX_CLASS_RANGE);
								column[16] = new Short(TRUE);
								msg[0].getDataVector().addElement(column);
								foundRecord = true;
							}
						} else {
							logMessage("HCVHC0028W", COMMON_MESSAGE_CATALOG, "An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}.", new Object[] { fileName, entries });
							/* clear unprocessed class record */
							entry = new HashMap();
						}
					}
					/* handle client record -- case for "client" keyword */
					else if (key.equalsIgnoreCase(AIX_KW_CLIENT)) {
						/* create new record */
						entry = new HashMap();
						// A client accepts the same scopes as a class and fills the host id and
						// address columns instead of the class columns.
						entry.put(TYPE, AIX_KW_CLIENT);

						// countTokens counts only the words left after the keyword, so client
						// followed by three words gives 3; any other count is reported and the
						// entry cleared.
						if (sTokenizer.countTokens() != 3) {
							logMessage("HCVHC0028W", COMMON_MESSAGE_CATALOG, "An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}.", new Object[] { fileName, entries });
							/* clear unprocessed client record */
							entry = new HashMap();
						} else {
							entry.put(AIX_CLIENT_ID_TYPE, sTokenizer.nextToken());
							entry.put(AIX_CLIENT_ID_VALUE, sTokenizer.nextToken());
							entry.put(AIX_CLIENT_ADDRESS, sTokenizer.nextToken());

							String trNetwork = null, trNetworkSubnetMask = null, trNetworkSubnetRange = null;
							String trSubnet = null, trSubnetRange = null;
							/* if scope level is more than 2 then it is improper scope */
							if (stack.size() > 2) {
								throw new LocalizedException("HCVUA0331E", COLLECTOR_MESSAGE_CATALOG, "The collector could not parse the file {0}. {1} was placed within improper scope.", new Object[] { fileName, entry.get(TYPE) + " " + entry.get(AIX_CLIENT_ID_VALUE) });
							}
							/* match subnet record if there is one */
							if (stack.size() == 2) {
								HashMap trSubnetEntry = (HashMap) stack.get(1);
								HashMap trNetEntry = (HashMap) stack.get(0);
								/* check for subnet and network record */
								if (!trSubnetEntry.get(TYPE).toString().equalsIgnoreCase(KW_SUBNET) || !trNetEntry.get(TYPE).toString().equalsIgnoreCase(AIX_KW_NETWORK)) {
									throw new LocalizedException("HCVUA0331E", COLLECTOR_MESSAGE_CATALOG, "The collector could not parse the file {0}. {1} was placed within improper scope.", new Object[] { fileName, entry.get(TYPE) + " " + entry.get(AIX_CLIENT_ID_VALUE) });
								}
								trNetwork = (String) trNetEntry.get(AIX_NETWORK_ADDRESS);
								trNetworkSubnetMask = (String) trNetEntry.get(AIX_NETWORK_SUBNET_MASK);
								trNetworkSubnetRange = (String) trNetEntry.get(AIX_NETWORK_SUBNET_RANGE);
								trSubnet = (String) trSubnetEntry.get(SUBNET_ADDRESS);
								trSubnetRange = (String) trSubnetEntry.get(AIX_SUBNET_RANGE);
							}
							/* match network record if there is one */
							else if (stack.size() == 1) {
								HashMap trNetEntry = (HashMap) stack.get(0);
								/* check for network record */
								if (!trNetEntry.get(TYPE).toString().equalsIgnoreCase(AIX_KW_NETWORK)) {
									throw new LocalizedException("HCVUA0331E", COLLECTOR_MESSAGE_CATALOG, "The collector could not parse the file {0}. {1} was placed within improper scope.", new Object[] { fileName, entry.get(TYPE) + " " + entry.get(AIX_CLIENT_ID_VALUE) });
								}
								trNetwork = (String) trNetEntry.get(AIX_NETWORK_ADDRESS);
								trNetworkSubnetMask = (String) trNetEntry.get(AIX_NETWORK_SUBNET_MASK);
								trNetworkSubnetRange = (String) trNetEntry.get(AIX_NETWORK_SUBNET_RANGE);
							}
							Object[] column = new Object[TABLE_DEFINITION[0].length];
							column[0] = fileName;
							column[1] = trNetwork;
							column[2] = trNetworkSubnetMask;
							column[3] = trNetworkSubnetRange;
							column[5] = trSubnet;
							column[7] = trSubnetRange;
							column[11] = entry.get(AIX_CLIENT_ID_TYPE);
							column[12] = entry.get(AIX_CLIENT_ID_VALUE);
							column[13] = entry.get(AIX_CLIENT_ADDRESS);
							column[16] = new Short(TRUE);
							msg[0].getDataVector().addElement(column);
							foundRecord = true;
						}
					}
					/* handle option entries */
					else if (key.equalsIgnoreCase(KW_OPTION) || key.equalsIgnoreCase(AIX_KW_NUM_LOG_FILES) || key.equalsIgnoreCase(AIX_KW_LOG_FILE_SIZE) || key.equalsIgnoreCase(AIX_KW_LOG_FILE_NAME) || key.equalsIgnoreCase(AIX_KW_LOG_ITEM) || key.equalsIgnoreCase(AIX_KW_LEASE_TIME_DEFAULT) || key.equalsIgnoreCase(AIX_KW_LEASE_EXPIRE_INTERVAL) || key.equalsIgnoreCase(AIX_KW_SUPPORT_BOOTP) || key.equalsIgnoreCase(AIX_KW_SUPPORT_UNLISTED_CLIENTS) || key.equalsIgnoreCase(AIX_KW_UPDATE_DNS) || key.equalsIgnoreCase(AIX_KW_REMOVE_DNS)) {
						/* create new option record */
						entry = new HashMap();

						// Each context column starts null and stays null unless an open scope
						// supplies it; entry was cleared just above, so a "{" right after one of
						// these statements throws the scope error.
						String trNetwork = null, trNetworkSubnetMask = null, trNetworkSubnetRange = null;
						String trSubnet = null, trSubnetRange = null;
						String trClassName = null, trClassRange = null;
						String trClientType = null, trClientID = null, trClientAddress = null;
						String parameter, value;

						if (key.equalsIgnoreCase(KW_OPTION)) {
							if (!sTokenizer.hasMoreTokens()) {
								logMessage("HCVHC0028W", COMMON_MESSAGE_CATALOG, "An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}.", new Object[] { fileName, entries });
								// An option with no name after the keyword is reported and gives
								// no row.
								continue;
							}
							String tempValue = sTokenizer.nextToken();
							/* if keyword */
							int spaceIndex = entries.indexOf(tempValue);
							parameter = entries.substring(0, spaceIndex + tempValue.length());
							/* If value then get the value which may have spaces */
							value = entries.substring(spaceIndex + tempValue.length()).trim();
						} else {
							// Other keywords keep the rest of the statement as value, so
							// leaseTimeDefault 30 minutes gives the value 30 minutes.
							parameter = key;
							value = (entries.substring(key.length())).trim();
						}
						/* if scope level is 3 then match client and class and network records */
						if (stack.size() == 3) {
							/* check for subnet, network and class/client records */
							HashMap trSubnetEntry = (HashMap) stack.get(2);
							// With three open scopes stack holds the network, the subnet and then
							// the innermost record at index 2, which fills either the client or
							// the class columns; trSubnetEntry is that innermost record and
							// trClassEntry the subnet.
							HashMap trClassEntry = (HashMap) stack.get(1);
							HashMap trNetEntry = (HashMap) stack.get(0);
							/* fill in result entry values */
							if (trSubnetEntry.get(TYPE).toString().equalsIgnoreCase(AIX_KW_CLIENT)) {
								trNetwork = (String) trNetEntry.get(AIX_NETWORK_ADDRESS);
								trNetworkSubnetMask = (String) trNetEntry.get(AIX_NETWORK_SUBNET_MASK);
								trNetworkSubnetRange = (String) trNetEntry.get(AIX_NETWORK_SUBNET_RANGE);
								trSubnet = (String) trClassEntry.get(SUBNET_ADDRESS);
								trSubnetRange = (String) trClassEntry.get(AIX_SUBNET_RANGE);
								trClientType = (String) trSubnetEntry.get(AIX_CLIENT_ID_TYPE);
								trClientID = (String) trSubnetEntry.get(AIX_CLIENT_ID_VALUE);
								trClientAddress = (String) trSubnetEntry.get(AIX_CLIENT_ADDRESS);
							} else if (trSubnetEntry.get(TYPE).toString().equalsIgnoreCase(AIX_KW_CLASS)) {
								trNetwork = (String) trNetEntry.get(AIX_NETWORK_ADDRESS);
								trNetworkSubnetMask = (String) trNetEntry.get(AIX_NETWORK_SUBNET_MASK);
								trNetworkSubnetRange = (String) trNetEntry.get(AIX_NETWORK_SUBNET_RANGE);
								trSubnet = (String) trClassEntry.get(SUBNET_ADDRESS);
								trSubnetRange = (String) trClassEntry.get(AIX_SUBNET_RANGE);
								trClassName = (String) trSubnetEntry.get(AIX_CLASS_NAME);
								trClassRange = (String) trSubnetEntry.get(AIX_CLASS_RANGE);
							}
						}
						/* if scope level is 2 then match network record and class/client/subnet */
						else if (stack.size() == 2) {
							/* check for subnet, network and class/client records */
							HashMap trSubnetEntry = (HashMap) stack.get(1);
							// With two open scopes index 0 is read as the network and index 1 may
							// be a client, a class or a subnet, each filling its own columns.
							HashMap trNetEntry = (HashMap) stack.get(0);
							/* fill in result entry values */
							if (trSubnetEntry.get(TYPE).toString().equalsIgnoreCase(AIX_KW_CLIENT)) {
								trNetwork = (String) trNetEntry.get(AIX_NETWORK_ADDRESS);
								trNetworkSubnetMask = (String) trNetEntry.get(AIX_NETWORK_SUBNET_MASK);
								trNetworkSubnetRange = (String) trNetEntry.get(AIX_NETWORK_SUBNET_RANGE);
								trClientType = (String) trSubnetEntry.get(AIX_CLIENT_ID_TYPE);
								trClientID = (String) trSubnetEntry.get(AIX_CLIENT_ID_VALUE);
								trClientAddress = (String) trSubnetEntry.get(AIX_CLIENT_ADDRESS);
							} else if (trSubnetEntry.get(TYPE).toString().equalsIgnoreCase(AIX_KW_CLASS)) {
								trNetwork = (String) trNetEntry.get(AIX_NETWORK_ADDRESS);
								trNetworkSubnetMask = (String) trNetEntry.get(AIX_NETWORK_SUBNET_MASK);
								trNetworkSubnetRange = (String) trNetEntry.get(AIX_NETWORK_SUBNET_RANGE);
								trClassName = (String) trSubnetEntry.get(AIX_CLASS_NAME);
								trClassRange = (String) trSubnetEntry.get(AIX_CLASS_RANGE);
							} else if (trSubnetEntry.get(TYPE).toString().equalsIgnoreCase(KW_SUBNET)) {
								trNetwork = (String) trNetEntry.get(AIX_NETWORK_ADDRESS);
								trNetworkSubnetMask = (String) trNetEntry.get(AIX_NETWORK_SUBNET_MASK);
								trNetworkSubnetRange = (String) trNetEntry.get(AIX_NETWORK_SUBNET_RANGE);
								trSubnet = (String) trSubnetEntry.get(SUBNET_ADDRESS);
								trSubnetRange = (String) trSubnetEntry.get(AIX_SUBNET_RANGE);
							}
						}
						/* else assume scope leve is 1 for none subnet, */
						else if (stack.size() == 1) {
							// With one open scope its record fills only its own columns, whichever
							// kind it is.
							HashMap trSubnetEntry = (HashMap) stack.get(0);
							if (trSubnetEntry.get(TYPE).toString().equalsIgnoreCase(AIX_KW_CLIENT)) {
								trClientType = (String) trSubnetEntry.get(AIX_CLIENT_ID_TYPE);
								trClientID = (String) trSubnetEntry.get(AIX_CLIENT_ID_VALUE);
								trClientAddress = (String) trSubnetEntry.get(AIX_CLIENT_ADDRESS);
							} else if (trSubnetEntry.get(TYPE).toString().equalsIgnoreCase(AIX_KW_CLASS)) {
								trClassName = (String) trSubnetEntry.get(AIX_CLASS_NAME);
								trClassRange = (String) trSubnetEntry.get(AIX_CLASS_RANGE);
							} else if (trSubnetEntry.get(TYPE).toString().equalsIgnoreCase(AIX_KW_NETWORK)) {
								trNetwork = (String) trSubnetEntry.get(AIX_NETWORK_ADDRESS);
								trNetworkSubnetMask = (String) trSubnetEntry.get(AIX_NETWORK_SUBNET_MASK);
								trNetworkSubnetRange = (String) trSubnetEntry.get(AIX_NETWORK_SUBNET_RANGE);
							}
						}
						/* if scope level is 0 then no match, insert to table */
						Object[] column = new Object[TABLE_DEFINITION[0].length];
						column[0] = fileName;
						column[1] = trNetwork;
						column[2] = trNetworkSubnetMask;
						column[3] = trNetworkSubnetRange;
						column[5] = trSubnet;
						column[7] = trSubnetRange;
						column[8] = trClassName;
						column[9] = trClassRange;
						column[11] = trClientType;
						column[12] = trClientID;
						column[13] = trClientAddress;
						column[14] = parameter;
						column[15] = value;
						column[16] = new Short(TRUE);
						msg[0].getDataVector().addElement(column);
						foundRecord = true;
					} else if (entries.equals(OPENING_BRACE)) {
						/* opening brace must be after network/subnet/client/class record */
						if (entry.isEmpty()) {
							// A "{" is valid only right after a valid network, subnet, class or
							// client header; entry is then pushed and replaced with an empty map,
							// so two "{" in a row throw.
							throw new LocalizedException("HCVUA0330E", COLLECTOR_MESSAGE_CATALOG, "The collector could not parse the file {0}. An opening curly brace was placed after a statement where a scope can not be opened.", new Object[] { fileName });
						}
						/* push network/subnet/class record onto the stack */
						stack.push(entry);
						entry = new HashMap();
					} else if (entries.equals(CLOSING_BRACE)) {
						/* check opening and closing braces */
						if (stack.isEmpty()) {
							// The brace count check cannot see order, so a "}" with nothing open
							// is caught here.
							throw new LocalizedException("HCVUA0332E", COLLECTOR_MESSAGE_CATALOG, "The collector could not parse the file {0}. Opening and closing braces were not matched properly.", new Object[] { fileName });
						}
						/* remove previous scope level subnet/class/client record */
						stack.pop();
					} else {
						// Any other first word is reported and skipped, and the pending header is
						// cleared.
						logMessage("HCVHC0028W", COMMON_MESSAGE_CATALOG, "An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}.", new Object[] { fileName, entries });
						/* clear record entries stored */
						entry = new HashMap();
						continue;
					}
				}
				if (!foundRecord) {
					// A file with no valid data still yields one row with the path and FILE_EXIST
					// 1.
					Object[] column = new Object[TABLE_DEFINITION[0].length];
					column[0] = fileName;
					column[16] = new Short(TRUE);
					msg[0].getDataVector().addElement(column);
					logMessage("HCVHC0029W", COMMON_MESSAGE_CATALOG, "The file {0} exists but does not contain any valid data.", new Object[] { fileName });
				}
			} else {
				// A missing file is not an error: one row with FILE_EXIST 0 is added and nothing
				// else is read.
				Object[] column = new Object[TABLE_DEFINITION[0].length];
				column[0] = fileName;
				column[16] = new Short(FALSE);
				msg[0].getDataVector().addElement(column);
				logMessage("HCVHC0011W", COMMON_MESSAGE_CATALOG, "File {0} does not exist.", new Object[] { fileName });
			}
		} catch (FileNotFoundException e) {
			// Reached when the file exists but cannot be opened for reading.
			stackTrace(e, this, METHOD_NAME);
			throw new LocalizedException("HCVHC0001E", COMMON_MESSAGE_CATALOG, "An error occurred opening the file {0}.", new Object[] { fileName });
		} catch (IOException e) {
			stackTrace(e, this, METHOD_NAME);
			throw new LocalizedException("HCVHC0002E", COMMON_MESSAGE_CATALOG, "An error occurred reading the file {0}.", new Object[] { fileName });
		} finally {
			// Runs on every path, including the scope exceptions above; a failure to close is
			// ignored so it cannot replace the real outcome.
			try {
				if (br != null) {
					br.close();
				}
			} catch (Exception ee) {
			}
			exit(this, METHOD_NAME);
		}
	}

	/**
	 * @param configFile
	 *            path of dhcpsvc.conf file.
	 * @param msg
	 */
	private void parseSolarisConfigFile(String configFile, Message[] msg) throws LocalizedException {
		// Reads each non-comment line as one KEY=VALUE pair and writes it as a row with only
		// CONFIG_PARAMETER and CONFIG_VALUE filled; there is no scope, no continuation and no
		// merging of lines.
		final String METHOD_NAME = "parseSolarisConfigFile()";
		entry(this, METHOD_NAME);
		BufferedReader br = null;
		String line = null;
		StringBuffer sbuff = null;
		boolean foundRecord = false;
		String fileName = configFile;
		int openQuotes = 0;
		try {
			File test = new File(fileName);
			if (test.exists()) {
				br = new BufferedReader(new FileReader(fileName));
				while ((line = br.readLine()) != null) {
					line = line.trim();
					if ((!line.startsWith(HASH)) && (line.length() != 0)) {
						StringTokenizer st = new StringTokenizer(line, DOUBLE_QUOTE + HASH, true);
						// sbuff is set back to null after every line, so each line starts with a
						// fresh buffer and a quote count of zero.
						if (sbuff == null) {
							openQuotes = 0;
							sbuff = new StringBuffer();
						}
						while (st.hasMoreTokens()) {
							String token = st.nextToken();
							if (token.equals(DOUBLE_QUOTE)) {
								openQuotes++;
							}
							// Same rule as the AIX reader: '#' cuts the line only when it is
							// outside quotes.
							if (token.equals(HASH) && openQuotes % 2 == 0) {
								break;
							}
							sbuff.append(token);
						}
						line = sbuff.toString().trim();
						sbuff = null;
						// The line needs '=' after its first character and not as its last:
						// PATH=/var/dhcp passes, while =x, x= and a line with no '=' are reported
						// and skipped.
						if (line.indexOf(ASSIGN) < 1 || line.endsWith(ASSIGN) || line.startsWith(ASSIGN)) {
							logMessage("HCVHC0028W", COMMON_MESSAGE_CATALOG, "An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}.", new Object[] { test, line });
							continue;
						}
						if (line.indexOf(DOUBLE_QUOTE) != -1) {
							// A double quote before the first '=' rejects the line, so the key
							// itself can never be quoted.
							if (line.indexOf(ASSIGN) > line.indexOf(DOUBLE_QUOTE)) {
								logMessage("HCVHC0028W", COMMON_MESSAGE_CATALOG, "An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}.", new Object[] { test, line });
								continue;
							}
						}
						// An odd number of quotes means a string is left open, and the line is
						// rejected.
						if (openQuotes % 2 != 0) {
							logMessage("HCVHC0028W", COMMON_MESSAGE_CATALOG, "An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}.", new Object[] { test, line });
							continue;
						} else {
							/* add to output message */
							int equalsIndex = line.indexOf(ASSIGN);
							String trkw = line.substring(0, equalsIndex);
							String trvalue = line.substring(equalsIndex + 1);
							Object[] column = new Object[TABLE_DEFINITION[0].length];
							column[0] = fileName;
							column[14] = trkw;
							column[15] = trvalue;
							column[16] = new Short(TRUE);
							msg[0].getDataVector().addElement(column);
							foundRecord = true;
						}

					}
				}
				if (!foundRecord) {
					Object[] column = new Object[TABLE_DEFINITION[0].length];
					column[0] = fileName;
					column[16] = new Short(TRUE);
					msg[0].getDataVector().addElement(column);
					logMessage("HCVHC0029W", COMMON_MESSAGE_CATALOG, "The file {0} exists but does not contain any valid data.", new Object[] { fileName });
				}
			} else {
				Object[] column = new Object[TABLE_DEFINITION[0].length];
				column[0] = fileName;
				column[16] = new Short(FALSE);
				msg[0].getDataVector().addElement(column);
				logMessage("HCVHC0011W", COMMON_MESSAGE_CATALOG, "File {0} does not exist.", new Object[] { fileName });
			}
		} catch (FileNotFoundException e) {
			stackTrace(e, this, METHOD_NAME);
			throw new LocalizedException("HCVHC0001E", COMMON_MESSAGE_CATALOG, "An error occurred opening the file {0}.", new Object[] { fileName });
		} catch (IOException e) {
			stackTrace(e, this, METHOD_NAME);
			throw new LocalizedException("HCVHC0002E", COMMON_MESSAGE_CATALOG, "An error occurred reading the file {0}.", new Object[] { fileName });
		} finally {
			try {
				if (br != null) {
					br.close();
				}
			} catch (Exception ee) {
			}
			exit(this, METHOD_NAME);
		}
	}

	/**
	 * @param configFile
	 *            path of dhcpd.conf file
	 * @param msg
	 */
	private void parseLinuxConfigFile(String configFile, Message[] msg) throws LocalizedException {
		// Works in two passes like the AIX reader but without backslash continuation. The first
		// pass drops comments, cuts lines at braces and checks brace balance. The second gathers
		// statement text until ';', pushes host, subnet, shared-network and group headers on "{"
		// after checking where each may appear, and stores each statement found inside a scope in
		// the map of the innermost open record. Top-level statements become rows at once; when a
		// host, subnet or shared-network scope closes, its statements are merged with those of
		// enclosing groups and written with the context columns.
		final String METHOD_NAME = "parseLinuxConfigFile()";
		entry(this, METHOD_NAME);
		int quoteCount = 0;
		int scopeLevel = 0;
		BufferedReader br = null;
		boolean foundRecord = false;
		ArrayList fileLines = new ArrayList();
		HashMap entry = new HashMap();
		Stack stack = new Stack();
		// Collects statement text across brace tokens and lines until a piece ends with ';'; each
		// new scope header discards whatever is still pending.
		StringBuffer sbuff = new StringBuffer();
		StringBuffer sbuffValue = new StringBuffer();
		String fileName = configFile;

		try {
			File test = new File(fileName);
			if (test.exists()) {
				br = new BufferedReader(new FileReader(fileName));
				String line = null;
				while ((line = br.readLine()) != null) {
					line = line.trim();
					if ((!line.startsWith(HASH)) && (line.length() != 0)) {
						// The quote count is reset after every line here, so a '#' is judged only
						// against quotes on its own line.
						StringTokenizer st0 = new StringTokenizer(line, DOUBLE_QUOTE + HASH, true);
						while (st0.hasMoreTokens()) {
							String token = st0.nextToken();
							if (token.equals(DOUBLE_QUOTE)) {
								quoteCount++;
							}
							if (token.equals(HASH) && quoteCount % 2 == 0) {
								break;
							}
							sbuffValue.append(token);
						}
						line = sbuffValue.toString().trim();
						sbuffValue = new StringBuffer();
						quoteCount = 0;
						StringTokenizer str = new StringTokenizer(line, OPENING_BRACE + CLOSING_BRACE, true);
						while (str.hasMoreTokens()) {
							String token = str.nextToken().trim();
							if (token.length() != 0) {
								/* increase the scope level */
								if (token.equals(OPENING_BRACE)) {
									scopeLevel += 1;
								} else if (token.equals(CLOSING_BRACE)) {
									scopeLevel -= 1;
								}
								fileLines.add(token);
							}
						}
					}
				}
				/* opening and closing braces weren't matched */
				if (scopeLevel != 0) {
					throw new LocalizedException("HCVUA0332E", COLLECTOR_MESSAGE_CATALOG, "The collector could not parse the file {0}. Opening and closing braces were not matched properly.", new Object[] { fileName });
				}
				for (int i = 0; i < fileLines.size(); i++) {
					String entries = (String) fileLines.get(i);
					StringTokenizer sTokenizer = new StringTokenizer(entries);

					String key = sTokenizer.nextToken();
					/* handle host record -- case for "host" keyword */
					if (key.equalsIgnoreCase(LINUX_KW_HOST)) {
						/* create new record */
						sbuff = new StringBuffer();
						entry = new HashMap();
						entry.put(TYPE, LINUX_KW_HOST);
						// A host header takes exactly one name, as in host alpha; other forms are
						// reported and leave entry empty.
						if (sTokenizer.countTokens() != 1) {
							logMessage("HCVHC0028W", COMMON_MESSAGE_CATALOG, "An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}.", new Object[] { fileName, entries });
							/* clear unprocessed host entries and values */
							entry = new HashMap();
						} else {
							entry.put(LINUX_HOST_NAME, sTokenizer.nextToken());
						}
					}
					/* handle subnet record -- case for "subnet" keyword */
					else if (key.equalsIgnoreCase(KW_SUBNET)) {
						/* create new record */
						sbuff = new StringBuffer();
						entry = new HashMap();
						entry.put(TYPE, KW_SUBNET);
						if (sTokenizer.countTokens() != 3) {
							logMessage("HCVHC0028W", COMMON_MESSAGE_CATALOG, "An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}.", new Object[] { fileName, entries });
							/* clear unprocessed subnet entries and values */
							entry = new HashMap();
						} else {
							entry.put(SUBNET_ADDRESS, sTokenizer.nextToken());
							sTokenizer.nextToken();
							entry.put(LINUX_SUBNET_MASK, sTokenizer.nextToken());
						}
					}
					/* handle shared-network record -- case for "shared-network" keyword */
					else if (key.equalsIgnoreCase(LINUX_KW_SHARED_NETWORK)) {
						/* create new record */
						sbuff = new StringBuffer();
						entry = new HashMap();
						entry.put(TYPE, LINUX_KW_SHARED_NETWORK);
						// A shared-network header takes exactly one name.
						if (sTokenizer.countTokens() != 1) {
							logMessage("HCVHC0028W", COMMON_MESSAGE_CATALOG, "An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}.", new Object[] { fileName, entries });
							/* clear unprocessed shared-network entries and values */
							entry = new HashMap();
						} else {
							entry.put(LINUX_SHARED_NETWORK_NAME, sTokenizer.nextToken());
						}
					}
					/* handle group record -- case for "group" keyword */
					else if (key.equalsIgnoreCase(LINUX_KW_GROUP)) {
						/* create new record */
						sbuff = new StringBuffer();
						entry = new HashMap();
						entry.put(TYPE, LINUX_KW_GROUP);
						// A group header takes no words at all.
						if (sTokenizer.hasMoreTokens()) {
							logMessage("HCVHC0028W", COMMON_MESSAGE_CATALOG, "An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}.", new Object[] { fileName, entries });
							/* clear unprocessed group entries and values */
							entry = new HashMap();
						}
					}
					/* handle opening braces */
					else if (key.equals(OPENING_BRACE)) {
						/* check to see if it has been initialized */
						if (entry.isEmpty()) {
							throw new LocalizedException("HCVUA0330E", COLLECTOR_MESSAGE_CATALOG, "The collector could not parse the file {0}. An opening curly brace was placed after a statement where a scope can not be opened.", new Object[] { fileName });
						}
						// Allowed parents: a shared-network only inside groups, a subnet inside
						// groups or a shared-network, and a host inside groups, a shared-network
						// or a subnet; a group may open anywhere.
						String trType = (String) entry.get(TYPE);
						/*
						 * check that the enclosing scopes are allowed for this record type. If not then abort
						 */
						if (trType.equalsIgnoreCase(LINUX_KW_SHARED_NETWORK)) {
							for (int p = 0; p < stack.size(); p++) {
								HashMap trEntry = (HashMap) stack.get(p);
								String typeValue = (String) trEntry.get(TYPE);
								if (!typeValue.equalsIgnoreCase(LINUX_KW_GROUP)) {
									throw new LocalizedException("HCVUA0331E", COLLECTOR_MESSAGE_CATALOG, "The collector could not parse the file {0}. {1} was placed within improper scope.", new Object[] { fileName, trType + " " + entry.get(LINUX_SHARED_NETWORK_NAME) });
								}
							}
						} else if (trType.equalsIgnoreCase(KW_SUBNET)) {
							for (int p = 0; p < stack.size(); p++) {
								HashMap trEntry = (HashMap) stack.get(p);
								String trTypeValue = (String) trEntry.get(TYPE);
								if (!(trTypeValue.equalsIgnoreCase(LINUX_KW_GROUP) || trTypeValue.equalsIgnoreCase(LINUX_KW_SHARED_NETWORK))) {
									throw new LocalizedException("HCVUA0331E", COLLECTOR_MESSAGE_CATALOG, "The collector could not parse the file {0}. {1} was placed within improper scope.", new Object[] { fileName, trType + " " + entry.get(SUBNET_ADDRESS) });
								}
							}
						} else if (trType.equalsIgnoreCase(LINUX_KW_HOST)) {
							for (int p = 0; p < stack.size(); p++) {
								HashMap trEntry = (HashMap) stack.get(p);
								String trTypeValue = (String) trEntry.get(TYPE);
								if (!(trTypeValue.equalsIgnoreCase(LINUX_KW_GROUP) || trTypeValue.equalsIgnoreCase(LINUX_KW_SHARED_NETWORK) || trTypeValue.equalsIgnoreCase(KW_SUBNET))) {
									throw new LocalizedException("HCVUA0331E", COLLECTOR_MESSAGE_CATALOG, "The collector could not parse the file {0}. {1} was placed within improper scope.", new Object[] { fileName, trType + " " + entry.get(LINUX_HOST_NAME) });
								}
							}
						}
						/* push record onto the stack */
						stack.push(entry);
						/* initialize variables */
						entry = new HashMap();
					}
					/* handle closing braces */
					else if (key.equals(CLOSING_BRACE)) {
						/* check opening and closing braces */
						if (stack.isEmpty()) {
							throw new LocalizedException("HCVUA0332E", COLLECTOR_MESSAGE_CATALOG, "The collector could not parse the file {0}. Opening and closing braces were not matched properly.", new Object[] { fileName });
						}
						/* remove previous scope level host/subnet/shared-network/group record */
						HashMap stackEntry = (HashMap) stack.pop();
						String stackStart = (String) stackEntry.get(TYPE);

						if (stackStart.equalsIgnoreCase(LINUX_KW_HOST)) {
							String trSharedNetwork = null, trSubnet = null, trSubnetMask = null, trSubnetRange = null;
							// The header and hardware values are removed so that, apart from TYPE,
							// only the statements remain in the map.
							String trHostName = (String) stackEntry.remove(LINUX_HOST_NAME);
							String trHardwareType = (String) stackEntry.remove(LINUX_HARDWARE_TYPE);
							String trHardwareAddress = (String) stackEntry.remove(LINUX_KW_HARDWARE_ADDRESS);
							String trFixedAddress = (String) stackEntry.remove(LINUX_KW_FIXED_ADDRESS);
							// Walks from the top of stack past groups to the nearest non-group
							// parent; h ends at -1 when only groups, or nothing, enclose the host.
							int h = stack.size() - 1;
							for (; h >= 0; h--) {
								HashMap trEntry = (HashMap) stack.get(h);
								String trStringNode = trEntry.get(TYPE).toString();
								if (trStringNode.equalsIgnoreCase(LINUX_KW_GROUP)) {
									continue;
								} else {
									break;
								}
							}
							if (h != -1) {
								HashMap trEntry = (HashMap) stack.get(h);
								// If that parent is a subnet its address, mask and range fill the
								// subnet columns, and the search goes on past groups above it for
								// a shared-network name; otherwise the parent is a shared-network
								// and only its name is used.
								if (trEntry.get(TYPE).toString().equalsIgnoreCase(KW_SUBNET)) {
									trSubnet = (String) trEntry.get(SUBNET_ADDRESS);
									trSubnetMask = (String) trEntry.get(LINUX_SUBNET_MASK);
									trSubnetRange = (String) trEntry.get(LINUX_KW_RANGE);
									int k = h - 1;
									for (; k >= 0; k--) {
										HashMap sharedNetworkEntry = (HashMap) stack.get(k);
										String trStringNode = sharedNetworkEntry.get(TYPE).toString();
										if (trStringNode.equalsIgnoreCase(LINUX_KW_GROUP)) {
											continue;
										} else {
											break;
										}
									}
									if (k != -1) {
										trSharedNetwork = (String) ((HashMap) stack.get(k)).get(LINUX_SHARED_NETWORK_NAME);
									}
								} else {
									trSharedNetwork = (String) trEntry.get(LINUX_SHARED_NETWORK_NAME);
								}
							}
							/* Mixed the most inner non-duplicated entries in stack with host entry */
							HashMap tmpTrHashMap = new HashMap();
							for (int t = h + 1; t < stack.size(); t++) {
								tmpTrHashMap.putAll((HashMap) stack.get(t));
							}
							tmpTrHashMap.putAll(stackEntry);
							/* remove type entry */
							tmpTrHashMap.remove(TYPE);
							// With no statements the host still gives one row; otherwise one row
							// per statement, each repeating the host and subnet columns, in the
							// unspecified order of the HashMap.
							if (tmpTrHashMap.isEmpty()) {
								Object[] column = new Object[TABLE_DEFINITION[0].length];
								column[0] = fileName;
								column[4] = trSharedNetwork;
								column[5] = trSubnet;
								column[6] = trSubnetMask;
								column[7] = trSubnetRange;
								column[10] = trHostName;
								column[11] = trHardwareType;
								column[12] = trHardwareAddress;
								column[13] = trFixedAddress;
								column[16] = new Short(TRUE);
								msg[0].getDataVector().addElement(column);
								foundRecord = true;
							} else {
								Set tmpSet = tmpTrHashMap.entrySet();
								for (Iterator it = tmpSet.iterator(); it.hasNext();) {
									Map.Entry stackMap = (Map.Entry) it.next();
									Object[] column = new Object[TABLE_DEFINITION[0].length];
									column[0] = fileName;
									column[4] = trSharedNetwork;
									column[5] = trSubnet;
									column[6] = trSubnetMask;
									column[7] = trSubnetRange;
									column[10] = trHostName;
									column[11] = trHardwareType;
									column[12] = trHardwareAddress;
									column[13] = trFixedAddress;
									column[14] = stackMap.getKey().toString();
									column[15] = stackMap.getValue().toString();
									column[16] = new Short(TRUE);
									msg[0].getDataVector().addElement(column);
									foundRecord = true;
								}
							}
						} else if (stackStart.equalsIgnoreCase(KW_SUBNET)) {
							// Same steps as for a host; the push checks leave only a
							// shared-network, or nothing, as the nearest non-group parent of a
							// subnet.
							String trSharedNetwork = null;
							String trSubnet = (String) stackEntry.remove(SUBNET_ADDRESS);
							String trSubnetMask = (String) stackEntry.remove(LINUX_SUBNET_MASK);
							String trSubnetRange = (String) stackEntry.remove(LINUX_KW_RANGE);
							int h = stack.size() - 1;
							for (; h >= 0; h--) {
								HashMap trEntry = (HashMap) stack.get(h);
								String trStringNode = trEntry.get(TYPE).toString();
								if (trStringNode.equalsIgnoreCase(LINUX_KW_GROUP)) {
									continue;
								} else {
									break;
								}
							}
							if (h != -1) {
								HashMap sharedNetworkEntry = (HashMap) stack.get(h);
								trSharedNetwork = (String) sharedNetworkEntry.get(LINUX_SHARED_NETWORK_NAME);
							}
							/* Mixed the most inner non-duplicated entries in stack with subnet entry */
							HashMap tmpTrHashMap = new HashMap();
							for (int t = h + 1; t < stack.size(); t++) {
								tmpTrHashMap.putAll((HashMap) stack.get(t));
							}
							tmpTrHashMap.putAll(stackEntry);
							/* remove type entry */
							tmpTrHashMap.remove(TYPE);
							if (tmpTrHashMap.isEmpty()) {
								Object[] column = new Object[TABLE_DEFINITION[0].length];
								column[0] = fileName;
								column[4] = trSharedNetwork;
								column[5] = trSubnet;
								column[6] = trSubnetMask;
								column[7] = trSubnetRange;
								column[16] = new Short(TRUE);
								msg[0].getDataVector().addElement(column);
								foundRecord = true;
							} else {
								Set tmpSet = tmpTrHashMap.entrySet();
								for (Iterator it = tmpSet.iterator(); it.hasNext();) {
									Map.Entry stackMap = (Map.Entry) it.next();
									Object[] column = new Object[TABLE_DEFINITION[0].length];
									column[0] = fileName;
									column[4] = trSharedNetwork;
									column[5] = trSubnet;
									column[6] = trSubnetMask;
									column[7] = trSubnetRange;
									column[14] = stackMap.getKey().toString();
									column[15] = stackMap.getValue().toString();
									column[16] = new Short(TRUE);
									msg[0].getDataVector().addElement(column);
									foundRecord = true;
								}
							}
						} else if (stackStart.equalsIgnoreCase(LINUX_KW_SHARED_NETWORK)) {
							// A shared-network can only sit inside groups, so every record still
							// on the stack is a group and all of them are merged, outermost first,
							// before the shared-network's own statements.
							String trSharedNetwork = (String) stackEntry.remove(LINUX_SHARED_NETWORK_NAME);
							/* Mixed the most inner non-duplicated entries in stack */
							HashMap tmpTrHashMap = new HashMap();
							for (int t = 0; t < stack.size(); t++) {
								tmpTrHashMap.putAll((HashMap) stack.get(t));
							}
							tmpTrHashMap.putAll(stackEntry);
							/* remove type entry */
							tmpTrHashMap.remove(TYPE);
							if (tmpTrHashMap.isEmpty()) {
								Object[] column = new Object[TABLE_DEFINITION[0].length];
								column[0] = fileName;
								column[4] = trSharedNetwork;
								column[16] = new Short(TRUE);
								msg[0].getDataVector().addElement(column);
								foundRecord = true;
							} else {
								Set tmpSet = tmpTrHashMap.entrySet();
								for (Iterator it = tmpSet.iterator(); it.hasNext();) {
									Map.Entry stackMap = (Map.Entry) it.next();
									Object[] column = new Object[TABLE_DEFINITION[0].length];
									column[0] = fileName;
									column[4] = trSharedNetwork;
									column[14] = stackMap.getKey().toString();
									column[15] = stackMap.getValue().toString();
									column[16] = new Short(TRUE);
									msg[0].getDataVector().addElement(column);
									foundRecord = true;
								}
							}
						}
					} else {
						/* initialize variables */
						entry = new HashMap();
						// Statement text builds up in sbuff until an entry ends with ';', and is
						// then split on ';'. So `default-lease-time 600; max-lease-time 7200;`
						// gives two statements, and a statement spread over several lines is
						// completed by its last line. Pieces are joined with a space. The
						// pending record was cleared just above, so a '{' right after a statement
						// throws.
						sbuff.append(entries).append(' ');
						if (entries.endsWith(SEMICOLON)) {
							// Each ';'-separated piece is one statement, handled by its first
							// word; a piece holding only whitespace is skipped.
							StringTokenizer tmpStringTokenizer = new StringTokenizer(sbuff.toString(), SEMICOLON);
							sbuff = new StringBuffer();
							while (tmpStringTokenizer.hasMoreTokens()) {
								String tmpString = tmpStringTokenizer.nextToken().trim();
								StringTokenizer tmpsTokenizer = new StringTokenizer(tmpString);
								if (tmpsTokenizer.hasMoreTokens()) {
									String tmpOptionString = tmpsTokenizer.nextToken();
									// An option needs a name and a value; option domain-name "lab"
									// gives the key option domain-name and the value "lab".
									// Outside any scope it becomes a row at once; inside one it is
									// stored in the innermost record, and a repeated key gets its
									// values joined with ", ".
									if (tmpOptionString.equalsIgnoreCase(KW_OPTION)) {
										if (tmpsTokenizer.countTokens() < 2) {
											logMessage("HCVHC0028W", COMMON_MESSAGE_CATALOG, "An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}.", new Object[] { fileName, entries });
											continue;
										}
										String optionName = tmpsTokenizer.nextToken();
										String optionKey = new StringBuffer(tmpOptionString).append(" ").append(optionName).toString();
										String trValue = tmpString.substring(tmpString.indexOf(optionName) + optionName.length()).trim();
										/* check scope */
										if (stack.isEmpty()) {
											Object[] column = new Object[TABLE_DEFINITION[0].length];
											column[0] = fileName;
											column[14] = optionKey;
											column[15] = trValue;
											column[16] = new Short(TRUE);
											msg[0].getDataVector().addElement(column);
											foundRecord = true;
										} else {
											// pop followed by push changes the innermost record in
											// place; the stack depth is the same afterwards.
											HashMap stackEntry = (HashMap) stack.pop();
											if (stackEntry.containsKey(optionKey)) {
												String trOldValue = (String) stackEntry.get(optionKey);
												stackEntry.put(optionKey, new StringBuffer(trOldValue).append(COMMA).append(trValue).toString());
											} else {
												stackEntry.put(optionKey, trValue);
											}
											stack.push(stackEntry);
										}
									}
									/* handle range */
									else if (tmpOptionString.equalsIgnoreCase(LINUX_KW_RANGE)) {
										String trValue = null;
										if (tmpsTokenizer.countTokens() == 1) {
											trValue = tmpsTokenizer.nextToken();
										} else if (tmpsTokenizer.countTokens() == 2) {
											String tmpParameter = tmpsTokenizer.nextToken();
											/* if keyword */
											if (tmpParameter.indexOf(PERIOD) == -1) {
												trValue = new StringBuffer(tmpsTokenizer.nextToken()).append(BRACKET_OPEN).append(tmpParameter).append(BRACKET_CLOSE).toString();
											} else {
												trValue = new StringBuffer(tmpParameter).append(HYPHEN).append(tmpsTokenizer.nextToken()).toString();
											}
										} else if (tmpsTokenizer.countTokens() == 3) {
											String tmpParameter = tmpsTokenizer.nextToken();
											trValue = new StringBuffer(tmpsTokenizer.nextToken()).append(HYPHEN).append(tmpsTokenizer.nextToken()).append(BRACKET_OPEN).append(tmpParameter).append(BRACKET_CLOSE).toString();
										} else {
											logMessage("HCVHC0028W", COMMON_MESSAGE_CATALOG, "An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}.", new Object[] { fileName, entries });
											continue;
										}
										/* check scope */
										if (stack.isEmpty()) {
											logMessage("HCVUA0333W", COLLECTOR_MESSAGE_CATALOG, "Statement {0} can appear only within scope {1} in the file {2}.", new Object[] { LINUX_KW_RANGE, KW_SUBNET, fileName });
											continue;
										} else {
											HashMap stackEntry = (HashMap) stack.pop();
											if (!stackEntry.get(TYPE).toString().equalsIgnoreCase(KW_SUBNET)) {
												logMessage("HCVUA0333W", COLLECTOR_MESSAGE_CATALOG, "Statement {0} can appear only within scope {1} in the file {2}.", new Object[] { LINUX_KW_RANGE, KW_SUBNET, fileName });
												stack.push(stackEntry);
											} else if (stackEntry.containsKey(LINUX_KW_RANGE)) {
												String trnewRangeValue = (String) stackEntry.get(LINUX_KW_RANGE);
												stackEntry.put(LINUX_KW_RANGE, new StringBuffer(trnewRangeValue).append(COMMA).append(trValue).toString());
												stack.push(stackEntry);
											} else {
												stackEntry.put(LINUX_KW_RANGE, trValue);
												stack.push(stackEntry);
											}
										}
									}
									/* Hadle hardware entries */
									else if (tmpOptionString.equalsIgnoreCase(LINUX_KW_HARDWARE)) {
										// A hardware statement needs exactly a type and an address
										// and is kept only inside a host; a second one in the same
										// host joins both values with ", ".
										if (tmpsTokenizer.countTokens() != 2) {
											logMessage("HCVHC0028W", COMMON_MESSAGE_CATALOG, "An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}.", new Object[] { fileName, entries });
											continue;
										}
										String trHardwareType = tmpsTokenizer.nextToken();
										String trHardwareAddress = tmpsTokenizer.nextToken();
										/* check scope */
										if (stack.isEmpty()) {
											logMessage("HCVUA0333W", COLLECTOR_MESSAGE_CATALOG, "Statement {0} can appear only within scope {1} in the file {2}.", new Object[] { LINUX_KW_HARDWARE, LINUX_KW_HOST, fileName });
											continue;
										} else {
											HashMap stackEntry = (HashMap) stack.pop();
											if (!stackEntry.get(TYPE).toString().equalsIgnoreCase(LINUX_KW_HOST)) {
												logMessage("HCVUA0333W", COLLECTOR_MESSAGE_CATALOG, "Statement {0} can appear only within scope {1} in the file {2}.", new Object[] { LINUX_KW_HARDWARE, LINUX_KW_HOST, fileName });
												stack.push(stackEntry);
											} else {
												/* check hardware type entry */
												if (stackEntry.containsKey(LINUX_HARDWARE_TYPE)) {
													String tmpValue = (String) stackEntry.get(LINUX_HARDWARE_TYPE);
													stackEntry.put(LINUX_HARDWARE_TYPE, new StringBuffer(tmpValue).append(COMMA).append(trHardwareType).toString());
												} else {
													stackEntry.put(LINUX_HARDWARE_TYPE, trHardwareType);
												}
												/* check hardware address entry */
												if (stackEntry.containsKey(LINUX_KW_HARDWARE_ADDRESS)) {
													String trNewAddressValue = (String) stackEntry.get(LINUX_KW_HARDWARE_ADDRESS);
													stackEntry.put(LINUX_KW_HARDWARE_ADDRESS, new StringBuffer(trNewAddressValue).append(COMMA).append(trHardwareAddress).toString());
												} else {
													stackEntry.put(LINUX_KW_HARDWARE_ADDRESS, trHardwareAddress);
												}
												stack.push(stackEntry);
											}
										}
									}
									/* handle other keyword */
									else {
										// Any other statement takes the rest after its first word
										// as value, so max-lease-time 7200 gives key
										// max-lease-time and value 7200; inside a scope it is
										// stored under that key, which is how fixed-address
										// reaches the host row.
										String trValue = tmpString.substring(tmpOptionString.length()).trim();
										/* check scope */
										if (stack.isEmpty()) {
											Object[] column = new Object[TABLE_DEFINITION[0].length];
											column[0] = fileName;
											column[14] = tmpOptionString;
											column[15] = trValue;
											column[16] = new Short(TRUE);
											msg[0].getDataVector().addElement(column);
											foundRecord = true;
										} else {
											HashMap stackEntry = (HashMap) stack.pop();
											if (stackEntry.containsKey(tmpOptionString)) {
												String trnewValue = (String) stackEntry.get(tmpOptionString);
												stackEntry.put(tmpOptionString, new StringBuffer(trnewValue).append(COMMA).append(trValue).toString());
											} else {
												stackEntry.put(tmpOptionString, trValue);
											}
											stack.push(stackEntry);
										}
									}
								}
							}
						}
					}
				}
				if (!foundRecord) {
					Object[] column = new Object[TABLE_DEFINITION[0].length];
					column[0] = fileName;
					column[16] = new Short(TRUE);
					msg[0].getDataVector().addElement(column);
					logMessage("HCVHC0029W", COMMON_MESSAGE_CATALOG, "The file {0} exists but does not contain any valid data.", new Object[] { fileName });
				}
			} else {
				Object[] column = new Object[TABLE_DEFINITION[0].length];
				column[0] = fileName;
				column[16] = new Short(FALSE);
				msg[0].getDataVector().addElement(column);
				logMessage("HCVHC0011W", COMMON_MESSAGE_CATALOG, "File {0} does not exist.", new Object[] { fileName });
			}
		} catch (FileNotFoundException e) {
			stackTrace(e, this, METHOD_NAME);
			throw new LocalizedException("HCVHC0001E", COMMON_MESSAGE_CATALOG, "An error occurred opening the file {0}.", new Object[] { fileName });
		} catch (IOException e) {
			stackTrace(e, this, METHOD_NAME);
			throw new LocalizedException("HCVHC0002E", COMMON_MESSAGE_CATALOG, "An error occurred reading the file {0}.", new Object[] { fileName });
		} finally {
			try {
				if (br != null) {
					br.close();
				}
			} catch (Exception ee) {
			}
			exit(this, METHOD_NAME);
		}
	}

	/**
	 * This method is a manager for parsing DHCP configuration files on Hp-ux.
	 * 
	 * @param configFile
	 * @param msg
	 * @throws LocalizedException
	 */
	private void parseHpUxConfigFile(String configFile, Message[] msg) throws LocalizedException {
		// Chooses the HP-UX reader by path. With null all three default files are read in turn,
		// each adding its own rows to msg[0]; a path equal to the bootptab or dhcpv6tab default
		// goes to that reader, and any other non-empty path is read as dhcptab, while an empty
		// string reads nothing.
		final String METHOD_NAME = "parseHpUxConfigFile()";

		entry(this, METHOD_NAME);

		// Parse all default files when no file is given.
		if (configFile == null) {
			parseDhcptab(DEFAULT_CONFIG_FILES_HPUX[0], msg);
			parseBootptab(DEFAULT_CONFIG_FILES_HPUX[1], msg);
			parseDhcpv6tab(DEFAULT_CONFIG_FILES_HPUX[2], msg);
		} else if (configFile != null && configFile.length() > 0) {
			if (configFile.equals(DEFAULT_CONFIG_FILES_HPUX[1])) {
				parseBootptab(DEFAULT_CONFIG_FILES_HPUX[1], msg);
			} else if (configFile.equals(DEFAULT_CONFIG_FILES_HPUX[2])) {
				parseDhcpv6tab(DEFAULT_CONFIG_FILES_HPUX[2], msg);
			} else {
				parseDhcptab(configFile, msg);
			}
		}
		exit(this, METHOD_NAME);
	}

	/**
	 * This method reads contents of a dhcp configuration file in Hp-ux
	 * 
	 * @param fileName
	 * @param msg
	 * @throws LocalizedException
	 */
	private ArrayList readHpUxConfFile(String fileName, Message[] msg) throws LocalizedException {
		// Turns a file into logical records, one per line unless continued, and returns them; when
		// the file is missing it adds a row with FILE_EXIST 0 and returns null, which each caller
		// treats as the end of its work.
		final String METHOD_NAME = "readHpUxConfFile()";

		BufferedReader br = null;

		ArrayList fileLines = new ArrayList();

		entry(this, METHOD_NAME);

		try {
			String line = null;
			File config = new File(fileName);
			StringBuffer sbuff = new StringBuffer();

			// check if dhcp configuration file exists.
			if (config.exists()) {
				br = new BufferedReader(new FileReader(fileName));

				while ((line = br.readLine()) != null) {
					line = line.trim();
					if (line.length() == 0 || line.startsWith(HASH)) {
						continue;
					}

					String newLine = null;

					/*
					 * Strip a trailing comment that is not within quotation marks.
					 */
					if (line.indexOf(HASH) > 0) {
						line = processHash(line).trim();
					}

					// Read after the comment is cut, so a record line with a trailing comment is
					// judged by what comes before the '#'.
					char checkFileType = line.charAt(line.length() - 1);

					/*
					 * Lines of /etc/dhcpv6tab end with ; and lines of the other files end with :, unless continued with a backslash.
					 */
					if (fileName.equalsIgnoreCase(DEFAULT_CONFIG_FILES_HPUX[2])) {
						if (checkFileType != '\\' && checkFileType != ';') {
							logMessage("HCVHC0028W", COMMON_MESSAGE_CATALOG, "An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}.", new Object[] { fileName, line });
							continue;
						}
					} else if (checkFileType != '\\' && checkFileType != ':') {
						logMessage("HCVHC0028W", COMMON_MESSAGE_CATALOG, "An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}.", new Object[] { fileName, line });
						continue;
					}

					// Process SLASH
					if (line.indexOf(SLASH) > 0) {
						if (line.endsWith(SLASH)) {
							line = line.substring(0, line.length() - 1);
							while (line.endsWith(SLASH)) {
								line = line.substring(0, line.length() - 1);
							}
						}
						newLine = processSlash(fileName, line).trim();
						// processSlash returns an empty string for a line it rejects; that line is
						// dropped but the pending record stays open.
						if (newLine.length() == 0)
							continue;
						else
							sbuff.append(newLine);
					}

					else {
						// A line without a backslash is appended and closes the record, so a:\
						// followed by b: gives the single record a:b:.
						sbuff.append(line);
						fileLines.add(sbuff.toString());
						sbuff = new StringBuffer();
					}
				}
				// A record still open when the file ends is kept as it stands.
				if (sbuff.length() > 0) {
					if (line != null) {
						sbuff.append(line);
					}
					fileLines.add(sbuff.toString());
					sbuff = new StringBuffer();
				}
			}

			else {
				fileLines = null;
				logMessage("HCVHC0011W", COMMON_MESSAGE_CATALOG, "File {0} does not exist.", new Object[] { fileName });

				Object[] column = new Object[TABLE_DEFINITION[0].length];
				column[0] = fileName;
				column[16] = new Short(FALSE);
				msg[0].getDataVector().addElement(column);
			}
		} catch (FileNotFoundException e) {
			stackTrace(e, this, METHOD_NAME);
			throw new LocalizedException("HCVHC0001E", COMMON_MESSAGE_CATALOG, "An error occurred opening the file {0}.", new Object[] { fileName });
		} catch (IOException e) {
			stackTrace(e, this, METHOD_NAME);
			throw new LocalizedException("HCVHC0002E", COMMON_MESSAGE_CATALOG, "An error occurred reading the file {0}.", new Object[] { fileName });
		} finally {
			// The trace exit is logged before the reader is closed, and a failure to close is
			// ignored.
			exit(this, METHOD_NAME);
			try {
				if (br != null) {
					br.close();
				}
			} catch (Exception e) {
			}
		}

		return fileLines;
	}

	/**
	 * This method checks whether a field has a valid layout of double quotes, parentheses and = signs. An = within double quotes is not
	 * treated as a separator.
	 * 
	 * @param line
	 *            input field
	 * @param separator
	 *            field separator
	 * @return boolean true processed without error false with format error
	 */

	private boolean processLine(String line, String separator) {
		// Returns false at once for a field with a single double quote, a leading '=', a quote
		// before the first '=', or, when there are no quotes, a backslash after the first
		// character or a trailing '='. It then walks the tokens around '=', quotes and
		// parentheses, rejecting a further '=' outside quotes unless a '(' is still open, and
		// rejecting quotes left open.
		final String METHOD_NAME = "processLine()";
		entry(this, METHOD_NAME);

		boolean retVal = true;
		int firstQuoteIndex = line.indexOf(DOUBLE_QUOTE);
		int lastQuoteIndex = line.lastIndexOf(DOUBLE_QUOTE);
		int indexEqual = line.indexOf(ASSIGN);
		int backSlashIndex = line.indexOf(SLASH);
		int quoteFlag = 0;
		int openQuotes = 0;
		int eliminateCount = 0;
		int closedQuoteFlag = 0;

		if (((firstQuoteIndex > -1 && lastQuoteIndex - firstQuoteIndex == 0)) || (indexEqual == 0) || (firstQuoteIndex > -1 && (firstQuoteIndex < indexEqual)) || (firstQuoteIndex == -1 && (backSlashIndex > 0 || line.endsWith(ASSIGN)))) {
			return false;
		}

		int backQuoteCount = -1;
		int equalInParentheses = -1;
		int assignedCount = -1;
		/* tokenize on = and double quotes */
		StringBuffer sbuff = new StringBuffer(ASSIGN);
		/* add parentheses */
		sbuff.append(DOUBLE_QUOTE).append(BRACKET_OPEN).append(BRACKET_CLOSE);
		StringTokenizer st = new StringTokenizer(line, sbuff.toString(), true);
		// col numbers every token, including whitespace-only ones that are otherwise ignored, so
		// two '=' with only spaces between them are not next to each other in col.
		int col = 0;
		while (st.hasMoreTokens()) {
			String tmpToken = st.nextToken().trim();
			if (tmpToken.length() != 0) {
				if (tmpToken.equals(BRACKET_OPEN)) {
					if (eliminateCount == 0)
						eliminateCount += 1;
					else {
						eliminateCount -= 1;
					}
				} else if (tmpToken.equals(BRACKET_CLOSE)) {
					if (closedQuoteFlag == 0)
						closedQuoteFlag += 1;
					else {
						closedQuoteFlag -= 1;
						openQuotes = 0;
					}
				} else if (tmpToken.equals(DOUBLE_QUOTE)) {
					if (quoteFlag == 0) {
						quoteFlag += 1;
					} else {
						quoteFlag -= 1;
						openQuotes = 0;
					}
					backQuoteCount = col;
				}
				/* Assigned and no Assigned handles the Spaces */
				else if (tmpToken.equals(ASSIGN)) {
					// Two '=' tokens next to each other outside quotes, as in a==b, fail at once.
					if (quoteFlag == 0 && (col - assignedCount == 1)) {
						return false;
					}
					// A later '=' outside quotes fails when no '(' is left open: a=b=c fails at
					// its second '=', while a=(b=c) passes because one '(' has been seen and no
					// ')'.
					if (col - assignedCount > 0 && quoteFlag == 0 && assignedCount > equalInParentheses) {
						if (eliminateCount == closedQuoteFlag) {
							return false;
						}
					}
					// An '=' inside quotes is counted and the count cleared when the quote closes,
					// so a="x=y" passes.
					if (quoteFlag != 0) {
						openQuotes += 1;
					}
					assignedCount = col;
				}

			}
			col += 1;
		}
		// Ending just with DOUBLE_QUOTE mark
		if (quoteFlag != 0) {
			retVal = false;
			return retVal;
		}

		// In case error message when openQuotes != 0 and no double quote
		if (openQuotes != 0 && quoteFlag == 0) {
			return false;
		}

		exit(this, METHOD_NAME);
		return retVal;
	}

	/**
	 * This method checks the line to see if it is a valid BACKSLASH separated line. Within double quotes any \ is part of the line and outside of double
	 * quote a non-matched \ maked the line invalid.
	 * 
	 * @param fileName
	 *            file name
	 * @param line
	 *            input line
	 * @return the processed line, or an empty string if the line is not valid
	 */
	private String processSlash(String fileName, String line) {
		// Splits the line at backslashes and quotes, trims each piece, drops empty ones and
		// rejoins them without spaces, so x \ y becomes x\y. A backslash outside quotes is counted
		// and the count cleared when a quote closes; if any count is left the line is reported and
		// an empty string returned, so tag="a\b" passes and tag=a\b is rejected.
		StringBuffer sbuff = new StringBuffer();
		String oldLine = line;
		StringTokenizer st = new StringTokenizer(line, SLASH + DOUBLE_QUOTE, true);
		int quoteFlag = 0;
		int eliminateCount = 0;
		String retLine;

		final String METHOD_NAME = "processSlash()";
		entry(this, METHOD_NAME);

		int numOfToken = 0;
		while (st.hasMoreTokens()) {
			line = st.nextToken().trim();
			if (line.length() != 0) {
				/* check if it has been matched in between quotes */
				if (line.equals(DOUBLE_QUOTE)) {
					if (quoteFlag == 0) {
						quoteFlag += 1;
					} else {
						quoteFlag -= 1;
						eliminateCount = 0;
					}

				}
				/* if backslash is outside quotes then it is earmarked incase they don't match */
				if (line.equals(SLASH) && quoteFlag == 0) {
					eliminateCount += 1;
				}
				sbuff.append(line);
			}
			numOfToken += 1;
		}
		/* if eliminateCount is NOT zero -> a backslash outside quotes was left over */
		if (eliminateCount != 0) {
			sbuff.append(line);
			logMessage("HCVHC0028W", COMMON_MESSAGE_CATALOG, "An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}.", new Object[] { fileName, oldLine });
			exit(this, METHOD_NAME);
			retLine = "";
		} else {
			retLine = sbuff.toString();
		}
		return retLine;
	}

	/**
	 * This method removes a HASH comment that is not within quotation marks.
	 * 
	 * @param line
	 *            input line
	 * @return String processed line
	 */
	private String processHash(String line) {
		final String METHOD_NAME = "processHash()";
		entry(this, METHOD_NAME);

		StringBuffer sbuff = new StringBuffer();
		StringTokenizer st = new StringTokenizer(line, HASH + DOUBLE_QUOTE, true);
		int quoteFlag = 0;
		int numOfToken = 0;

		while (st.hasMoreTokens()) {
			line = st.nextToken().trim();
			if (line.length() != 0) {
				/* check if it has been matched in between quotes */
				if (line.equals(DOUBLE_QUOTE)) {
					if (quoteFlag == 0) {
						quoteFlag += 1;
					} else {
						quoteFlag -= 1;
					}
				} else if (line.equals(HASH) && quoteFlag == 0) {
					exit(this, METHOD_NAME);
					return sbuff.toString();
				}
				sbuff.append(line);
			}
			numOfToken += 1;
		}

		exit(this, METHOD_NAME);
		return sbuff.toString();
	}

	/**
	 * This method parses /etc/bootptab to get contents from it.
	 * 
	 * @param fileName
	 * @param msg
	 */

	private void parseBootptab(String fileName, Message[] msg) throws LocalizedException {
		// Each record describes one host: fields split at ':', where the first bare field is the
		// host name, ht, ha and ip go to their own keys, and every other field is stored as a key
		// slot followed by a value slot numbered from 0 in n. After each record
		// insertRecordFromBootptab writes its rows, and the map and n are reset.
		final String METHOD_NAME = "parseBootptab()";

		entry(this, METHOD_NAME);

		ArrayList fileLines;

		// read lines from dhcp configuration file
		fileLines = readHpUxConfFile(fileName, msg);

		if (fileLines == null) {
			return;
		}

		String line = null;
		int n = -1;
		Object contentKey = null;
		String contentValue = null;

		boolean foundRecord = false;

		HashMap contents = new HashMap();

		for (int i = 0; i < fileLines.size(); i++) {

			line = ((String) fileLines.get(i)).trim();

			if (line == null || line.length() < 0) {
				continue;
			}

			// Colons come back as tokens so that a colon inside quotes can be put back into its
			// field below.
			StringTokenizer st = new StringTokenizer(line, COLON, true);

			// true once the host name of this line has been stored
			boolean hostNameStored = false;

			while (st.hasMoreTokens()) {
				String oldLine = st.nextToken().trim();

				if (oldLine.length() == 0) {
					continue;
				}

				StringBuffer sb = new StringBuffer();
				sb.append(oldLine);

				int quotePos = oldLine.indexOf(DOUBLE_QUOTE);
				int secondQuotePos = oldLine.lastIndexOf(DOUBLE_QUOTE);

				// if a token holds only 1st part of " it needs to append more tokens till
				// " reach in pair
				if (quotePos > -1 && quotePos == secondQuotePos && st.hasMoreTokens()) {

					while (quotePos > -1 && quotePos == secondQuotePos && st.hasMoreTokens()) {
						String line2 = st.nextToken();

						oldLine = line2.trim();

						sb.append(oldLine);

						quotePos = sb.toString().indexOf(DOUBLE_QUOTE);

						secondQuotePos = line2.lastIndexOf(DOUBLE_QUOTE);

						if (secondQuotePos == -1) {
							secondQuotePos = quotePos;

						}
					}
				}
				// If there is a token that is only ":"
				else if (oldLine.equals(COLON)) {
					continue;
				}

				String temp = sb.toString();

				// A field that fails processLine is reported and skipped; the rest of the record
				// is still read.
				boolean b = processLine(temp, COLON);

				if (!b) {
					logMessage("HCVHC0028W", COMMON_MESSAGE_CATALOG, "An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}.", new Object[] { fileName, temp });
					continue;
				}

				// Drops a colon left at the end of a joined field.
				if (temp.endsWith(COLON)) {
					temp = temp.substring(0, temp.length() - 1);
				}

				contentKey = null;
				contentValue = null;

				// keyword and value are separated by sign =
				int keyword_value = temp.indexOf(ASSIGN);


				// a field cannot start with =
				if (keyword_value == 0) {
					logMessage("HCVHC0028W", COMMON_MESSAGE_CATALOG, "An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}.", new Object[] { fileName, temp });
					continue;
				}

				// If phrase keyword=value.
				else if (keyword_value > 0) {

					contentKey = temp.substring(0, keyword_value).trim();

					contentValue = temp.substring(keyword_value + 1).trim();

				}
				// If there is no explict keyword to this content.
				else {
					contentKey = temp;
				}

				// If the content is ht.
				if (contentKey != null && ((String) contentKey).equalsIgnoreCase(BOOTPTAB_HT)) {
					contents.put(BOOTPTAB_HT, contentValue);

				}
				// If the content is ha
				else if (contentKey != null && ((String) contentKey).equalsIgnoreCase(BOOTPTAB_HA)) {
					contents.put(BOOTPTAB_HA, contentValue);
				}
				// If the content is ip.
				else if (contentKey != null && ((String) contentKey).equalsIgnoreCase(BOOTPTAB_IP)) {
					contents.put(BOOTPTAB_IP, contentValue);
				}
				// If only a keyword exists.
				else if (contentKey != null && ((String) contentKey).length() > 0 && contentValue == null) {
					// The first bare keyword of a line is the host name
					if (!hostNameStored) {
						contents.put(HOST_NAME, contentKey);
						hostNameStored = true;
					} else {
						n++;
						contents.put(new Integer(n), contentKey);
						n++;
						contents.put(new Integer(n), null);
					}
				}
				// keyword with value
				else {

					if (contentKey != null && ((String) contentKey).length() > 0) {
						n++;
						contents.put(new Integer(n), contentKey);
					}

					if (contentValue != null && contentValue.length() > 0) {
						n++;
						contents.put(new Integer(n), contentValue);
					}
				}

			}

			// A record that stored anything is written at once; resetting n to -1 and the map
			// keeps one record's slots out of the next.
			if (contents.size() > 0) {
				insertRecordFromBootptab(contents, n, fileName, msg);
				foundRecord = true;
				n = -1;
				contents = new HashMap();
			}

		}

		// A file with records but none valid, or with none at all, still gives one row with
		// FILE_EXIST 1.
		if (!foundRecord) {
			logMessage("HCVHC0029W", COMMON_MESSAGE_CATALOG, "The file {0} exists but does not contain any valid data.", new Object[] { fileName });

			Object[] column = new Object[TABLE_DEFINITION[0].length];
			column[0] = fileName;
			column[16] = new Short(TRUE);
			msg[0].getDataVector().addElement(column);
		}

		exit(this, METHOD_NAME);
	}

	/*
	 * insert the content and value of bootptab to message
	 */
	void insertRecordFromBootptab(HashMap contents, int n, String fileName, Message[] msg) {
		// HOST_NAME and the three tag strings are read from the same map as the Integer slots but
		// can never be mistaken for them.
		String hostName = (String) contents.get(HOST_NAME);
		String hardWareTp = (String) contents.get(BOOTPTAB_HT);
		String hardWareAddress = (String) contents.get(BOOTPTAB_HA);
		String iPAddress = (String) contents.get(BOOTPTAB_IP);

		Object contentKey = null;
		String contentValue = null;

		final String METHOD_NAME = "insertRecordFromBootptab()";
		entry(this, METHOD_NAME);

		// Writes one row per pair, a = 0, 2, ..., n, and with no pairs (n == -1) one row. Every
		// row repeats the host name, ht, ha and ip. Empty host fields stay null.
		for (int a = 0; a <= n || a == 0; a = a + 2) {
			// Collected all data from one line of the content into one object
			Object[] dhcpRecord = new Object[TABLE_DEFINITION[0].length];
			dhcpRecord[0] = fileName;
			dhcpRecord[16] = new Short(TRUE);

			// With slots 0 bf, 1 boot, 2 hd, 3 /tftp and n = 3 this reads bf and boot for the
			// first row, then hd and /tftp for the second.
			contentKey = (String) contents.get(new Integer(a));

			contentValue = (String) contents.get(new Integer(a + 1));

			if (hostName != null && hostName.length() > 0) {
				dhcpRecord[10] = hostName;
			}

			if (hardWareTp != null && hardWareTp.length() > 0) {
				dhcpRecord[11] = hardWareTp;
			}

			if (hardWareAddress != null && hardWareAddress.length() > 0) {
				dhcpRecord[12] = hardWareAddress;
			}

			if (iPAddress != null && iPAddress.length() > 0) {
				dhcpRecord[13] = iPAddress;
			}

			// A key whose value slot is null, from a bare field, fills only CONFIG_PARAMETER; an
			// empty string in either slot is left out.
			if (contentKey != null && ((String) contentKey).length() > 0 && contentValue == null) {
				dhcpRecord[14] = contentKey;
			} else {
				if (contentKey != null && ((String) contentKey).length() > 0) {
					dhcpRecord[14] = contentKey;
				}

				if (contentValue != null && contentValue.length() > 0) {
					dhcpRecord[15] = contentValue;
				}
			}
			msg[0].getDataVector().addElement(dhcpRecord);
		}

		exit(this, METHOD_NAME);
	}

	/**
	 * This method parses /etc/dhcptab to get contents from it.
	 * 
	 * @param fileName
	 * @param msg
	 */

	private void parseDhcptab(String fileName, Message[] msg) throws LocalizedException {
		// Each record must start with one of the four section tags; its fields, split at ':', give
		// a class name, a subnet mask and range bounds kept under string keys, while other fields
		// are stored as numbered key and value slots that insertRecordFromDhcptab turns into rows.
		// Lines that start with anything else are reported.
		final String METHOD_NAME = "parseDhcptab()";

		entry(this, METHOD_NAME);

		ArrayList fileLines;

		// read lines from dhcp configuration file
		fileLines = readHpUxConfFile(fileName, msg);

		if (fileLines == null) {
			return;
		}

		String line = null;
		int n = -1;
		Object contentKey = null;
		String contentValue = null;
		boolean foundRecord = false;

		HashMap contents = new HashMap();

		for (int i = 0; i < fileLines.size(); i++) {

			line = ((String) fileLines.get(i)).trim();

			if (line == null || line.length() < 0) {
				continue;
			} else if (line.toUpperCase().startsWith(DHCPTAB_NEGLECT_TAGS[0]) || line.toUpperCase().startsWith(DHCPTAB_NEGLECT_TAGS[1]) || line.toUpperCase().startsWith(DHCPTAB_KEYWORD_NAMES[0]) || line.toUpperCase().startsWith(DHCPTAB_KEYWORD_NAMES[1])) {
				// The text before the first ':', upper-cased, is the record's tag; if that text
				// appears twice in the record, the record is rejected.
				String tag = line.substring(0, line.indexOf(COLON)).toUpperCase();

				if (line.toUpperCase().indexOf(tag) != line.toUpperCase().lastIndexOf(tag)) {
					logMessage("HCVHC0028W", COMMON_MESSAGE_CATALOG, "An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}.", new Object[] { fileName, line });
					continue;
				}

				int[] tagPos = new int[4];

				// Finding another section tag past position 0 means two sections run together, so
				// the record is rejected whole: DHCP_POOL_GROUP:...:DHCP_DEVICE_GROUP:... gives no
				// row.
				tagPos[0] = line.toUpperCase().indexOf(DHCPTAB_NEGLECT_TAGS[0]);

				tagPos[1] = line.toUpperCase().indexOf(DHCPTAB_NEGLECT_TAGS[1]);

				tagPos[2] = line.toUpperCase().indexOf(DHCPTAB_KEYWORD_NAMES[0]);

				tagPos[3] = line.toUpperCase().indexOf(DHCPTAB_KEYWORD_NAMES[1]);

				if ((tagPos[0] > -1) && (tagPos[1] > 0 || tagPos[2] > 0 || tagPos[3] > 0)) {
					logMessage("HCVHC0028W", COMMON_MESSAGE_CATALOG, "An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}.", new Object[] { fileName, line });
					continue;
				} else if ((tagPos[1] > -1) && (tagPos[0] > 0 || tagPos[2] > 0 || tagPos[3] > 0)) {
					logMessage("HCVHC0028W", COMMON_MESSAGE_CATALOG, "An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}.", new Object[] { fileName, line });
					continue;
				} else if ((tagPos[2] > -1) && (tagPos[0] > 0 || tagPos[1] > 0 || tagPos[3] > 0)) {
					logMessage("HCVHC0028W", COMMON_MESSAGE_CATALOG, "An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}.", new Object[] { fileName, line });
					continue;
				} else if ((tagPos[3] > -1) && (tagPos[0] > 0 || tagPos[1] > 0 || tagPos[2] > 0)) {
					logMessage("HCVHC0028W", COMMON_MESSAGE_CATALOG, "An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}.", new Object[] { fileName, line });
					continue;
				} else {
					line = line.trim();

					StringTokenizer st = new StringTokenizer(line, COLON, true);

					while (st.hasMoreTokens()) {
						String oldLine = st.nextToken().trim();

						if (oldLine.length() == 0) {
							continue;
						}


						StringBuffer sb = new StringBuffer();
						sb.append(oldLine);

						int firstDoubleQuoteMarkPos = oldLine.indexOf(DOUBLE_QUOTE);
						int secondDoubleQuoteMarkPos = oldLine.lastIndexOf(DOUBLE_QUOTE);

						// if a token holds only 1st part of " it needs to append more tokens till
						// " reach in pair
						if (firstDoubleQuoteMarkPos > -1 && firstDoubleQuoteMarkPos == secondDoubleQuoteMarkPos && st.hasMoreTokens()) {

							// Same quote joining as in parseBootptab, so a colon inside quotes
							// stays in its field.
							while (firstDoubleQuoteMarkPos > -1 && firstDoubleQuoteMarkPos == secondDoubleQuoteMarkPos && st.hasMoreTokens()) {
								String line2 = st.nextToken();

								oldLine = line2.trim();

								sb.append(oldLine);

								firstDoubleQuoteMarkPos = sb.toString().indexOf(DOUBLE_QUOTE);

								secondDoubleQuoteMarkPos = line2.lastIndexOf(DOUBLE_QUOTE);

								if (secondDoubleQuoteMarkPos == -1) {
									secondDoubleQuoteMarkPos = firstDoubleQuoteMarkPos;

								}
							}
						}
						// If there is a token that is only ":"
						else if (oldLine.equals(COLON)) {
							continue;
						}

						String temp = sb.toString();

						boolean b = processLine(temp, COLON);

						if (!b) {
							logMessage("HCVHC0028W", COMMON_MESSAGE_CATALOG, "An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}.", new Object[] { fileName, temp });
							continue;
						}

						// If the key phrase
						if (temp.equalsIgnoreCase(DHCPTAB_NEGLECT_TAGS[0]) || temp.equalsIgnoreCase(DHCPTAB_NEGLECT_TAGS[1])) {
							continue;
						}

						contentKey = null;
						contentValue = null;

						// keyword and value are separated by sign =
						int keyword_value = temp.indexOf(ASSIGN);



						// a field cannot start with =
						if (keyword_value == 0) {
							logMessage("HCVHC0028W", COMMON_MESSAGE_CATALOG, "An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}.", new Object[] { fileName, temp });
							continue;
						}

						// If phrase keyword=value.
						else if (keyword_value > 0) {

							contentKey = temp.substring(0, keyword_value).trim();

							contentValue = temp.substring(keyword_value + 1).trim();
						}
						// If there is no explict keyword to this content.
						else {
							contentKey = temp;
						}

						// The value of pool-name or class-name becomes the class name.
						if (contentKey != null && (((String) contentKey).equals(DHCPTAB_TAG_NAMES[0]) || ((String) contentKey).equals(DHCPTAB_TAG_NAMES[1]))) {
							// pool-name or class-name is matched with exact case, and the last one
							// in a record sets CLASS_NAME.
							contents.put(CLASS_NAME, contentValue);

						}
						// A settings section keyword itself becomes the class name.
						else if (contentKey != null && (((String) contentKey).equalsIgnoreCase(DHCPTAB_KEYWORD_NAMES[0]) || ((String) contentKey).equalsIgnoreCase(DHCPTAB_KEYWORD_NAMES[1]))) {
							// A bare DHCP_DEFAULT_CLIENT_SETTINGS or DHCP_SERVER_SETTINGS field,
							// matched in any case, makes the tag itself the class name.
							contents.put(CLASS_NAME, contentKey);
						}
						// If the content is subnet-mask.
						else if (contentKey != null && ((String) contentKey).equals(DHCPTAB_SUBNET_MASK)) {
							contents.put(DHCPTAB_SUBNET_MASK, contentValue);
						}
						// If the content is ranage start.
						else if (contentKey != null && ((String) contentKey).equals(DHCPTAB_SUBNET_RANGE_START)) {
							contents.put(DHCPTAB_SUBNET_RANGE_START, contentValue);
						}
						// If the content is ranage end.
						else if (contentKey != null && ((String) contentKey).equals(DHCPTAB_SUBNET_RANGE_END)) {
							contents.put(DHCPTAB_SUBNET_RANGE_END, contentValue);
						}
						// If keyword and value both exist or only key exist (keyword + NULL).
						else if (contentKey != null && ((String) contentKey).length() > 0) {
							// Every other field takes a key slot and a value slot, the value slot
							// null for a bare field, so n is odd after each field.
							n++;
							contents.put(new Integer(n), contentKey);
							if (contentValue != null && contentValue.length() > 0) {
								n++;
								contents.put(new Integer(n), contentValue);
							}
							// When line in the content is key + " " only.
							else {
								n++;
								contents.put(new Integer(n), null);
							}
						}
					}

					if (contents.size() > 0) {
						insertRecordFromDhcptab(contents, n, fileName, msg);
						foundRecord = true;
						n = -1;
						contents = new HashMap();
					}
				}
			} else {
				logMessage("HCVHC0028W", COMMON_MESSAGE_CATALOG, "An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}.", new Object[] { fileName, line });
			}

		}

		if (!foundRecord) {

			logMessage("HCVHC0029W", COMMON_MESSAGE_CATALOG, "The file {0} exists but does not contain any valid data.", new Object[] { fileName });

			Object[] column = new Object[TABLE_DEFINITION[0].length];
			column[0] = fileName;
			column[16] = new Short(TRUE);
			msg[0].getDataVector().addElement(column);
		}

		exit(this, METHOD_NAME);
	}

	/*
	 * insert the content and value of dhcptab to message
	 */
	void insertRecordFromDhcptab(HashMap contents, int n, String fileName, Message[] msg) {
		final String METHOD_NAME = "insertRecordFromDhcptab()";

		entry(this, METHOD_NAME);

		// With n at -1 a single row carries only the section columns; otherwise one row is written
		// per slot pair, a = 0, 2 up to n, each repeating the class name, range and mask.
		String className = (String) contents.get(CLASS_NAME);
		String subnetMask = (String) contents.get(DHCPTAB_SUBNET_MASK);
		String startSubnetRange = (String) contents.get(DHCPTAB_SUBNET_RANGE_START);
		String endSubnetRange = (String) contents.get(DHCPTAB_SUBNET_RANGE_END);
		Object contentKey = null;
		String contentValue = null;

		if (n != -1) {
			for (int a = 0; a <= n; a = a + 2) {

				Object[] dhcpRecord = new Object[TABLE_DEFINITION[0].length];
				dhcpRecord[0] = fileName;
				dhcpRecord[16] = new Short(TRUE);

				contentKey = (String) contents.get(new Integer(a));

				contentValue = (String) contents.get(new Integer(a + 1));

				if (className != null) {
					dhcpRecord[8] = className;
				}

				if (startSubnetRange != null && endSubnetRange != null) {
					dhcpRecord[7] = new StringBuffer(startSubnetRange).append(HYPHEN).append(endSubnetRange).toString();
				}

				if (subnetMask != null) {
					dhcpRecord[6] = subnetMask;
				}

				if (contentKey != null) {
					dhcpRecord[14] = contentKey;
				}

				if (contentValue != null) {
					dhcpRecord[15] = contentValue;
				}

				msg[0].getDataVector().addElement(dhcpRecord);
			}
		} else {
			Object[] dhcpRecord = new Object[TABLE_DEFINITION[0].length];
			dhcpRecord[0] = fileName;
			dhcpRecord[16] = new Short(TRUE);

			if (className != null) {
				dhcpRecord[8] = className;
			}

			if (startSubnetRange != null && endSubnetRange != null) {
				dhcpRecord[7] = new StringBuffer(startSubnetRange).append(HYPHEN).append(endSubnetRange).toString();
			}

			if (subnetMask != null) {
				dhcpRecord[6] = subnetMask;
			}

			msg[0].getDataVector().addElement(dhcpRecord);
		}

		exit(this, METHOD_NAME);
	}

	/**
	 * This method parses /etc/dhcpv6tab to get contents from it.
	 * 
	 * @param fileName
	 * @param msg
	 */

	private void parseDhcpv6tab(String fileName, Message[] msg) throws LocalizedException {
		// Works like parseDhcptab with ';' as field separator, seven section tags, and '->'
		// accepted as key and value separator in a field without '='. Class name, subnet prefix
		// and address pool are kept under string keys, and other fields become numbered slot pairs
		// for insertRecordFromDhcpv6tab.
		final String METHOD_NAME = "parseDhcpv6tab()";

		entry(this, METHOD_NAME);

		ArrayList fileLines;

		// read lines from dhcp configuration file
		fileLines = readHpUxConfFile(fileName, msg);

		if (fileLines == null) {
			return;
		}

		String line = null;
		int n = -1;
		Object contentKey = null;
		String contentValue = null;
		boolean foundRecord = false;

		HashMap contents = new HashMap();

		for (int i = 0; i < fileLines.size(); i++) {

			line = ((String) fileLines.get(i)).trim();

			if (line == null || line.length() < 0) {
				continue;
			} else if (line.toUpperCase().startsWith(DHCPV6TAB_NEGLECT_TAGS[0]) || line.toUpperCase().startsWith(DHCPV6TAB_NEGLECT_TAGS[1]) || line.toUpperCase().startsWith(DHCPV6TAB_NEGLECT_TAGS[2]) || line.toUpperCase().startsWith(DHCPV6TAB_NEGLECT_TAGS[3]) || line.toUpperCase().startsWith(DHCPV6TAB_NEGLECT_TAGS[4]) || line.toUpperCase().startsWith(DHCPV6TAB_NEGLECT_TAGS[5]) || line.toUpperCase().startsWith(DHCPV6TAB_NEGLECT_TAGS[6])) {
				// The text before the first ';', upper-cased, is the tag; it must appear only once
				// in the record.
				String tag = line.substring(0, line.indexOf(SEMICOLON)).toUpperCase();

				if (line.toUpperCase().indexOf(tag) != line.toUpperCase().lastIndexOf(tag)) {
					logMessage("HCVHC0028W", COMMON_MESSAGE_CATALOG, "An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}.", new Object[] { fileName, line });
					continue;
				}

				// As in dhcptab, a second section tag past position 0 rejects the whole record.
				int[] tagPos = new int[DHCPV6TAB_NEGLECT_TAGS.length];

				tagPos[0] = line.toUpperCase().indexOf(DHCPV6TAB_NEGLECT_TAGS[0]);

				tagPos[1] = line.toUpperCase().indexOf(DHCPV6TAB_NEGLECT_TAGS[1]);

				tagPos[2] = line.toUpperCase().indexOf(DHCPV6TAB_NEGLECT_TAGS[2]);

				tagPos[3] = line.toUpperCase().indexOf(DHCPV6TAB_NEGLECT_TAGS[3]);

				tagPos[4] = line.toUpperCase().indexOf(DHCPV6TAB_NEGLECT_TAGS[4]);

				tagPos[5] = line.toUpperCase().indexOf(DHCPV6TAB_NEGLECT_TAGS[5]);

				tagPos[6] = line.toUpperCase().indexOf(DHCPV6TAB_NEGLECT_TAGS[6]);

				if ((tagPos[0] > -1) && (tagPos[1] > 0 || tagPos[2] > 0 || tagPos[3] > 0 || tagPos[4] > 0 || tagPos[5] > 0 || tagPos[6] > 0)) {
					logMessage("HCVHC0028W", COMMON_MESSAGE_CATALOG, "An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}.", new Object[] { fileName, line });
					continue;
				} else if ((tagPos[1] > -1) && (tagPos[0] > 0 || tagPos[2] > 0 || tagPos[3] > 0 || tagPos[4] > 0 || tagPos[5] > 0 || tagPos[6] > 0)) {
					logMessage("HCVHC0028W", COMMON_MESSAGE_CATALOG, "An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}.", new Object[] { fileName, line });
					continue;
				} else if ((tagPos[2] > -1) && (tagPos[0] > 0 || tagPos[1] > 0 || tagPos[3] > 0 || tagPos[4] > 0 || tagPos[5] > 0 || tagPos[6] > 0)) {
					logMessage("HCVHC0028W", COMMON_MESSAGE_CATALOG, "An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}.", new Object[] { fileName, line });
					continue;
				} else if ((tagPos[3] > -1) && (tagPos[0] > 0 || tagPos[1] > 0 || tagPos[2] > 0 || tagPos[4] > 0 || tagPos[5] > 0 || tagPos[6] > 0)) {
					logMessage("HCVHC0028W", COMMON_MESSAGE_CATALOG, "An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}.", new Object[] { fileName, line });
					continue;
				} else if ((tagPos[4] > -1) && (tagPos[0] > 0 || tagPos[1] > 0 || tagPos[2] > 0 || tagPos[3] > 0 || tagPos[5] > 0 || tagPos[6] > 0)) {
					logMessage("HCVHC0028W", COMMON_MESSAGE_CATALOG, "An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}.", new Object[] { fileName, line });
					continue;
				} else if ((tagPos[5] > -1) && (tagPos[0] > 0 || tagPos[1] > 0 || tagPos[2] > 0 || tagPos[3] > 0 || tagPos[4] > 0 || tagPos[6] > 0)) {
					logMessage("HCVHC0028W", COMMON_MESSAGE_CATALOG, "An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}.", new Object[] { fileName, line });
					continue;
				} else if ((tagPos[6] > -1) && (tagPos[0] > 0 || tagPos[1] > 0 || tagPos[2] > 0 || tagPos[3] > 0 || tagPos[4] > 0 || tagPos[5] > 0)) {
					logMessage("HCVHC0028W", COMMON_MESSAGE_CATALOG, "An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}.", new Object[] { fileName, line });
					continue;
				} else {
					line = line.trim();

					StringTokenizer st = new StringTokenizer(line, SEMICOLON, true);

					while (st.hasMoreTokens()) {
						String oldLine = st.nextToken().trim();

						if (oldLine.length() == 0) {
							continue;
						}


						StringBuffer sb = new StringBuffer();
						sb.append(oldLine);

						int firstDoubleQuoteMarkPos = oldLine.indexOf(DOUBLE_QUOTE);
						int secondDoubleQuoteMarkPos = oldLine.lastIndexOf(DOUBLE_QUOTE);

						// if a token holds only 1st part of " it needs to append more tokens till
						// " reach in pair
						if (firstDoubleQuoteMarkPos > -1 && firstDoubleQuoteMarkPos == secondDoubleQuoteMarkPos && st.hasMoreTokens()) {

							while (firstDoubleQuoteMarkPos > -1 && firstDoubleQuoteMarkPos == secondDoubleQuoteMarkPos && st.hasMoreTokens()) {
								String line2 = st.nextToken();

								oldLine = line2.trim();

								sb.append(oldLine);

								firstDoubleQuoteMarkPos = sb.toString().indexOf(DOUBLE_QUOTE);

								secondDoubleQuoteMarkPos = line2.lastIndexOf(DOUBLE_QUOTE);

								if (secondDoubleQuoteMarkPos == -1) {
									secondDoubleQuoteMarkPos = firstDoubleQuoteMarkPos;

								}
							}
						}
						// If there is a token that is only ";"
						else if (oldLine.equals(SEMICOLON)) {
							continue;
						}

						String temp = sb.toString();

						boolean b = processLine(temp, SEMICOLON);

						if (!b) {
							logMessage("HCVHC0028W", COMMON_MESSAGE_CATALOG, "An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}.", new Object[] { fileName, temp });
							continue;
						}

						// If the key phrase
						if (temp.equalsIgnoreCase(DHCPV6TAB_NEGLECT_TAGS[0]) || temp.equalsIgnoreCase(DHCPV6TAB_NEGLECT_TAGS[1]) || temp.equalsIgnoreCase(DHCPV6TAB_NEGLECT_TAGS[2]) || temp.equalsIgnoreCase(DHCPV6TAB_NEGLECT_TAGS[3]) || temp.equalsIgnoreCase(DHCPV6TAB_NEGLECT_TAGS[4]) || temp.equalsIgnoreCase(DHCPV6TAB_NEGLECT_TAGS[5]) || temp.equalsIgnoreCase(DHCPV6TAB_NEGLECT_TAGS[6])) {
							continue;
						}

						contentKey = null;
						contentValue = null;

						// keyword and value are separated by sign =
						int keyword_value = temp.indexOf(ASSIGN);



						// Position of '->', consulted only when the field has no '='.
						int prefixEqualsToKeywordSign = temp.indexOf(ARROW);

						// a field cannot start with =
						if (keyword_value == 0) {
							logMessage("HCVHC0028W", COMMON_MESSAGE_CATALOG, "An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}.", new Object[] { fileName, temp });
							continue;
						}

						// If line is key phrase keyword=value.
						else if (keyword_value > 0) {

							contentKey = temp.substring(0, keyword_value).trim();

							contentValue = temp.substring(keyword_value + 1).trim();
						}

						// If line is key phrase keyword -> value
						else if (prefixEqualsToKeywordSign > 0) {
							// When the line ends with the prefix of -> only
							if (prefixEqualsToKeywordSign == temp.length() - 2) {
								logMessage("HCVHC0028W", COMMON_MESSAGE_CATALOG, "An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}.", new Object[] { fileName, temp });
								continue;
							}

							contentKey = temp.substring(0, prefixEqualsToKeywordSign - 1).trim();

							contentValue = temp.substring(prefixEqualsToKeywordSign + 2).trim();
						}
						// If there is no explict keyword to this content.
						else {

							contentKey = temp;
						}

						// The value of client-settings-name, pool-group-name, address-pool-name or vendor-class-id becomes the class name.
						if (contentKey != null && (((String) contentKey).equals(DHCPV6TAB_TAG_NAMES[0]) || ((String) contentKey).equals(DHCPV6TAB_TAG_NAMES[1]) || ((String) contentKey).equals(DHCPV6TAB_TAG_NAMES[2]) || ((String) contentKey).equals(DHCPV6TAB_TAG_NAMES[3]))) {
							contents.put(CLASS_NAME, contentValue);

						}

						// If the content is subnet-prefix.
						else if (contentKey != null && ((String) contentKey).equals(DHCPV6TAB_SUBNET_MASK)) {
							contents.put(DHCPV6TAB_SUBNET_MASK, contentValue);
						}
						// If the content is address-pool.
						else if (contentKey != null && ((String) contentKey).equals(DHCPV6TAB_SUBNET_RANGE)) {
							contents.put(DHCPV6TAB_SUBNET_RANGE, contentValue);
						}
						// If the content is address-pool-names, which holds more than one value.
						// -> key value key value
						else if (contentKey != null && ((String) contentKey).equals(DHCPV6TAB_ADDRESS_POOL_NAMES)) {
							// address-pool-names=p1 p2 stores slots 0 address-pool-names, 1 p1, 2
							// address-pool-names, 3 p2, giving two rows.
							StringTokenizer st1 = new StringTokenizer(contentValue);
							while (st1.hasMoreTokens()) {
								String poolName = st1.nextToken();
								n++;
								contents.put(new Integer(n), contentKey);
								n++;
								contents.put(new Integer(n), poolName.trim());
							}
						}
						// If keyword and value both exist or only key exist(keyword + NULL).
						else if (contentKey != null && ((String) contentKey).length() > 0) {
							// Other fields take a key slot and a value slot, null when the field
							// is bare, which keeps every key at an even number.
							n++;
							contents.put(new Integer(n), contentKey);
							if (contentValue != null && contentValue.length() > 0) {
								n++;
								contents.put(new Integer(n), contentValue);
							} else {
								n++;
								contents.put(new Integer(n), null);
							}
						}
					}

					if (contents.size() > 0) {
						insertRecordFromDhcpv6tab(contents, n, fileName, msg);
						foundRecord = true;
						n = -1;
						contents = new HashMap();
					}
				}
			} else {
				logMessage("HCVHC0028W", COMMON_MESSAGE_CATALOG, "An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}.", new Object[] { fileName, line });
			}

		}

		if (!foundRecord) {

			logMessage("HCVHC0029W", COMMON_MESSAGE_CATALOG, "The file {0} exists but does not contain any valid data.", new Object[] { fileName });

			Object[] column = new Object[TABLE_DEFINITION[0].length];
			column[0] = fileName;
			column[16] = new Short(TRUE);
			msg[0].getDataVector().addElement(column);
		}

		exit(this, METHOD_NAME);
	}

	/*
	 * Insert the values of dhcpv6tab to message
	 */
	void insertRecordFromDhcpv6tab(HashMap contents, int n, String fileName, Message[] msg) {
		final String METHOD_NAME = "parseDhcpv6tab()";

		entry(this, METHOD_NAME);

		// The class name, prefix and pool are read once and written unchanged, the pool to
		// SUBNET_RANGE and the prefix to SUBNET_MASK, in every row of the record.
		String className = (String) contents.get(CLASS_NAME);
		String subnetPrefix = (String) contents.get(DHCPV6TAB_SUBNET_MASK);
		String addressPool = (String) contents.get(DHCPV6TAB_SUBNET_RANGE);

		Object contentKey = null;
		String contentValue = null;

		// Every key gets a value slot, so n is odd whenever pairs exist, and a < n reaches each
		// pair. For example n = 3 gives a = 0 and 2. With no pairs (n == -1) the section still
		// yields one row with its class name, prefix and pool.
		for (int a = 0; a < n || a == 0; a = a + 2) {
			// Collecting all data from one line of the content into one object
			Object[] dhcpRecord = new Object[TABLE_DEFINITION[0].length];
			dhcpRecord[0] = fileName;
			dhcpRecord[16] = new Short(TRUE);

			contentKey = (String) contents.get(new Integer(a));

			contentValue = (String) contents.get(new Integer(a + 1));

			if (className != null) {
				dhcpRecord[8] = className;
			}

			if (addressPool != null) {
				dhcpRecord[7] = addressPool;
			}

			if (subnetPrefix != null) {
				dhcpRecord[6] = subnetPrefix;
			}

			// Keys and values are written as stored; a null value slot from a bare field leaves
			// CONFIG_VALUE empty.
			if (contentKey != null) {
				dhcpRecord[14] = contentKey;
			}

			if (contentValue != null) {
				dhcpRecord[15] = contentValue;
			}

			msg[0].getDataVector().addElement(dhcpRecord);
		}

		exit(this, METHOD_NAME);
	}
}
