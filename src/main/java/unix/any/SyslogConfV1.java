/*
 * Collects the syslog daemon configuration into five tables: selector pairs, user recipients, log
 * files with rotation options, forwarding hosts and command pipes. executeV2 takes the
 * configuration file from the single SYSLOGCONF_FILE parameter, with /etc/syslog.conf as the
 * default. On SunOS and AIX it pipes that file through m4; otherwise it opens the file directly,
 * and it passes the resulting reader to parse. parse appends rows to the Message array that
 * executeV2 built, and that array's index order must match TABLENAME and TABLE_DEFINITION. Any
 * exception caught in executeV2 replaces the whole result with a single error message.
 */
package unix.any;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.CollectorV2.CollectorTable.Column;
import com.ibm.jac.LocalizedException;
import com.ibm.jac.Message;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Types;
import java.util.Arrays;
import java.util.HashSet;
import java.util.StringTokenizer;
import java.util.Vector;

public class SyslogConfV1
  extends CollectorV2
{
   
   private static final int RELEASE = 4 ;
   /**
    * Position i names the table that TABLE_DEFINITION[i] defines and that msgs[i] fills in parse:
    * 0 is selectors, 1 users, 2 files, 3 hosts and 4 commands.
    */
   private static final String [] TABLENAME =  {"UNIX_SYSLOG_CONF_V1",
                                                "UNIX_SYSLOG_USERS_V1",
                                                "UNIX_SYSLOG_FILES_V1",
                                                "UNIX_SYSLOG_HOSTS_V1",
                                                "UNIX_SYSLOG_COMMANDS_V1"} ;
   private static final String DESCRIPTION = " Description: Collects the configuration values for system logging. " +
                                             "\nDefault parameters: \n SYSLOGCONF_FILE : /etc/syslog.conf" ;
   /**
    * executeV2 reads only PARAMETERS[0] and rejects it when it holds more than one non-blank
    * value.
    */
   private static final String[] PARAMETERS = { "SYSLOGCONF_FILE"};
   private static final String[] COMPATIBLE_OS = { "AIX", 
                                                   "HP-UX", 
                                                   "LINUX", 
                                                   "SUNOS"} ;
   /**
    * Each row that parse adds must hold its values in this column order. For example, a files row
    * has eight values, with ROTATE_SIZE in bytes and ROTATE_COMPRESS either TRUE or null.
    */
   private static final Column [][] TABLE_DEFINITION = {
                               {new Column("FACILITY", Types.VARCHAR, 12),
                                new Column("PRIORITY", Types.VARCHAR, 12)},
                                
                               {new Column("FACILITY", Types.VARCHAR, 12),
                                new Column("PRIORITY", Types.VARCHAR, 12),
                                new Column("USER_NAME", Types.VARCHAR, 100)},
                                
                               {new Column("FACILITY", Types.VARCHAR, 12),
                                new Column("PRIORITY", Types.VARCHAR, 12),
                                new Column("FILE_NAME", Types.VARCHAR, 256),
                                new Column("ROTATE_SIZE", Types.INTEGER, 0),
                                new Column("ROTATE_TIME", Types.VARCHAR, 12),
                                new Column("ROTATE_FILES", Types.INTEGER, 0),
                                new Column("ROTATE_COMPRESS", Types.SMALLINT, 0),
                                new Column("ROTATE_ARCHIVE", Types.VARCHAR, 256)},
                                
                               {new Column("FACILITY", Types.VARCHAR, 12),
                                new Column("PRIORITY", Types.VARCHAR, 12),
                                new Column("HOST_NAME", Types.VARCHAR, 128)},
                                
                               {new Column("FACILITY", Types.VARCHAR, 12),
                                new Column("PRIORITY", Types.VARCHAR, 12),
                                new Column("COMMAND", Types.VARCHAR, 256)}} ;
   private static final String DEFAULT_SYSLOG_CONF_FILE = "/etc/syslog.conf" ;    
   /**
    * Tried before M4_LOCATION when os.name is SunOS or AIX.
    */
   private static final String POSIX_M4_LOCATION        = "/usr/xpg4/bin/m4"  ;
   private static final String M4_LOCATION              = "/usr/ccs/bin/m4"   ;
   /**
    * For this class it resolves to unix.any.SyslogConfV1Messages, the bundle that holds the
    * HCVUA0260E and HCVUA0261W texts.
    */
   private final String COLLECTOR_MESSAGE_CATALOG
     = this.getClass().getName() + "Messages" ;
   private static final String EXECUTE_METHOD_NAME      = "executeV2()"       ;
   private final String COLLECTOR_NAME = this.getClass().getName() ;
   private static final String COMMON_MESSAGE_CATALOG = "com.ibm.jac.msg.CollectorMessages" ;
   /**
    * Stored in ROTATE_COMPRESS when a file entry carries the compress option.
    */
   private static final short TRUE = 1;  
 
  /**
   * The compatible operating systems for this collector are AIX,
   * HP-UX and Solaris and Linux.
   * 
   * @return String array of those compatible operating system names.
   */

  public String [] getCompatibleOS( ) 
  {
    return COMPATIBLE_OS ;
  }

  /**
   * The release number of the collector.
   * 
   * @return The release number of the collector.
   */

  public int getReleaseNumber( ) 
  {
    return RELEASE ;      
  }  

  /**
   * Gets a description of the collector.
   * 
   * @return An overall description of the collector, including a listing
   *         of accepted parameters.
   */

  public String getDescription() 
  {
    return DESCRIPTION ;
  }
  
  /**
   * Gets the collector parameters.
   *
   * @return The Vector the parameter names.
   */
  
  public Vector getParameters()
  {
    // A new Vector is built on each call, so a caller can change it without touching PARAMETERS.
    Vector v = new Vector() ;
    v.addAll(Arrays.asList(PARAMETERS)) ;
    return v ;
  }
  
  /**
   * Gets the collector tables.
   * 
   * @return Table array of tables that the collector generates.
   */

  public CollectorTable [] getTables() 
  {
    // New tables are built on each call; executeV2 takes its header rows from their columns.
    CollectorTable [] ct = new CollectorTable[TABLENAME.length] ;
    for (int i = 0; i < TABLENAME.length; i++)
    {
      ct[i] = new CollectorTable(TABLENAME[i]) ;
      for (int j = 0; j < TABLE_DEFINITION[i].length; j++)
        ct[i].addColumn(TABLE_DEFINITION[i][j]) ;
    }
    return ct ;
  }
  
  /**
  * Collects the configuration information for the system logging daemon.
  * Supports the SYSLOGCONF_FILE parameter to specify the full path and
  * file name of the configuration file for the system logging daemon.
  * The default value of this parameter is /etc/syslog.conf. 
  *  
  * @return An array of messages. 
  */

  public Message [] executeV2( )
  {
    entry(this, EXECUTE_METHOD_NAME) ;
    CollectorTable[] ct = getTables() ;
    Vector [] cols  = new Vector[TABLENAME.length] ;
    Message [] msgs = new Message[TABLENAME.length] ;
    // Each message starts with one header row of column names, so a file with no usable entries
    // still gives five one-row messages.
    for (int i = 0; i < TABLENAME.length; i++)
    {
      msgs[i] = new Message(TABLENAME[i]) ;
      cols[i] = ct[i].getColumns() ;
      String [] s = new String[cols[i].size()] ;
      for (int j = 0; j < cols[i].size(); j++)
        s[j] = ((Column)cols[i].elementAt(j)).getName() ;
      msgs[i].getDataVector().addElement(s) ;
    }
    // Kept when the parameter has no non-blank value.
    String fileName = new String(DEFAULT_SYSLOG_CONF_FILE) ;
    BufferedReader br = null ;
    BufferedReader br2 = null ;
    Process p  = null ;
    String command = null ;
    Vector parms = null ;
    try
    {     
      // Null and blank values are dropped first, so a parameter given only as empty text still
      // uses the default file.
      parms = getParameterValues(PARAMETERS[0]) ;
      removeNullEmptyValues(parms) ;
      if (parms.size() >= 1)
      {
        if (parms.size() == 1)
        { // Use the configured SYSLOGCONF_FILE
          fileName = 
            new String(((parms.firstElement()).toString())) ;
        }
        else
          throw new LocalizedException("HCVHC0010E",COMMON_MESSAGE_CATALOG,
            "Parameter {0} cannot have more than one value.",
            new Object [] {PARAMETERS[0]}) ;
      }
      // A missing file is only a warning: the header-only messages are returned instead of an
      // error message.
      if (!(new File(fileName)).exists())
      {
        logMessage("HCVHC0011W",COMMON_MESSAGE_CATALOG, 
          "File {0} does not exist.", new Object [] { fileName }) ;
        return msgs ;
      }
      String osType = System.getProperty("os.name") ;
      // Solaris and AIX run the file through the m4 macro processor, the POSIX one first. Without
      // an m4, and on the other systems, the file is read directly.
      if (osType.equalsIgnoreCase("SUNOS") || osType.equalsIgnoreCase("AIX"))
      {
        if (new File(POSIX_M4_LOCATION).exists())
          command = POSIX_M4_LOCATION + " " + fileName ;
        else if (new File(M4_LOCATION).exists())
          command = M4_LOCATION + " " + fileName ;
        else
          logMessage("HCVHC0011W", COMMON_MESSAGE_CATALOG,
            "File {0} does not exist.",
            new Object[] { POSIX_M4_LOCATION + " and " + M4_LOCATION }) ;
      }
      if (command != null)
      {
        // Cuts the file name off the end to get the m4 path, so '/usr/xpg4/bin/m4
        // /etc/syslog.conf' gives '/usr/xpg4/bin/m4'. The full command string is kept for error
        // messages.
        String m4Path = command.substring(0, command.lastIndexOf(fileName)).trim() ;
        try
        {
          // An argument array keeps a file name with spaces one argument; m4 runs in the C locale.
          ProcessBuilder builder = new ProcessBuilder(new String[] { m4Path, fileName }) ;
          builder.environment().put("LANG", "C") ;
          p = builder.start() ;
        }
        catch(Exception e)
        {
          // If m4 cannot be started, the failure is reported as HCVHC0006E with the full command
          // text.
          throw new LocalizedException("HCVHC0006E",
            COMMON_MESSAGE_CATALOG,
            "An error occurred running the {0} command.",
            new Object[] { command }) ;
        }
        br = new BufferedReader(new InputStreamReader(p.getInputStream())) ;
        // The output is read to the end before waitFor, so m4 never blocks on a full pipe.
        parse(br, msgs, fileName) ;
        // Only a positive exit status counts as failure. Standard error is then read to the end
        // and joined with no separators into HCVUA0260E. The catch below discards any rows that
        // parse had already added.
        if (p.waitFor() > 0)
        {
          br2 = new BufferedReader(new InputStreamReader(p.getErrorStream())) ;
          StringBuffer errBuf = new StringBuffer("") ;
          String temp ;
          while ((temp = br2.readLine()) != null)
            errBuf.append(temp) ;
          throw new LocalizedException("HCVUA0260E",
            COLLECTOR_MESSAGE_CATALOG,
            "Macro processor {1} encountered an error processing the {0} file. The error was: {2}.",
            new Object[] { fileName, m4Path, errBuf.toString() }) ;
        }
      }
      else
      {
        try
        {
          br = new BufferedReader(new FileReader(fileName)) ;
        }
        catch(Exception e)
        {
          // An open failure here becomes HCVHC0001E, even though the file was found to exist a
          // moment earlier.
          throw new LocalizedException("HCVHC0001E", 
            COMMON_MESSAGE_CATALOG,
            "An error occurred opening the file {0}.",
            new Object[] { fileName }) ;
        }
        parse(br, msgs, fileName) ;
      }
    }
    catch (IOException io)
    { 
      stackTrace(io,this, "excecuteV2") ;
      // HCVHC0007E, about the m4 output, is chosen only when the OS is SunOS and a command was
      // set. On AIX a read error is reported as HCVHC0002E about the file, even when m4 ran.
      if (!System.getProperty("os.name").equalsIgnoreCase("SUNOS") || command == null)
      {
        msgs = new Message[] { errorMessage("HCVHC0002E", 
             COMMON_MESSAGE_CATALOG,
            "An error occurred reading the file {0}.",
            new Object[] { fileName }) } ;
      }
      else
      {
        msgs = new Message[] { errorMessage("HCVHC0007E", 
             COMMON_MESSAGE_CATALOG,
            "An error occurred while reading the output from the {0} " +
            "command.",
            new Object[] { command }) } ;       
       }
    }
    catch (LocalizedException le)
    {
      stackTrace(le, this, EXECUTE_METHOD_NAME) ;
      // The LocalizedException already carries its id, catalog and arguments, so it becomes the
      // single result message unchanged.
      msgs = new Message [] { errorMessage(le) } ;
    }
    catch (Exception e)
    {
      stackTrace(e, this, EXECUTE_METHOD_NAME) ;
      // Any other exception, including a runtime error from parse, is reported only by its class
      // name.
      msgs = new Message[] { errorMessage("HCVHC0000E",COMMON_MESSAGE_CATALOG,
                    "The {0} collector encountered an exception in the {1} " +
                    "method.  The following exception was not handled: {2}.",
                     new Object[] { COLLECTOR_NAME, EXECUTE_METHOD_NAME, 
                                    e.getClass().getName() } ) } ;
    }
    finally
    {
      // Runs on every path, including the early return for a missing file. The readers are closed
      // and any m4 process is destroyed after its output has been consumed.
      exit(this, EXECUTE_METHOD_NAME) ;
      try 
      {
        if (br  != null) br.close() ;
        if (br2 != null) br2.close() ;
        if (p   != null) p.destroy() ;
      } 
      catch (IOException e) 
      { /* ignoring */ }  
    }    
    return msgs ;       
  }    

  /**
   * Reads configuration entries and appends rows to msgs[0] to msgs[4] in TABLENAME order;
   * fileName appears only in warnings. Each entry is either added in full or skipped with warning
   * HCVUA0261W, so partial rows never reach msgs. keyHashSet carries facility.priority pairs
   * across entries, so each pair gets one selector row for the whole file, while the action tables
   * get a row for every occurrence.
   */
  void parse(BufferedReader syslogFile, Message [] msgs, String fileName)
    throws Exception, IOException, LocalizedException
  {
    entry(this, "parse(BufferedReader, Message [])") ;
    String line   = new String() ;
    // Holds the facility.priority pairs that earlier entries have already written to msgs[0].
    HashSet keyHashSet  = new HashSet() ;
    String key    = new String() ;
    StringBuffer continuationLine = new StringBuffer() ;
    StringTokenizer st  = null ;
    StringTokenizer selectors = null ;
    StringTokenizer selectorParts = null ;
    String facility = new String() ;
    String priority = new String() ;
    String action   = new String() ;
    StringBuffer optionsAction   = new StringBuffer() ;    
    LINES:while ((line = syslogFile.readLine()) != null) 
    {
      // These lists are new for each line, so a line rejected part way through adds no rows at
      // all, and no pairs to keyHashSet.
      Vector syslogV  = new Vector() ;  
      HashSet lineKeys = new HashSet() ;
      Vector usersV   = new Vector() ;
      Vector logfileV = new Vector() ;
      Vector forwardV = new Vector() ;
      Vector pipeV    = new Vector() ;
      // Trim leading and ending spaces
      line = line.trim() ;
      // Ignore blank lines or lines starting with #
      if ((line.length() < 1) || line.startsWith("#") )
        continue ;
      // Handle possible continuation lines
      continuationLine.setLength(0) ;
      // Joins lines that end in a backslash: 'mail.* \' followed by '/var/log/maillog' becomes
      // 'mail.* /var/log/maillog'. If input ends during a join, the missing line counts as empty.
      while ((line.trim().length() != 0) &&
             (line.trim().lastIndexOf('\\') == line.trim().length()-1))
      {
        // Trim the last slash character
        continuationLine.append
          (line.trim().substring(0, line.trim().length()-1)) ;
         
        // Read continuation line
        line = syslogFile.readLine() ;
        if (line == null)
          line = "" ;
      }
      if (continuationLine.toString().compareTo("") != 0)
      { 
        line = continuationLine.toString() + line.trim() ;
      }
      // Trim ending spaces
      key = line.trim() ;
      // Check for mal-formed line
      if (key.endsWith("\\"))
      {
        logMessage("HCVUA0261W", COLLECTOR_MESSAGE_CATALOG,
          "An incorrect entry was found in the syslogd configuration file: " +
          "{0}. The incorrect entry was: {1}.", 
          new Object[] { fileName, key }) ;
        continue ;
      }
      st = new StringTokenizer(key) ;
      // An entry needs both a selector and an action, so 'kern.debug' on its own is rejected.
      if (st.countTokens() < 2)
      {
        logMessage("HCVUA0261W", COLLECTOR_MESSAGE_CATALOG,
          "An incorrect entry was found in the syslogd configuration file: " +
          "{0}. The incorrect entry was: {1}.", 
          new Object[] { fileName, key }) ;
        continue ;
      }
      // The body runs at most once. Every remaining token is consumed before the break at its end.
      while (st.hasMoreTokens())
      {
        facility = st.nextToken() ;
        // chop the ending semi-colon
        if (facility.endsWith(";"))
          facility = facility.trim().substring(0,facility.trim().length()-1) ;
        // countTokens was at least 2, so this call always finds the action token.
        action   = st.nextToken() ;
        optionsAction = new StringBuffer("") ;
        // Remaining tokens are either rotation options or part of the action
        if(st.hasMoreTokens())
        {
          // If 'rotate' appears anywhere in the entry, all tokens after the action become rotation
          // options for each file action. Otherwise they are joined back onto the action with
          // single spaces, so in '*.alert root, operator' the action becomes 'root, operator '.
          if (key.indexOf("rotate") != -1)
          {
            optionsAction.append(st.nextToken()) ;
            while(st.hasMoreTokens())
              optionsAction = 
              optionsAction.append(" " + st.nextToken().trim()) ;
          }
          else
          {
            StringBuffer rest = new StringBuffer("") ;
            while(st.hasMoreTokens())
              rest.append(st.nextToken().trim()+" ") ;
            action = action.trim() + " " + rest.toString() ;
          }
        }
        // Reset line/key
        key = line.trim() ;
        //Parse multiple selectors stored in same line 
        selectors = new StringTokenizer(facility, ";") ;
        LOOP:while (selectors.hasMoreTokens())
        {
          selectorParts = new StringTokenizer(selectors.nextToken(), ".") ;
          // A selector without a dot rejects the whole entry. In 'mail.info;kern' the rows already
          // gathered for mail.info are dropped when 'kern' is reached.
          if (selectorParts.countTokens() <= 1)
          {
            logMessage("HCVUA0261W", COLLECTOR_MESSAGE_CATALOG,
              "An incorrect entry was found in the syslogd configuration " +
              "file: {0}. The incorrect entry was: {1}.", 
              new Object[] { fileName, key }) ;
            continue LINES ;
          }  
          // The part before the first dot may list facilities, such as 'mail,news'. Any part after
          // a second dot is ignored.
          StringTokenizer facilities = new StringTokenizer(selectorParts.nextToken(), ",") ;
          String facV = new String() ;
          priority = selectorParts.nextToken() ;
          // Reject priorities containing separators or action characters
          if (priority.indexOf(",") != -1 || priority.indexOf("@") != -1 || 
              priority.indexOf("|") != -1 || priority.indexOf("#") != -1 ||
              priority.indexOf("/") != -1 || priority.indexOf('\\') != -1 ||
              priority.indexOf("-") != -1)
          {
             logMessage("HCVUA0261W", COLLECTOR_MESSAGE_CATALOG,
                "An incorrect entry was found in the syslogd configuration " +
                "file: {0}. The incorrect entry was: {1}.", 
                new Object[] { fileName, key }) ;
            continue LINES ;
          }
          while (facilities.hasMoreTokens())
          {
            facV = facilities.nextToken() ;
            // Reject facilities containing action characters
            if (facV.indexOf("@") != -1 || facV.indexOf("|") != -1 || 
                facV.indexOf("#") != -1 || facV.indexOf("/") != -1 ||
                facV.indexOf('\\') != -1 || facV.indexOf("-") != -1 )
            {
              logMessage("HCVUA0261W", COLLECTOR_MESSAGE_CATALOG,
                "An incorrect entry was found in the syslogd configuration " +
                "file: {0}. The incorrect entry was: {1}.", 
                new Object[] { fileName, key }) ; 
              continue LINES ;
            }  
            String pair = new String(facV.trim()) + "." + priority.trim() ; 
            // No new selector row is made for a pair seen in an earlier entry or earlier in this
            // one. lineKeys joins keyHashSet only after the whole entry succeeds.
            boolean newPair = !keyHashSet.contains(pair) && lineKeys.add(pair) ;
            if (newPair)
              syslogV.addElement(new Object []{facV, priority}) ;
            // Each facility gets a row for every comma-separated action, so 'mail,news.info
            // @loghost,/var/log/x' gives two host rows and two file rows.
            StringTokenizer actions = new StringTokenizer(action, ",") ;
            while (actions.hasMoreTokens())
            {
              String actionText = actions.nextToken() ;
              String trimmedAction = actionText.trim() ;
              // If action starts with "@" it is forwarding 
              // information
              if (trimmedAction.startsWith("@"))
              {
                 // The untrimmed actionText is stored; the trimmed form is used only to test the
                 // prefix.
                 forwardV.addElement(new Object[]{facV, priority, actionText}) ;
              }  
              // If action starts with "|" it is a command pipe
              else if (trimmedAction.startsWith("|"))
              {
                pipeV.addElement(new Object[]{facV, priority, actionText}) ;          
              } 
              // If action starts with "/" or "-" it is a log file,
              // possibly followed by rotation options
              else if (trimmedAction.startsWith("/") || trimmedAction.startsWith("-"))
              {
                // The same option text is parsed again for each file action in the entry.
                StringTokenizer options = 
                            new StringTokenizer(optionsAction.toString()) ;
                Integer sizeInt = null ;
                String timeS = null ;
                Integer filesInt = null ;
                Short compressS = null ;
                String archiveS = null ; 
                try
                {
                  while (options.hasMoreTokens())
                  {  
                    String option  = options.nextToken() ;
                    // The 'rotate' keyword itself is skipped, and unrecognised keywords are
                    // ignored.
                    if ( option.trim().compareToIgnoreCase("rotate") == 0)
                    { 
                      continue ;
                    }
                    else if ( option.trim().compareToIgnoreCase("size") == 0)
                    {
                      option = options.nextToken() ;
                      // Sizes ending in k or m are scaled to bytes, so '100k' gives 102400 and
                      // '2m' gives 2097152. Other sizes go through Integer.decode, which also
                      // accepts hex such as 0x400.
                      if (option.trim().endsWith("k"))
                        sizeInt = Integer.decode(Integer.toString(1024 * 
                                           Integer.parseInt(option.substring(0, 
                                                       option.indexOf("k"))))) ;
                      else if (option.trim().endsWith("m"))
                        sizeInt = Integer.decode(Integer.toString(1024 * 1024 *
                                           Integer.parseInt(option.substring(0, 
                                                option.indexOf("m"))))) ;
                      else
                        sizeInt = Integer.decode(option.trim()) ;
                    }
                    else if ( option.trim().compareToIgnoreCase("time") == 0)
                      timeS = options.nextToken() ;
                    else if ( option.trim().compareToIgnoreCase("files") == 0)
                      filesInt = Integer.decode(options.nextToken()) ;
                    else if ( option.trim().compareToIgnoreCase("compress") == 0)
                      compressS = Short.decode(Short.toString(TRUE)) ;
                    else if ( option.trim().compareToIgnoreCase("archive") == 0)
                      archiveS = options.nextToken() ;
                  } // end of while loop
                }
                catch (Exception e)
                {
                  // A keyword missing its value (NoSuchElementException) or a non-numeric size or
                  // count (NumberFormatException) rejects the whole entry.
                  logMessage("HCVUA0261W", COLLECTOR_MESSAGE_CATALOG,
                    "An incorrect entry was found in the syslogd " +
                    "configuration file: {0}. The incorrect entry was: {1}.", 
                    new Object[] { fileName, key }) ;
                  continue LINES ;
                }
                
                logfileV.addElement(new Object[]{facV, priority, actionText, 
                                                  sizeInt, timeS, filesInt, 
                                                  compressS, archiveS }) ;
              }
              // write to user(s) console
              else
              {
                // actionText already came from a comma split, so this gives that one name. A name
                // with inner spaces, such as 'root operator', rejects the entry.
                StringTokenizer users = new StringTokenizer(actionText, ",") ;
                while (users.hasMoreTokens())
                {
                  String user  = users.nextToken() ;
                  StringTokenizer userWords = 
                                   new StringTokenizer(user.trim()) ;
                  if (userWords.countTokens() != 1)
                  {
                    logMessage("HCVUA0261W", COLLECTOR_MESSAGE_CATALOG,
                    "An incorrect entry was found in the syslogd " +
                    "configuration file: {0}. The incorrect entry was: {1}.", 
                      new Object[] { fileName, key }) ;
                    continue LINES ;
                  }
                  else  
                    usersV.addElement(new Object[]{facV, priority, user.trim()}) ;       
                }
              }
            }
          } 
        }
        // Reached only after every selector and action in the entry has passed. All of the entry's
        // rows are then added together, and the break moves on to the next line.
        msgs[0].getDataVector().addAll(syslogV) ;
        keyHashSet.addAll(lineKeys) ;
        msgs[1].getDataVector().addAll(usersV) ;
        msgs[2].getDataVector().addAll(logfileV) ;
        msgs[3].getDataVector().addAll(forwardV) ;           
        msgs[4].getDataVector().addAll(pipeV) ;
        break ;
      }    
    }
    exit(this, "parse(BufferedReader, Message [])") ;
  }   
  
 /**
  * This method removes null or empty string values from a vector.
  *
  * @param v Vector of strings
  */
 private void removeNullEmptyValues(Vector v)
 {
   entry(this,"removeNullEmptyValues");
   // Stepping i back after a removal rechecks the element that shifted into that slot, so adjacent
   // blanks are all removed: ["a", "", " "] becomes ["a"].
   for (int i=0;i<v.size();i++)
   {
     // The null test comes first so that the cast and trim never receive null.
     if ((v.elementAt(i) == null) ||
         ((((String)v.elementAt(i)).trim()).length() == 0))
     {
       v.remove(i); 
       i--;
     }   
   }
   exit(this,"removeNullEmptyValues");
 }
}
