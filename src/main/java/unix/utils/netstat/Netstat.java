package unix.utils.netstat;

import any.common.CollectorException;
import any.common.Logger;
import any.utils.DB2.StreamManager;

import com.ibm.jac.CollectorV2;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

/**
 * Provides utilities for gathering netstat information.
 */
public class Netstat {

	/**
	 * Location of netstat executable on Linux.
	 */
	private final static  String LINUX_NETSTAT_LOCATION = "/bin/netstat";

	/**
	 * Location of netstat executable on systems other than linux.
	 */
	private final static  String OTHERS_NETSTAT_LOCATION  = "/usr/bin/netstat";

	/**
	 * Default flags used when obtaining netstat information about ipv4 sockets.
	 */
	private final static  String LINUX_INET_FLAGS[]   = {"-a", "-A", "inet"};

	/**
     * Default flags used when obtaining netstat information about ipv4 sockets.
     */
	private final static  String OTHERS_INET_FLAGS[]  = {"-a", "-f", "inet"};

    /**
     * Default flags used when obtaining netstat information about ipv6 sockets.
     */
	private final static  String LINUX_INET6_FLAGS[]  = {"-a", "-A", "inet6"};

	/**
     * Default flags used when obtaining netstat information about ipv6 sockets.
     */
	private final static  String OTHERS_INET6_FLAGS[] = {"-a", "-f", "inet6"};
	/**
	 * Flag used when obtaining numeric addresses from netstat.
	 */
	private final static  String NUMERIC_ADDRESS_FLAG = "-n";

	/**
	 * Used to specify that ipv4 sockets should be netstat'ed.
	 */
	public static final int IPv4 = 1;
	
	/**
	 * Used to specify that ipv6 sockets should be netstat'ed.
	 */
	public static final int IPv6 = 2;

	private Logger            log        = null;

	/**
	 * The collector that logs the messages below, or null (as main passes) to leave them out.
	 */
	private CollectorV2 collector = null;

	/**
     * Create a new Netstat object used to gather netstat 
     * information.
     */	
	public Netstat(CollectorV2 coll) {
		super();
		log       = Logger.getInstance();
		// Log output from this class is also echoed to standard output.
		log.setAppendToStdout(true);
		collector = coll;
	}

	/**
     * Runs the netstat command and then parses the output 
     * with a UnixNetstatParser or a SolarisNetstatParser.
     * @param resolveAddresses whether addresses should be resolved to names
     * @param netstatProtocol the IP version, IPv4 or IPv6
     * @return a NetstatLine array
     * @exception CollectorException if a collection-based exception occurs
	 * @see NetstatLine
     */
	public NetstatLine[] gather(boolean resolveAddresses, int netstatProtocol) throws CollectorException {
		/**
		 * Used to hold all of the netstat arguments to feed
		 * to the Runtime.exec() method.
		 */
		String     netstatCallArguments[] = null;
		
		/**
		 * The stream manager used to gather 
		 * error output from the netstat call.
		 */
		StreamManager errsm      = null;
		
		/**
		 * The stream manager used to gather 
		 * normal output from the netstat call.
		 */
		StreamManager outsm      = null;
		
		Process       process    = null;
		int           exitValue  = -1;
		NetstatLine[] allNetstat = null;

		log.debug("gather called for RA:"+resolveAddresses+", ipv:"+netstatProtocol);

		try {

			/*** (1) create args array ***/
			
			netstatCallArguments = setupBinaryCall(resolveAddresses, netstatProtocol);
			for ( int i=0; i < netstatCallArguments.length; i++) {
				log.info("Calling " + netstatCallArguments[i]);
			}

			/*** (2) execute ***/
			
			process = Runtime.getRuntime().exec(netstatCallArguments);
			log.debug("Process created " + process);
			/*
			 * Consume both output streams, each in its own reader thread.
			 */
			outsm = new StreamManager(process.getInputStream(), "STDOUT");
			errsm = new StreamManager(process.getErrorStream(), "STDERR");
			outsm.start();
			errsm.start();
			log.debug("stream readers threads started");
			
			// Blocks until netstat exits. The two reader threads drain both pipes meanwhile, so
			// netstat cannot stall on a full pipe.
			exitValue = process.waitFor();
			log.debug("Process finished with exit code " + exitValue);
			
		}
		catch (IOException e) { 
			log.fatal(e.getMessage());
			throw new CollectorException("HCVHC0006E", "com.ibm.jac.msg.CollectorMessages", "An error occurred running the {0} command.", new Object[] {(netstatCallArguments != null ? netstatCallArguments[0] : "netstat")}, e);
		}
		catch (InterruptedException e) {
			log.warn(e.getMessage());
			if ( collector != null ) collector.logMessage("HCVHC0037W", "com.ibm.jac.msg.CollectorMessages", "The {0} executable file returned the following error message: {1}.", new Object[] {(netstatCallArguments != null ? netstatCallArguments[0] : "netstat"), e.getMessage()});
			Thread.currentThread().interrupt();
			throw new CollectorException("HCVHC0006E", "com.ibm.jac.msg.CollectorMessages", "An error occurred running the {0} command.", new Object[] {netstatCallArguments[0]}, e);
		}
		catch (CollectorException e) {
			throw e;
		}
		catch (Exception e) { 
			log.warn(e.getMessage());
			if ( collector != null ) collector.logMessage("HCVHC0037W", "com.ibm.jac.msg.CollectorMessages", "The {0} executable file returned the following error message: {1}.", new Object[] {(netstatCallArguments != null ? netstatCallArguments[0] : "netstat"), e.getMessage()});
		}
		finally {
			// Both reader threads must finish before their lines are read below. Otherwise stdout
			// or stderr could be read while still incomplete.
			try	{
				if ( errsm != null ) errsm.join();	
				if ( outsm != null ) outsm.join(); 	
			} catch ( InterruptedException e ) {
				log.warn(e.getMessage());
			}
			// Runs on every path, after the readers are joined, so the process handle is always
			// released.
			if ( process != null ) process.destroy();
			process = null;
		}

		/**
		 * The process content has been collected, now analyze it.
		 */

		if ( errsm != null && !errsm.isEmpty() ) {
            		if ( collector != null ) collector.logMessage("HCVHC0033W", "com.ibm.jac.msg.CollectorMessages", "The {0} command returned the following error message: {1}.", new Object[] {(netstatCallArguments[0]), errsm.getOutputLines()});
		}
		errsm = null;

		// On Linux an exit code of 1 only produces a warning and the output is still parsed. Any
		// other positive code throws.
		if ( exitValue == 1 && "LINUX".equalsIgnoreCase(System.getProperty("os.name")) ) {
			// On Linux, exit code 1 is only reported as a warning
			if ( collector != null ) collector.logMessage("HCVHC0033W", "com.ibm.jac.msg.CollectorMessages", "The {0} command returned the following error message: {1}.", new Object[] {(netstatCallArguments[0]), "process exit code " + exitValue});
		}
		else if ( exitValue > 0 ) {
			if ( collector != null ) collector.logMessage("HCVHC0033W", "com.ibm.jac.msg.CollectorMessages", "The {0} command returned the following error message: {1}.", new Object[] {(netstatCallArguments[0]), "process exit code " + exitValue});
			throw new CollectorException("HCVHC0014E", "com.ibm.jac.msg.CollectorMessages", "The {0} executable file returned the following error message: {1}.", new Object[] {(netstatCallArguments[0]), new Integer(exitValue)});
		}
		
		NetstatOutputParser parser = null;

		// The parser is picked from os.name. Only SunOS gets the Solaris column layout; every
		// other OS uses the generic parser.
		if ( "SUNOS".equalsIgnoreCase(System.getProperty("os.name")) ) {
			parser = new SolarisNetstatParser();
			log.info("SunOS parser created");
		}
		else {	
			parser = new UnixNetstatParser();
			log.info("Generic Unix parser created");
		}	

		allNetstat = parser.parseNetstatOutput(outsm.getOutputLines());
		
		// An empty result is only warned about, and the zero-length array is still returned.
		if ( allNetstat.length < 1 ) {
			if ( collector != null ) collector.logMessage("HCVHC0034W", "com.ibm.jac.msg.CollectorMessages", "The {0} command did not return any valid data.", new Object[] {(netstatCallArguments[0])});
		}
		
		return allNetstat;
	}

	/**
	 * Performs checks and sanity checks of the OS environment, then 
	 * fills up all arguments to be used in Runtime.exec() call
	 * @param resolveAddresses whether addresses should be resolved to names in netstat call
	 * @param ipVersion which IP version should be used in netstat call
	 * @return buffer holding all the arguments to be used in system call
	 * @exception CollectorException if a collection-based exception occurs
	 */
	private String[] setupBinaryCall(boolean resolveAddresses, int ipVersion)
			throws CollectorException {
		/**
         * Used to hold all of the netstat arguments to feed
         * to the Runtime.exec() method.
         */
		String[]  netstatCall = null;

		String os = System.getProperty("os.name");
		Vector netstatArgs = new Vector();

		String netstatPath = null;
		
		// The binary path and flag style both depend on os.name being exactly "Linux", ignoring
		// case.
		if (os.equalsIgnoreCase("LINUX"))
			netstatPath = LINUX_NETSTAT_LOCATION;
		else 
			netstatPath = OTHERS_NETSTAT_LOCATION;
		
		// Checked before exec so that a missing binary gives its own "not found" error instead of
		// an exec failure.
		if (!(new File(netstatPath)).exists()) {
			log.fatal("The command " + netstatPath + " does not exist");
			throw new CollectorException("HCVHC0005E", "com.ibm.jac.msg.CollectorMessages", "The {0} command was not found.", new Object[] {netstatPath});
		}
		
		String[] flags = null;

		netstatArgs.add(netstatPath);
		// -n goes right after the path, before the address-family flags.
		if ( !resolveAddresses ) netstatArgs.add(NUMERIC_ADDRESS_FLAG);

		if ( ipVersion == IPv4 ) {			
			flags = ( os.equalsIgnoreCase("LINUX") ? LINUX_INET_FLAGS : OTHERS_INET_FLAGS );
		}
		else if ( ipVersion == IPv6 ) {
			flags = ( os.equalsIgnoreCase("LINUX") ? LINUX_INET6_FLAGS : OTHERS_INET6_FLAGS );
		}
		else 
		{
			log.fatal("Incorrect value " + ipVersion + " for ip version ");
			throw new CollectorException("HCVHC0030E", "com.ibm.jac.msg.CollectorMessages", "An incorrect value {0} for parameter {1} was specified.", new Object[] {new Integer(ipVersion), "PROTOCOL"});
		}

		// Path arguments come first, then the flags. For example, Linux with no name resolution
		// and IPv4 gives 2 + 3 = 5 entries: /bin/netstat -n -a -A inet.
		netstatCall = new String[netstatArgs.size() + flags.length];
		netstatArgs.copyInto(netstatCall);

		for ( int index = 0, target = netstatArgs.size(); flags.length > index ; ++index, ++target) {
			netstatCall[target] = flags[index];
		}

		return netstatCall;
	}

	/**
	 * Take netstat lines and generate a set of attributes suitable 
	 * for representing each netstat line as an NetstatV1 message.
	 * @param netstat the netstat lines to use
	 * @param ipVersion the IP protocol version
	 * @param vectorToAdd the vector to which the attributes will be added
     */
	public void touaNetstatV1Message (NetstatLine netstat[], int ipVersion, Vector vectorToAdd) {
		// Each row has 10 slots: 0 protocol, 1 recv-q, 2 send-q, 3 IPv4 local address, 4 IPv6
		// local address, 5 local port, 6 IPv4 remote address, 7 IPv6 remote address, 8 remote
		// port, 9 state.
		Object row[] = null;
		
		int len = netstat.length;
		
		for ( int i = 0; i < len; ++i ) {
			
			// A fresh array is needed for each line, because the vector keeps a reference to each
			// row.
			row = new Object[10] ;
			
			row[0] = netstat[i].getProtocol();
			row[1] = netstat[i].getRecvq();
			row[2] = netstat[i].getSendq();
			row[3] = null;
			row[4] = null;
			row[5] = netstat[i].getLocalPort();
			row[6] = null;
			row[7] = null;
			row[8] = netstat[i].getRemotePort();
			row[9] = netstat[i].getState();
			
			// The address pair goes into the IPv4 or IPv6 slots. For any other ipVersion, all four
			// address slots stay null.
			if ( ipVersion == IPv4 ) {	
				row[3] = netstat[i].getLocalAddr();
				row[6] = netstat[i].getRemoteAddr();
			}
			else if ( ipVersion == IPv6 ) {
				row[4] = netstat[i].getLocalAddr();
				row[7] = netstat[i].getRemoteAddr();
			}
			
			vectorToAdd.addElement(row);
		}
	}
	
	/**
     * A simple test case that calls this objects netstat 
     * method then pretty prints the output to standard out.
     */
	public static void main(String args[]) {
		// Runs gather for all four combinations of name resolution and IP version.
		Netstat    netstat = new Netstat(null);
		NetstatLine lines[]   = null;

		try {
			lines = netstat.gather(true, IPv4);
			for ( int i=0; i< lines.length; i++) {
				System.out.print(""+(i)+". "+lines[i]+"\n");
			}

			lines = netstat.gather(true, IPv6);
			for ( int i=0; i< lines.length; i++) {
				System.out.print(""+(i)+". "+lines[i]+"\n");
			}

			lines = netstat.gather(false, IPv4);
			for ( int i=0; i< lines.length; i++) {
				System.out.print(""+(i)+". "+lines[i]+"\n");
			}

			lines = netstat.gather(false, IPv6);
			for ( int i=0; i< lines.length; i++) {
				System.out.print(""+(i)+". "+lines[i]+"\n");
			}

		} 
		catch ( CollectorException e) {	
			e.printStackTrace();
		}
	}
}
