/*
 * Turns the lines of a Solaris netstat listing into NetstatLine records. parseNetstatOutput walks
 * the lines in order and remembers which protocol section (tcp, udp or sctp) the last heading
 * opened. It hands each data line to the matching per-protocol method, which splits it on
 * whitespace and fills fields in a fixed column order. Fields that fail to parse are logged and
 * left null.
 */
package unix.utils.netstat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class SolarisNetstatParser extends NetstatParserBase {
	public SolarisNetstatParser() {
		super();
	}
	
	/**
	 * Each element of allLines is cast to String, so the list must hold only strings; the result
	 * keeps records in input order and is an empty array, not null, when nothing is kept.
	 */
	public NetstatLine[] parseNetstatOutput(ArrayList allLines) {
		NetstatLine currentLine = null;
		String currentProto   = null;

		final String TCP_LINE = "tcp";
		final String UDP_LINE = "udp";
		final String SCTP_LINE = "sctp";

		ArrayList arlNetstat = new ArrayList();

		Iterator itNetstat = allLines.iterator();

		while ( itNetstat.hasNext() ) {
			String line = ((String)itNetstat.next()).trim();
			if ( line.length() == 0 ) continue;
			String translated = line.toLowerCase();

			// Skips dashed separator lines and column heading lines that start with "Local Address".
			if ( translated.startsWith("-") ||
			     translated.startsWith("local address") )
				continue;

			// A line starting with tcp, udp or sctp is taken as a section heading rather than
			// data, and sets the protocol for every following line until the next heading.
			if ( translated.startsWith(TCP_LINE) ) {
				currentProto = TCP_LINE;
				log.debug(translated+" - "+currentProto+" section start");
				continue;
			}
			else if ( translated.startsWith(UDP_LINE) ) {
				currentProto = UDP_LINE;
				log.debug(translated+" - "+currentProto+" section start");
				continue;
			}
			else if ( translated.startsWith(SCTP_LINE) ) {
				currentProto = SCTP_LINE;
				log.debug(translated+" - "+currentProto+" section start");
				continue;
			}
			else {
				log.debug("Connection line to parse:"+line);
				
				// currentProto is compared by reference, which works because it is only ever
				// assigned one of the three constants above; lines before any heading leave it
				// null and are dropped.
				currentLine = null;
				if ( currentProto == TCP_LINE ) {
					currentLine = parseTCPline(line);
				}
				else if ( currentProto == UDP_LINE ) {
					currentLine = parseUDPline(line);
				}
				else if ( currentProto == SCTP_LINE ) {
					currentLine = parseSCTPline(line);
				}
				else {
					log.warn("Connection line not parsed due to lack of current protocol ("+currentProto+")");
				}
				
				// isNotEmpty ignores the protocol, so a record whose every column failed is
				// discarded, while a record cut short by too few tokens still keeps the fields
				// read before the gap.
				if ( currentLine != null && currentLine.isNotEmpty() ) {
					log.debug("Parsed line:"+currentLine);
					arlNetstat.add(currentLine);
				}
				else {
					log.debug("No struct build.");
				}
			}
		}

		NetstatLine[] allNetstat = new NetstatLine[arlNetstat.size()];

		for ( int i = 0; i < arlNetstat.size() ; i++ ) {
			allNetstat[i] = (NetstatLine)arlNetstat.get(i);
		}

		return allNetstat;
	}

	/**
	 * Method responsible for parsing a line of output that
	 * is known to represent a UDP socket.
	 */
	protected NetstatLine parseUDPline(String line) {
		
		final String UDP_LINE = "udp";
		
		NetstatLine struct = null;

		try {	
			// Columns are the local address, then either a remote address and a state, or just a
			// state. Example: "*.123 Idle" gives local address "*" and port "123", since "*.123"
			// splits into two dot-separated parts rather than four; "Idle" has neither '.' nor
			// ':', so setRemoteAddrPort throws and it becomes the state.
			StringTokenizer st = new StringTokenizer(line);

			struct = new NetstatLine();

			struct.setProtocol(UDP_LINE);

			/** (1) LOCAL Address */
			String token = st.nextToken();
			try {
				struct.setLocalAddrPort(token);
			}
			catch (IllegalArgumentException iae) {
				log.warn("Badly formed local address/port in line:"+line);
			}	
			
			/** (2) REMOTE Address */
			token = st.nextToken();
			try {
				// On success the next token is read as the state; if none follows, the
				// NoSuchElementException skips the catch below and reaches the outer handler,
				// leaving the addresses set and the state null.
				struct.setRemoteAddrPort(token);

				// The remote address is a real address so the next
				// token must be read as the state.
				token = st.nextToken();
				struct.setState(token);
			}
			catch (IllegalArgumentException iae) {
				// If the remote address part was not a real address
				// then the current token may well be a UDP state.
				struct.setState(token);	
			}
			

		} catch (NoSuchElementException nsee) {
			log.error("Unexpected line with insufficient number of tokens :"+line);
			log.error("Exception message:"+nsee.getMessage());
		}

		return ( struct );
	}

	/**
	 * Method responsible for parsing a line of output that
	 * is known to represent a TCP connection.
	 */
	protected NetstatLine parseTCPline(String line) {
		
		final String TCP_LINE = "tcp";
		
		NetstatLine struct = null;

		try {	
			// Expects at least six whitespace-separated columns: local address, remote address,
			// swind, send queue, rwind, receive queue; the state in a seventh column is optional,
			// so a six-token line completes without error.
			StringTokenizer st = new StringTokenizer(line);

			struct = new NetstatLine();

			struct.setProtocol(TCP_LINE);

			/** (1) LOCAL Address */
			String token = st.nextToken();
			try {
				struct.setLocalAddrPort(token);
			}
			catch (IllegalArgumentException iae) {
				log.warn("Badly formed local address/port in line:"+line);
			}	
			
			/** (2) PEER Address */
			token = st.nextToken();
			try {
				struct.setRemoteAddrPort(token);
			}
			catch (IllegalArgumentException iae) {
				log.warn("Badly formed local address/port in line:"+line);
			}

			/** (3) swind */
			token = st.nextToken();
			try {
				// Each numeric column goes through Integer.valueOf; a non-numeric token is logged
				// and leaves only that field null, and later columns are still read from the
				// following tokens.
				struct.setSwind(token);
			}
			catch (NumberFormatException nfe) {
				log.warn("Badly formed Swind in line:"+line);
			}

			/** (4) Sendq */
			token = st.nextToken();
			try {
				struct.setSendq(token);
			}
			catch (NumberFormatException nfe) {
				log.warn("Badly formed Sendq in line:"+line);
			}

			/** (5) rwind */
			token = st.nextToken();
			try {
				struct.setRwind(token);
			}
			catch (NumberFormatException nfe) {
				log.warn("Badly formed Rwind in line:"+line);
			}

			/** (6) Recvq */
			token = st.nextToken();
			try {
				struct.setRecvq(token);
			}
			catch (NumberFormatException nfe) {
				log.warn("Badly formed Recvq in line:"+line);
			}

			/** (7) Status */
			if ( st.hasMoreTokens() ) {
				token = st.nextToken();
				struct.setState(token);
			}
		
		} catch (NoSuchElementException nsee) {
			log.error("Unexpected line with insufficient number of tokens :"+line);
			log.error("Exception message:"+nsee.getMessage());
		}

		return ( struct );
	}

	/**
	 * Method responsible for parsing a line of output that
	 * is known to represent a SCTP socket.
	 */
	protected NetstatLine parseSCTPline(String line) {
		
		final String SCTP_LINE = "sctp";
		
		NetstatLine struct = null;

		try {	
			// Same column order as a TCP line, followed by two required columns, the starsio value
			// and then the state; a line missing either ends in the outer catch with those fields
			// null.
			StringTokenizer st = new StringTokenizer(line);

			struct = new NetstatLine();

			struct.setProtocol(SCTP_LINE);

			/** (1) LOCAL Address */
			String token = st.nextToken();
			try {
				struct.setLocalAddrPort(token);
			}
			catch (IllegalArgumentException iae) {
				log.warn("Badly formed local address/port in line:"+line);
			}	
			
			/** (2) PEER Address */
			token = st.nextToken();
			try {
				struct.setRemoteAddrPort(token);
			}
			catch (IllegalArgumentException iae) {
				log.warn("Badly formed local address/port in line:"+line);
			}

			/** (3) swind */
			token = st.nextToken();
			try {
				struct.setSwind(token);
			}
			catch (NumberFormatException nfe) {
				log.warn("Badly formed Swind in line:"+line);
			}

			/** (4) Sendq */
			token = st.nextToken();
			try {
				struct.setSendq(token);
			}
			catch (NumberFormatException nfe) {
				log.warn("Badly formed Sendq in line:"+line);
			}

			/** (5) rwind */
			token = st.nextToken();
			try {
				struct.setRwind(token);
			}
			catch (NumberFormatException nfe) {
				log.warn("Badly formed Rwind in line:"+line);
			}

			/** (6) Recvq */
			token = st.nextToken();
			try {
				struct.setRecvq(token);
			}
			catch (NumberFormatException nfe) {
				log.warn("Badly formed Recvq in line:"+line);
			}

			/** (7) Starsio */
			token = st.nextToken();
			struct.setStarsIO(token);

			/** (8) Status */
			token = st.nextToken();
			struct.setState(token);
		
		} catch (NoSuchElementException nsee) {
			log.error("Unexpected line with insufficient number of tokens :"+line);
			log.error("Exception message:"+nsee.getMessage());
		}

		return ( struct );
	}
}
