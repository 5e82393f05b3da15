package unix.any;

import any.common.CollectorException;
import any.common.InputFixableStreamReader;
import any.common.Logger;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import unix.any.filesearch.FileSearchUtils;

public class FileSearchStanzaV1 extends CollectorV2 {

	// Collector specific data
	private static final int RELEASE = 6;

	private static final String TABLENAME[] = { "UNIX_FILE_SEARCH_STANZA_V1" };

	private static final String DESCRIPTION = "Provide the ability to search for properties stanzas";

	private static final String PARAMETERS[] = { "FILENAME", "IGNORECASE", "SEARCH_METHOD", "STANZA_NAME", "PARAM_NAME",
			"COMMENT_DELIM", "LINE_CONT_DELIM" };

	private static final String COMPATIBLE_OS[] = { "AIX", "HP-UX", "LINUX", "SUNOS" };

	private Logger log = new Logger(this);

	private final String COLLECTOR_NAME = this.getClass().getName();

	/**
	 * Built from the runtime class name, for example "unix.any.FileSearchStanzaV1Messages".
	 */
	private final String COLLECTOR_MESSAGE_CATALOG = COLLECTOR_NAME + "Messages";

	private static final CollectorTable.Column TABLE_DEFINITION[][] = {
			{ new CollectorTable.Column("FILE_NAME", Types.VARCHAR, 512),
					new CollectorTable.Column("STANZA_NAME", Types.VARCHAR, 128),
					new CollectorTable.Column("STANZA_NUMBER", Types.INTEGER, 0),
					new CollectorTable.Column("STANZA_TYPE", Types.INTEGER, 0),
					new CollectorTable.Column("PARAM_NAME", Types.VARCHAR, 128),
					new CollectorTable.Column("PARAM_VALUE", Types.VARCHAR, 1024) }, };

	// Runtime data
	private static final String EXECUTE_METHOD_NAME = "executeV2()";

	private static final String COMMON_MESSAGE_CATALOG = "com.ibm.jac.msg.CollectorMessages";

	private static final String SEARCH_TYPE_NORMAL = "0";
	private static final String SEARCH_TYPE_WILDCARD = "1";
	private static final String SEARCH_TYPE_INDIRECT = "2";
	private static final String SEARCH_TYPE_INDIRECT_CONFIG_FILE = "3";
	private static final String SEARCH_TYPE_INDIRECT_COMMAND = "4";

	private static final String IGNORE_CASE_FALSE = "0";
	private static final String IGNORE_CASE_TRUE = "1";
	private static final String IGNORE_CASE_TRUE_CLEARTEXT = "TRUE";
	private static final String IGNORE_CASE_FALSE_CLEARTEXT = "FALSE";

	private static final String STANZA_TYPE_COLON = "0";
	private static final String STANZA_TYPE_BRACKETS = "1";
	private static final String STANZA_TYPE_SLASH = "2";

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
		// A new Vector on each call, so callers may change it without affecting PARAMETERS.
		Vector parameters = new Vector();
		parameters.addAll(Arrays.asList(PARAMETERS));
		return parameters;
	}

	public CollectorV2.CollectorTable[] getTables() {
		CollectorV2.CollectorTable tables[] = new CollectorV2.CollectorTable[TABLENAME.length];
		for (int i = 0; i < TABLENAME.length; i++) {
			tables[i] = new CollectorV2.CollectorTable(TABLENAME[i]);
			// TABLE_DEFINITION is indexed in parallel with TABLENAME and must keep the same number
			// of entries.
			for (int colIndex = 0; colIndex < TABLE_DEFINITION[i].length; colIndex++) {
				tables[i].addColumn(TABLE_DEFINITION[i][colIndex]);
			}
		}

		return tables;
	}

	/**
	 * Every exception is turned into error messages, so the caller always receives a Message array
	 * and never an exception.
	 */
	public Message[] executeV2() {
		Message messageBuffer[] = null;

		log.setAppendToStdout(true);
		log.logCollectorEntryInformation();
		try {
			messageBuffer = internalExecute();
			log.logResultMessages(messageBuffer);
		} catch (CollectorException e) {
			stackTrace(e, this, EXECUTE_METHOD_NAME);
			messageBuffer = e.getErrorMessages(this);
		} catch (Exception e) {
			stackTrace(e, this, EXECUTE_METHOD_NAME);
			messageBuffer = CollectorException.createErrorMessagesFromException(this, e);
		}
		return messageBuffer;
	}

	public Message[] internalExecute() throws CollectorException {

		Vector fileNames = new Vector();
		Vector ignoreCase = new Vector();
		Vector searchMethod = new Vector();
		Vector stanzaNames = new Vector();
		Vector paramNames = new Vector();
		Vector commentDelims = new Vector();
		Vector lineContDelims = new Vector();

		// Initialise the result messages with the column headers of each table
		Message messageBuffer[] = new Message[TABLENAME.length];
		Vector tableColumns[] = new Vector[TABLENAME.length];

		CollectorV2.CollectorTable tables[] = getTables();
		for (int i = 0; i < TABLENAME.length; i++) {
			messageBuffer[i] = new Message(TABLENAME[i]);
			// get the column definitions of the table
			tableColumns[i] = tables[i].getColumns();
			// attach the column names to the DataVector
			String columnHeaders[] = new String[tableColumns[i].size()];
			for (int colIndex = 0; colIndex < tableColumns[i].size(); colIndex++) {
				columnHeaders[colIndex] = ((CollectorV2.CollectorTable.Column) tableColumns[i].elementAt(colIndex))
						.getName();
			}
			// The first data row holds the column names. Later rows must follow TABLE_DEFINITION's
			// column order.
			messageBuffer[i].getDataVector().addElement(columnHeaders);
		}

		// Retrieve the parameters and their values for this collector run
		getParamsValues(fileNames, ignoreCase, searchMethod, stanzaNames, paramNames, commentDelims, lineContDelims);

		// Expand the file names if this is a wildcard or indirect fetch search
		expandWildcardFileNames(fileNames, searchMethod);

		BufferedReader rFileIn = null;
		InputFixableStreamReader isrIn = null;

		// For all files specified in the FILENAME parameter
		for (int fileIndex = 0; fileIndex < fileNames.size(); fileIndex++) {

			String fileName = (String) fileNames.elementAt(fileIndex);

			// Variables specific to each file name read. Must be
			// reinitialized for each file
			String stanzaName = "";
			int stanzaNumber = 0;
			String stanzaType = "";
			String paramName = "";
			String paramValue = "";
			String line = "";
			String lineWithoutContCharacter = "";
			// Reset before the try so that, if opening this file fails, finally sees null instead
			// of the previous file's reader.
			rFileIn = null;
			File file = new File(fileName);

			// Check for the existence and type of file. If file not found
			// or it is a directory an empty row is attached to the
			// table data but no error thrown. We'll attempt to search the
			// next file provided it does exist and is not a directory
			if (!file.exists() || file.isDirectory())
				// Add an empty line for files that are not read
				messageBuffer[0].getDataVector()
						.addElement(new Object[] { fileName, "", new Integer(0), null, "", "" });
			else {

				try {
					isrIn = new InputFixableStreamReader(new FileInputStream(fileName), "US-ASCII");
					rFileIn = new BufferedReader(isrIn);

					// Set the line to empty for this file
					lineWithoutContCharacter = "";

					// For each line in the file
					while ((line = rFileIn.readLine()) != null) {

						line = line.trim(); // Blank leading and trailing spaces

						// Remove comment characters
						// (done now as we retrieve the line rather than later)
						line = removeComments(line, commentDelims);

						// Concatenate the line buffer with the current line
						line = lineWithoutContCharacter + line;
						lineWithoutContCharacter = "";

						// Remove line continue characters
						// non - comment line containing continuation
						// characters and not ending on a continuation
						// character
						if (!lineContDelims.isEmpty() && line.indexOf((String) lineContDelims.elementAt(0)) > -1
								&& !line.endsWith((String) lineContDelims.elementAt(0)))
							line = removeLineCont(line, lineContDelims);

						// If we have a line continuation character, store the
						// line
						// and continue
						if (!lineContDelims.isEmpty() && line.endsWith((String) lineContDelims.elementAt(0))) {
							// The stripped text is prefixed to the next physical line, so a
							// parameter may span lines. Comments were removed before this, so a
							// delimiter inside a comment never continues a line.
							lineWithoutContCharacter = removeLineCont(line, lineContDelims);
							continue;
						}

						// Find the stanza type
						String stanzaTypeFound = getStanzaType(line);

						// If a new stanza (identified by stanza type not empty)
						// then assign the new stanza values
						if (!"".equals(stanzaTypeFound)) {
							String stanzaNameFound = extractStanzaName(line, stanzaTypeFound);

							// "[]", ":" and "/p=v" all give an empty name. This aborts the whole
							// run, and executeV2 then replaces the rows already collected with
							// error messages.
							if (stanzaNameFound.trim().equals(""))
								throw new CollectorException("HCVHC0030E", COMMON_MESSAGE_CATALOG,
										"Wrong StanzaName in file  {0} at line {1}", new Object[] { fileName, line });

							// Headers are counted in file order whether or not they match
							// STANZA_NAME, so the number gives a stanza's position in the file.
							// Every slash-type line counts as a new stanza, even if the name
							// repeats.
							stanzaNumber++;
							stanzaName = stanzaNameFound;
							stanzaType = stanzaTypeFound;
						}

						// Try to find a parameter name in the line. A line
						// without a parameter name is skipped
						String paramNameFound = getParamName(line);

						// A slash line is both a stanza header and a parameter line, so
						// "Test2/p=v" sets stanza Test2 and then yields p = v here.
						if (!paramNameFound.equals("")) {
							String paramValueFound = getParamValue(line);
							paramName = paramNameFound;
							paramValue = paramValueFound;
							// If the stanza and param names are valid
							// add them to the result set
							if (validStanzaAndParam(stanzaName, paramName, stanzaNames, paramNames,
									(String) ignoreCase.elementAt(0))) {
								// A matching parameter seen before any stanza header is reported
								// as stanza 1 with an empty name and a null type. The bump is
								// kept, so the first real header in that file then gets number 2.
								if (stanzaNumber <= 0) {
									stanzaNumber++;
								}

								// add the final data row to the result table
								Object rowData[] = new Object[] { fileName, stanzaName, new Integer(stanzaNumber),
										stanzaType.equals("") ? null : new Integer(stanzaType), paramName, paramValue };
								messageBuffer[0].getDataVector().addElement(rowData);
							}
						}
					} // end of while loop on all lines in a file
				} // end of try block
				catch (IOException eIOCaught) {
					stackTrace(eIOCaught, this, EXECUTE_METHOD_NAME);
					Object errorParms[] = new Object[] { fileName, eIOCaught.getMessage() };
					throw new CollectorException("HCVHC0000E", COMMON_MESSAGE_CATALOG,
							"An error occurred reading the file {0}: {1}", errorParms);
				} finally {
					// close the file
					try {
						// An exception thrown here replaces any IOException already propagating
						// from the try.
						if (null != rFileIn)
							rFileIn.close();
					} catch (Exception e) {
						stackTrace(e, this, EXECUTE_METHOD_NAME);
						Object errorParms[] = new Object[] { fileName, e.getMessage() };
						throw new CollectorException("HCVHC0000E", COMMON_MESSAGE_CATALOG,
								"An error occurred reading the file {0}: {1}", errorParms);
					}
				}
			}
		}
		return messageBuffer;
	}

	// end of main method

	/*------------------------------------------------------
	 * Helper method to remove parts of line which are comments
	 ------------------------------------------------------*/
	private static String removeComments(String string, Vector commentDelimiters) {
		String commentDelim = "";
		if (commentDelimiters != null && !commentDelimiters.isEmpty())
			commentDelim = (String) commentDelimiters.elementAt(0);
		if (!"".equals(commentDelim)) {
			if (string.startsWith(commentDelim))
				return "";
			else if (string.indexOf(commentDelim) > 0)
				return string.substring(0, string.indexOf(commentDelim));
		}
		return string;
	}

	/*------------------------------------------------------
	 * Helper method to remove line continuation characters  
	 ------------------------------------------------------*/
	private static String removeLineCont(String string, Vector lineCont) {

		// Removes every occurrence of the delimiter, not just the trailing one. With "&", "x&y&"
		// becomes "x&y", then "xy". The loop ends because each pass shortens the line, and blank
		// delimiters were filtered out earlier.
		String line = string;
		int lineContLen = ((String) lineCont.elementAt(0)).length();
		int pos = line.indexOf((String) lineCont.elementAt(0));

		while (pos > -1) {
			if (pos == 0) {
				line = line.substring(lineContLen);
			} else if (line.endsWith((String) lineCont.elementAt(0))) {
				line = line.substring(0, line.length() - lineContLen);
			} else {
				String head = line.substring(0, pos);
				String tail = line.substring(pos + lineContLen);
				line = head + tail;
			}
			pos = line.indexOf((String) lineCont.elementAt(0));
		}
		return line;
	}

	/*  -------------------------------------------------------
	 * Helper method to validate that a particular parameter name 
	 * and stanza name is a match     
	 ------------------------------------------------------*/
	private boolean validStanzaAndParam(String stanzaName, String paramName, Vector stanzaNames, Vector paramNames,
			String ignoreCase) {

		String stanzaNameToMatch = "";
		String paramNameToMatch = "";
		boolean stanzaFound = false;
		boolean paramFound = false;

		// included() matched case-insensitively, so "true" or "True" must also switch this on;
		// hence the toUpperCase.
		if ("1".equals(ignoreCase) || "TRUE".equals(ignoreCase.toUpperCase())) {
			// If case-insensitive switch is on, then use upper case
			stanzaName = stanzaName.toUpperCase();
			paramName = paramName.toUpperCase();
		}

		// Check if there is a stanza name in the STANZA_NAME
		// vector which can be validated by the given stanzaName
		if ((("".equals(stanzaName))) || stanzaNames.size() < 1) {
			stanzaFound = true;

		} else {
			for (int k = 0; k < stanzaNames.size(); k++) {
				if (("1".equals(ignoreCase) || "TRUE".equals(ignoreCase.toUpperCase()))) {
					stanzaNameToMatch = ((String) stanzaNames.elementAt(k)).toUpperCase();
				} else {
					stanzaNameToMatch = (String) stanzaNames.elementAt(k);
				}

				if (stanzaName.equals(stanzaNameToMatch)) {
					stanzaFound = true;
				}
			}
		}

		if (paramNames.size() < 1) {
			paramFound = true;
		} else {
			for (int k = 0; k < paramNames.size(); k++) {
				// check if a parameter name in PARAM_NAME can be
				// validated by
				// the given paramName
				if (("1".equals(ignoreCase) || "TRUE".equals(ignoreCase.toUpperCase()))) {
					paramNameToMatch = ((String) paramNames.elementAt(k)).toUpperCase();
				} else {
					paramNameToMatch = (String) paramNames.elementAt(k);
				}

				if (paramName.equals(paramNameToMatch)) {
					paramFound = true;
				}
			}
		}

		if (stanzaFound && paramFound) {
			return true;
		} else {
			return false;
		}
	} // end of validStanzaAndParam method

	/*------------------------------------------------------------
	 * Helper method to expand file names for wildcard and indirect searches
	 ------------------------------------------------------------*/
	private void expandWildcardFileNames(Vector fileNames, Vector searchMethod) throws CollectorException {

		List fileNamesList = new ArrayList();

		// For all files specified in the FILENAME parameter
		for (int fileIndex = 0; fileIndex < fileNames.size(); fileIndex++) {

			String fileName = (String) fileNames.elementAt(fileIndex);

			// SEARCH_METHOD always has one value, defaulting to normal, so the first pass decides.
			// A normal search returns without touching fileNames.
			if (SEARCH_TYPE_NORMAL.equals(searchMethod.elementAt(0))) {
				// Normal search: the file names are used as given
				return;
			}

			else if (SEARCH_TYPE_WILDCARD.equals(searchMethod.elementAt(0))) {
				// Expand FILENAME entry with wildcard names expanded
				fileNamesList.addAll(FileSearchUtils.getActualNamesForWildcardSearch(fileName));
			}

			else if (SEARCH_TYPE_INDIRECT.equals(searchMethod.elementAt(0))) {
				String actualFileName = "";
				try {
					actualFileName = FileSearchUtils.getActualNameForIndirectSearch(fileName);
				} catch (Exception e) {
					throw new CollectorException("HCVHC0030E", COMMON_MESSAGE_CATALOG,
							"An incorrect value {0} for parameter {1} was specified.",
							new Object[] { fileName, PARAMETERS[0] });
				}

				// if invalid FILENAME and SEARCH METHOD combination was specified - stop
				// processing
				if (actualFileName == null || "".equals(actualFileName.trim()))
					throw new CollectorException("HCVHC0030E", COMMON_MESSAGE_CATALOG,
							"An incorrect value {0} for parameter {1} was specified.",
							new Object[] { fileName, PARAMETERS[0] });

				fileNamesList.add(actualFileName);
			}

			else if (SEARCH_TYPE_INDIRECT_CONFIG_FILE.equals(searchMethod.elementAt(0))) {
				String actualFileName = "";
				try {
					actualFileName = FileSearchUtils.getActualNameForIndirectSearchStartFlag(fileName, false);
				} catch (Exception e) {
					throw new CollectorException("HCVHC0030E", COMMON_MESSAGE_CATALOG,
							"An incorrect value {0} for parameter {1} was specified.",
							new Object[] { fileName, PARAMETERS[0] });
				}

				// if invalid FILENAME and SEARCH METHOD combination was specified - stop
				// processing
				if (actualFileName == null || "".equals(actualFileName.trim()))
					throw new CollectorException("HCVHC0030E", COMMON_MESSAGE_CATALOG,
							"An incorrect value {0} for parameter {1} was specified.",
							new Object[] { fileName, PARAMETERS[0] });

				fileNamesList.add(actualFileName);

			}

			else if (SEARCH_TYPE_INDIRECT_COMMAND.equals(searchMethod.elementAt(0))) {
				String actualFileName = "";
				try {
					actualFileName = FileSearchUtils.getActualNameForIndirectSearchStartFlag(fileName, true);
				} catch (Exception e) {
					throw new CollectorException("HCVHC0030E", COMMON_MESSAGE_CATALOG,
							"An incorrect value {0} for parameter {1} was specified.",
							new Object[] { fileName, PARAMETERS[0] });
				}

				// if invalid FILENAME and SEARCH METHOD combination was specified - stop
				// processing
				if (actualFileName == null || "".equals(actualFileName.trim()))
					throw new CollectorException("HCVHC0030E", COMMON_MESSAGE_CATALOG,
							"An incorrect value {0} for parameter {1} was specified.",
							new Object[] { fileName, PARAMETERS[0] });

				fileNamesList.add(actualFileName);
			}

		}

		// Put the file names read in the file name parameter vector
		fileNames.clear();
		// Filled in place because internalExecute still holds this vector.
		fileNames.addAll(fileNamesList);
	}

	/*------------------------------------------------------------
	 * Helper method to retrieve the value for a param specified in a line. 
	 ------------------------------------------------------------*/
	private String getParamValue(String line) {

		try {
			// Called only when getParamName found an '=' at index > 0. The value is everything
			// after the first '=', so "a=b=c" gives "b=c".
			String paramValue = line.substring(line.indexOf("=") + 1).trim();
			return paramValue;
		} catch (Exception e) {
			return "";
		}
	}

	/*------------------------------------------------------------
	 * Helper method to retrieve the name of a param specified in a line. 
	 ------------------------------------------------------------*/
	private String getParamName(String line) {

		try {
			String paramName = "";
			// The index must be greater than 0, so a line starting with '=' has no name and is
			// skipped, as are lines without '='.
			if (line.indexOf("=") > 0)
				paramName = line.substring(0, line.indexOf("=")).trim();
			// For "Test2/param = v" this yields "param". A '/' after the '=' never reaches here,
			// because paramName stops at the '='.
			if (paramName.indexOf("/") > -1)
				paramName = paramName.substring(paramName.indexOf("/") + 1).trim(); // get what is after the first '/'
			return paramName;
		} catch (Exception e) {
			return "";
		}
	}

	/*------------------------------------------------------------
	 * Helper method to extract the stanza name from a line
	 * corresponding to a particular stanza type
	 ------------------------------------------------------------*/
	private String extractStanzaName(String line, String stanzaType) {
		try {
			// Colon is checked before brackets, so "[a]:" becomes a colon stanza named "[a]". A
			// failing substring returns "", which the caller rejects.
			if (STANZA_TYPE_COLON.equals(stanzaType)) { // e.g. "Test2:" is a stanza
														// with name Test2
				return line.substring(0, line.length() - 1);
			} else if (STANZA_TYPE_BRACKETS.equals(stanzaType))
				return (line.substring(1, line.length() - 1)); // e.g. "[Test2]" is a
																// stanza of type 1
			else if (STANZA_TYPE_SLASH.equals(stanzaType))
				return line.substring(0, line.indexOf("/")); // e.g. "Test2/param=value" is a stanza of type 2
			else
				return "";
		} catch (Exception e) {
			return "";
		}
	}

	/*------------------------------------------------------------
	 * Helper method to retrieve the stanza type when scanning a file 
	 ------------------------------------------------------------*/
	private String getStanzaType(String line) {
		// for STANZA_TYPE_COLON ':' must be at the end
		if (line.endsWith(":")) {
			return STANZA_TYPE_COLON;
		}
		// for STANZA_TYPE_BRACKETS '[' must be the first char and ']' must be the
		// last
		else if (line.startsWith("[") && line.endsWith("]")) {
			return STANZA_TYPE_BRACKETS;
		}
		// need to check that a '/' and '=' exist in the line before we do anything
		// and
		// the '/' occurs before the '=' to make sure it is a STANZA_TYPE_SLASH type
		else if (line.indexOf("/") > -1 && line.indexOf("=") > -1 && line.indexOf("/") < line.indexOf("=")) {
			return STANZA_TYPE_SLASH;
		}
		return "";
	}

	/*------------------------------------------------------------
	 * Helper method to remove null and empty values from a vector 
	 ------------------------------------------------------------*/
	private void removeNullEmptyValues(Vector vector) {

		String methodName = "removeNullEmptyValues()";

		entry(this, methodName);

		for (int index = 0; index < vector.size(); index++) {

			String stringValue = (String) vector.elementAt(index);

			// Blank values count as unset. Stored values are not trimmed.
			if ((null == stringValue) || (0 == stringValue.trim().length())) {

				vector.remove(index);

				// Steps back so the element shifted into this slot is checked too.
				index--;

			}

		}

		exit(this, methodName);

		return;

	}

	/*----------------------------------------------------------------
	 * Method to get collector specific parameters
	 ----------------------------------------------------------------*/

	private void getParamsValues(Vector fileNames, Vector ignoreCase, Vector searchMethod, Vector stanzaNames,
			Vector paramNames, Vector commentDelims, Vector lineContDelims) throws CollectorException {

		// Get list of file names: parm 0
		getParamValues(fileNames, 0, true, true, null, null, null);

		// Get the ignore case flag: parm 1
		getParamValues(ignoreCase, 1, false, false, new String[] { IGNORE_CASE_FALSE, IGNORE_CASE_TRUE,
				IGNORE_CASE_FALSE_CLEARTEXT, IGNORE_CASE_TRUE_CLEARTEXT }, IGNORE_CASE_TRUE, null);

		// Get the search method: parm 2
		getParamValues(searchMethod, 2, false, false,
				new String[] { SEARCH_TYPE_NORMAL, SEARCH_TYPE_WILDCARD, SEARCH_TYPE_INDIRECT,
						SEARCH_TYPE_INDIRECT_CONFIG_FILE, SEARCH_TYPE_INDIRECT_COMMAND },
				SEARCH_TYPE_NORMAL, null);

		// Get list of stanza names: parm 3
		getParamValues(stanzaNames, 3, true, false, null, null, null);

		// Get list of parameter names: parm 4
		getParamValues(paramNames, 4, true, false, null, null, null);

		// Get the comment delimiter
		getParamValues(commentDelims, 5, false, false, null, null, new String[] { "[", "]", ":", "/", "=" });

		// Get the line continuation delimiter
		getParamValues(lineContDelims, 6, false, false, null, null, new String[] { "[", "]", ":", "/", "=" });

		// Each delimiter must differ from the other, and both were already kept off "[", "]", ":",
		// "/" and "=", which mark stanzas and assignments.
		if (!commentDelims.isEmpty() && !lineContDelims.isEmpty()
				&& ((String) commentDelims.elementAt(0)).equals(lineContDelims.elementAt(0)))
			throw new CollectorException("HCVUA0070E", COLLECTOR_MESSAGE_CATALOG,
					"The LINE_CONT_DELIM and COMMENT_DELIM parameters must have different values.", new Object[] {});

		// When using indirect search, each file name must contain a '|'
		// separator which is neither the first nor the last character.
		if (SEARCH_TYPE_INDIRECT.equals(searchMethod.elementAt(0))) {

			for (int i = 0; i < fileNames.size(); i++) {
				String fileName = (String) fileNames.elementAt(i);

				if (fileName.indexOf("|") < 0 || fileName.startsWith("|") || fileName.endsWith("|")) {
					Object errorParms[] = new Object[] { fileNames.elementAt(i), PARAMETERS[0] };

					throw new CollectorException("HCVHC0030E", COMMON_MESSAGE_CATALOG,
							"An incorrect value {0} for parameter {1} was specified.", errorParms);
				}
			}
		}

		return;
	}

	/*------------------------------------------------------------
	 * Helper method to Load a vector with values from a specific parameter 
	 * Validate the parameter if required
	 ------------------------------------------------------------*/

	private void getParamValues(Vector values, int paramNumber, boolean manyAllowed, boolean mandatoryParameter,
			String validValues[], String unspecifiedValue, String forbiddenValues[]) throws CollectorException {

		// Obtain the values from the parameters Vector
		values.addAll(getParameterValues(PARAMETERS[paramNumber]));

		// Remove any entries that are null or empty
		removeNullEmptyValues(values);

		// Throw an exception if the parameter is not optional and value of the
		// parameter vector is not specified
		if (mandatoryParameter && values.isEmpty()) {
			Object errorParms[] = new Object[] { PARAMETERS[paramNumber] };
			throw new CollectorException("HCVHC0008E", COMMON_MESSAGE_CATALOG, "Required parameter {0} is missing.",
					errorParms);

		}

		// Throw an exception if multiple values are specified but
		// not allowed by the parameter and more than one value is
		// contained in the vector
		if (!manyAllowed && values.size() > 1) {
			Object errorParms[] = new Object[] { PARAMETERS[paramNumber] };
			throw new CollectorException("HCVHC0010E", COMMON_MESSAGE_CATALOG,
					"Parameter {0} cannot have more than one value.", errorParms);
		}

		// Throw an exception if the values read for this parameter are
		// out of the valid values list specified
		if (validValues != null) {
			for (int i = 0; i < values.size(); i++) {
				if (!included((String) values.elementAt(i), validValues)) {
					Object errorParms[] = new Object[] { values.elementAt(i), PARAMETERS[paramNumber] };
					throw new CollectorException("HCVHC0030E", COMMON_MESSAGE_CATALOG,
							"An incorrect value {0} for parameter {1} was specified.", errorParms);
				}
			}
		}

		// Throw an exception if any of the values read for this parameter fall
		// within the group of invalid values defined
		if (forbiddenValues != null) {
			for (int i = 0; i < values.size(); i++) {
				if (included((String) values.elementAt(i), forbiddenValues)) {
					Object errorParms[] = new Object[] { values.elementAt(i), PARAMETERS[paramNumber] };
					throw new CollectorException("HCVHC0030E", COMMON_MESSAGE_CATALOG,
							"An incorrect value {0} for parameter {1} was specified.", errorParms);
				}
			}
		}

		// If unspecified value is given and no value found, then use
		// specified value instead
		if (values.isEmpty() && unspecifiedValue != null)
			values.add(unspecifiedValue);

		return;
	}

	/*----------------------------------------------------------------
	 * Helper method to determine whether the searched value is included in the list
	 ----------------------------------------------------------------*/
	private boolean included(String value, String searchList[]) {
		for (int i = 0; i < searchList.length; i++)
			if (value.equalsIgnoreCase(searchList[i]))
				return true;
		return false;
	}

}
