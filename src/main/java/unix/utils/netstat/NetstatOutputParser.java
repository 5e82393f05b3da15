package unix.utils.netstat;

import any.common.CollectorException;

import java.util.ArrayList;

/**
 * Turns the lines netstat printed into NetstatLine objects.
 */
public interface NetstatOutputParser {

	/**
	 * @param allLines the lines netstat printed, as Strings
	 * @return the lines parsed, possibly none
	 */
	NetstatLine[] parseNetstatOutput(ArrayList allLines) throws CollectorException;
}
