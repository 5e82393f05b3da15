/*
 * Collects umask settings by scanning shell profile files and reports them in two tables: table
 * index 1 gets one row per system-wide profile, and table index 0 gets one row per user and
 * per-user profile. executeV2 first seeds each result Message with a column-name header row. It
 * then reads each system profile through getUmask and normalises the value with isValidUmask. When
 * user profiles are requested, getHomeDirectories reads the passwd file to map home directories to
 * users, and the same getUmask and isValidUmask steps run on each home directory's profile files.
 * A single BufferedReader is reused across all of these files and is closed before each reopen and
 * in the finally block.
 */
package unix.any;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Types;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class UmaskV1 extends CollectorV2 {

  private static final int    RELEASE       = 1;
  /**
   * Index 0 is the per-user table and index 1 is the system-wide table; getTables and
   * TABLE_DEFINITION rely on this same order.
   */
  private static final String TABLENAME[] = {"UNIX_LOCAL_UMASK_V1","UNIX_GLOBAL_UMASK_V1"};
  private static final String DESCRIPTION = "Description: Collects the umask from system and user profile files.\n"+
                                            "Default parameter: SYSTEM_PROFILE  /etc/profile\n "+
                                            "USERS All users in /etc/passwd file.";
  private static final String PARAMETERS[] = {"SYSTEM_PROFILE","USER_PROFILE","USERS"};
  private static final String COMPATIBLE_OS[] = {"Linux","AIX","SunOS","HP-UX"};
  private static final String DEFAULT_FILENAME = "/etc/profile";
  private static final String DEFAULT_PASSWD   = "/etc/passwd";

  /**
   * Maps a symbolic permission set to the umask digit that allows it, computed as 7 minus the
   * allowed bits (r=4, w=2, x=1). For example "rx" allows 4+1=5, so its mask digit is 7-5=2. Every
   * ordering of the letters is listed because lookup is by exact string match.
   */
  private static final String umaskValidSettings[][]  =  {{"r","3"},{"w","5"},{"x","6"},
                                                          {"rw","1"},{"wr","1"},
                                                          {"rx","2"},{"xr","2"},
                                                          {"wx","4"},{"xw","4"},
                                                          {"rwx","0"},{"rxw","0"},{"wrx","0"},
                                                          {"wxr","0"},{"xrw","0"},{"xwr","0"}};
  /**
   * Number of rows in umaskValidSettings that convertUmask scans; it must match the table length.
   */
  private static final int SIZE = 15;

  /**
    * Gets all the compatible OS species that this collector satisfies.
   */
  @Override
public String[] getCompatibleOS() {
    return COMPATIBLE_OS;
  }

  /**
   *  Gets the release number of this collector.
   */
  @Override
public int getReleaseNumber() {
    return RELEASE;
  }

  /**
   *  Gets a description of the collector.
   */
  @Override
public String getDescription() {
    return DESCRIPTION;
  }

  /**
   * Gets the parameters the collector accepts.
   */
  @Override
public Vector getParameters() {

    Vector v = new Vector();
    v.addAll(Arrays.asList(PARAMETERS));

    return v;
  }

  /**
   * Gets the table datastructures and column definitions.
   */
  @Override
public CollectorTable[] getTables() {
    // Builds one table per entry in TABLENAME, taking column definitions from the TABLE_DEFINITION
    // row with the same index.
    CollectorTable[] aTables = new CollectorTable[TABLENAME.length];

    for (int i = 0; i<TABLENAME.length; i++) {
     aTables[i] = new CollectorTable(TABLENAME[i]);
     for(int j=0; j<TABLE_DEFINITION[i].length; j++) {
       aTables[i].addColumn(TABLE_DEFINITION[i][j]);
     }
    }
    return aTables;
  }

  /**
   * Row 0 (USER_NAME, FILE, UMASK) defines the per-user table and row 1 (FILE, UMASK) the
   * system-wide table. The value arrays built in executeV2 are sized from these column counts and
   * filled by position.
   */
  private static final CollectorV2.CollectorTable.Column[][] TABLE_DEFINITION = {
        {
            new CollectorV2.CollectorTable.Column("USER_NAME",
                Types.VARCHAR, 32),
            new CollectorV2.CollectorTable.Column("FILE",
                Types.VARCHAR, 200),
            new CollectorV2.CollectorTable.Column("UMASK",Types.VARCHAR, 3)
        },
        {
              new CollectorV2.CollectorTable.Column("FILE",
                  Types.VARCHAR, 200),
              new CollectorV2.CollectorTable.Column("UMASK",Types.VARCHAR, 3)
          }
  };

  @Override
public Message[] executeV2() {
    CollectorTable[] aTables          = null;
    Vector[]         columns          = null;
    Message[]        tableResults     = null;
    BufferedReader   br               = null;

    this.entry(this, "executeV2");
    aTables      = this.getTables();
    columns      = new Vector[TABLENAME.length];
    tableResults = new Message[TABLENAME.length];

    String[] columnNames    = null;
    // Every table's data vector begins with a row of column names, so collected rows always follow
    // this header.
    for (int j = 0; j<TABLENAME.length ; j++)    {
      tableResults[j] = new Message(TABLENAME[j]);
      //Set up the columns vector
      columns[j] = aTables[j].getColumns();
      columnNames = new String[columns[j].size()];
     /*
      * Add the column name as the first row in the table's data section.
      */
      for (int i = 0; i < columns[j].size(); i++) {
        columnNames[i] = ( (CollectorTable.Column) columns[j].elementAt(i)).getName();
      }
      tableResults[j].getDataVector().addElement(columnNames);
     }

    try {
      /*
       * Private Variables.
       */
      File   file           = null;
      Hashtable usersTable  = null;
      /*
       * Get the parameter value.
       */
      Vector<String> profiles     = this.getParameterValues("SYSTEM_PROFILE");
      Vector<String> userProfiles = this.getParameterValues("USER_PROFILE");
      Vector<String> users        = this.getParameterValues("USERS");

     /*
      * Remove any empty values from the input parameters
      */
      for(int i=0; i<profiles.size(); i++) {
        if(profiles.elementAt(i)==null || profiles.elementAt(i).equals("")) {
         profiles.remove(i);
         i--;
        }
      }
      for(int i=0; i<userProfiles.size(); i++) {
        if(userProfiles.elementAt(i)==null || userProfiles.elementAt(i).equals("")) {
         userProfiles.remove(i);
         i--;
        }

      }
      for(int i=0; i<users.size(); i++) {
        if(users.elementAt(i)==null || users.elementAt(i).equals("")) {
         users.remove(i);
         i--;
        }
      }

      // With no usable SYSTEM_PROFILE value, the system profile at DEFAULT_FILENAME is scanned.
      if(profiles.isEmpty()) {
        profiles.add(DEFAULT_FILENAME);
      }

      // A USERS list is only meaningful with at least one per-user profile name to look for, so
      // the run stops with a single error message instead of partial results.
      if(!users.isEmpty() && userProfiles.isEmpty()) {
          this.exit(this,"executeV2");

          return new Message[]{errorMessage("HCVUA0281E", "unix.any.UmaskV1Messages",
              "USER_PROFILE parameter must be specified if USERS parameter is not empty.")};
      }

      /*
       * Stream the contents of the file if it exists.
       */
      for(int i = 0; i < profiles.size(); i++) {
       String fileName = profiles.elementAt(i);
       // Relative names are made absolute, so "etc/profile" becomes "/etc/profile".
       if(!fileName.startsWith("/"))
          fileName = new StringBuffer().append("/").append(fileName).toString();
       String uMask = null;
       file = new File(fileName);
       if (file.exists()){
         try {
            // The shared reader may still hold the previous file open, so it is closed before
            // being reassigned; a failure to close is ignored.
            if (br != null) {
              br.close();
            }
         } catch (Exception ex) {
         }
         try {
          br = new BufferedReader(new FileReader(file));
         } catch (Exception ex) {
           logMessage("HCVHC0022W", "com.ibm.jac.msg.CollectorMessages",
                                                    "An error occurred opening the file {0}.",
                                                    new Object[] {file.getAbsolutePath()});
           continue;
         }

         try {
           uMask = this.getUmask(br);
         } catch (IOException ex) {
           logMessage("HCVHC0023W", "com.ibm.jac.msg.CollectorMessages",
                      "An error occurred reading the file {0}.",
                      new Object[] {file.getAbsolutePath()});
           continue;
         }
         // A null umask means the file has no umask line; the row is still added with an empty
         // UMASK. An empty string from getUmask reaches isValidUmask, whose symbolic branch finds
         // no "=" and returns "xxx", so that case is logged and skipped.
         if(uMask != null) {
             uMask = isValidUmask(uMask);
             if(uMask == null || uMask.equals("xxx")) {
               logMessage("HCVUA0280W", "unix.any.UmaskV1Messages",
                          "An incorrect value was specified for UMASK in file {0}.",
                          new Object[] {file.getAbsolutePath()});
               continue;
             }
           }

         Object[] colValues = new Object[columns[1].size()];
         colValues[0] = file.getAbsolutePath();
         colValues[1] = uMask;

         tableResults[1].getDataVector().addElement(colValues);

       } else {
         logMessage("HCVHC0011W", "com.ibm.jac.msg.CollectorMessages",
                                           "File {0} does not exist.",
                                           new Object[] {file.getAbsolutePath()});
       }
     }

     /*
      * Stream the contents of the file if it exists.
      */
     if (!userProfiles.isEmpty()){
       //             Get the contents of the /etc/passwd
       file = new File(DEFAULT_PASSWD);
       if (!file.exists()){
         this.exit(this, "executeV2");
         return new Message[] { errorMessage("HCVHC0003E", "com.ibm.jac.msg.CollectorMessages",
             "File {0} does not exist.", new Object[] { DEFAULT_PASSWD })};
       }

       try {
         if (br != null) br.close();
         br = new BufferedReader(new FileReader(DEFAULT_PASSWD));

       } catch (Exception ex) {
         this.exit(this, "executeV2");
         this.stackTrace(ex, this, "executeV2");
         return new Message[] { errorMessage("HCVHC0001E", "com.ibm.jac.msg.CollectorMessages",
             "An error occurred opening the file {0}.", new Object[] {DEFAULT_PASSWD})};
       }

       try {
         // getHomeDirectories removes each user it finds from the users vector, so the names left
         // afterwards are exactly those not found in the passwd file and are logged as missing.
         usersTable = getHomeDirectories(br, users);
         for(int i=0; i<users.size(); i++) {
          logMessage("HCVHC0024W", "com.ibm.jac.msg.CollectorMessages",
                     "The user {0} does not exist.",
                     new Object[] {users.elementAt(i)});
         }
       } catch (IOException ex) {
         this.exit(this, "executeV2");
         this.stackTrace(ex, this, "executeV2");
         return new Message[] { errorMessage("HCVHC0002E", "com.ibm.jac.msg.CollectorMessages",
             "An error occurred reading the file {0}.", new Object[] {DEFAULT_PASSWD})};
       }

       // Keys are home directories ending in "/", and values are comma-separated lists of the
       // users who share that directory.
       Enumeration userDirs = usersTable.keys();
       while (userDirs.hasMoreElements()) {
      	 String userDir = (String)userDirs.nextElement();
      	 StringTokenizer st = null;
      	 String[] tmpUsers = null;


      	 file = new File(userDir);
      	 if (file.exists()){
             st = new StringTokenizer((String)usersTable.get(userDir), ",");
             tmpUsers = new String[st.countTokens()];
             int count = 0;
//              Iterate through the users and get the umask
             while (st.hasMoreTokens()) {
               tmpUsers[count] = st.nextToken();
               count = count + 1;
             }

             // Each profile name is appended directly to the home directory, so "/home/a/" plus
             // ".profile" gives "/home/a/.profile". A failure on one profile skips only that
             // profile.
             for(int i=0; i<userProfiles.size(); i++) {
               String uMask = null;
               file = new File(userDir+userProfiles.get(i));
               if (file.exists()){
                 //Get the umask from the file
                 try {
                    if (br != null) {
                      br.close();
                    }
                 } catch (Exception ex) {
                 }
                 try {
                   br = new BufferedReader(new FileReader(file));
                 } catch (Exception ex) {
                  logMessage("HCVHC0022W", "com.ibm.jac.msg.CollectorMessages",
                           "An error occurred opening the file {0}.",
                           new Object[] {file.getAbsolutePath()});
                  continue;
                 }

                 try {
                  uMask = this.getUmask(br);
                 } catch (IOException ex) {
                     logMessage("HCVHC0023W", "com.ibm.jac.msg.CollectorMessages",
                                "An error occurred reading the file {0}.",
                                new Object[] {file.getAbsolutePath()});
                     continue;
                 }
                 if(uMask != null) {
                   // Unlike the system-profile path, an empty value from a bare or multi-argument
                   // umask line is rejected here before validation.
                   if(uMask.length()==0) {
                     logMessage("HCVUA0280W", "unix.any.UmaskV1Messages",
                             "An incorrect value was specified for UMASK in file {0}.",
                             new Object[] {file.getAbsolutePath()});
                     continue;
                   }
               	 uMask = isValidUmask(uMask);
              	 if(uMask == null || uMask.equals("xxx")) {
                     logMessage("HCVUA0280W", "unix.any.UmaskV1Messages",
                             "An incorrect value was specified for UMASK in file {0}.",
                             new Object[] {file.getAbsolutePath()});
              	   continue;
              	 }
                 }

                 // A profile in a shared home directory produces one identical row for every user
                 // mapped to that directory.
                 for (int k = 0; k < tmpUsers.length; k++) {
                  Object[] colValues = new Object[columns[0].size()];
                  colValues[0] = tmpUsers[k];
                  colValues[1] = file.getAbsolutePath();
                  colValues[2] = uMask;

                  tableResults[0].getDataVector().addElement(colValues);
                 }
               }
               else {
                 logMessage("HCVHC0011W", "com.ibm.jac.msg.CollectorMessages",
                                                   "File {0} does not exist.",
                                                   new Object[] {file.getAbsolutePath()});
               }
             }
      	 }
      }
      }
     }catch (Exception e) {
            this.stackTrace(e, this, "executeV2");
            this.exit(this, "executeV2");
            return new Message[] { errorMessage("HCVHC0000E", "com.ibm.jac.msg.CollectorMessages",
                    "The {0} collector encountered an exception in the {1} method."+
                    "The exception that was not handled: {2}.",
                    new Object[] {"unix.any.UmaskV1",
                    "executeV2", e.getClass().getName()})};
     }
     finally {
      try {
        if (br != null) {
          br.close();
        }
      } catch (Exception ex) {
      }
    }

    this.exit(this,"executeV2");

    return tableResults;
  }

  /*
   *  Private Methods
   */
  private String isValidUmask(String uMask) {
  	String oString = "xxx";
  	StringBuffer uStrBuf = new StringBuffer(oString);

    this.entry(this, "isValidUmask");
  	try {
  		Integer.parseInt(uMask, 8);
  		if(uMask.length() == 3) {
    	    this.exit(this, "isValidUmask");

  			return uMask;
  		}
  		if(uMask.length() == 2) {
  			uStrBuf.setCharAt(0,'0');
  			uStrBuf.setCharAt(1,uMask.charAt(0));
  			uStrBuf.setCharAt(2,uMask.charAt(1));
  			String uOut = uStrBuf.toString();
    	    this.exit(this, "isValidUmask");

  			return uOut;
  		}
  		if(uMask.length() == 1) {
  			uStrBuf.setCharAt(0,'0');
  			uStrBuf.setCharAt(1,'0');
  			uStrBuf.setCharAt(2,uMask.charAt(0));
  			String uOut = uStrBuf.toString();
    	    this.exit(this, "isValidUmask");

  			return uOut;
  		}
  		else {
    	    this.exit(this, "isValidUmask");

  			return null;
  		}
  	}
  	catch(NumberFormatException ex) {
  		//Process the symbolic notation
  		String clauses = uMask;
  		
  		try {
  			String perms = null;
  			while(clauses.indexOf("=")>=0) {
  				String user = clauses.substring(0,clauses.indexOf("="));
  				perms = clauses.substring(clauses.indexOf("=")+1,clauses.length());
  				// The first clause's permissions end at the first comma; the rest of the string
  				// becomes the remaining clauses for the next pass.
  				if(perms.indexOf(",")>=0) {
  					clauses = perms.substring(perms.indexOf(",")+1,perms.length());
  					perms = perms.substring(0,perms.indexOf(","));
  				}
  				else {
  					perms = new String(perms);
  					clauses = "";
  				}
  				
  				// An empty or unlisted permission set, such as "o=" or "rr", makes the whole umask
  				// invalid.
  				perms = convertUmask(perms);
  				if(perms == null) {
  	    	        this.exit(this, "isValidUmask");
  	    			return null;
  				}
  				if(user.equals("u")) {
  					uStrBuf.setCharAt(0,perms.charAt(0));
  				}
  				else if(user.equals("g")) {
  					uStrBuf.setCharAt(1,perms.charAt(0));
  				}
  				else if(user.equals("o")) {
  					uStrBuf.setCharAt(2,perms.charAt(0));
  				}
  				else {
  	    	        this.exit(this, "isValidUmask");
  	    			return null;
  				}
  			}
  		    oString = uStrBuf.toString();
  		}
  		catch(Exception ex1) {
  	        this.exit(this, "isValidUmask");
  			return null;
  		}
    	this.exit(this, "isValidUmask");

  		return oString;
  	}
  }
  
  /**
   * Looks up the exact permission string in the first SIZE rows of umaskValidSettings and returns
   * its mask digit, or null when no row matches.
   */
  private String convertUmask(String inString) {
	  for(int i=0; i<SIZE; i++) {
		  if(umaskValidSettings[i][0].equals(inString)) {
			  return umaskValidSettings[i][1];
		  }
	  }
	  return null;
  }


  /**
   * Scans the whole file and returns the value from the last umask line found, so a later setting
   * overrides an earlier one. It returns null when no line matches.
   */
  private String getUmask(BufferedReader br) throws Exception {
    String oneLine = null;
    String uMask   = null;

    this.entry(this, "getUmask");

    while ( (oneLine = br.readLine()) != null) {
      /*
       * Remove leading and trailing white space:
       */
      oneLine = oneLine.trim();

      /*
       * Skip empty or comment lines:
       */
      if (oneLine.length()==0 || oneLine.startsWith("#")){
      	continue;
      }

      // Any line containing "if" or "echo" anywhere, even as part of a longer word, is skipped
      // before the umask check.
      if (oneLine.indexOf("if")>=0){
      	continue;
      }

      if (oneLine.indexOf("echo")>=0){
      	continue;
      }

      if (oneLine.indexOf("umask")>=0){
      	StringTokenizer st = new StringTokenizer(oneLine);
      	// Only lines whose first word is exactly "umask" count. A single argument is taken as the
      	// value; no argument or several arguments, as in "umask -S 022", yield an empty string.
      	if(st.nextToken().trim().equals("umask")) {
          if(st.countTokens()==1) {
            uMask = st.nextToken().trim();
          }
          else {
            uMask = new String("");
          }
      	}
      }
    }

    this.exit(this, "getUmask");

    return uMask;
  }


  /**
   * Reads passwd entries and maps each wanted user's home directory to the users living there; an
   * empty users vector means every user is wanted. Found names are removed from the caller's users
   * vector, so the vector is changed by this call.
   */
  public Hashtable getHomeDirectories(BufferedReader br, Vector users) throws Exception {
    String oneLine = null;
    int count = 0;
    Hashtable usersTable = new Hashtable();

    this.entry(this, "getHomeDirectories");

    while ( (oneLine = br.readLine()) != null) {
      /*
       * Remove leading and trailing white space:
       */
      oneLine = oneLine.trim();

      /*
       * Skip empty lines:
       */
      if (oneLine.equals("")) {
        continue;
      }

      /*
       * skip NIS structure lines:
       */
      if (oneLine.startsWith("+") ||
          oneLine.startsWith("-")) {
        continue;
      }

      String temp = new String(oneLine);
      count = 0;
      // A valid entry has seven fields and so at least six colons; any line with fewer is logged
      // and ignored.
      while (temp.indexOf(":")>=0){
      	count = count+1;
      	temp = temp.substring(temp.indexOf(":")+1);
      }

      if(count<6) {
        logMessage("HCVHC0028W", "com.ibm.jac.msg.CollectorMessages",
                   "An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}.",
                   new Object[] {DEFAULT_PASSWD,oneLine});
        continue;
      }

      String user_Name = oneLine.substring(0, oneLine.indexOf(":")).trim();

      if (users.isEmpty() || users.contains(user_Name)) {

        // The home directory is the text between the last two colons. For
        // "alice:x:1000:1000::/home/alice:/bin/bash" this gives "/home/alice", which becomes
        // "/home/alice/".
        int start_index = oneLine.lastIndexOf(":");
        String tempString = oneLine.substring(0,start_index);
        String uDir = tempString.substring(tempString.lastIndexOf(":") + 1, start_index).trim();

        // A trailing "/" is added so that profile names can be appended directly; "/" and an empty
        // directory are left as they are.
        if (!uDir.endsWith("/") &&
            !uDir.equals("/") &&
            !uDir.equals(""))
          uDir = new StringBuffer().append(uDir).append("/").toString();
        // A second user with the same home directory is appended to the existing entry, so "bob"
        // added to "alice" gives "alice,bob".
        if(!usersTable.containsKey(uDir)) {
        usersTable.put(uDir,user_Name);
        }
        else {
          String tempUsers = (String)usersTable.get(uDir);
          tempUsers = new StringBuffer().append(tempUsers).append(",").append(user_Name).toString();
          usersTable.put(uDir,tempUsers);
        }

        // When a specific list was requested, reading stops as soon as every listed user has been
        // found.
        if(!users.isEmpty()) {
          users.remove(user_Name);
          if(users.isEmpty())
        	break;
        }
      }
    }
    this.exit(this, "getHomeDirectories");

    return usersTable;
  }
}
