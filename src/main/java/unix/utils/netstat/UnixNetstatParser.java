/*
 * Parses netstat output lines into NetstatLine records for TCP and UDP sockets. Each matching line
 * is split on whitespace and read by position as protocol, receive queue, send queue, local
 * address, remote address and an optional state. Matching records are returned as an array in
 * input order.
 */
package unix.utils.netstat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class UnixNetstatParser extends NetstatParserBase {

	public NetstatLine[] parseNetstatOutput(ArrayList allLines) {
		
		// TCP and UDP connections
		ArrayList<NetstatLine> returnList = new ArrayList<NetstatLine>();
		Iterator<String> it = allLines.iterator();
		while (it.hasNext()) {
			String line = it.next().trim();
			if (line.length() == 0 ) {
				continue;
			}
			
			// The check ignores case, so lines starting with TCP also pass; headers and
			// blank-protocol lines are skipped.
			if (!(line.toLowerCase().startsWith("tcp"))
				&& !(line.toLowerCase().startsWith("udp"))) {
				continue;			
			}
		
			log.debug("Line to parse:"+line);

			NetstatLine nsl = null;
			try {
			  StringTokenizer st = new StringTokenizer(line);
			  // Five tokens is a row with no state column; six includes the state.
			  if ((st.countTokens() == 5) || 
			  	(st.countTokens() == 6)) {
				  nsl = new NetstatLine();

				  // Keeping three characters turns a protocol such as "tcp6" into "tcp"; the
				  // startsWith check ensures the token is at least three characters long.
				  nsl.setProtocol(st.nextToken().substring(0,3).toLowerCase());
				  // A malformed field is logged and left unset, and the rest of the row is still
				  // parsed.
				  try {
				  	nsl.setRecvq(st.nextToken());
				  } catch (NumberFormatException nfe) {
					  log.warn("Badly formed Recvq in line:"+line);
				  }
				  try {
				  	nsl.setSendq(st.nextToken());
				  } catch (NumberFormatException nfe) {
					  log.warn("Badly formed Sendq in line:"+line);
				  }
				  try {
					  nsl.setLocalAddrPort(st.nextToken());
				  } catch (IllegalArgumentException iae) {
					  log.warn("Badly formed local address/port in line:"+line);				  
				  }
				  try {
					  nsl.setRemoteAddrPort(st.nextToken());
				  } catch (IllegalArgumentException iae) {
					  log.warn("Badly formed remote address/port in line:"+line);				  
			      }
				  
				  if ( st.hasMoreTokens() ) {
					  nsl.setState(st.nextToken());
				  }
			  } else {
				  log.warn("Unexpected line with incorrect number of tokens :"+line);
				  continue;
			  }
			} catch (NoSuchElementException nsee) {
				log.error("Unexpected line with insufficient number of tokens :"+line);
				log.error("Exception message:"+nsee.getMessage());
			}
			if ( nsl != null && nsl.isNotEmpty() ) {	
				log.debug("Parsed line:"+nsl);
				returnList.add(nsl);
			} else {
				log.debug("No struct build.");
			}
		}
		
		// Empty input gives a zero-length array, not null.
		NetstatLine[] rVal = new NetstatLine[returnList.size()];
		for (int i=0; i<returnList.size(); i++) {
			rVal[i] = returnList.get(i);
		}
		return rVal;
	}

}
