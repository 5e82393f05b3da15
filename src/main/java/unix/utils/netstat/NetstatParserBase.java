/*
 * Shared base for netstat output parsers: gives each subclass a logger and leaves turning output
 * lines into NetstatLine records abstract.
 */
package unix.utils.netstat;

import any.common.CollectorException;
import any.common.Logger;

import java.util.ArrayList;

public abstract class NetstatParserBase implements NetstatOutputParser {

	Logger log = Logger.getInstance();

	public NetstatParserBase() {
		super();
	}

	public abstract NetstatLine[] parseNetstatOutput(ArrayList allLines)  
		throws CollectorException;

}
