/*
 * Collects each selected user's default and effective umask as rows of one table. executeV2 reads
 * /etc/passwd through getShells to map user names to login shells. For each user it builds two
 * command strings: the first sources the system-wide profile files for that shell (from
 * getSystemProfiles, cached in system_profile) and then runs umask; the second runs umask alone.
 * getUmask runs each string through su as that user and normalizes the printed value with
 * convertUmask. Any failure to run or read su stops the whole collection with one error message.
 */
package unix.any;

import any.common.InputFixableStreamReader;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.LocalizedException;
import com.ibm.jac.Message;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Types;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Collector entry point: the getters describe the table, parameter and platforms, and executeV2
 * returns one Message per table whose first data row is the column headers.
 */
public class UmaskV2 extends CollectorV2
{
	private static final int RELEASE = 2;
	/**
	 * getTables and executeV2 index TABLE_DEFINITION and the message array by position in this
	 * array, so both must keep the same length and order.
	 */
	private static final String TABLENAME[] =
	{ "UNIX_UMASK_V2" };
	private static final String DESCRIPTION = "Collects the default and effective umask values for users.\n"
	    + "Default parameter: USER: All users in /etc/passwd file.";
	private static final String PARAMETERS[] =
	{ "USER" };
	private static final String COMPATIBLE_OS[] =
	{ "LINUX", "AIX", "SUNOS", "HP-UX" };

	/**
	 * executeV2 fills data[0], data[1] and data[2] by position, so reordering these columns would
	 * misplace values. Width 3 fits the three-digit strings produced by convertUmask.
	 */
	private static final CollectorTable.Column[][] TABLE_DEFINITION =
	{
	    {
	        new CollectorTable.Column("USER_NAME", Types.VARCHAR, 32),
	        new CollectorTable.Column("DEFAULT_UMASK", Types.VARCHAR, 3),
	        new CollectorTable.Column("EFFECTIVE_UMASK", Types.VARCHAR, 3) } };

	/**
	 * Lazily created cache from a full shell path to a Vector of profile paths that exist. It
	 * lives on the instance, so it persists across executeV2 calls on the same object, and
	 * profile-file warnings are logged once per distinct shell path.
	 */
	private Hashtable system_profile = null;
	// Name of the file containing password info
	private static final String DEFAULT_PASSWD = "/etc/passwd";

	private final String COLLECTOR_NAME = getClass().getName();
	/**
	 * Built from the runtime class name plus "Messages". It is only used for the HCVUA0282W
	 * warnings in getShells.
	 */
	private final String COLLECTOR_MESSAGE_CATALOG = (new StringBuffer(COLLECTOR_NAME)).append("Messages").toString();
	private static final String COMMON_MESSAGE_CATALOG = "com.ibm.jac.msg.CollectorMessages";
	private static final String EXECUTE_METHOD_NAME = "executeV2()";

	private static final String SU_PRIMARY_LOCATION = "/bin/su";
	private static final String SU_SECONDARY_LOCATION = "/usr/bin/su";
	private static final String FILE_PATH_SEPARATOR = System.getProperty("file.separator");

	/**
	 * The leading slash keeps matching exact. For example, "/bin/csh" does not end with "/sh", and
	 * "/bin/bash" ends with "/bash" but not with "/sh".
	 */
	private static final String SH = "/sh";
	private static final String BSH = "/bsh";
	private static final String KSH = "/ksh";
	private static final String BASH = "/bash";
	private static final String CSH = "/csh";
	private static final String TCSH = "/tcsh";
	private static final String ZSH = "/zsh";

	private static final String ETC_PROFILE = "/etc/profile";
	private static final String ETC_CSHRC = "/etc/csh.cshrc";
	private static final String ETC_LOGIN = "/etc/csh.login";
	private static final String ETC_ZSHENV = "/etc/zshenv";
	private static final String ETC_ZPROFILE = "/etc/zprofile";
	private static final String ETC_ZLOGIN = "/etc/zlogin";

	private static final String QUOTE = "\"";
	private static final String SU_LOGIN_OPTION = "-";
	private static final String SU_COMMAND_OPTION = "-c";
	private static final String UMASK = "umask";
	private static final char ENDLN = '\n';

	/**
	 * CMD_SEPARATOR joins the source commands. BASH_PREFIX makes bash run as a login shell
	 * executing the next argument. SET_U turns off the shell's unset-variable error so profile
	 * scripts that read unset variables do not abort before umask runs.
	 */
	private static final String CMD_SEPARATOR = " ; ";
	private static final String BASH_PREFIX = " -l -c ";
	private static final String SET_U = "set +u ; ";

	/**
	 * Returns the name of the compatible OSs.
	 */
	public String[] getCompatibleOS()
	{
		return COMPATIBLE_OS;
	}

	/**
	 * Returns the collector release identifier
	 */
	public int getReleaseNumber()
	{
		return RELEASE;
	}

	/**
	 * Returns a brief description of this collector.
	 */
	public String getDescription()
	{
		return DESCRIPTION;
	}

	/**
	 * Returns a Vector containing the parameter names for this collector. If no parameters are defined, this method
	 * returns an empty vector.
	 */
	public Vector getParameters()
	{
		// A new Vector is built on each call, so callers that edit it do not change PARAMETERS.
		Vector v = new Vector();
		v.addAll(Arrays.asList(PARAMETERS));
		return v;
	}

	public CollectorV2.CollectorTable[] getTables()
	{
		// One CollectorTable is built per name in TABLENAME, with its columns added in definition
		// order.
		CollectorV2.CollectorTable[] tables = new CollectorV2.CollectorTable[TABLENAME.length];
		for (int u = 0; u < TABLENAME.length; u++)
		{
			tables[u] = new CollectorV2.CollectorTable(TABLENAME[u]);
			for (int v = 0; v < TABLE_DEFINITION[u].length; v++)
			{
				tables[u].addColumn(TABLE_DEFINITION[u][v]);
			}
		}
		return tables;
	}

	/**
	 * Returns the gathered data
	 */
	public Message[] executeV2()
	{
		String defaultUmask = null;
		String effectiveUmask = null;
		String userName = null;
		String shell = null;
		String[] sysProfiles = null;
		Object[] data = null;
		try
		{
			entry(this, EXECUTE_METHOD_NAME);
			CollectorTable[] table = getTables();
			Message msgData[] = null;
			Vector[] vColType = new Vector[TABLENAME.length];
			msgData = new Message[TABLENAME.length];
			// Create an array which will represent the column Headers.
			String[] colHeaders = null;
			// Each message first gets a header row of column names, and user rows are appended
			// after it.
			for (int u = 0; u < TABLENAME.length; u++)
			{
				msgData[u] = new Message(TABLENAME[u]);
				vColType[u] = table[u].getColumns();
				colHeaders = new String[vColType[u].size()];
				for (int v = 0; v < vColType[u].size(); v++)
				{
					CollectorTable.Column col = (CollectorTable.Column) vColType[u].elementAt(v);
					colHeaders[v] = col.getName();
				}
				msgData[u].getDataVector().addElement(colHeaders);
			}
			// After null and blank names are removed, an empty vector means all users in
			// /etc/passwd. getShells modifies this vector, removing every name it reads from the
			// file.
			Vector users = getParameterValues("USER");
			removeNullEmptyValues(users);
			// Open the file containing user info.
			File passwd = new File(DEFAULT_PASSWD);
			// Exit with error message if the file cannot be found
			if (!passwd.exists())
			{
				return new Message[]
				{ errorMessage("HCVHC0003E", COMMON_MESSAGE_CATALOG, "File {0} does not exist.",
				    new Object[]
				    { DEFAULT_PASSWD }) };
			}
			Hashtable shells = null;
			try
			{
				// Returns a map from user name to login shell, holding only entries that pass
				// getShells' checks.
				shells = getShells(passwd, users);
			}
			catch (FileNotFoundException f)
			{
				exit(this, EXECUTE_METHOD_NAME);
				stackTrace(f, this, EXECUTE_METHOD_NAME);
				return new Message[]
				{ errorMessage("HCVHC0001E", COMMON_MESSAGE_CATALOG,
				    "An error occurred opening the file {0}.",
				    new Object[]
				    { DEFAULT_PASSWD }) };
			}
			catch (IOException io)
			{
				exit(this, EXECUTE_METHOD_NAME);
				stackTrace(io, this, EXECUTE_METHOD_NAME);
				return new Message[]
				{ errorMessage("HCVHC0002E", COMMON_MESSAGE_CATALOG,
				    "An error occurred reading the file {0}.",
				    new Object[]
				    { DEFAULT_PASSWD }) };
			}
			// By now users holds only requested names never seen in /etc/passwd. Names that were
			// seen but rejected were already warned about inside getShells.
			for (int i = 0; i < users.size(); i++)
			{
				logMessage("HCVHC0024W", COMMON_MESSAGE_CATALOG, "The user {0} does not exist.",
				    new Object[]
				    { users.elementAt(i) });
			}
			// users should  contain the list of invalid users.

			if (shells.size() > 0)
			{
				// su is looked up only when at least one user qualified, and /bin/su is preferred
				// over /usr/bin/su.
				String suLocation = null;
				File f = new File(SU_PRIMARY_LOCATION);
				if (f.exists())
				{
					suLocation = SU_PRIMARY_LOCATION;
				}
				else
				{
					f = new File(SU_SECONDARY_LOCATION);
					if (f.exists())
					{
						suLocation = SU_SECONDARY_LOCATION;
					}
					else
					{
						exit(this, EXECUTE_METHOD_NAME);
						return new Message[]
						{ errorMessage("HCVHC0005E", COMMON_MESSAGE_CATALOG,
						    "The {0} command was not found.",
						    new Object[]
						    { "su" }) };
					}
				}
				// Hashtable enumeration order is unspecified, so the row order does not follow the
				// order of /etc/passwd.
				for (Enumeration enu = shells.keys(); enu.hasMoreElements();)
				{
					userName = (String) enu.nextElement();
					shell = (String) shells.get(userName);
					// These are reset for each user so that values from the previous user cannot
					// leak into this row.
					defaultUmask = null;
					effectiveUmask = null;
					data = null;
					sysProfiles = getSystemProfiles(shell);
					String setLangCommand = null;
					String sysProfileCommands = null;
					String cmd = null;

					String sourceCmd = null;
					// The csh family uses "source" and a "set" assignment, while other shells use
					// "." and a LANG=C prefix. For tcsh with both files present, the first command
					// becomes "set LANG=C  ; source /etc/csh.cshrc ; source /etc/csh.login ;
					// umask".
					if (shell.endsWith(CSH) || shell.endsWith(TCSH))
					{
						sourceCmd = "source ";
						setLangCommand = new StringBuffer("set ").append("LANG=C  ; ").toString();
					}
					else
					{
						sourceCmd = ". ";
						setLangCommand = new StringBuffer("LANG=C ").toString();
					}
					StringBuffer sb = new StringBuffer();
					// Only profiles that still exist as regular files are sourced, in the order
					// getSystemProfiles returned them.
					for (int k = 0; k < sysProfiles.length; k++)
					{
						File sysProfile = new File(sysProfiles[k]);
						if (sysProfile.exists() && sysProfile.isFile())
						{
							sb.append(sourceCmd);
							sb.append(sysProfiles[k]);
							sb.append(CMD_SEPARATOR);
						}
					}
					sysProfileCommands = sb.toString();
					// bash is tested before the sh group. For /bin/bash with /etc/profile present,
					// cmd is: LANG=C /bin/bash -l -c "set +u ; . /etc/profile ; umask".
					if (shell.endsWith(BASH))
					{
						cmd = new StringBuffer(setLangCommand).append(shell).append(BASH_PREFIX).append(QUOTE).append(
						    SET_U).append(sysProfileCommands).append(UMASK).append(QUOTE).toString();
					}
					else if (shell.endsWith(BSH) || shell.endsWith(SH) || shell.endsWith(KSH))
					{
						cmd = new StringBuffer(setLangCommand).append(SET_U).append(sysProfileCommands).append(UMASK)
						    .toString();
					}
					else
					{
						cmd = new StringBuffer(setLangCommand).append(sysProfileCommands).append(UMASK).toString();
					}
					try
					{
						// A LocalizedException here discards every row gathered so far and returns
						// only the error message.
						defaultUmask = getUmask(suLocation, userName, cmd);
					}
					catch (LocalizedException failure)
					{
						exit(this, EXECUTE_METHOD_NAME);
						stackTrace(failure, this, EXECUTE_METHOD_NAME);
						return new Message[]
						{ errorMessage(failure) };
					}
					// The effective command sources nothing itself, so it reports the umask left
					// by the su login alone, for example "LANG=C /bin/bash -l -c umask".
					if (shell.endsWith(BASH))
					{
						cmd = new StringBuffer(setLangCommand).append(shell).append(BASH_PREFIX).append(UMASK)
						    .toString();
					}
					else
					{
						cmd = new StringBuffer(setLangCommand).append(UMASK).toString();
					}
					try
					{
						effectiveUmask = getUmask(suLocation, userName, cmd);
					}
					catch (LocalizedException failure)
					{
						exit(this, EXECUTE_METHOD_NAME);
						stackTrace(failure, this, EXECUTE_METHOD_NAME);
						return new Message[]
						{ errorMessage(failure) };
					}
					// The row is sized to the column count. A umask column stays null when
					// getUmask found no output line that convertUmask accepted.
					data = new Object[vColType[0].size()];
					data[0] = userName;
					if (defaultUmask != null)
						data[1] = defaultUmask;
					if (effectiveUmask != null)
						data[2] = effectiveUmask;
					msgData[0].getDataVector().addElement(data);
				}
			}
			return msgData;
		}
		catch (Exception e)
		{
			exit(this, EXECUTE_METHOD_NAME);
			stackTrace(e, this, EXECUTE_METHOD_NAME);
			String[] params =
			{ COLLECTOR_NAME, EXECUTE_METHOD_NAME, e.getClass().getName() };
			return new Message[]
			{ errorMessage("HCVHC0000E", COMMON_MESSAGE_CATALOG,
			    "The {0} collector encountered an exception in the {1} method. The following exception was not handled: {2}.",
			    params) };
		}
	}

	/**
	 * Runs the command as userName via su and returns the last stdout line that convertUmask
	 * accepts, or null if there is none. stderr is read fully after stdout. A non-zero exit status
	 * only logs a warning and still returns the result.
	 */
	private String getUmask(String shellLocation, String userName, String command) throws LocalizedException
	{
		Process p = null;
		BufferedReader ordinaryOutput = null;
		BufferedReader errorOutput = null;
		final String simpleMethodName = "getUmask()";
		String result = null;
		entry(this, simpleMethodName);
		try
		{
			// Runs: su - <user> -c <command>
			p = Runtime.getRuntime().exec(
			    new String[]
			    { shellLocation, SU_LOGIN_OPTION, userName, SU_COMMAND_OPTION, command });
		}
		catch (Exception e)
		{
			exit(this, "getUmask");
			StringBuffer errString = (new StringBuffer(shellLocation)).append(" ").append(SU_LOGIN_OPTION).append(
			    " ").append(userName).append(" ").append(SU_COMMAND_OPTION).append(" ").append(QUOTE).append(
			    command).append(QUOTE);
			throw new LocalizedException("HCVHC0006E", COMMON_MESSAGE_CATALOG,
			    "An error occurred running the {0} command.",
			    new String[]
			    { errString.toString() });
		}
		try
		{
			ordinaryOutput = new BufferedReader(new InputFixableStreamReader(p.getInputStream()));
			errorOutput = new BufferedReader(new InputFixableStreamReader(p.getErrorStream()));
		}
		catch (IOException e)
		{
			exit(this, "getUmask");
			StringBuffer errString = (new StringBuffer(shellLocation)).append(" ").append(SU_LOGIN_OPTION).append(
			    " ").append(userName).append(" ").append(SU_COMMAND_OPTION).append(" ").append(QUOTE).append(
			    command).append(QUOTE);
			throw new LocalizedException("HCVHC0007E", COMMON_MESSAGE_CATALOG,
			    "An error occurred while reading the output from the {0} command.",
			    new String[]
			    { errString.toString() });
		}
		try
		{
			String line = null;
			StringTokenizer sTokenizer;
			// Blank lines and lines with several tokens, such as messages printed by profile
			// scripts, are skipped. If the output is "Welcome" then "0022", the result is "022".
			// When several lines qualify, the last one wins.
			while ((line = ordinaryOutput.readLine()) != null)
			{
				if (line.trim().length() == 0)
				{
					continue;
				}
				sTokenizer = new StringTokenizer(line.trim());
				if (sTokenizer.countTokens() == 1)
				{
					String ln = convertUmask(sTokenizer.nextToken().trim());
					if (ln != null)
					{
						result = ln;
					}
				}
			}
			line = null;
			StringBuffer errMessage = new StringBuffer("");
			// Each stderr line is prefixed with a newline in the logged message.
			while ((line = errorOutput.readLine()) != null)
			{
				errMessage.append(ENDLN).append(line);
			}
			// The exit status is read only after both streams were read to the end.
			if (p.waitFor() != 0)
			{
				StringBuffer errString = (new StringBuffer(shellLocation)).append(" ").append(SU_LOGIN_OPTION)
				    .append(" ").append(userName).append(" ").append(SU_COMMAND_OPTION).append(" ").append(QUOTE)
				    .append(command).append(QUOTE);
				logMessage("HCVHC0033W", COMMON_MESSAGE_CATALOG,
				    "The {0} command returned the following error message: {1}.", new String[]
				    { errString.toString(), errMessage.toString() });
			}
			exit(this, "getUmask");
		}
		catch (Exception e)
		{
			StringBuffer errString = (new StringBuffer(shellLocation)).append(" ").append(SU_LOGIN_OPTION).append(
			    " ").append(userName).append(" ").append(SU_COMMAND_OPTION).append(" ").append(QUOTE).append(
			    command).append(QUOTE);
			exit(this, "getUmask");
			throw new LocalizedException("HCVHC0007E", COMMON_MESSAGE_CATALOG,
			    "An error occurred while reading the output from the {0} command.",
			    new String[]
			    { errString.toString() });
		}
		finally
		{
			try
			{
				// The process is destroyed and both readers are closed on every path, and close
				// failures are ignored.
				if (p != null)
				{
					p.destroy();
				}
				if (ordinaryOutput != null)
				{
					ordinaryOutput.close();
				}
				if (errorOutput != null)
				{
					errorOutput.close();
				}
			}
			catch (IOException ex)
			{
			}
			exit(this, "getUmask");
		}
		return result;
	}

	/**
	 * Returns the system profile files that exist for the shell's family: /etc/profile for sh,
	 * bsh, ksh and bash; csh.cshrc then csh.login for csh and tcsh; zshenv, zprofile, zlogin for
	 * zsh. An unrecognized shell yields an empty array and is not cached.
	 */
	private String[] getSystemProfiles(String shell)
	{
		Vector v = new Vector();
		String sysProfile = null;
		if (system_profile == null)
			system_profile = new Hashtable();
		// A cached list is reused without checking the files again. executeV2 checks existence
		// again before sourcing.
		if (system_profile.containsKey(shell))
		{
			v = (Vector) system_profile.get(shell);
		}
		else if (shell.endsWith(SH) || shell.endsWith(BSH) || shell.endsWith(KSH) || shell.endsWith(BASH))
		{
			sysProfile = ETC_PROFILE;
			File profile = new File(sysProfile);
			if (profile.exists())
			{
				v.addElement(sysProfile);
			}
			else
			{
				logMessage("HCVHC0011W", COMMON_MESSAGE_CATALOG, "File {0} does not exist.", new Object[]
				{ sysProfile });
			}
			system_profile.put(shell, v);
		}
		else if (shell.endsWith(CSH) || shell.endsWith(TCSH))
		{
			sysProfile = ETC_CSHRC;
			File profile = new File(sysProfile);
			if (profile.exists())
			{
				v.addElement(sysProfile);
			}
			else
			{
				logMessage("HCVHC0011W", COMMON_MESSAGE_CATALOG, "File {0} does not exist.", new Object[]
				{ sysProfile });
			}

			sysProfile = ETC_LOGIN;
			profile = new File(sysProfile);
			if (profile.exists())
			{
				v.addElement(sysProfile);
			}
			else
			{
				logMessage("HCVHC0011W", COMMON_MESSAGE_CATALOG, "File {0} does not exist.", new Object[]
				{ sysProfile });
			}
			system_profile.put(shell, v);
		}
		else if (shell.endsWith(ZSH))
		{
			sysProfile = ETC_ZSHENV;
			File profile = new File(sysProfile);
			if (profile.exists())
			{
				v.addElement(sysProfile);
			}
			else
			{
				logMessage("HCVHC0011W", COMMON_MESSAGE_CATALOG, "File {0} does not exist.", new Object[]
				{ sysProfile });
			}

			sysProfile = ETC_ZPROFILE;
			profile = new File(sysProfile);
			if (profile.exists())
			{
				v.addElement(sysProfile);
			}
			else
			{
				logMessage("HCVHC0011W", COMMON_MESSAGE_CATALOG, "File {0} does not exist.", new Object[]
				{ sysProfile });
			}

			sysProfile = ETC_ZLOGIN;
			profile = new File(sysProfile);
			if (profile.exists())
			{
				v.addElement(sysProfile);
			}
			else
			{
				logMessage("HCVHC0011W", COMMON_MESSAGE_CATALOG, "File {0} does not exist.", new Object[]
				{ sysProfile });
			}
			system_profile.put(shell, v);
		}
		String[] profiles = new String[v.size()];
		v.toArray(profiles);
		return profiles;
	}

	/**
	 * Normalizes an octal umask string to three digits, or returns null. Examples: "0022" becomes
	 * "022", "22" becomes "022", "7" becomes "007", "1022" and "00022" give null, and "abc" fails
	 * parseInt and gives null.
	 */
	private String convertUmask(String umask)
	{
		final String simpleMethodName = "convertUmask";
		StringBuffer convert = new StringBuffer("");
		try
		{
			entry(this, simpleMethodName);
			try
			{
				// Validates that the value is octal.
				Integer.parseInt(umask, 8);
				// A four-digit value is accepted only with a leading zero, which is dropped so the
				// value fits the three-character columns.
				if (umask.length() == 4)
				{
					if (umask.charAt(0) == '0')
					{
						umask = umask.substring(1);
					}
					else
					{
						return null;
					}
				}
				if (umask.length() == 3)
				{
					return umask;
				}
				else if (umask.length() == 2)
				{
					convert.append("0").append(umask);
					return convert.toString();
				}
				else if (umask.length() == 1)
				{
					convert.append("00").append(umask);
					return convert.toString();
				}
				return null;
			}
			catch (NumberFormatException format_ex)
			{
				return null;
			}
		}
		finally
		{
			exit(this, simpleMethodName);
		}
	}

	/**
	 * Parses the /etc/passwd file and returns a hashtable containing a user ID as a key and the user's login shell as
	 * a value.
	 */

	public Hashtable getShells(File passwdFile, Vector users) throws FileNotFoundException, IOException
	{
		Hashtable homeDirsByShell = null;
		BufferedReader inFile = null;
		final String simpleMethodName = "getHomeDirectories";
		String line = null;
		boolean usersExist = true;
		homeDirsByShell = new Hashtable();
		try
		{
			entry(this, simpleMethodName);
			// Open the reader with a constructor which substitutes '?' for bad
			// characters.
			inFile = new BufferedReader(new InputFixableStreamReader(new FileInputStream(passwdFile), '?'));
			// Read in each line in the file.
			while (usersExist && (line = inFile.readLine()) != null)
			{
				line = line.trim();
				String userid = null;
				// Ignore empty lines and NIS compatibility entries
				if (line.length() == 0 || line.startsWith("+") || line.startsWith("-"))
				{
					continue;
				}
				// Get the fields of interest from the /etc/passwd file.
				Vector v = getAllTokens(line, ':');
				// getAllTokens always returns at least one token, so element 0 exists even for a
				// line with no colon.
				userid = (String) v.elementAt(0);
				if (!users.isEmpty())
				{
					if (!users.contains(userid))
					{
						continue;
					}
				}
				if (!users.isEmpty())
				{
					// The name is removed before the field checks below, so a requested user with
					// a malformed entry is not reported as missing by executeV2.
					users.remove(userid); // stores the users which are not in
					// password file
					if (users.isEmpty())
					{
						usersExist = false;
					}
				}
				// A passwd entry has seven colon-separated fields. Index 5 is read as the home
				// directory and index 6 as the shell.
				if (v.size() != 7)
				{
					logMessage("HCVUA0282W", COLLECTOR_MESSAGE_CATALOG,
					    "An error occurred while collecting umask value for the user {0}.", new Object[]
					    { userid });
					continue;
				}
				String homeDirectory = (String) v.elementAt(5);
				String shellName = (String) v.elementAt(6);
				// An entry is rejected if its shell or home is empty or does not exist on disk, or
				// if the shell path does not end in "sh"; for example, a shell of /sbin/nologin is
				// rejected.
				if (shellName.length() == 0 || homeDirectory.length() == 0 || !new File(shellName).exists() || !new File(homeDirectory).exists() || (!shellName.endsWith("sh")))
				{
					logMessage("HCVUA0282W", COLLECTOR_MESSAGE_CATALOG,
					    "An error occurred while collecting umask value for the user {0}.", new Object[]
					    { userid });
					continue;
				}

				// Find out if the directory has a trailing separator. If not,
				// add it.
				if (!homeDirectory.endsWith(FILE_PATH_SEPARATOR) && !homeDirectory.equals(FILE_PATH_SEPARATOR))
				{
					homeDirectory = (new StringBuffer(homeDirectory)).append(FILE_PATH_SEPARATOR).toString();
				}
				// Check to make sure the user is not already in the list (the same entry can occur 2 times in the /etc/passwd file
				if (!homeDirsByShell.containsKey(userid))
				{
					homeDirsByShell.put(userid, shellName);
				}
			}
		}
		finally
		{
			exit(this, simpleMethodName);
			try
			{
				if (inFile != null)
					inFile.close();
			}
			catch (Exception ex)
			{
			}
		}
		return homeDirsByShell;
	}

	/**
	 * Returns a Vector containing all of the tokens parsed from a delimited String. This type of construction was
	 * necessary because the StringTokenizer will not return valid empty tokens.
	 */
	private Vector getAllTokens(String parseString, char token)
	{
		final String simpleMethodName = "getAllTokens";
		entry(this, simpleMethodName);
		Vector tokens = new Vector();
		int startIndex = 0;
		int tokenIndex = 0;
		boolean done = false;
		String oneToken = null;
		while (!done)
		{
			if ((tokenIndex = parseString.indexOf(token, startIndex)) >= 0)
			{
				oneToken = parseString.substring(startIndex, tokenIndex);
				startIndex = tokenIndex + 1;
			}
			else
			{
				// extract the token at the end of the line.
				oneToken = parseString.substring(startIndex);
				done = true;
			}

			// Add each field (regardless of whether its valid) to the vector.
			tokens.add(oneToken);
		}
		exit(this, simpleMethodName);
		return tokens;
	}

	/**
	 * This methods takes a Vector which contains a list of user identifiers as parameter. The vector can contain null
	 * or empty String values. It removes the null or empty String values from the vector. The vector will be modified
	 * with only valid user identifiers upon return.
	 */
	private void removeNullEmptyValues(Vector userIDs)
	{
		final String simpleMethodName = "removeNullEmptyValues";
		entry(this, simpleMethodName);
		for (int i = 0; i < userIDs.size(); i++)
		{
			String userID = (String) userIDs.elementAt(i);
			if (userID == null || userID.trim().length() == 0)
			{
				userIDs.remove(i);
				// Stepping back re-checks the element that shifted into slot i. For [null, "",
				// "root"], both null and "" are removed in turn, leaving ["root"].
				i--;
			}
		}
		exit(this, simpleMethodName);
	}
}
