/*
 * Collects the configuration of running sshd daemons into eleven result tables: one main row per
 * daemon, plus list tables keyed by its pid. executeV2 hands off to internalExecute, which runs a
 * helper shell script to list sshd processes. For each process it resets the shared hashtable,
 * lists and flags, applies command line options, finds and reads the sshd config file, fills gaps
 * with sentinel defaults and copies everything into the result messages. Command line options must
 * be applied before the file, because main-table keys other than MaxStartups keep their first
 * non-sentinel value.
 */
package unix.any;

import any.common.CollectorException;
import any.common.CollectorParameter;
import any.common.Logger;
import any.common.ParameterParser;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.CollectorV2.CollectorTable.Column;
import com.ibm.jac.Message;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Types;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Collector's main class
 */
public class OpenSSHV1 extends CollectorV2 {
  
  /**
   * Collector's release number
   */
  private static final int RELEASE = 1;
  
  
  /**
   * Message catalog used for collector messages
   */
  private static final String COMMON_MESSAGE_CATALOG = "com.ibm.jac.msg.CollectorMessages";
  
  /**
   * Description of the Collector
   */
  private static final String DESCRIPTION = 
    "Collects the configuration of running ssh deamons";
  
  /**
   * Compatible operating systems
   */
  private static final String[] COMPATIBLE_OS = new String[] { 
    "AIX",
    "HP-UX",
    "LINUX",
    "SUNOS"
  };
  
  
  /**
   * Path to the location of the specific script called by this Collector
   */
  private static final String SCRIPT_DIR = "scripts/unix.any.OpenSSHV1/";
  
  /**
   * Name of the script used in this Collector
   */
  private static final String SCRIPT_NAME = "OpenSSHV1";
  
  /**
   * Parameters used by the Collector
   */
  
  private static final String[] PARAMETERS = new String[] {
    "CONFIG_FILE"
  };
  
  /*
   * CONFIG_FILE contains list of SSHD config files, which can be used by monitored servers
   * Collector would try to find proper file in the list passed as a parameter
   * or in default path - "/etc/ssh/sshd_config"
   */
  
  
  /**
   * Is port obtained from command line
   */
  private boolean portFromCmdLine = false;
  
  /**
   * Is there port and listen address in the config file
   */
  private boolean listenAddresAndPort = false;
  
  /**
   * Instance of a logger
   */
  private Logger log = new Logger(this);
  
  /**
   * HashTable containing main table options values
   */
  private Hashtable outputMainHashTable = new Hashtable();
  
  /**
   * ArrayList containg AllowUser data
   */
  private ArrayList allowUsers = new ArrayList();
  
  /**
   * ArrayList containg DenyUser data
   */
  private ArrayList denyUsers = new ArrayList();
  
  /**
   * ArrayList containg AllowGroups data
   */
  private ArrayList allowGroups = new ArrayList();
  
  /**
   * ArrayList containg DenyGroups data
   */
  private ArrayList denyGroups = new ArrayList();
  
  /**
   * ArrayList containg Ciphers data
   */
  private ArrayList ciphers = new ArrayList();
  
  /**
   * ArrayList containg Mac data
   */
  private ArrayList macs = new ArrayList();
  
  /**
   * ArrayList containg Protocol data
   */
  private ArrayList protocol = new ArrayList();
  
  /**
   * ArrayList containg Subsystem data
   */
  private ArrayList subsystem = new ArrayList();
  
  /**
   * ArrayList containg AcceptEnv data
   */
  private ArrayList enviromentVars = new ArrayList();
  
  /**
   * ArrayList containg Port-ListenAddress data
   */
  private ArrayList port_ListenAddress = new ArrayList();
  
  /**
   * ArrayList containg HostKey data
   */
  private ArrayList hostKeys = new ArrayList();
  
  
  /**
   * Initiate OutputHashTable - set default values
   */
  private void init() {
    // init runs from executeV2 and again from refreshAll for every process, so these defaults are
    // rebuilt per daemon. Every main-table column needs a key here whose name is the column name
    // lowercased with underscores removed; otherwise the column loop in internalExecute finds no
    // value.
    log.setAppendToStdout(true);
    
    // "-1" marks an integer option and "!default!" a string option that neither the command line
    // nor the file has set. isValueAlreadySet treats both as unset, so the first real value
    // replaces them and later ones are ignored.
    outputMainHashTable.put("allowtcpforwarding", "-1");
    outputMainHashTable.put("authorizedkeysfile", "!default!");
    outputMainHashTable.put("banner", "!default!");
    outputMainHashTable.put("challengeresponseauth", "-1");
    outputMainHashTable.put("clientaliveinterval", "-1");
    outputMainHashTable.put("clientalivecountmax", "-1");
    outputMainHashTable.put("compression", "-1");
    outputMainHashTable.put("gatewayports", "-1");
    outputMainHashTable.put("gssapiauthentication", "-1");
    outputMainHashTable.put("gssapicleanupcredentials", "-1");
    outputMainHashTable.put("hostbasedauthentication", "-1");
    outputMainHashTable.put("ignorerhosts", "-1");
    outputMainHashTable.put("ignoreuserknownhosts", "-1");
    outputMainHashTable.put("kerberosauthentication", "-1");
    outputMainHashTable.put("kerberosgetafstoken", "-1");
    outputMainHashTable.put("kerberosorlocalpasswd", "-1");
    outputMainHashTable.put("kerberosticketcleanup", "-1");
    outputMainHashTable.put("keyregenerationinterval", "-1");
    outputMainHashTable.put("logingracetime", "-1");
    outputMainHashTable.put("loglevel", "!default!");
    outputMainHashTable.put("maxauthtries", "-1");
    outputMainHashTable.put("maxstartups", "-1");
    outputMainHashTable.put("passwordauthentication", "-1");
    outputMainHashTable.put("permitemptypasswords", "-1");
    outputMainHashTable.put("permitrootlogin", "!default!");
    outputMainHashTable.put("permituserenvironment", "-1");
    outputMainHashTable.put("pidfile", "!default!");
    outputMainHashTable.put("printlastlog", "-1");
    outputMainHashTable.put("printmotd", "-1");
    outputMainHashTable.put("pubkeyauthentication", "-1");
    outputMainHashTable.put("rhostsrsaauthentication", "-1");
    outputMainHashTable.put("rsaauthentication", "-1");
    outputMainHashTable.put("serverkeybits", "-1");
    outputMainHashTable.put("showpatchlevel", "-1");
    outputMainHashTable.put("strictmodes", "-1");
    outputMainHashTable.put("syslogfacility", "!default!");
    outputMainHashTable.put("tcpkeepalive", "-1");
    outputMainHashTable.put("usedns", "-1");
    outputMainHashTable.put("uselogin", "-1");
    outputMainHashTable.put("usepam", "-1");
    outputMainHashTable.put("useprivilegeseparation", "-1");
    outputMainHashTable.put("x11displayoffset", "-1");
    outputMainHashTable.put("x11forwarding", "-1");
    outputMainHashTable.put("x11uselocalhost", "-1");
    outputMainHashTable.put("xauthlocation", "!default!");
    
    // These four are not sentinels: determinInitialOptions overwrites them from the -4, -6, -D, -q
    // and -e flags. isValueAlreadySet would treat their "0" and "1" as already set, so a file line
    // with the same key could not change them.
    outputMainHashTable.put("ipv4only", "0");
    outputMainHashTable.put("ipv6only", "0");
    outputMainHashTable.put("isdeamon", "1");
    outputMainHashTable.put("islogging", "1");
    
    // Empty placeholders; internalExecute stores the pid and command of the current process before
    // any parsing, because updateData, fillEmptyWithDefault and processPortListenAddress all
    // decode "processpid" into an Integer.
    outputMainHashTable.put("processpid", "");
    outputMainHashTable.put("processcommand", "");
  }
  
  
  /**
   * Returns the operating systems this Collector supports.
   */
  public String[] getCompatibleOS() {
    return COMPATIBLE_OS;
  }
  
  
  /**
   * Returns a String containing a description of the function of the Collector. 
   */
  public String getDescription() {
    return DESCRIPTION;
  }
  
  /**
   * Returns the collector tables.
   */
  public CollectorTable[] getTables() {
    
    // Column order here is the slot order of the 51-element row that internalExecute fills. Each
    // name maps to a hashtable key through convertColumnName, e.g. "Allow_TCP_Forwarding" becomes
    // "allowtcpforwarding". Integer columns are decoded from the stored strings, and string
    // columns are copied as they are.
    CollectorTable mainTable = new CollectorTable("UNIX_OPENSSH_MAIN_V1");
    mainTable.addColumn(Column.createIntegerColumn("Process_PID"));
    mainTable.addColumn(Column.createStringColumn("Process_Command", 512));
    mainTable.addColumn(Column.createIntegerColumn("Allow_TCP_Forwarding"));
    mainTable.addColumn(Column.createStringColumn("Authorized_Keys_File", 512));
    mainTable.addColumn(Column.createStringColumn("Banner", 512));
    mainTable.addColumn(Column.createIntegerColumn("Challenge_Response_Auth"));
    mainTable.addColumn(Column.createIntegerColumn("Client_Alive_Interval"));
    mainTable.addColumn(Column.createIntegerColumn("Client_Alive_Count_Max"));
    mainTable.addColumn(Column.createIntegerColumn("Compression"));
    mainTable.addColumn(Column.createIntegerColumn("Gateway_Ports"));
    mainTable.addColumn(Column.createIntegerColumn("GSS_API_Authentication"));
    mainTable.addColumn(Column.createIntegerColumn("GSS_API_Cleanup_Credentials"));
    mainTable.addColumn(Column.createIntegerColumn("Hostbased_Authentication"));
    mainTable.addColumn(Column.createIntegerColumn("Ignore_Rhosts"));
    mainTable.addColumn(Column.createIntegerColumn("Ignore_User_Known_Hosts"));
    mainTable.addColumn(Column.createIntegerColumn("Kerberos_Authentication"));
    mainTable.addColumn(Column.createIntegerColumn("Kerberos_Get_AFS_Token"));
    mainTable.addColumn(Column.createIntegerColumn("Kerberos_Or_Local_Passwd"));
    mainTable.addColumn(Column.createIntegerColumn("Kerberos_Ticket_Cleanup"));
    mainTable.addColumn(Column.createIntegerColumn("Key_Regeneration_Interval"));
    mainTable.addColumn(Column.createIntegerColumn("Login_Grace_Time"));
    mainTable.addColumn(Column.createStringColumn("Log_Level", 16));
    mainTable.addColumn(Column.createIntegerColumn("Max_Auth_Tries"));
    mainTable.addColumn(Column.createStringColumn("Max_Startups", 16));
    mainTable.addColumn(Column.createIntegerColumn("Password_Authentication"));
    mainTable.addColumn(Column.createIntegerColumn("Permit_Empty_Passwords"));
    mainTable.addColumn(Column.createStringColumn("Permit_Root_Login", 64));
    mainTable.addColumn(Column.createIntegerColumn("Permit_User_Environment"));
    mainTable.addColumn(Column.createStringColumn("Pid_File", 512));
    mainTable.addColumn(Column.createIntegerColumn("Print_Last_Log"));
    mainTable.addColumn(Column.createIntegerColumn("Print_Motd"));
    mainTable.addColumn(Column.createIntegerColumn("Pubkey_Authentication"));
    mainTable.addColumn(Column.createIntegerColumn("Rhosts_RSA_Authentication"));
    mainTable.addColumn(Column.createIntegerColumn("RSA_Authentication"));
    mainTable.addColumn(Column.createIntegerColumn("Server_Key_Bits"));
    mainTable.addColumn(Column.createIntegerColumn("Show_Patch_Level"));
    mainTable.addColumn(Column.createIntegerColumn("Strict_Modes"));
    mainTable.addColumn(Column.createStringColumn("Syslog_Facility", 16));
    mainTable.addColumn(Column.createIntegerColumn("TCP_Keep_Alive"));
    mainTable.addColumn(Column.createIntegerColumn("Use_DNS"));
    mainTable.addColumn(Column.createIntegerColumn("Use_Login"));
    mainTable.addColumn(Column.createIntegerColumn("Use_PAM"));
    mainTable.addColumn(Column.createIntegerColumn("Use_Privilege_Separation"));
    mainTable.addColumn(Column.createIntegerColumn("X11_Display_Offset"));
    mainTable.addColumn(Column.createIntegerColumn("X11_Forwarding"));
    mainTable.addColumn(Column.createIntegerColumn("X11_Use_Localhost"));
    mainTable.addColumn(Column.createStringColumn("X_Auth_Location", 512));
    mainTable.addColumn(Column.createIntegerColumn("IPv4_only"));
    mainTable.addColumn(Column.createIntegerColumn("IPv6_only"));
    mainTable.addColumn(Column.createIntegerColumn("Is_Deamon"));
    mainTable.addColumn(Column.createIntegerColumn("Is_Logging"));
    
    
    // Rows for this table are Object[3] {pid, port, address}, built either directly by updateData
    // for "address:port" values or by processPortListenAddress from loose port and address
    // strings.
    CollectorTable portAddressTable = new CollectorTable("UNIX_OPENSSH_PORT_ADDRESS_V1");
    portAddressTable.addColumn(Column.createIntegerColumn("Process_Pid"));
    portAddressTable.addColumn(Column.createIntegerColumn("Port"));
    portAddressTable.addColumn(Column.createStringColumn("Listen_Address", 63));
    
    CollectorTable allowUsersTable = new CollectorTable("UNIX_OPENSSH_ALLOW_USERS_V1");
    allowUsersTable.addColumn(Column.createIntegerColumn("Process_Pid"));
    allowUsersTable.addColumn(Column.createStringColumn("Pattern", 64));
    
    CollectorTable denyUsersTable = new CollectorTable("UNIX_OPENSSH_DENY_USERS_V1");
    denyUsersTable.addColumn(Column.createIntegerColumn("Process_Pid"));
    denyUsersTable.addColumn(Column.createStringColumn("Pattern", 64));
    
    CollectorTable allowGroupsTable = new CollectorTable("UNIX_OPENSSH_ALLOW_GROUPS_V1");
    allowGroupsTable.addColumn(Column.createIntegerColumn("Process_Pid"));
    allowGroupsTable.addColumn(Column.createStringColumn("Pattern" , 64));
    
    CollectorTable denyGroupsTable = new CollectorTable("UNIX_OPENSSH_DENY_GROUPS_V1");
    denyGroupsTable.addColumn(Column.createIntegerColumn("Process_Pid"));
    denyGroupsTable.addColumn(Column.createStringColumn("Pattern", 64));
    
    CollectorTable ciphersTable = new CollectorTable("UNIX_OPENSSH_CIPHERS_V1");
    ciphersTable.addColumn(Column.createIntegerColumn("Process_Pid"));
    ciphersTable.addColumn(Column.createStringColumn("Ciphers", 64));
    
    CollectorTable hostKeysTable = new CollectorTable("UNIX_OPENSSH_HOST_KEYS_V1");
    hostKeysTable.addColumn(Column.createIntegerColumn("Process_Pid"));
    hostKeysTable.addColumn(Column.createStringColumn("HostKey", 512));
    
    CollectorTable macTable = new CollectorTable("UNIX_OPENSSH_MAC_V1");
    macTable.addColumn(Column.createIntegerColumn("Process_Pid"));
    macTable.addColumn(Column.createStringColumn("Mac", 64));
    
    CollectorTable protocolTable = new CollectorTable("UNIX_OPENSSH_PROTOCOL_V1");
    protocolTable.addColumn(Column.createIntegerColumn("Process_Pid"));
    protocolTable.addColumn(Column.createStringColumn("Protocol", 64));
    
    // Subsystem rows have three cells: the pid, the subsystem name and the rest of the line as its
    // command, split by updateData at the first space or tab.
    CollectorTable subsystemTable = new CollectorTable("UNIX_OPENSSH_SUBSYSTEM_V1");
    subsystemTable.addColumn(Column.createIntegerColumn("Process_Pid"));
    subsystemTable.addColumn(Column.createStringColumn("Subsystem", 64));
    subsystemTable.addColumn(Column.createStringColumn("Command_Name", 512));
    
    CollectorTable envVariableTable = new CollectorTable("UNIX_OPENSSH_ENV_VARIABLE_V1");
    envVariableTable.addColumn(Column.createIntegerColumn("Process_Pid"));
    envVariableTable.addColumn(Column.createStringColumn("Env_Variable", 64));
    
    
    // Position matters: index 0 is the main table, and indexes 1 to 10 must follow the same order
    // as the variableEntries array in internalExecute, since list k is written to result[k+1]. The
    // array length must also match the eleven Messages that internalExecute allocates.
    CollectorTable[] tables = new CollectorTable[] { mainTable, portAddressTable, allowUsersTable,allowGroupsTable, denyUsersTable, denyGroupsTable, ciphersTable, macTable, protocolTable, subsystemTable, envVariableTable };
    
    
    return tables;
  }
  

  
  /**
   * Returns a Vector of Strings, each containing the name of one of the parameters that the user is allowed to pass to this 
   * Collector. For a Collector with no parameters, this method should return an empty Vector. 
   */
  public Vector getParameters() {
    
    // Exposes the single CONFIG_FILE parameter name so the framework can pass a list of candidate
    // config paths.
    Vector parameters = new Vector();
    parameters.addAll(Arrays.asList(PARAMETERS));
    
    return parameters;
  }
  
  /**
   * Returns the release number of the Collector.
   */
  public int getReleaseNumber() {
    return RELEASE;
  }
  
  /**
   * execute Collector
   */
  public Message[] executeV2() {
    
    // init must run before logging starts, since it switches the logger to also write to stdout
    // and seeds the hashtable that refreshAll later rebuilds.
    init();
    
    log.logCollectorEntryInformation();
    Message[] result = null;
    
    try {
      // A CollectorException carries catalogued messages and is turned into error messages
      // directly. Any other exception, such as a NumberFormatException or
      // StringIndexOutOfBoundsException from command line parsing, is wrapped by the second
      // handler.
      result = internalExecute();
    }
    catch (CollectorException e) {
      result = e.getErrorMessages(this);
      return result;
    }
    catch (Exception exc) {
      result = CollectorException.createErrorMessagesFromException(this, exc);
      return result;
    }
    
    // Only a successful run reaches this point, so error results are returned without being passed
    // to logResultMessages.
    log.logResultMessages(result);
    return result;
  }
  
  
  /**
   * Builds the result messages, each seeded with a header row, and then appends the rows of each
   * sshd process in turn. It stops early, keeping the rows already added, when a process's config
   * file is missing or unreadable.
   */
  private Message[] internalExecute() throws CollectorException {
    
    // Create a vector containing the information written in the parameter file
    CollectorParameter[] collectorParameters = new CollectorParameter[] {
        new CollectorParameter(PARAMETERS[0], this, 0, 0, 10, "/etc/ssh/sshd_config")
    };
    
    ParameterParser parameterParser = new ParameterParser(this);
    Map parameters = parameterParser.parseParameters(collectorParameters);
    
    // CONFIG_FILE is parsed into a Vector of candidate paths; findSSHDFile uses it only when the
    // process command line has no -f option.
    Vector default_loc = (Vector) parameters.get(PARAMETERS[0]);
    
    
    CollectorTable[] tables = getTables();
    // Eleven slots, one per table returned by getTables; a new table would need both this size and
    // the variableEntries order updated.
    Message[] result = new Message[11];
    
    // The first element of each data vector is a String[] of column names, so data rows always
    // start at index 1.
    for (int i = 0; i < tables.length; i++) {
      result[i] = new Message(tables[i].getTableName());
      String[] aHeader = new String[tables[i].getColumns().size()];
      for (int j = 0; j<tables[i].getColumns().size(); j++) {
        aHeader[j] = ((CollectorTable.Column) tables[i].getColumns().elementAt(j)).getName();
      }
      result[i].getDataVector().addElement(aHeader); 
    }
    
    
    Iterator iter;
    
    log.info("---find sshd processes---");
    // Each element is a String[2] holding {pid, command line}, already filtered by
    // isCorrectProcess.
    AbstractList processes = findSSHDs();
    log.info("---sshd processes found---");
    
    File sshdConfigFile = null;
    iter = processes.iterator();
    while(iter.hasNext()) {
      // refreshAll replaces the list fields with new objects, which is why variableEntries is
      // built only after this call; built earlier, it would point at the previous process's lists.
      refreshAll();  //currently processed process must have all tables and lists refreshed
      
      // The order must match getTables from index 1: port/address, allow users, allow groups, deny
      // users, deny groups, ciphers, MACs, protocol, subsystem, environment variables.
      ArrayList[] variableEntries = new ArrayList[] {port_ListenAddress, allowUsers, allowGroups, denyUsers, denyGroups, ciphers, macs, protocol,  
          subsystem, enviromentVars };
      
      String[] aProcess = (String[]) iter.next();
      
      // 51 cells, one per main-table column; adding a column to getTables requires enlarging this
      // array.
      Object[] mainTable = new Object[51];
      
      // The pid has to be stored before determinInitialOptions, because a -o option such as
      // AllowUsers=bob reaches updateData, which decodes the pid for each list row.
      outputMainHashTable.put("processpid", aProcess[0]);
      outputMainHashTable.put("processcommand", aProcess[1]);
      
      log.info("Obtaing info about sshd pid: " + aProcess[0]);
      
      //set default values - based on command line options
      log.info("---Check command line options---");
      // Running this before the file is read lets command line values win. updateData skips a file
      // value for a key that already holds a non-sentinel, and getInfoFromFile skips Port lines
      // once -p has set portFromCmdLine.
      determinInitialOptions(aProcess[1]);
      log.info("---End of command line options---");
      
      //find config file - based on command line options
      log.info("---find sshd_config file---");
      // findSSHDFile returns the -f path unchecked, or "none" when no candidate exists, so the
      // existence test below covers both cases. It throws if several candidates from CONFIG_FILE
      // exist.
      String path = findSSHDFile(aProcess[1], default_loc);
      sshdConfigFile = new File(path);
      // On a missing file the data of this process is discarded, and the loop ends, so later sshd
      // processes produce no rows; the result still holds the headers and the rows of earlier
      // processes.
      if (!sshdConfigFile.exists() || !sshdConfigFile.isFile()) {
        log.debug("---sshd_config file has not been found---");
        logMessage("HCVHC0011W", COMMON_MESSAGE_CATALOG,
            "File {0} does not exist.",
            new Object[]{sshdConfigFile.getAbsolutePath()});
        cleanData();
        
        return result;
      }
      
      log.info("---sshd_config file found---");
      log.info("---read from config file---" + sshdConfigFile.getAbsolutePath());
      // Fills the hashtable and lists from the file. On a read error it empties them through
      // cleanData, and the check below detects that.
      getInfoFromFile(sshdConfigFile);
      log.info("----end of config file----");
      // A read error has cleared the data, pid included; as for a missing file, the rows of
      // earlier processes are returned.
      if (outputMainHashTable.isEmpty())
        return result;
      
      //fill missing values with default
      fillEmptyWithDefault();
      
      
      //connect port and listenAddress
      if (!listenAddresAndPort) {
        // Runs only when no "address:port" value was seen; otherwise updateData has already built
        // complete Object[3] rows and cleared the loose entries.
        processPortListenAddress();
      }
      
      // i is both the column index and the row slot; each lookup key comes from the lowercased
      // column name with underscores removed, e.g. "Use_PAM" gives "usepam".
      for (int i=0; i<getTables()[0].getColumns().size(); i++)  {  //i = column number in current table
        
        CollectorTable.Column column = (CollectorTable.Column) getTables()[0].getColumns().get(i);
        String colName = column.getName();
        
        Object value = outputMainHashTable.get(convertColumnName(colName.toLowerCase()));
        
        if (column.getType() == Types.INTEGER) {
          
          String val = (String) outputMainHashTable.get(convertColumnName(colName.toLowerCase()));
          
          log.debug(colName + " = " + value + " int");
          
          try {
            // Integer.decode accepts decimal, "0x" or "#" hex and leading-zero octal, so "010"
            // stores 8; a surrounding space is removed by trim first.
            mainTable[i] = Integer.decode(val.trim());
          }
          catch (Exception e) {
            // Non-numeric text in an integer column, for example a word other than yes or no, is
            // stored as -1 with an HCVHC0028W warning naming the file and the entry. A missing key
            // gives a null value, and its NullPointerException lands here too.
            mainTable[i] = new Integer(-1);
            logMessage("HCVHC0028W", COMMON_MESSAGE_CATALOG, 
                "An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}",
                new Object[] {sshdConfigFile, colName.toLowerCase() + " = " + value});
            log.error("there is an error in " + sshdConfigFile.getAbsolutePath() + ": " + colName.toLowerCase() + " = " + value);
            log.debug(colName + " = " + (-1) + " int");
          }
        }
        else {
          log.debug(colName + " = " + value);
          // String columns such as Permit_Root_Login or Max_Startups are copied as stored,
          // including the "!default!" sentinel.
          mainTable[i] = (String) outputMainHashTable.get(convertColumnName(colName.toLowerCase()));
        }
        
      }
      
      // The main row is appended before the list rows; all list rows were built with the same pid
      // as their first cell, which ties them to this row.
      result[0].getDataVector().addElement(mainTable);
      
      // List k goes to result[k+1], skipping the main table at index 0; every list element is
      // already a complete row array.
      for ( int k=0; k < variableEntries.length; k++ ) {
        ArrayList list = variableEntries[k];
        for ( int l=0; l<list.size(); l++) {
          result[ (k+1) ].getDataVector().addElement(list.get(l));
        }
      }
      
      log.debug("%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%");
    } 
    
    return result;  
  }
  
  /**
   * Removes every underscore, one at a time: "client_alive_count_max" becomes
   * "clientalivecountmax". Callers lowercase the name first, so the result matches the keys that
   * init writes.
   */
  private String convertColumnName(String colName) {
    
    int index = 0;
    while ( (index = colName.indexOf("_")) != -1) {
      colName = colName.substring(0, index) + colName.substring(index+1);
    }
    
    return colName;
  }
  
  /**
   * Resets all per-process state before the next sshd process is handled. New list objects are
   * created, the two port flags are cleared, and init then restores the sentinel defaults, so
   * nothing from a previous config file can leak into the next row.
   */
  private void refreshAll() {
    
    outputMainHashTable = new Hashtable();
    
    allowUsers = new ArrayList();
    
    allowGroups = new ArrayList();
    
    denyUsers = new ArrayList();
    
    denyGroups = new ArrayList();
    
    ciphers = new ArrayList();
    
    macs = new ArrayList();
    
    protocol = new ArrayList();
    
    subsystem = new ArrayList();
    
    enviromentVars = new ArrayList();
    
    port_ListenAddress = new ArrayList();
    
    // Both flags influence parsing: portFromCmdLine makes getInfoFromFile skip Port lines, and
    // listenAddresAndPort makes later loose ports and addresses be ignored.
    portFromCmdLine = false;
    
    listenAddresAndPort = false; 
    
    
    init();
  }
  
  private void processPortListenAddress() {
    
    // The working copy is taken before clearing, because the same list object is refilled with
    // finished rows and is already referenced by variableEntries.
    ArrayList listenAddress = new ArrayList(port_ListenAddress);
    ArrayList ports = new ArrayList();
    
    port_ListenAddress.clear();
    
    //separate addresses from ports; each address is paired with the ports collected before it
    for(int i=0; i<listenAddress.size(); i++) {
      // Any entry without a dot, such as an IPv6 address or a host name, is treated as a port and
      // must decode as an integer; otherwise a NumberFormatException leaves this method.
      if ( ((String) listenAddress.get(i)).indexOf(".") != -1 ) {
        for (int j=0; j<ports.size(); j++) {
          
          Object[] input = new Object[3];
          input[0] = Integer.decode( ( (String) outputMainHashTable.get("processpid")).trim() );
          input[1] = Integer.decode( ((String) ports.get(j)).trim() );
          input[2] =  (String)  listenAddress.get(i);
          
          port_ListenAddress.add(input);
        }
      }
      else {
        ports.add(listenAddress.get(i));
      }
    }
    
    if (port_ListenAddress.isEmpty() && ports.isEmpty()) {  //then set default value (22)
      Object[] input = new Object[3];
      input[0] = Integer.decode( ( (String) outputMainHashTable.get("processpid")).trim() );
      input[1] = new Integer(22);
      input[2] = "0.0.0.0";
      port_ListenAddress.add(input);
    }
    else if (port_ListenAddress.isEmpty()) {
      for (int i=0; i<ports.size(); i++) {
        Object[] input = new Object[3];
        input[0] = Integer.decode( ( (String) outputMainHashTable.get("processpid")).trim() );
        input[1] = Integer.decode( ((String)ports.get(i)).trim() );
        input[2] = "0.0.0.0";
        
        port_ListenAddress.add(input);
      }
    }
  }
  
  private void fillEmptyWithDefault() {
    // Fails with a NullPointerException if the hashtable has been emptied by cleanData, which is
    // why internalExecute checks isEmpty before calling this.
    Integer processPid = Integer.decode( ((String)outputMainHashTable.get("processpid")).trim() );
    log.debug("process pid from fillEmpty method: " + processPid);
    
    // Each of these eight lists gets one "!default!" row when the file and command line gave no
    // entries, so every one of these tables holds at least one row per process. Subsystem rows and
    // port rows are not filled here.
    if (allowUsers.isEmpty()) {
      Object[] input = new Object[2];
      input[0] = processPid;
      input[1] = "!default!";
      allowUsers.add(input);
    }
    if (allowGroups.isEmpty()) {
      Object[] input = new Object[2];
      input[0] = processPid;
      input[1] = "!default!";
      allowGroups.add(input);
    }
    if (denyUsers.isEmpty()) {
      Object[] input = new Object[2];
      input[0] = processPid;
      input[1] = "!default!";
      denyUsers.add(input);
    }
    if (denyGroups.isEmpty()) {
      Object[] input = new Object[2];
      input[0] = processPid;
      input[1] = "!default!";
      denyGroups.add(input);
    }
    if (ciphers.isEmpty()) { 
      Object[] input = new Object[2];
      input[0] = processPid;
      input[1] = "!default!";
      ciphers.add(input);
    }
    if (macs.isEmpty()) {
      Object[] input = new Object[2];
      input[0] = processPid;
      input[1] = "!default!";
      macs.add(input);
    }
    if (protocol.isEmpty()) {
      Object[] input = new Object[2];
      input[0] = processPid;
      input[1] = "!default!";
      protocol.add(input);
    }
    if (enviromentVars.isEmpty()) {
      Object[] input = new Object[2];
      input[0] = processPid;
      input[1] = "!default!";
      enviromentVars.add(input);
    }
  }
  
  /**
   * Picks the config file path in three ways, checked in order: the -f argument on the command
   * line, then the CONFIG_FILE candidates, then a fixed list of common locations. It returns
   * "none" when no candidate exists.
   */
  private String findSSHDFile(String processCommand, Vector temp_loc) throws CollectorException{
    
    // Takes the text after "-f " up to the next " -", or to the end of the line. For
    // "/usr/sbin/sshd -f /etc/alt/sshd_config -p 22" the result is "/etc/alt/sshd_config". The
    // argument must follow -f after exactly one space.
    if (processCommand.indexOf("-f") != -1) {
      log.info("the location of the sshd_config file is different to the default one");
      
      int index = processCommand.indexOf("-f");
      int index2 = -1;
      
      
      if ((index2= processCommand.indexOf(" -", index+1)) != -1) {
        log.debug(processCommand.substring(index+3, index2));
        return processCommand.substring(index+3, index2);
      }
      else {
        log.debug(processCommand.substring(index+3));
        return processCommand.substring(index+3);
      }
    }
    else if (temp_loc.size() > 0) {
      // The first existing candidate in parameter order is chosen. Each missing one logs
      // HCVHC0011W, and further existing ones are collected for the ambiguity error below.
      boolean foundFirst = false;
      String actual_location = "none";
      StringBuffer errorNames = new StringBuffer();
      
      Iterator iter = temp_loc.iterator();
      while (iter.hasNext()) {
        String single_location = (String)iter.next();
        
        File sshdConfigFile = new File(single_location);
        if (sshdConfigFile.exists() && sshdConfigFile.isFile()) {
          if (!foundFirst) {
            actual_location = sshdConfigFile.getAbsolutePath();
            foundFirst = true;
          }
          else 
            errorNames.append(sshdConfigFile.getAbsolutePath() + ", ");
        }
        else {
          log.error("---" + single_location + " file has not been found---");
          logMessage("HCVHC0011W", COMMON_MESSAGE_CATALOG,
              "File {0} does not exist.",
              new Object[]{sshdConfigFile.getAbsolutePath()});
        }
      }
      
      // When two or more candidates exist, the collector cannot tell which file the daemon uses,
      // so it throws HCVHC0064E. The trailing ", " is removed from the list of names first.
      if (errorNames.length() > 0) {
        //more than one file could be the correct sshd_config file
        String names = errorNames.toString();
        names = names.substring(0, names.length()-2);
        log.error("More than one config has been found and collector is not able to determin which one is correct. Found files: " + names);
        
        throw new CollectorException("HCVHC0064E", COMMON_MESSAGE_CATALOG,
            "Collector is not able to determin which value is correct: {0}, many values match the criteria.",
            new Object[]{names});
      }
      
      // Stays "none" when no candidate exists; the caller's existence check then logs the missing
      // file and stops.
      return actual_location;  
    }
    else {
      log.debug("returns default location of the sshd_config file");
      
      boolean foundFirst = false;
      String actual_location = "none";
      StringBuffer errorNames = new StringBuffer();
      
      // Fallback locations, checked in this order; the first existing file is returned, and each
      // absent one logs a warning.
      String[] default_location = new String[]{"/etc/ssh/sshd_config", "/etc/ssh/sshd2_config", "/etc/ssh2/sshd_config", "/etc/ssh2/sshd2_config",
          "/opt/etc/ssh/sshd_config", "/etc/sshd_config", "/etc/sshd2_config", "/etc/openssh/sshd_config", "/usr/local/etc/sshd_config",
          "/usr/local/etc/sshd2_config"};
      
      
      for (int i=0; i<default_location.length; i++) {
        File sshdConfigFile = new File(default_location[i]);
        if (sshdConfigFile.exists() && sshdConfigFile.isFile()) {
          if (!foundFirst) {
            log.debug("file " + default_location[i] + " has been found");
            actual_location = sshdConfigFile.getAbsolutePath();
            foundFirst = true;
          }
          else 
            errorNames.append(sshdConfigFile.getAbsolutePath() + ", ");
        }
        else {
          log.error("---" + default_location[i] + " file has not been found---");
          logMessage("HCVHC0011W", COMMON_MESSAGE_CATALOG,
              "File {0} does not exist.",
              new Object[]{sshdConfigFile.getAbsolutePath()});
        }
      }
      
      return actual_location;
    }
    
  }
  
  
  private void determinInitialOptions(String processcommand) {
    
    int index = -1;
    String option = null;
    
    // Scans for each " -" in turn and reads the two characters after the space as the option. Each
    // branch cuts the string just past the option letter, so for "/usr/sbin/sshd -p 2222 -4" it
    // first handles -p, then sees " 2222 -4" and handles -4.
    while ((index = processcommand.indexOf(" -")) != -1) {
      option = processcommand.substring(index + 1, index + 3);
      
      // These options carry no value for the output, or are handled elsewhere, as -f is by
      // findSSHDFile. Only the option letter is cut off, and the next " -" search skips its
      // argument.
      if (option.equals("-f") || option.equals("-h") || option.equals("-d") || option.equals("-i") || option.equals("-u")) {
        //do nothing  --> default or already set
        processcommand = processcommand.substring(index + 3);
      }
      else if (option.equals("-4")) {
        // Command line flags overwrite the fixed defaults from init directly, without the
        // isValueAlreadySet check.
        outputMainHashTable.put("ipv4only", "1");
        processcommand = processcommand.substring(index + 3);
      }
      else if (option.equals("-6")) {
        outputMainHashTable.put("ipv6only", "1");
        processcommand = processcommand.substring(index + 3);
      }
      else if (option.equals("-q") ) {
        // Both -q and -e set Is_Logging to 0.
        outputMainHashTable.put("islogging", "0");
        processcommand = processcommand.substring(index + 3);
      }
      else if (option.equals("-e") ) {
        outputMainHashTable.put("islogging", "0");
        processcommand = processcommand.substring(index + 3);
      }
      else if (option.equals("-D") ) { 
        // -D sets Is_Deamon to 0; the default from init is 1.
        outputMainHashTable.put("isdeamon", "0");
        processcommand = processcommand.substring(index + 3);
      }
      else if (option.equals("-b")) {  //set default serverKeyBit value
        // getSpecifiedOptionValue reads the argument up to the next " -", so both "-b 768" and
        // "-b768" give "768".
        String value = getSpecifiedOptionValue(processcommand, "-b", index);
        log.debug("ServerKeyBits has been set to: " + value);
        outputMainHashTable.put("serverkeybits", value);
        processcommand = processcommand.substring(index + 3);
      }
      else if (option.equals("-g")) {
        String value = getSpecifiedOptionValue(processcommand, "-g", index);
        log.debug("LoginGraceTime has been set to: " + value);
        // Values such as "2m" are converted to seconds before storage; a value parseTime cannot
        // decode throws NumberFormatException, which is not caught here and ends the run in
        // executeV2.
        value = parseTime(value);
        outputMainHashTable.put("logingracetime", value);
        processcommand = processcommand.substring(index + 3);
      }
      else if (option.equals("-k")) {
        String value = getSpecifiedOptionValue(processcommand, "-k", index);
        log.debug("KeyRegenerationInterval has been set to: " + value);
        value = parseTime(value);
        outputMainHashTable.put("keyregenerationinterval", value);
        processcommand = processcommand.substring(index + 3);
      }
      else if (option.equals("-p")) {
        // A -p port is kept as a loose string for processPortListenAddress unless an
        // "address:port" value from an earlier -o option has already switched to exact rows.
        // Setting portFromCmdLine makes the file's Port lines be ignored.
        if ( !listenAddresAndPort) {
          String port = getSpecifiedOptionValue(processcommand, "-p", index);
          portFromCmdLine = true;
          log.debug("Added Port = " + port);
          port_ListenAddress.add(port);
        }
        
        processcommand = processcommand.substring(index + 3);
      }
      else if (option.equals("-o")) {
        // -o arguments go through the same updateData logic as file lines, with "command_line" as
        // the source name for warnings.
        parse_o_Option(processcommand, index);
        processcommand = processcommand.substring(index + 3);
      }
      else {
        //other options --> ignore them
        processcommand = processcommand.substring(index + 3);
      }
    }
    
  } //End of determinInitialOptions method
  
  /**
   * Converts an sshd time value to a decimal string of seconds, using only the digits before the
   * first unit letter found. "2m" gives "120", "1h" gives "3600" and "30s" gives "30". A plain
   * number is returned unchanged; a combined value such as "1h30m" is cut at "m" to "1h30", which
   * makes Integer.decode throw.
   */
  private String parseTime(String value) {
    
    int index1;
    
    
    // Minutes are checked before hours and hours before seconds, and either letter case matches;
    // the first matching letter decides the unit.
    if ( (index1 = value.indexOf("m")) != -1 || (index1 = value.indexOf("M")) != -1) {
      //value is in minutes - update to seconds
      Integer min = Integer.decode(value.substring(0, index1));
      value = (new Integer(min.intValue() * 60)).toString();
    }
    else if ( (index1 = value.indexOf("h")) != -1 || (index1 = value.indexOf("H")) != -1) {
      //value is in hours - update to seconds
      Integer hour = Integer.decode(value.substring(0, index1));
      value = (new Integer(hour.intValue() * 3600)).toString();
    }
    else if ( (index1 = value.indexOf("s")) != -1 || (index1 = value.indexOf("S")) != -1) {
      //value is in seconds
      Integer value2 = Integer.decode(value.substring(0, index1));
      // Re-encoding through Integer normalises the number, so "030s" gives "24", read as octal by
      // Integer.decode.
      value = (new Integer(value2.intValue())).toString();
    }
    //a plain number is already in seconds
    
    return value;
  }
  
  /**
   * Expects the form " -o Key=Value" with one space after -o; index points at the space before
   * "-o", so the key starts at index+4. For " -o PermitRootLogin=no -p 22" the key is
   * "PermitRootLogin" and the value "no".
   */
  private void parse_o_Option(String processcommand, int index) {
    
    // Without an "=" after the option, index1 is -1 or points into a later option, and the
    // substring call throws or yields a wrong key. The value ends at the next " -", or at the end
    // of the line.
    int index1 = processcommand.indexOf("=", index);
    int index2 = processcommand.indexOf(" -", index+2);
    
    String key = processcommand.substring(index+4, index1);
    String value = null;
    
    if (index2 == -1)
      value = processcommand.substring(index1+1);
    else
      value = processcommand.substring(index1+1, index2);
    updateData(key, value, "command_line");
  }
  
  /**
   * Returns the trimmed text between the option and the next " -", or the end of the line. For "
   * -p 2222 -4" with index 0, the option is found at 1, the next " -" at 7, and the value is
   * "2222".
   */
  private String getSpecifiedOptionValue(String processcommand, String option, int index) {
    int index2;
    String value;
    
    index2 = processcommand.indexOf(option, index);
    // The search starts one character after the option, so a value that itself contains " -" is
    // cut there.
    int index3 = processcommand.indexOf(" -", index2+1);
    if (index3 == -1) {
      log.debug(option + " " + processcommand.substring(index2+2));
      value = processcommand.substring(index2+2).trim();
    }
    else {
      log.debug(option + " " + processcommand.substring(index2+2, index3));
      value = processcommand.substring(index2+2, index3).trim();
    }
    
    return value;
  }
  
  /**
   * Runs the helper script and returns one String[2] {pid, command} per sshd process it accepts.
   * Two line shapes are accepted: lines containing " 1 ", and lines started with -D or -d. Lines
   * mentioning "grep " are dropped, and every command must also pass isCorrectProcess.
   */
  private ArrayList findSSHDs() throws CollectorException { 
    
    Process p = null;
    ArrayList aProcess = new ArrayList();
    
    //check if script exists
    String completePath = SCRIPT_DIR + SCRIPT_NAME;
    // The script path is relative, so it resolves against the collector's working directory; a
    // missing script throws HCVHC0003E before anything runs.
    String command = "/bin/sh " + completePath;
    
    String stdoutLine = null;
    String line = "";
    try {
      File f = new File(completePath);
      if (!f.exists()) {
        throw new CollectorException("HCVHC0003E", COMMON_MESSAGE_CATALOG,
            "File {0} does not exist.",
            new Object[] {f.getName()});
      }
      
      // stderr is read to its end before stdout is read at all.
      p = Runtime.getRuntime().exec(command);
      
      // Read the standard error
      java.io.BufferedReader error = new java.io.BufferedReader(new InputStreamReader(p.getErrorStream()));
      log.debug("script's stderr:");
      while ((stdoutLine = error.readLine()) != null) {
        line += stdoutLine;
        log.error(stdoutLine); 
      }
      
      error.close();
      
      // Anything the script writes to stderr is reported once as HCVHC0014E, but parsing of stdout
      // still continues.
      if (line.length()>0) {
        logMessage("HCVHC0014E", COMMON_MESSAGE_CATALOG,
            "The {0} executable file returned the following error message: {1}.",
            new Object[] {SCRIPT_NAME, line});
      }
      
      log.debug("end of stderr");
      
      // Read the standard output
      BufferedReader stdin = new BufferedReader(new InputStreamReader(p.getInputStream()));
      log.debug("script's stdout:");
      
      while((stdoutLine = stdin.readLine()) != null)  {
        String[] next = new String[2];
        
        // For this shape the command starts after the first "1" in the line. For "    1  812
        // /usr/sbin/sshd -D" the text after that "1" is "  812 /usr/sbin/sshd -D", which splits
        // into pid "812" and command "/usr/sbin/sshd -D".
        if(stdoutLine.indexOf("sshd") != -1 && stdoutLine.indexOf(" 1 ") != -1 && stdoutLine.indexOf("grep ") == -1) {
          log.debug(stdoutLine);
          String command_line = stdoutLine.substring(stdoutLine.indexOf("1")+1);
          while (command_line.startsWith(" ") || command_line.startsWith("\t")) {
            command_line = command_line.substring(1);
          }
          
          int index = 0;
          if ((index = command_line.indexOf(" ")) == -1)
            index = command_line.indexOf("\t");           
          
          // The pid is the text up to the first space, or to the first tab when there is no space;
          // the rest, trimmed, is the command line that the later parsers read.
          next[0] = command_line.substring(0, index).trim();
          next[1] = command_line.substring(index+1).trim();
          if (isCorrectProcess(next[1])) {
            aProcess.add(next);
          }
          
        }
        else if (stdoutLine.indexOf("sshd") != -1 && stdoutLine.indexOf(" 1 ") == -1 && 
            (stdoutLine.indexOf(" -D") != -1 || stdoutLine.indexOf(" -d") != -1) && stdoutLine.indexOf("grep ") == -1) {
          log.debug(stdoutLine);
          // Lines without " 1 " qualify only when they carry -D or -d. The first field is dropped
          // at its first space or tab, whichever comes first, and the next field is the pid: "4021
          // 812 /usr/sbin/sshd -D" gives pid "812".
          stdoutLine = stdoutLine.trim();
          int index = stdoutLine.indexOf(" ");
          if (stdoutLine.indexOf("\t") != -1) {
            if (index < stdoutLine.indexOf("\t")) {
              index = index;
            }
            else {
              index = stdoutLine.indexOf("\t");
            }
          }
          String command_line = stdoutLine.substring(index+1);
          while (command_line.startsWith(" ") || command_line.startsWith("\t")) {
            command_line = command_line.substring(1);
          }
          int index2;
          if ((index2 = command_line.indexOf(" ")) == -1) 
            index2 = command_line.indexOf("\t");
          
          
          next[0] = command_line.substring(0, index2).trim();
          next[1] = command_line.substring(index2+1).trim();
          
          if (isCorrectProcess(next[1])) {
            aProcess.add(next);
          }
        }
        else {
          log.debug(stdoutLine + " ::: this line is not taken into consideration");
        }
      }
      
      log.debug("end of stdout");
      if (stdin != null) {
        stdin.close();
      }
    }
    catch (IOException e) {
      // An error occurred when the collector was reading the output from the command. 
      throw new CollectorException("HCVHC0013E",
          COMMON_MESSAGE_CATALOG,
          "An error occurred when attempting to read the output from the following executable file: {0}.",
          new Object[] {SCRIPT_NAME});
    }
    
    catch (java.util.NoSuchElementException e) {
      // An error occurred when the collector was reading the output from the command. 
      throw new CollectorException("HCVHC0013E",
          COMMON_MESSAGE_CATALOG,
          "An error occurred when attempting to read the output from the following executable file: {0}.",
          new Object[] {SCRIPT_NAME});
      
    }
    finally {
      // Destroying the process in finally ends the script whether parsing succeeded or threw.
      if (p != null) {
        p.destroy();
        p = null;
      }
    }
    
    return aProcess;
  }
  
  /**
   * Accepts a command containing "/sshd" but not "sshd/": "/usr/sbin/sshd -D" passes, while "sshd:
   * user@pts/0" fails. Each rejected line also logs HCVHC0007E.
   */
  private boolean isCorrectProcess(String command) {
    if (command.indexOf("/sshd") != -1 && command.indexOf("sshd/") == -1) {
      return true;
    }
    else {
      logMessage("HCVHC0007E", COMMON_MESSAGE_CATALOG,
          "An error occurred while reading the output from the {0} command.",
          new Object[] {SCRIPT_NAME});
      return false;
    }
  }
  
  /**
   * Reads the config line by line, splits each line into a key and a value, and passes them to
   * updateData. On any read failure it logs and calls cleanData, so the caller finds an empty
   * hashtable.
   */
  private void getInfoFromFile(File file) throws CollectorException {
    String stdoutLine = null;
    
    try {
      BufferedReader stdin = new java.io.BufferedReader(new FileReader(file));
      
      
      while((stdoutLine = stdin.readLine()) != null) {
        // Lines whose trimmed text starts with "#" and lines of at most one character are skipped.
        // An indented setting is split at its leading blank, so its key is empty and updateData
        // reports it as unrecognised.
        if ( !stdoutLine.trim().startsWith("#") && stdoutLine.length() > 1) {
          String key = null;
          String value = null;
          int index = -1;
          
          // The split is at the first space, or the first tab when there is no space. The value
          // keeps any further blanks, so "PermitRootLogin  no" stores " no" as the value.
          if ((index = stdoutLine.indexOf(" ")) == -1)
            index = stdoutLine.indexOf("\t");
          if (index == -1) {
            //it is not comment but has no value ... 
            logMessage("HCVHC0028W", COMMON_MESSAGE_CATALOG, 
                "An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}",
                new Object[] {file.getAbsolutePath(), stdoutLine});
            log.error("unrecognized entry in the config file " + file.getAbsolutePath() + ". The entry is: " + stdoutLine);
          }
          else {
            key = stdoutLine.substring(0, index);
            value = stdoutLine.substring(index+1);
            
            // Port lines are ignored once -p was given on the command line; ListenAddress lines
            // are still processed.
            if (!key.equalsIgnoreCase("port") || !portFromCmdLine)
              updateData(key, value, file.getAbsolutePath());
          }
        }
      }//while
      stdin.close();
      
    } catch (FileNotFoundException fnfe) {
      // A FileNotFoundException for an existing file, for example one without read permission,
      // gives HCVHC0002E; an absent file gives HCVHC0003E.
      if (file.exists()) {
        logMessage("HCVHC0002E", COMMON_MESSAGE_CATALOG,
            "An error occurred reading the file {0}.",
            new Object[]{file.getName()});
      }
      else {
        logMessage("HCVHC0003E", COMMON_MESSAGE_CATALOG,
            "File {0} does not exist.",
            new Object[]{file.getName()});
        log.error("<------------ sshd_config file does not exist ---------->");
      }
      
      // Emptying the hashtable is the signal that internalExecute checks to stop. Without it,
      // fillEmptyWithDefault would run on a table that lacks a pid.
      cleanData();
      
      return;
    } catch (IOException ioe) {
      logMessage("HCVHC0002E", COMMON_MESSAGE_CATALOG,
          "An error occurred reading the file {0}.",
          new Object[]{file.getName()});
      
      cleanData();
      
      return;
    }
  } //end of getInfoFromFile
  
  /**
   * Stores one key/value pair, from the file or from a -o option, into the hashtable or one of the
   * lists. Which keys overwrite, keep their first value or accumulate is decided by the branches
   * below. Any NumberFormatException from a pid, port or time value is caught and logged as
   * HCVHC0028W, naming the source in file.
   */
  private void updateData(String key, String value, String file) {
    Object[] input = null;
    
    try {
      // sshd's keyword ChallengeResponseAuthentication is kept under the column's key.
      if (key.equalsIgnoreCase("ChallengeResponseAuthentication"))
        key = "challengeresponseauth";
      // The first non-sentinel value is kept, so "-o PermitRootLogin=no" on the command line wins
      // over "PermitRootLogin yes" in the file. The value is stored as text, not mapped to 1 or 0.
      if (key.equalsIgnoreCase("PermitRootLogin")) {
        if (!isValueAlreadySet("permitrootlogin")) {
          outputMainHashTable.put("permitrootlogin", value);
          log.debug("Update PermitRootLogin value = " + value);
        }
      }
      else if (key.equalsIgnoreCase("LoginGraceTime") || key.equalsIgnoreCase("KeyRegenerationInterval")  
          || key.equalsIgnoreCase("ClientAliveInterval")) {
        // Time keys also keep their first value, and parseTime converts "2m" to "120" before
        // storage.
        if ( !isValueAlreadySet(key)) {
          value = parseTime(value);
          outputMainHashTable.put(key.trim().toLowerCase(), value);
          log.debug("Update " + key + " value = " + value);
        }
      }
      else if (key.equalsIgnoreCase("MaxStartups")) {
        // MaxStartups skips the isValueAlreadySet check, so the last occurrence wins, including a
        // file line over a command line value.
        outputMainHashTable.put(key.trim().toLowerCase(), value);
        log.debug("Updated " + key  + " = " + value);
      }
      else if (key.equalsIgnoreCase("x11displayoffset")) {
        if (!isValueAlreadySet("x11displayoffset")) {
          int index;
          
          // Only the text before the first ":" is kept, so "10:x" stores "10".
          if ((index = value.indexOf(":")) != -1) {
            outputMainHashTable.put(key.trim().toLowerCase(), value.substring(0, index));      
          }
          else {//value is set
            outputMainHashTable.put(key.trim().toLowerCase(), value);         
          }
          
          log.debug("Updated " + key  + " = " + value);
        }
      }
      else {
        //update key to '1','0','-1' if neccesary
        if (value.trim().equalsIgnoreCase("yes")) {
          value = "1";
        }
        else if (value.trim().equalsIgnoreCase("no")) {
          value = "0";
        }
        
        
        //if key is alread in Hashtable means it is added to true value --> no conflict can occure
        if (outputMainHashTable.containsKey(key.toLowerCase())) {
          if ( !isValueAlreadySet(key)) {
            outputMainHashTable.put(key.trim().toLowerCase(), value);
            log.debug("Updated " + key  + " = " + value);
          }
          //else means that value is not equal to -1 or (in case of string variables) !default!
        }
        else if (key.equalsIgnoreCase("AllowGroups")) {
          
          // Whitespace-separated patterns each become an Object[2] row {pid, pattern}; repeated
          // AllowGroups lines keep adding rows.
          StringTokenizer st = new StringTokenizer(value);
          
          while (st.hasMoreTokens()) {
            String groupName = st.nextToken();
            Object[] aGroup = new Object[2];
            // The pid string comes from findSSHDs already trimmed, so it decodes without trim.
            aGroup[0] = Integer.decode( ((String) outputMainHashTable.get("processpid")) );
            aGroup[1] = groupName;
            allowGroups.add(aGroup);
            
            log.debug("Added " + key + " = " + value);
            
          }          
          return;
        }
        else if (key.equalsIgnoreCase("AllowUsers")) {
          
          StringTokenizer st = new StringTokenizer(value);
          
          while (st.hasMoreTokens()) {
            String userName = st.nextToken();
            Object[] aUser = new Object[2];
            aUser[0] = Integer.decode( ((String) outputMainHashTable.get("processpid")) );
            aUser[1] = userName;
            allowUsers.add(aUser);
            
            log.debug("Added " + key + " = " + value);
            
          }          
          return;
        }
        else if (key.equalsIgnoreCase("DenyGroups")) {
          
          StringTokenizer st = new StringTokenizer(value);
          
          while (st.hasMoreTokens()) {
            String groupName = st.nextToken();
            Object[] aGroup = new Object[2];
            aGroup[0] = Integer.decode( ((String) outputMainHashTable.get("processpid")) );
            aGroup[1] = groupName;
            denyGroups.add(aGroup);
            
            log.debug("Added " + key + " = " + value);
            
          }          
          return;
        }       
        else if (key.equalsIgnoreCase("DenyUsers")) {
          
          StringTokenizer st = new StringTokenizer(value);
          
          while (st.hasMoreTokens()) {
            String userName = st.nextToken();
            Object[] aUser = new Object[2];
            aUser[0] = Integer.decode( ((String) outputMainHashTable.get("processpid")) );
            aUser[1] = userName;
            denyUsers.add(aUser);
            
            log.debug("Added " + key + " = " + value);
            
          }          
          return;
        }
        else if (key.equalsIgnoreCase("Ciphers")) {
          
          // Ciphers, MACs and Protocol split on commas, and each piece is trimmed: "aes128-ctr,
          // aes256-ctr" gives two rows.
          StringTokenizer st = new StringTokenizer(value, ",");
          
          while (st.hasMoreTokens()) {
            String cipher = st.nextToken().trim();
            Object[] aCipher = new Object[2];
            aCipher[0] = Integer.decode( ((String) outputMainHashTable.get("processpid")) );
            aCipher[1] = cipher;
            ciphers.add(aCipher);
            
            log.debug("Added " + key + " = " + value);
          }        
          return;
        }
        else if (key.equalsIgnoreCase("HostKey")) {
          // HostKey values go to the hostKeys list, which refreshAll and cleanData do not reset.
          Object[] aHost = new Object[2];
          aHost[0] = Integer.decode( ((String) outputMainHashTable.get("processpid")) );
          aHost[1] = value;
          hostKeys.add(aHost);
          log.debug("Added " + key + " = " + value);
        }
        else if (key.equalsIgnoreCase("ListenAddress") || key.equalsIgnoreCase("Port")) {
          int ind;
          
          if ((ind = value.indexOf(":")) != -1) {
            
            Integer  port = new Integer( value.substring(ind+1) ); 
            String address = value.substring( 0, ind );
            
            // The first "address:port" value clears any loose ports and addresses and sets the
            // flag. From then on only further "address:port" values are added, and
            // processPortListenAddress is not run.
            if (listenAddresAndPort) {
              input = new Object[3];
              input[0] = Integer.decode( ((String) outputMainHashTable.get("processpid")) );
              input[1] = port; 
              input[2] = address;
              port_ListenAddress.add(input);
              log.debug("Added port-listenAddress = " + port + "-" + address);
            }
            else {
              port_ListenAddress.clear();
              
              input = new Object[3];
              input[0] = Integer.decode( ((String) outputMainHashTable.get("processpid")) );
              input[1] = port; 
              input[2] = address;         
              port_ListenAddress.add(input);
              listenAddresAndPort = true;
              log.debug("set listenAddresAndPort to true - from now on every port and listen address specified other than listenaddress:port (ex. 0.0.0.0:22) is being ignored");
              log.debug("Added port-listenAddress = " + port + "-" + address);
            }
          }
          else {
            // Without a colon, the value is kept as a loose string for processPortListenAddress to
            // pair up later, unless exact rows already exist.
            if (!listenAddresAndPort) {
              port_ListenAddress.add(value);
              log.debug("Added " + key + " = " + value);
            }
          }
        }
        else if (key.equalsIgnoreCase("MACs")) {
          
          StringTokenizer st = new StringTokenizer(value, ",");
          
          while (st.hasMoreTokens()) {
            String m = st.nextToken().trim();
            Object[] aMac = new Object[2];
            aMac[0] =  Integer.decode( ((String) outputMainHashTable.get("processpid")) );
            aMac[1] = m;
            macs.add(aMac);
            
            log.debug("Added " + key + " = " + value);
            
          }        
          return;
        }
        else if (key.equalsIgnoreCase("Protocol")) {
          StringTokenizer st = new StringTokenizer(value, ",");
          
          while (st.hasMoreTokens()) {
            String m = st.nextToken().trim();
            Object[] aProtocol = new Object[2];
            aProtocol[0] =  Integer.decode( ((String) outputMainHashTable.get("processpid")) );
            aProtocol[1] = m;
            protocol.add(aProtocol);
            
            log.debug("Added " + key + " = " + value);
            
          }        
          return;
        }
        else if (key.equalsIgnoreCase("Subsystem")) {
          
          String subSystem = null;
          String commandLine = null;
          int index_subs;
          
          // Splits at the first space, or at the first tab when there is none: "sftp
          // /usr/lib/openssh/sftp-server" gives name "sftp" and command
          // "/usr/lib/openssh/sftp-server".
          if ((index_subs = value.indexOf(" ")) == -1) 
            index_subs = value.indexOf("\t");
          
          subSystem = value.substring(0, index_subs);
          commandLine = value.substring(index_subs+1);
          
          Object[] aSubs = new Object[3];
          Integer processPid = Integer.decode( ((String)outputMainHashTable.get("processpid")).trim() );
          aSubs[0] = processPid;
          aSubs[1] = subSystem;
          aSubs[2] = commandLine;
          subsystem.add(aSubs);
          log.debug("Added " + key + " = " + value);
          
        }
        else if (key.equalsIgnoreCase("AcceptEnv")) {
          
          // Each whitespace-separated variable name or pattern becomes its own row.
          StringTokenizer st = new StringTokenizer(value);
          while (st.hasMoreTokens()) {
            String variable = st.nextToken().trim();
            Object[] aVar = new Object[2];
            aVar[0] =  Integer.decode( ((String) outputMainHashTable.get("processpid")) );
            aVar[1] =  variable;
            enviromentVars.add(aVar);
            
            log.debug("Added " + key + " = " + value);
          }
        }
        else {
          // Keys not handled above, including an empty key from an indented line, are only
          // reported, with the source file or "command_line".
          logMessage("HCVHC0028W", COMMON_MESSAGE_CATALOG, 
              "An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}",
              new Object[] {file, key + " = " + value});
        }
      }//end else (other values then PermitRootLogin and time values)
    }
    catch (java.lang.NumberFormatException e) {
      // List rows already added before the failing token remain in their list.
      logMessage("HCVHC0028W", COMMON_MESSAGE_CATALOG, 
          "An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}",
          new Object[] {file, key + " = " + value});
    }
  }
  
  /**
   * Empties the hashtable and the per-process lists in place, keeping the objects that
   * variableEntries references. The empty hashtable tells internalExecute to stop.
   */
  private void cleanData() {
    
    outputMainHashTable.clear();
    
    allowUsers.clear();
    
    allowGroups.clear();
    
    denyUsers.clear();
    
    denyGroups.clear();
    
    ciphers.clear();
    
    macs.clear();
    
    protocol.clear();
    
    subsystem.clear();
    
    enviromentVars.clear();
    
    port_ListenAddress.clear();
  }
  
  /**
   * A key counts as set when its value is neither "-1" nor "!default!". The key must already be
   * present in the hashtable, so callers pass only keys seeded by init, or keys checked with
   * containsKey first.
   */
  private boolean isValueAlreadySet(String key) {
    
    if ( !outputMainHashTable.get(key.trim().toLowerCase()).equals("-1") && !outputMainHashTable.get(key.trim().toLowerCase()).equals("!default!"))
      return true;
    
    return false;
    
  }
  
}
