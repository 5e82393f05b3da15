package unix.utils.netstat;

import java.util.StringTokenizer;

/**
 * Generic model for a set of netstat lines.
 * @see Netstat
 */
public class NetstatLine {
	public final static String TCP = "tcp";
	public final static String UDP = "udp";
	public final static String SCTP = "sctp";

	protected String  proto       = null;
	protected Integer recvq       = null;
	protected Integer sendq       = null;
	protected String  localAddr   = null;
	protected String  localPort   = null;
	protected String  remoteAddr  = null;
	protected String  remotePort  = null;
	protected String  state       = null;

	// Solaris specific below
	protected Integer  rwind = null;
	protected Integer  swind = null;
	protected String   starsio = null;
	
	/**
	 * Instantiate a new NetstatLine object.
	 */
	public NetstatLine() {
		super();
	}

	/**
	 * True if any single field read from the line was set; the protocol, which parsers set first,
	 * does not count. Parsers use this to drop lines from which nothing could be read.
	 */
	public boolean isNotEmpty() {
		return ( recvq != null || 
			 sendq != null || 
			 localAddr != null   || 
			 localPort != null  || 
			 remoteAddr != null  || 
			 remotePort != null  || 
			 state != null || 
			 // Solaris
			 rwind != null || 
			 swind != null || 
			 starsio != null 
			 );
	}
	/**
	 * Set the protocol for the netstat line. "tcp" and "udp"
	 * are normalized to lower case, other values are kept as given.
	 */
	public void setProtocol(String value) {
		// Only tcp and udp are mapped to the shared constants. Any other value, including "SCTP",
		// is kept exactly as given.
		if ( NetstatLine.TCP.equalsIgnoreCase(value) ) {
			proto = NetstatLine.TCP;
		}
		else if ( NetstatLine.UDP.equalsIgnoreCase(value) ) {
			proto = NetstatLine.UDP;
		}
		else {
			proto = value;
		}
	}

	/** 
	 * Get the current protocol for this netstat line.
	 */
	public String getProtocol() {
		return this.proto;
	}

	/**
	 * Sets the local address element on this netstat line.
	 */
	public void setLocalAddrPort(String value) throws IllegalArgumentException {
		int periodIndex = value.lastIndexOf('.');
		int colonIndex   = value.lastIndexOf(':');

		int index = -1;
		
		if ( periodIndex > -1 && colonIndex > -1 ) {
			index = ((periodIndex < colonIndex) ? colonIndex : periodIndex);
		}
		else if ( periodIndex > -1 ) {
			
			StringTokenizer st = new StringTokenizer(value, ".");
			if ( st.countTokens() == 4 ) { // IPv4 address, without a port
				this.localAddr = value;
				return;
			}
			else {
				index = periodIndex;
			}
		}
		else if ( colonIndex > -1 ) {
			index = colonIndex;
		}
		else
		{
			// A value with neither separator throws and leaves both fields unchanged.
			throw new IllegalArgumentException("No address/port parts in " + value);
		}

		this.localAddr = value.substring(0,index);
		// A trailing separator, as in "host:", sets the address and leaves the port null.
		if ( index+1 < value.length() ) {
			this.localPort = value.substring(index+1);
		}
	}

	/** 
	 * Get the local address element of this netstat line.
	 */
	public String getLocalAddr() {
		return localAddr;
	}

	/**
	 * Get local port of this netstat line.
	 */
	public String getLocalPort() {
		return localPort;
	}

	/** 
	 * Get the receive queue element for this netstat line.
	 */
	public Integer getRecvq() {
		return recvq;
	}	

	/** 
	 * Set the receive queue element for this netstat line.
	 */
	public void setRecvq(String value) throws NumberFormatException {
		// Non-numeric text throws NumberFormatException and leaves the previous value in place;
		// the same holds for the other numeric setters.
		recvq = Integer.valueOf(value);
	}
	
	/**
	 * Set the remote address element for this netstat line.
	 */
	public void setRemoteAddrPort(String value) throws IllegalArgumentException {
		// Same splitting rules as setLocalAddrPort, applied to the remote fields.
		int periodIndex = value.lastIndexOf('.');
		int colonIndex   = value.lastIndexOf(':');

		int index = -1;
		
		if ( periodIndex > -1 && colonIndex > -1 ) {
			index = ((periodIndex < colonIndex) ? colonIndex : periodIndex);
		}
		else if ( periodIndex > -1 ) {
		
			StringTokenizer st = new StringTokenizer(value, ".");
			if ( st.countTokens() == 4 ) { // IPv4 address, without a port
				this.remoteAddr = value;
				return;
			}
			else {
				index = periodIndex;
			}
		}
		else if ( colonIndex > -1 ) {
			index = colonIndex;
		}
		else
		{
			throw new IllegalArgumentException("No address/port parts in " + value);
		}

		this.remoteAddr = value.substring(0,index);
		if ( index+1 < value.length() ) {
			this.remotePort = value.substring(index+1);
		}						
	}

	/** 
	 * Get the remote address element from this netstat line.
	 */
	public String getRemoteAddr() {
		return remoteAddr;
	}

	/** 
	 * Get the remote port element from this netstat line.
	 */
	public String getRemotePort() {
		return remotePort;
	}

	/** 
	 * Get the send queue element for this netstat line.
	 */
	public Integer getSendq() {
		return sendq;
	}

	/** 
	 * Set the send queue element for this netstat line.
	 */
	public void setSendq(String value ) throws NumberFormatException {
		sendq = Integer.valueOf(value);
	}

	/**
	 * Get the state element from this netstat line.
	 */
	public String getState() {
		return this.state;
	}

	/** 
	 * Set the state element for this netstat line.
	 */
	public void setState(String value ) {
		state = value;
	}

	// ================================================
	// Solaris specific methods
	// ================================================

	/**
	 * Get the rwind element, specific to Solaris.
	 */
	public Integer getRwind() {
		return rwind;
	}
	
	public void setRwind(String value ) throws NumberFormatException {
		rwind = Integer.valueOf(value);
	}

	public Integer getSwind() {
		return swind;
	}

	/** 
	 * Set a swind element, specific to Solaris.
	 */
	public void setSwind(String value ) throws NumberFormatException {
		swind = Integer.valueOf(value);
	}

	/** 
	 * Get the starsio element, specific to Solaris.
	 */
	public String getStarsIO() {
		return starsio;
	}
	
	/**
	 * Set the starsio element, specific to Solaris.
	 */
	public void setStarsIO(String value) {
		starsio = value;
	}
	
	/** Pretty print this netstat line object.
	 */
	public String toString() {
		// Unset fields print as "null".
		StringBuffer sb = new StringBuffer();
		sb.append(proto);
		sb.append(", ").append(localAddr).append(":").append(localPort);
		sb.append(", ").append(remoteAddr).append(":").append(remotePort);
		sb.append(", ").append(state);
		sb.append(", ").append(recvq).append("/").append(sendq);
		return sb.toString();
	}

}
