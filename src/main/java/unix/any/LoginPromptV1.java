/*
 * Collects the login banner text shown for local, telnet and rlogin logins on AIX, HP-UX, Linux
 * and SunOS hosts, and returns it as one row of a three-column table. executeV2 builds a header
 * row of column names from getTables, picks a per-OS reader by the os.name system property, and
 * appends the row that reader returns unless it is null. The readers share getLoginText, which
 * joins a file's meaningful lines into one string. Problems with individual files are logged as
 * warnings and give null cells or a null row, while an exception escaping the readers replaces the
 * whole result with a single error message.
 */
package unix.any;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Types;
import java.util.StringTokenizer;
import java.util.Vector;

public class LoginPromptV1 extends CollectorV2 {

	private static final int RELEASE = 2;
	/**
	 * Each name here pairs by index with the column set at the same index of TABLE_DEFINITION, so
	 * both arrays must keep the same length.
	 */
	private static final String TABLENAME[] = { "UNIX_LOGINPROMPT_V1", // Table 1
	};
	private static final String DESCRIPTION = "Description: Returns the text of the Local and Remote login prompt.";
	private static final String COMPATIBLE_OS[] = { "AIX", // AIX
			"HP-UX", // HP
			"LINUX", // LINUX
			"SUNOS" // Sun OS
	};
	/**
	 * The column order fixes the value indices the readers write: 0 is the local prompt, 1 telnet
	 * and 2 rlogin.
	 */
	private static final CollectorTable.Column[][] TABLE_DEFINITION = {
			// TABLE_DEFINITION[0] - table for TABLENAME[0]

			{ new CollectorTable.Column("LOCAL_LOGIN_TEXT",
					Types.VARCHAR, 1024), // 0
					new CollectorTable.Column("TELNET_TEXT",
							Types.VARCHAR, 1024), // 1
					new CollectorTable.Column("RLOGIN_TEXT",
							Types.VARCHAR, 1024), // 2
			}, };
	/**
	 * Resolved at run time, so a subclass reports its own class name in the error message.
	 */
	private final String COLLECTOR_NAME = getClass().getName();
	private static final String COMMON_MESSAGE_CATALOG = "com.ibm.jac.msg.CollectorMessages";
	private static final String EXECUTE_METHOD_NAME = "executeV2()";

	/**
	 * The following method returns an array of the operating system names
	 * this collector is compatible with.
	 * 
	 * @return - A String array of OS names.
	 */
	public String[] getCompatibleOS() {
		return COMPATIBLE_OS;
	}

	/**
	 * The following method returns the release number of the collector.
	 */
	public int getReleaseNumber() {
		return RELEASE;
	}

	/**
	 * The following method returns a short description of the Collector
	 */
	public String getDescription() {
		return DESCRIPTION;
	}

	/**
	 * The following method returns a Vector of collector parameters. This
	 * collector takes no parameters.
	 */
	public Vector getParameters() {
		Vector params = new Vector();

		return params;
	}

	/**
	 * The following method returns the definition of the table data returned by
	 * the Collector as a CollectorTable array. Each CollectorTable defines a
	 * one dimensional set of columns.
	 */
	public CollectorV2.CollectorTable[] getTables() {
		// A fresh set of tables is built on each call; executeV2 reads its column names from these
		// to form the header row.
		CollectorV2.CollectorTable[] tableArray = new CollectorTable[TABLENAME.length];
		for (int i = 0; i < TABLENAME.length; i++) {
			tableArray[i] = new CollectorV2.CollectorTable(TABLENAME[i]);
			for (int j = 0; j < TABLE_DEFINITION[i].length; j++) {
				tableArray[i].addColumn(TABLE_DEFINITION[i][j]);
			}
		}
		return tableArray;
	}

	/**
	 * The following method is the entry point for the Collector. It collects
	 * the login prompt texts for the current operating system.
	 */
	public Message[] executeV2() {
		entry(this, EXECUTE_METHOD_NAME);

		// Each message's data vector starts with a header row of column names, and the row of
		// prompt texts, if any, is added after it.
		Message[] messages = new Message[TABLENAME.length];
		Vector[] columns = new Vector[TABLENAME.length];
		CollectorTable[] table = getTables();

		for (int i = 0; i < TABLENAME.length; i++) {
			messages[i] = new Message(TABLENAME[i]);
			columns[i] = table[i].getColumns();
			String[] column = new String[columns[i].size()];
			for (int j = 0; j < columns[i].size(); j++) {
				column[j] = ((CollectorTable.Column) columns[i].elementAt(j))
						.getName();
			}
			messages[i].getDataVector().addElement(column);
		}

		try {
			// colCount is 3 here; the reader returns an array of this size. If os.name matches
			// none of the four names, values stays an all-null array and is still added as a row;
			// a null os.name throws and takes the error path.
			int colCount = columns[0].size();
			Object[] values = new Object[colCount];
			String osName = System.getProperty("os.name");
			// equalsIgnoreCase lets a reported name such as "SunOS" match "SUNOS".
			if (osName.equalsIgnoreCase("LINUX"))
				values = getLinuxLoginPrompts(colCount);
			else if (osName.equalsIgnoreCase("AIX"))
				values = getAixLoginPrompts(colCount);
			else if (osName.equalsIgnoreCase("SUNOS"))
				values = getSolarisLoginPrompts(colCount);
			else if (osName.equalsIgnoreCase("HP-UX"))
				values = getHPLoginPrompts(colCount);
			// A null row from a reader leaves the message with only its header row.
			if (values != null)
				messages[0].getDataVector().addElement(values);
		} catch (Exception e) {
			stackTrace(e, this, EXECUTE_METHOD_NAME);
			// The header rows built above are dropped; the caller gets just this one error
			// message.
			messages = new Message[] { errorMessage(
					"HCVHC0000E", //$NON-NLS-1$
					COMMON_MESSAGE_CATALOG,
					"The {0} collector encountered an exception in the {1} method. The following exception was not handled: {2}.",
					new Object[] { COLLECTOR_NAME, EXECUTE_METHOD_NAME,
							e.getClass().getName() }) };
		} finally {
			exit(this, EXECUTE_METHOD_NAME);
		}
		return messages;
	}

	/**
	 * Column 0 comes from /etc/issue and column 1 from /etc/issue.net, while column 2 is never
	 * set. The array is created lazily, so null is returned only when neither file gives any text.
	 */
	private Object[] getLinuxLoginPrompts(int colCount) {
		Object[] values = null;
		entry(this, "getLinuxLoginPrompts");
		String text = getLoginText("/etc/issue");
		if (text != null) {
			values = new Object[colCount];
			values[0] = text;
		}
		text = getLoginText("/etc/issue.net");
		if (text != null) {
			if (values == null)
				values = new Object[colCount];
			values[1] = text;
		}
		exit(this, "getLinuxLoginPrompts");
		return values;
	}

	/**
	 * Reads the herald entry of /etc/security/login.cfg and uses it for both the local and telnet
	 * columns, leaving rlogin null. Any invalid or missing entry, or any file error, makes the
	 * whole row null.
	 */
	private Object[] getAixLoginPrompts(int colCount) {
		FileReader inputFile = null;
		BufferedReader inputBR = null;
		String line = null;
		Object[] values = new Object[colCount];
		boolean foundDefaultStanza = false;

		entry(this, "getAixLoginPrompts");
		try {
			File aixLoginFile = new File("/etc/security/login.cfg");
			if (aixLoginFile.exists()) {
				inputFile = new FileReader(aixLoginFile);
				inputBR = new BufferedReader(inputFile);
				while ((line = inputBR.readLine()) != null) {
					line = line.trim();
					if (line.length() == 0)
						continue;
					// if not past the default stanza, skip comment or special
					// lines
					if (!foundDefaultStanza
							&& (line.startsWith("#") || line.startsWith("*")))
						continue;
					// if in default stanza and line contains 'herald' keyword
					if (foundDefaultStanza && line.indexOf("herald") != -1) {
						// Splitting on '=' keeps only the text between the first and second '='.
						// For example, herald = "a=b" gives the tokens "herald " and " \"a", and
						// the second is stored untrimmed with its quote.
						StringTokenizer secondLevel = new StringTokenizer(line,
								"\n=");
						int numTokens = secondLevel.countTokens();
						String keyWord = secondLevel.nextToken();
						// if first char of keyword not alphabetic
						if (!Character.isLetter(keyWord.charAt(0))) {
							logMessage(
									"HCVHC0028W", "com.ibm.jac.msg.CollectorMessages", "An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}.", new Object[] { "/etc/security/login.cfg", line });
							values = null;
							break;
						}
						// Keys that only contain the word, such as herald2, are passed over and
						// the scan goes on.
						if (!"herald".equalsIgnoreCase(keyWord.trim()))
							continue;
						if (numTokens < 2) {
							logMessage(
									"HCVHC0028W", "com.ibm.jac.msg.CollectorMessages", "An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}.", new Object[] { "/etc/security/login.cfg", line });
							values = null;
							break;
						} else {
							values[0] = secondLevel.nextToken();
							values[1] = values[0];
							break;
						}
					}// end if ... in default stanza and line contains 'herald'
						// keyword
					else if (!foundDefaultStanza && line.startsWith("default:"))
						foundDefaultStanza = true;
				}// end while ((line = inputBR.readLine()) != null)
				
				// Reached when the loop ran out of lines without storing a herald value.
				if (values != null && values[0] == null) {
					logMessage(
							"HCVHC0035W", "com.ibm.jac.msg.CollectorMessages", "The file {0} exists but does not contain the required entry: {1}.", new Object[] { "/etc/security/login.cfg", "herald" });
					values = null;
				}
			} else {
				logMessage(
						"HCVHC0011W", "com.ibm.jac.msg.CollectorMessages", "File {0} does not exist.", new Object[] { "/etc/security/login.cfg" });
				values = null;
			}
		} catch (FileNotFoundException fnfError) {
			logMessage(
					"HCVHC0022W", "com.ibm.jac.msg.CollectorMessages", "An error occurred opening the file {0}.", new Object[] { "/etc/security/login.cfg" });
			values = null;
		} catch (IOException ioError) {
			logMessage(
					"HCVHC0023W", "com.ibm.jac.msg.CollectorMessages", "An error occurred reading the file {0}.", new Object[] { "/etc/security/login.cfg" });
			values = null;
		} finally {
			exit(this, "getAixLoginPrompts");
			// Closing the BufferedReader also closes the FileReader it wraps; any error on close
			// is ignored.
			if (inputBR != null) {
				try {
					inputBR.close();
				} catch (Exception e) {
				}
			}
		}
		return values;
	}

	/**
	 * /etc/issue text fills all three columns. Then the first BANNER= line of /etc/default/telnetd
	 * is put in front of the telnet column. Problems with the telnetd file null the row only when
	 * /etc/issue gave no text.
	 */
	private Object[] getSolarisLoginPrompts(int colCount) {
		FileReader inputFile = null;
		BufferedReader inputBR = null;
		Object[] values = new Object[colCount];
		entry(this, "getSolarisLoginPrompts");
		String text = "";
		boolean issueData = false;
		text = getLoginText("/etc/issue");
		if (text != null) {
			values[0] = text;
			values[1] = text;
			values[2] = text;
			issueData = true;
		}
		try {
			File solarisLoginFile = new File("/etc/default/telnetd");
			if (solarisLoginFile.exists()) {
				inputFile = new FileReader(solarisLoginFile);
				inputBR = new BufferedReader(inputFile);
				String line;
				boolean foundTelnetdData = false;
				while ((line = inputBR.readLine()) != null) {
					line = line.trim();
					if (line.length() == 0)
						continue;
					if (line.startsWith("#"))
						continue;
					// The key is matched without regard to case, and only the first such line is
					// used, because both branches below break.
					if (!line.toUpperCase().startsWith("BANNER=")) {
						continue;
					}
					foundTelnetdData = true;
					StringTokenizer secondLevel = new StringTokenizer(line,
							"\n=");
					if (secondLevel.countTokens() < 2) {
						logMessage(
								"HCVHC0028W", "com.ibm.jac.msg.CollectorMessages", "An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}.", new Object[] { "/etc/default/telnetd", line });
						if (!issueData)
							values = null;
						break;
					} else {
						secondLevel.nextToken();
						if (issueData) {
							// The banner is joined directly to the issue text with no separator;
							// BANNER=Hi with issue text "Welcome" gives "HiWelcome".
							values[1] = secondLevel.nextToken() + values[1];
						} else {
							// Without issue data only the telnet column is filled; columns 0 and 2
							// stay null.
							values[1] = secondLevel.nextToken();
						}
						break;
					}
				}// end while ((line = inputBR.readLine()) != null)
				if (!foundTelnetdData) {
					logMessage(
							"HCVHC0035W", "com.ibm.jac.msg.CollectorMessages", "The file {0} exists but does not contain the required entry: {1}.", new Object[] { "/etc/default/telnetd", "BANNER=" });
					if (!issueData)
						values = null;
				}
			} else {
				logMessage(
						"HCVHC0011W", "com.ibm.jac.msg.CollectorMessages", "File {0} does not exist.", new Object[] { "/etc/default/telnetd" });
				if (!issueData)
					values = null;
			}
		} catch (FileNotFoundException fnfError) {
			logMessage(
					"HCVHC0022W", "com.ibm.jac.msg.CollectorMessages", "An error occurred opening the file {0}.", new Object[] { "/etc/default/telnetd" });
			if (!issueData)
				values = null;
		} catch (IOException ioError) {
			logMessage(
					"HCVHC0023W", "com.ibm.jac.msg.CollectorMessages", "An error occurred reading the file {0}.", new Object[] { "/etc/default/telnetd" });
			if (!issueData)
				values = null;
		} finally {
			exit(this, "getSolarisLoginPrompts");
			if (inputBR != null) {
				try {
					inputBR.close();
				} catch (Exception e) {
				}
			}
		}
		return values;
	}

	/**
	 * Column 0 comes from /etc/issue. Columns 1 and 2 come from the banner files named by the -B
	 * option of the telnetd and rlogind entries in /etc/inetd.conf. Problems with inetd.conf are
	 * only logged and never discard what was already found, so null is returned only when no text
	 * was found at all.
	 */
	private Object[] getHPLoginPrompts(int colCount) {
		FileReader inputFile = null;
		BufferedReader inputBR = null;
		String line = null;
		Object[] values = null;
		entry(this, "getHPLoginPrompts");
		String text;
		text = getLoginText("/etc/issue");
		if (text != null) {
			values = new Object[colCount];
			values[0] = text;
		}
		try {
			File inetdConfFile = new File("/etc/inetd.conf");
			if (inetdConfFile.exists()) {
				inputFile = new FileReader(inetdConfFile);
				inputBR = new BufferedReader(inputFile);
				boolean foundTelnet = false;
				boolean foundRLogin = false;
				while ((line = inputBR.readLine()) != null) {
					line = line.trim();
					if (line.length() == 0)
						continue;
					if (line.startsWith("#"))
						continue;
					// Checked before the next line is parsed, so a later matching entry can
					// overwrite a column only while the other service is still unfound.
					if (foundTelnet && foundRLogin)
						break;
					if (!(line.startsWith("telnet") || line.startsWith("login"))) {
						continue;
					}
					// Only spaces and newlines separate fields here, so a line whose fields are
					// split by tabs comes out with fewer tokens.
					StringTokenizer secondLevel = new StringTokenizer(line,
							" \n");
					// Fewer than 7 fields is logged as invalid, and 7 or 8 fields means no option
					// and banner path, so the line is skipped silently.
					if (secondLevel.countTokens() < 7) {
						logMessage(
								"HCVHC0028W", "com.ibm.jac.msg.CollectorMessages", "An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}.", new Object[] { "/etc/inetd.conf", line });
						continue;
					} else if (secondLevel.countTokens() < 9) {
						continue;
					} else {
						// For a line such as "telnet stream tcp nowait root /path/telnetd telnetd
						// -b /etc/banner", the six skipped tokens end at the server path, so the
						// daemon name is "telnetd", the option "-b" (matched without regard to
						// case) and the banner file "/etc/banner".
						secondLevel.nextToken();
						secondLevel.nextToken();
						secondLevel.nextToken();
						secondLevel.nextToken();
						secondLevel.nextToken();
						secondLevel.nextToken();
						String daemonName = secondLevel.nextToken().trim();
						String daemonOption = secondLevel.nextToken().trim();
						if (daemonName.equals("telnetd")
								&& daemonOption.equalsIgnoreCase("-B")) {
							text = getLoginText(secondLevel.nextToken().trim());
							if (text != null) {
								if (values == null)
									values = new Object[colCount];
								values[1] = text;
								foundTelnet = true;
							}
						} else if (daemonName.equals("rlogind")
								&& daemonOption.equalsIgnoreCase("-B")) {
							text = getLoginText(secondLevel.nextToken().trim());
							if (text != null) {
								if (values == null)
									values = new Object[colCount];
								values[2] = text;
								foundRLogin = true;
							}
						}
					}
				}
				// These warnings are only logged; values keeps whatever was found.
				if (!foundTelnet) {
					logMessage(
							"HCVHC0035W", "com.ibm.jac.msg.CollectorMessages", "The file {0} exists but does not contain the required entry: {1}.", new Object[] { "/etc/inetd.conf", "telnetd" });
				}
				if (!foundRLogin) {
					logMessage(
							"HCVHC0035W", "com.ibm.jac.msg.CollectorMessages", "The file {0} exists but does not contain the required entry: {1}.", new Object[] { "/etc/inetd.conf", "rlogind" });
				}
			} else {
				logMessage(
						"HCVHC0011W", "com.ibm.jac.msg.CollectorMessages", "File {0} does not exist.", new Object[] { "/etc/inetd.conf" });
			}
		} catch (FileNotFoundException fnfError) {
			logMessage(
					"HCVHC0022W", "com.ibm.jac.msg.CollectorMessages", "An error occurred opening the file {0}.", new Object[] { "/etc/inetd.conf" });
		} catch (IOException ioError) {
			logMessage(
					"HCVHC0023W", "com.ibm.jac.msg.CollectorMessages", "An error occurred reading the file {0}.", new Object[] { "/etc/inetd.conf" });
		} finally {
			exit(this, "getHPLoginPrompts");
			if (inputBR != null) {
				try {
					inputBR.close();
				} catch (Exception e) {
				}
			}
		}
		return values;
	}

	/**
	 * Returns the trimmed, non-empty lines of the file that do not start with #, joined by single
	 * spaces. For example, "  Welcome ", "# note", "" and "to host" give "Welcome to host". It
	 * returns null, after logging a warning, when the file is missing, cannot be read or holds no
	 * such lines.
	 */
	private String getLoginText(final String prtFile) {
		FileReader inputFile = null;
		BufferedReader inputBR = null;
		String line;
		String text;
		StringBuffer theText;
		entry(this, "getLoginText");
		try {
			File loginPrtFile = new File(prtFile);
			if (loginPrtFile.exists()) {
				theText = new StringBuffer();
				inputFile = new FileReader(loginPrtFile);
				inputBR = new BufferedReader(inputFile);
				while ((line = inputBR.readLine()) != null) {
					line = line.trim();
					if (line.length() != 0 && !line.startsWith("#"))
						theText.append(line).append(" ");
				}
				// The buffer is empty only when no line was appended, since every appended line is
				// non-empty and is followed by a space.
				if (!theText.toString().equals("")) {
					text = theText.toString().trim();
				} else {
					logMessage(
							"HCVHC0029W", "com.ibm.jac.msg.CollectorMessages", "The file {0} exists but does not contain any valid data.", new Object[] { prtFile });
					text = null;
				}
			} else {
				logMessage(
						"HCVHC0011W", "com.ibm.jac.msg.CollectorMessages", "File {0} does not exist.", new Object[] { prtFile });
				text = null;
			}
		} catch (FileNotFoundException fnfError) {
			logMessage(
					"HCVHC0022W", "com.ibm.jac.msg.CollectorMessages", "An error occurred opening the file {0}.", new Object[] { prtFile });
			text = null;
		} catch (IOException ioError) {
			logMessage(
					"HCVHC0023W", "com.ibm.jac.msg.CollectorMessages", "An error occurred reading the file {0}.", new Object[] { prtFile });
			text = null;
		} finally {
			exit(this, "getLoginText");
			if (inputBR != null) {
				try {
					inputBR.close();
				} catch (Exception e) {
				}
			}
		}
		return text;
	}

}
