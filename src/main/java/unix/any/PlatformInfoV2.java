/*
 * Reports the host's architecture, operating system name and a normalized OS version as one data
 * row of a single result table. executeV2 builds the table layout through getTables and writes a
 * header row of column names into each Message. It then chooses a version routine by the os.name
 * property: AIX runs the oslevel command, Linux reads a release file, and SunOS and HP-UX reshape
 * os.version. Any exception during detection replaces the whole result with a single error
 * message.
 */
package unix.any;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.sql.Types;
import java.util.Vector;

public class PlatformInfoV2 extends CollectorV2 {
  
  
  // Class name information.
  private static final String CLASS_NAME = "unix.any.PlatformInfoV2";
  
  // Collector name.
  private final String COLLECTOR_NAME = this.getClass().getName();
  
  // Method name used for error messages.
  private static final String EXECUTE_METHOD_NAME = "executeV2()";
  
  // Message catalog information.
  private static final String COMMON_MESSAGE_CATALOG = "com.ibm.jac.msg.CollectorMessages";
  
  public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n\n" +
  "Copyright IBM Corp. 2003 2004 All Rights Reserved\n\n" +
  "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
  "restricted by GSA ADP Schedule Contract with IBM Corp.\n";
  public static final int RELEASE = 4;
  public static final String DESCRIPTION = "Description: Collector for Patch Managment.";
  public static final String[] PARAMETERS = null;
  public static final String[] TABLENAME = {"SEC_PLATFORM_INFOV2"};
  
  /**
   * Row i lists the columns of table TABLENAME[i], so the two arrays must keep the same length and
   * order; getTables and executeV2 index both with the same i.
   */
  private static final CollectorV2.CollectorTable.Column[][] TABLE_DEFINITION = {
    {
      new CollectorV2.CollectorTable.Column("ARCH",Types.VARCHAR,16),
      new CollectorV2.CollectorTable.Column("OS",Types.VARCHAR,16),
      new CollectorV2.CollectorTable.Column("VERSION",Types.VARCHAR,64)
    }
  };
  
  /**
   * These names are upper case, while executeV2 compares os.name case-sensitively against "AIX",
   * "SunOS", "Linux" and "HP-UX".
   */
  public static final String[] COMPATIBLE_OS = {"AIX", "LINUX", "SUNOS", "HP-UX"};
  
  /**
   *  Constructor.
   */
  public PlatformInfoV2() {
    entryExit(this,"PlatfromInfo");
  }
  
  /**
   *  Returns the list of OSes this collector is compatible with.
   *  @return String array containing the OSes the collector is compatible with.
   */
  public String[] getCompatibleOS() {
    entryExit(this,"getCompatibleOS");
    return COMPATIBLE_OS;
  }
  
  /**
   *  Returns the release number of the collector.
   *  @return int containing the release number of the collector.
   */
  public int getReleaseNumber() {
    entryExit(this,"getReleaseNumber");
    return RELEASE;
  }
  
  /**
   *  Returns the description of the collector.
   *  @return String containing the description of the collector.
   */
  public String getDescription() {
    entryExit(this,"getDescription");
    return DESCRIPTION;
  }
  
  /**
   *  Returns the list of parameters.
   *  @return Vector containing the parameters for the collector.
   */
  public Vector getParameters() {
    entry(this,"getParameters");
    Vector parms = new Vector();
    exit(this,"getParameters");
    return parms;
  }
  
  /**
   *  Returns the CollectorTables this collector will return.
   *  @return CollectorTable[] containing the CollectorTables supported by this collector.
   */
  public CollectorV2.CollectorTable[] getTables() {
    entry(this,"getTables");
    // One CollectorTable per name, with columns added in definition order; executeV2 relies on
    // that order for its header row and its data row.
    CollectorV2.CollectorTable[] tables = new CollectorTable[TABLENAME.length];
    for (int i=0; i < TABLENAME.length; i++) {
      tables[i] = new CollectorV2.CollectorTable(TABLENAME[i]);
      for (int c=0; c < TABLE_DEFINITION[i].length; c++) {
        tables[i].addColumn(TABLE_DEFINITION[i][c]);
      }
    }
    exit(this,"getTables");
    return tables;
  }
  
  /**
   * Runs oslevel -s and keeps the result from the last output line starting with "5300". If no
   * line matches or the command fails, it falls back to plain oslevel, whose own exceptions
   * propagate to the caller.
   */
  public String getAIXVersion() throws Exception {
    entry(this,"getAIXVersion");
    BufferedReader in;
    String inputLine;
    String retAIXVer = null;
    String year;
    
    try {
      Process pid;
      String[] cmd = {"/usr/bin/oslevel","-s"};
      pid = Runtime.getRuntime().exec(cmd);
      in = new BufferedReader(new InputStreamReader(pid.getInputStream()));
      while ((inputLine = in.readLine()) != null) {
        inputLine =  inputLine.trim();
        
        //looking for a string like this one: 5300-06-01-0333
        if ( inputLine.startsWith("5300")) {
          
          // Takes the second dash-separated field: "5300-06-01-0333" gives "06", which becomes
          // "6"; since 6 is not above 6 the result is "5.3.0", while "5300-07-..." yields "5.3.7".
          year = inputLine.substring(5,7).trim();
          
          // Remove leading zeros from the year so later conversion to int works
          while ((year.length() > 1) && (year.charAt(0) == '0')) {
            year = year.substring(1);
          }
          
          if ((Integer.parseInt(year)) > 6) {
            retAIXVer = "5.3."+year;
          }
          else {
            retAIXVer = "5.3.0";
          }
        }
      }
      // The output is read to its end before waitFor, so the child cannot block on a full pipe
      // while this thread waits.
      pid.waitFor();
      pid.destroy();
    }
    
    catch (Exception e) {
      stackTrace(e,this,"getAIXVersionBeforeRel4");
      retAIXVer = getAIXVersionBeforeRel4();
    }
    
    if (retAIXVer == null) {
      retAIXVer = getAIXVersionBeforeRel4();
    }
    
    exit(this,"getAIXVersion");
    return retAIXVer;
  }
  
  private String getAIXVersionBeforeRel4() throws Exception {
    entry(this,"getAIXVersionBeforeRel4");
    String inputLine = new String();
    String retAIXVer = "Unknown";
    BufferedReader in;
    Process pid;
    String[] cmd = {"/usr/bin/oslevel"};
    pid = Runtime.getRuntime().exec(cmd);
    
    in = new BufferedReader(new InputStreamReader(pid.getInputStream()));
    
    while ((inputLine = in.readLine()) != null) {
      inputLine =  inputLine.trim();
      int index = inputLine.lastIndexOf('.');
      if (index > 0) {
        retAIXVer = inputLine.substring(0,index);
      }
    }
    pid.waitFor();
    pid.destroy();
    
    exit(this,"getAIXVersionBeforeRel4");
    return retAIXVer;
  }
  
  /**
   * The text after the "5." prefix must start with an integer; otherwise Integer.parseInt throws
   * an unchecked NumberFormatException.
   */
  public String getSolarisVersion() {
    entry(this,"getSolarisVersion");
    
    String osVer = System.getProperty("os.version");
    if (osVer.startsWith("5.")) {
      osVer = osVer.substring(2);
    }
    // Versions whose major number is below 7 get a "2." prefix, so 5.6 becomes 2.6 while 5.8
    // stays 8 and 5.10 stays 10.
    if (Integer.parseInt(osVer.split("\\.")[0]) < 7) {
      osVer = "2." + osVer;
    }
    exit(this, "getSolarisVersion");
    return osVer;
  }
  
  /**
   * Prefers /etc/redhat-release and falls back to /etc/SuSE-release. Only the first line is used,
   * cut before any '(' and trimmed, so "Foo release 4 (Bar)" becomes "Foo release 4".
   */
  public String getLinuxVersion() throws Exception {
    entry(this, "getLinuxVersion");
    
    String retLinuxVersion = null;
    
    File rVersionInfo = new File("/etc/redhat-release");
    if (! rVersionInfo.exists()) {
      rVersionInfo = new File("/etc/SuSE-release");
    }
    if (rVersionInfo.exists()) {
      BufferedReader in = new BufferedReader(new FileReader(rVersionInfo));
      try {
        String inputLine = null;
        
        if ((inputLine = in.readLine()) != null ) {	// First Line
          int parenIndex = inputLine.indexOf('(');
          retLinuxVersion = (parenIndex >= 0 ? inputLine.substring(0,parenIndex) : inputLine).trim();
        }
      }
      finally {
        // The finally block closes the reader even when readLine throws.
        in.close();
      }
    }
    
    if (retLinuxVersion == null) {
      // Used when neither file exists or the file is empty; os.version here holds the running
      // kernel's version.
      retLinuxVersion = "Unknown Version of " + System.getProperty("os.version");
    }
    
    exit(this, "getLinuxVersion");
    
    return retLinuxVersion;
  }
  
  /**
   *  Execute the collector.
   *  @return Message array with the collected data.
   */
  public Message[] executeV2() {
    entry(this,"executeV2");
    Vector[] cData = null;
    CollectorTable[] tables = getTables();
    cData = new Vector[TABLENAME.length];
    // Initialize Message array.
    Message[] collectedData = new Message[TABLENAME.length];
    
    // Each Message first receives an array of column names, so data rows added later follow this
    // header in the same column order.
    for (int i=0; i < TABLENAME.length; i++) {
      collectedData[i] = new Message(TABLENAME[i]);
      cData[i] = tables[i].getColumns();
      String[] columns = new String[cData[i].size()];
      for (int c=0; c < cData[i].size(); c++) {
        columns[c] = ((CollectorTable.Column)cData[i].elementAt(c)).getName();
      }
      collectedData[i].getDataVector().addElement(columns);
    }
    
    try {
      String curOS = System.getProperty("os.name");
      String curArch = System.getProperty("os.arch");
      String retVersion = null;
      // An os.name that matches none of the branches leaves retVersion null, and the row is still
      // added with a null version.
      if (curOS.equals("AIX")) {
        retVersion = getAIXVersion();
      }
      else if (curOS.equals("SunOS")) {
        // "5.10" becomes "10" and "5.9" becomes "9"; unlike getSolarisVersion, no "2." prefix is
        // added here.
        retVersion = System.getProperty("os.version");
        if (retVersion.startsWith("5.")) {
          retVersion = retVersion.substring(2);
        }
      }
      else if (curOS.equals("Linux")) {
        retVersion = getLinuxVersion();
      }
      else if (curOS.equals("HP-UX")) {
        // "B.11.11" becomes "11.11", and a bare two-character result such as "11" is padded to
        // "11.00".
        retVersion = System.getProperty("os.version");
        if (retVersion.startsWith("B.")) {
          retVersion = retVersion.substring(2);
        }
        if (retVersion.length() == 2) {
          retVersion = retVersion + ".00";
        }
      }
      // Only the first table receives a data row, in the column order ARCH, OS, VERSION.
      collectedData[0].getDataVector().addElement(new String[] {curArch, curOS, retVersion});
    }
    catch (Exception e) {
      // Exit
      exit(this,"executeV2");
      // The header rows built above are discarded, and the error message carries the collector
      // name, the method constant and only the exception's class name.
      return new Message[] {errorMessage("HCVHC0000E", COMMON_MESSAGE_CATALOG,"The {0} collector encountered an exception in the {1} method. The following exception was not handled: {2}",new Object[] { COLLECTOR_NAME,EXECUTE_METHOD_NAME,e.getClass().getName()})};
    }
    
    // Exit
    exit(this,"executeV2");
    return collectedData;
  }
}
