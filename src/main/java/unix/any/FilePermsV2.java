package unix.any;

import any.common.CollectorException;
import any.common.Logger;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;

import java.io.File;
import java.io.FilenameFilter;
import java.sql.Types;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import unix.utils.UnixFile;

/**
 * Collects permission information for a list of files.
 */
public class FilePermsV2 extends CollectorV2 {
  /**
   * Reported by getReleaseNumber.
   */
  private final static int RELEASE = 6;

  private final static String[] TABLENAME  = {"UNIX_FILE_PERMS_V2"};
  private final static String DESCRIPTION   = "Collects the UNIX file permissions for a specified list of files "+
    "and directories on local and remote file systems.\n Command: /bin/ls \n Default Parameters:\n Parameter "+
    "Name: \n PERM Default Value: null \n OWNER Default Value: null \n GROUP Default Value: null \n SCAN_LOCAL "+
    "Default Value: 1 (true) \n SCAN_REMOTE Default Value: 1 (true)\n MAX_SCAN Default value: 100000\n MAX_RETURN Default value: 3000";
  /**
   * FILES is read directly in internalExecute; parseParameters handles the other eight names.
   */
  private final static String[] PARAMETERS = { "FILES", "PERM", "OWNER", "GROUP", "SCAN_LOCAL", "SCAN_REMOTE",
                                               "SCAN_LINKS","MAX_SCAN","MAX_RETURN" };

  /**
   * Row arrays built in this class follow this column order, with FILE_EXIST always at index 6.
   */
  private final static CollectorV2.CollectorTable.Column TABLE_DEFINITION[][] = {
    { new CollectorV2.CollectorTable.Column("FILE", Types.VARCHAR, 256, "not null"),
      new CollectorV2.CollectorTable.Column("TEXT_PERMISSIONS", Types.VARCHAR, 16),
      new CollectorV2.CollectorTable.Column("OCTAL_PERMISSIONS", Types.VARCHAR, 4),
      new CollectorV2.CollectorTable.Column("OWNER", Types.VARCHAR, 32),
      new CollectorV2.CollectorTable.Column("GROUP", Types.VARCHAR, 32),
      new CollectorV2.CollectorTable.Column("FILE_SIZE", Types.BIGINT, 0),
      new CollectorV2.CollectorTable.Column("FILE_EXIST", Types.SMALLINT, 0)
    }
  };
  /**
   * Must equal the column count above; extendRecord uses it to tell whether a record already
   * carries FILE_EXIST.
   */
  private final static int NOF_COLS = 7;

  /**
   * Defaults for MAX_RETURN and MAX_SCAN when those parameters are absent; internalExecute treats
   * a limit of 0 as no limit.
   */
  public final static int MAX_OUTPUT_RECORDS = 3000;
  public final static int MAX_PROCESSED_FILES = 100000;

  private static final String[] COMPATIBLE_OS    = {"LINUX","AIX","SUNOS" , "HP-UX" };

  private final String COLLECTOR_NAME = this.getClass().getName();
  private static final String COMMON_MESSAGE_CATALOG = "com.ibm.jac.msg.CollectorMessages";
  private static final String EXECUTE_METHOD_NAME = "executeV2()";

  private Logger log = new Logger(this);

  public String[] getCompatibleOS() {
    return COMPATIBLE_OS;
  }

  /**
   * Builds one table per TABLENAME entry, taking its columns from the same index of
   * TABLE_DEFINITION; internalExecute derives the header row from the result.
   */
  public CollectorV2.CollectorTable[] getTables() {
    CollectorV2.CollectorTable[] tables = new CollectorV2.CollectorTable[TABLENAME.length];
    for (int i=0; i<TABLENAME.length; i++) {
      tables[i] = new CollectorV2.CollectorTable(TABLENAME[i]);
      for (int j=0; j<TABLE_DEFINITION[i].length; j++)
        tables[i].addColumn(TABLE_DEFINITION[i][j]);
    }
    return tables;
  }

  public int getReleaseNumber() { return RELEASE; }
  public String getDescription() { return DESCRIPTION; }
  /**
   * Builds a fresh Vector on each call, so callers may change it freely.
   */
  public Vector getParameters() {
    Vector params = new Vector();
    params.addAll(Arrays.asList(PARAMETERS));
    return params;
  }

  /**
   * Retrieves and parses the parameters. The returned Object array
   * contains the parsed collector parameters. The parameters are
   * guaranteed to be in the following sequence:
   * <pre>
   *  0: [String]  The PERM parameter
   *  1: [String]  The OWNER parameter
   *  2: [String]  The GROUP parameter
   *  3: [Boolean]  The SCAN_LOCAL parameter
   *  4: [Boolean]  The SCAN_REMOTE parameter
   *  5: [Boolean] The SCAN_LINKS parameter
   *  6: [Integer] The MAX_SCAN parameter
   *  7: [Integer] The MAX_RETURN parameter 
   * </pre>
   */
  private Object[] parseParameters() throws CollectorException
  {
    int i;

    // Slots 0 to 2 stay null when no non-empty value was given, and UnixFile receives that null
    // for the filter.
    Object[] parms = new Object[8];
    Vector perms = getParameterValues("PERM");
    Vector owners = getParameterValues("OWNER");
    Vector groups = getParameterValues("GROUP");
    Vector scanLocal = getParameterValues("SCAN_LOCAL");
    Vector scanRemote = getParameterValues("SCAN_REMOTE");
    Vector scanLinks = getParameterValues("SCAN_LINKS");
    Vector maxScan = getParameterValues("MAX_SCAN");
    Vector maxReturn = getParameterValues("MAX_RETURN");

    StringBuffer permsSb = new StringBuffer();
    StringBuffer ownersSb = new StringBuffer();
    StringBuffer groupsSb = new StringBuffer();

    // Non-empty values are trimmed and joined with commas, so PERM values " rwx", "" and "r--"
    // give "rwx,r--".
    for (i=0; i<perms.size(); i++) {
      String perm = (String) perms.elementAt(i);
      if (perm!=null && !perm.equals("")) {
        if (permsSb.length()!=0) permsSb.append(',');
        permsSb.append(perm.trim());
      }
    }

    for (i=0; i<owners.size(); i++) {
      String owner = (String) owners.elementAt(i);
      if (owner!=null && !owner.equals("")) {
        if (ownersSb.length()!=0) ownersSb.append(',');
        ownersSb.append(owner.trim());
      }
    }

    for (i=0; i<groups.size(); i++) {
      String group = (String) groups.elementAt(i);
      if (group!=null && !group.equals("")) {
        if (groupsSb.length()!=0) groupsSb.append(',');
        groupsSb.append(group.trim());
      }
    }

    if (permsSb.length()!=0)   parms[0] = permsSb.toString();
    if (ownersSb.length()!=0)  parms[1] = ownersSb.toString();
    if (groupsSb.length()!=0)  parms[2] = groupsSb.toString();

    // set default parameter values
    parms[3] = new Boolean(true); // scan_local
    parms[4] = new Boolean(true); // scan_remote
    parms[5] = new Boolean(false); // scan_links

    // parse scan_local parameter
    removeNullEmptyValues(scanLocal);
    // Blank values are dropped first, so at most one real value may remain. exit is called before
    // each throw to match the entry call made in internalExecute.
    if (scanLocal.size() > 1) {
      exit(this, EXECUTE_METHOD_NAME);
      throw new CollectorException("HCVHC0010E",
                                         COMMON_MESSAGE_CATALOG,
                                         "Parameter {0} cannot have more than one value.",
                                         new Object[] { "SCAN_LOCAL" });
    }
    // Only "0" or "1" (after trimming) is accepted; a value such as "true" raises HCVHC0009E.
    if (scanLocal.isEmpty() == false) {
      if (((String) scanLocal.elementAt(0)).trim().equals("0")) {
        parms[3] = new Boolean(false);
      }
      else if (((String) scanLocal.elementAt(0)).trim().equals("1")) {
        parms[3] = new Boolean(true);
      }
      else {
        exit(this, EXECUTE_METHOD_NAME);
        throw new CollectorException("HCVHC0009E",
                                           COMMON_MESSAGE_CATALOG,
                                           "Incorrect values for parameter {0} were specified.",
                                           new Object[] { "SCAN_LOCAL" });
      }
    }

    // parse scan_remote parameter
    removeNullEmptyValues(scanRemote);
    // Same one-value, 0-or-1 rule as SCAN_LOCAL.
    if (scanRemote.size() > 1) {
      exit(this, EXECUTE_METHOD_NAME);
      throw new CollectorException("HCVHC0010E",
                                         COMMON_MESSAGE_CATALOG,
                                         "Parameter {0} cannot have more than one value.",
                                         new Object[] { "SCAN_REMOTE" });
    }
    if (scanRemote.isEmpty() == false) {
      if (((String) scanRemote.elementAt(0)).trim().equals("0")) {
        parms[4] = new Boolean(false);
      }
      else if (((String) scanRemote.elementAt(0)).trim().equals("1")) {
        parms[4] = new Boolean(true);
      }
      else {
        exit(this, EXECUTE_METHOD_NAME);
        throw new CollectorException("HCVHC0009E",
                                           COMMON_MESSAGE_CATALOG,
                                           "Incorrect values for parameter {0} were specified.",
                                           new Object[] { "SCAN_REMOTE" });
      }
    }
    // parse scan_links parameter
    removeNullEmptyValues(scanLinks);
    // SCAN_LINKS defaults to false, unlike the other two flags.
    if (scanLinks.size() > 1) {
      exit(this, EXECUTE_METHOD_NAME);
      throw new CollectorException("HCVHC0010E",
                                         COMMON_MESSAGE_CATALOG,
                                         "Parameter {0} cannot have more than one value.",
                                         new Object[] { "SCAN_LINKS" });
    }
    if (scanLinks.isEmpty() == false) {
      if (((String) scanLinks.elementAt(0)).trim().equals("0")) {
        parms[5] = new Boolean(false);
      }
      else if (((String) scanLinks.elementAt(0)).trim().equals("1")) {
        parms[5] = new Boolean(true);
      }
      else {
        exit(this, EXECUTE_METHOD_NAME);
        throw new CollectorException("HCVHC0009E",
                                           COMMON_MESSAGE_CATALOG,
                                           "Incorrect values for parameter {0} were specified.",
                                           new Object[] { "SCAN_LINKS" });
      }
    }

    // set default parameter values
    parms[6] = new Integer(MAX_PROCESSED_FILES); // max_scan
    parms[7] = new Integer(MAX_OUTPUT_RECORDS); // max_return

    // parse max_scan parameter
    removeNullEmptyValues(maxScan);
    // The defaults are already in slots 6 and 7, so an absent MAX_SCAN or MAX_RETURN leaves 100000
    // and 3000.
    if (maxScan.size() > 1) {
      exit(this, EXECUTE_METHOD_NAME);
      throw new CollectorException("HCVHC0010E",
                                         COMMON_MESSAGE_CATALOG,
                                         "Parameter {0} cannot have more than one value.",
                                         new Object[] { "MAX_SCAN" });
    }
    if (maxScan.isEmpty() == false) {
	try {
            // Integer.decode also takes hex and octal forms: "0x10" gives 16 and "010" gives 8.
            parms[6] = Integer.decode(maxScan.elementAt(0).toString().trim());
        }
        catch (NumberFormatException e) {
          exit(this, EXECUTE_METHOD_NAME);
          throw new CollectorException("HCVHC0009E",
                                           COMMON_MESSAGE_CATALOG,
                                           "Incorrect values for parameter {0} were specified. ("+
                                           e.getMessage()+")",
                                           new Object[] { "MAX_SCAN" });
        }
    }

    // parse max_return parameter
    removeNullEmptyValues(maxReturn);
    if (maxReturn.size() > 1) {
      exit(this, EXECUTE_METHOD_NAME);
      throw new CollectorException("HCVHC0010E",
                                         COMMON_MESSAGE_CATALOG,
                                         "Parameter {0} cannot have more than one value.",
                                         new Object[] { "MAX_RETURN" });
    }
    if (maxReturn.isEmpty() == false) {
	try {
            parms[7] = Integer.decode(maxReturn.elementAt(0).toString().trim());
        }
        catch (NumberFormatException e) {
          exit(this, EXECUTE_METHOD_NAME);
          throw new CollectorException("HCVHC0009E",
                                           COMMON_MESSAGE_CATALOG,
                                           "Incorrect values for parameter {0} were specified. ("+
                                           e.getMessage()+")",
                                           new Object[] { "MAX_RETURN" });
        }
    }	    

    // Checked only after all flags are parsed; at least one of the two scans must stay enabled.
    if (((Boolean) parms[3]).booleanValue() == false &&
        ((Boolean) parms[4]).booleanValue() == false) {
          exit(this, EXECUTE_METHOD_NAME);
          throw new CollectorException("HCVHC0015E",
                                         COMMON_MESSAGE_CATALOG,
                                         "Both the {0} and {1} parameters have been set to 0 (false). At least one must be set to 1 (true).",
                                         new Object[] { "SCAN_LOCAL","SCAN_REMOTE" });
    }

    return parms;
  }

  private Message[] internalExecute() throws Exception
  {
    // Paths already written as rows. It is checked before every row is added, so a file reached
    // twice (through duplicates, wildcards or recursion) yields one row.
    Set uniquenessSet = new TreeSet();
    entry(this, EXECUTE_METHOD_NAME);

    // One message per table; the first data row of each is the array of column names.
    Message[] msgs = new Message[TABLENAME.length];
    Vector[] tmpCols = new Vector[TABLENAME.length];
    CollectorV2.CollectorTable[] tmpTables = getTables();

    // create Message objects
    for (int i=0; i<TABLENAME.length; i++) {
      msgs[i] = new Message(TABLENAME[i]);
      tmpCols[i] = tmpTables[i].getColumns();
      String colNames[] = new String[tmpCols[i].size()];
      for (int x=0; x<tmpCols[i].size(); x++)
        colNames[x] = ((CollectorV2.CollectorTable.Column)tmpCols[i].elementAt(x)).getName();
      msgs[i].getDataVector().addElement(colNames);
    }

    // Parse the parameters
    Object[] pval = parseParameters();

    // Get the file list
    Vector files = getParameterValues("FILES");
    
    // The option values come out of pval by the fixed slot order that parseParameters documents.
    log.info("Start parameters parsing");
    // get parameter values
    String parm_perms = (String) pval[0];
    String parm_owners = (String) pval[1];
    String parm_groups = (String) pval[2];
    boolean parm_scan_local = ((Boolean) pval[3]).booleanValue();
    boolean parm_scan_remote = ((Boolean) pval[4]).booleanValue();
    boolean parm_scan_links = ((Boolean) pval[5]).booleanValue();
    int parm_max_scan = ((Integer) pval[6]).intValue();
    int parm_max_return = ((Integer) pval[7]).intValue();

    // Files processed and rows returned so far; both are compared with MAX_SCAN and MAX_RETURN
    // before each recursive scan.
    int tmpProcessedFiles = 0;
    int tmpFilesResult = 0;
    log.info("End of parameters parsing");

    // remove null or empty strings from the input list
    removeNullEmptyValues(files);
    
    // An empty FILES list is answered with an HCVHC0008E error message that is returned, not
    // thrown.
    if (files.isEmpty() == false) {
      String element;
      boolean booFound;
      String[] tmpNFSList=null;

      // The remote mount list is fetched once, and only when remote paths must be excluded.
      if (parm_scan_remote == false) {
        tmpNFSList = UnixFile.getMountedRemoteFileSystems();
      }

      // files.size() is read on every pass because the wildcard branch inserts into and removes
      // from the list during this loop.
      for (int i=0; i<files.size(); i++) {
        element = (String) files.elementAt(i);

        // exclude remote files from processing
        if (parm_scan_remote == false && tmpNFSList != null) {
          booFound = false;
          for (int x=0; x<tmpNFSList.length; x++) {
            // This is a plain string-prefix test, so with a mount point /mnt/nfs the entry
            // /mnt/nfs/x is skipped.
            if (element.startsWith(tmpNFSList[x].trim())) {
              booFound = true;
              break;
            }
          }
          if(booFound == true) continue;
        }

        // an element ending in /* means a recursive scan of its directory (i.e. /dev/*)
        boolean recursiveOnly = false;
        if (element.endsWith(File.separatorChar + "*")) {
          element = element.substring(0,element.lastIndexOf(File.separatorChar)+1);
          if (element.equals("")) element = File.separator;
          recursiveOnly = true;
        }

        final String filemask;
        File matchFile;
        // Position of the last separator, or -1 for a bare relative name such as "*.log".
        int fileNameIndex = element.lastIndexOf(File.separatorChar);

        // wildcard provided
        // check for matching files in source directory.
        if (element.indexOf("*") != -1) {
          matchFile = null;
          if (element.startsWith(File.separator)) {
            matchFile = new File((element.substring(0,fileNameIndex).equals("")) ? File.separator : element.substring(0,fileNameIndex));
          }
          else if (fileNameIndex != -1) {
            matchFile = new File(System.getProperty("user.dir")+File.separator+element.substring(0,fileNameIndex));
          }
          else {
            matchFile = new File(System.getProperty("user.dir"));
          }

          if (matchFile.exists()) {
            filemask = element.substring(fileNameIndex+1);
            final int filemaskIndex = filemask.indexOf("*");
            // "*.*" matches every name, a leading "*" matches by suffix ("*.conf" accepts
            // "a.conf"), and a trailing "*" matches by prefix up to the first "*" ("log*" accepts
            // "log1"). A mask with "*" only in the middle matches nothing.
            String[] filelist = matchFile.list(new FilenameFilter() {
              public boolean accept(File dir, String name) {
                if (filemask.equals("*.*")) return true;
                else if (filemask.startsWith("*")) return name.endsWith(filemask.substring(1));
                else if (filemask.endsWith("*")) return name.startsWith(filemask.substring(0,filemaskIndex));
                else return false;
              }
            });

            // Matches are inserted as absolute paths directly after the current entry, so the loop
            // visits them next, and continue skips the pattern itself. With no matches, control
            // falls through and the pattern is handled as a literal path below.
            if (filelist != null && filelist.length > 0) {
              if (files.capacity() < files.size() + filelist.length)
                files.ensureCapacity(2*(files.size()+filelist.length));
              for (int x=0; x<filelist.length ; x++)
                files.add(i+x+1,matchFile.getAbsolutePath()+File.separator+filelist[x]);
              continue;
            }
          }
          else {
            // file does not exist!
            files.remove(i);
            // Removing the entry shifts later entries left, and the decrement keeps the next one
            // from being skipped. The row names the missing directory, not the pattern, and it
            // does not count toward the limits.
            i--;
            Object[] rRow = new Object[tmpCols[0].size()];
            if (uniquenessSet.contains(matchFile.getAbsolutePath()) == false) {
              rRow[0] = matchFile.getAbsolutePath();
              rRow[1] = null;
              rRow[2] = null;
              rRow[3] = null;
              rRow[4] = null;
              rRow[5] = null;
              rRow[6] = UnixFile.FILE_EXISTS_FALSE;
              msgs[0].getDataVector().addElement(rRow);
              uniquenessSet.add(matchFile.getAbsolutePath());
            }
            continue;
          }
        } // end wildcard processing

        // Reached for literal paths and for wildcard patterns that matched nothing.
        File file = new File(element);

        if (file.exists()) {
          // A null from getAttributesWithSize still yields a row for an existing file, holding
          // only the path and FILE_EXIST. A non-null row is first padded by extendRecord.
          if (!recursiveOnly) {
            Object[] row = UnixFile.getAttributesWithSize(element, parm_perms, parm_owners, parm_groups, parm_scan_local, parm_scan_remote);
            if (row != null) {
              if (uniquenessSet.contains(row[0]) == false) {
                msgs[0].getDataVector().addElement(extendRecord(row));
                uniquenessSet.add(row[0]);
                tmpProcessedFiles++;
                tmpFilesResult++;
              }
            }
            else if (uniquenessSet.contains(element) == false) {
              row = new Object[tmpCols[0].size()];
              row[0] = element;
              row[6] = UnixFile.FILE_EXISTS_TRUE;
              msgs[0].getDataVector().addElement(row);
              uniquenessSet.add(element);
              tmpProcessedFiles++;
              tmpFilesResult++;
            }
          }
          else {
            // Once either limit is reached, each later recursive entry is skipped whole. Otherwise
            // the recursion gets the remaining budget: with MAX_SCAN 100000 and 99000 used it gets
            // 1000, while a limit of 0 passes through as 0.
            if ((parm_max_scan > 0 && tmpProcessedFiles >= parm_max_scan) ||
                (parm_max_return > 0 && tmpFilesResult >= parm_max_return)) continue;
            Collection reco = UnixFile.getAttributesRecursive(file,null, parm_perms, parm_owners, parm_groups, true, parm_scan_local, parm_scan_remote, parm_scan_links, (parm_max_scan==0?0:parm_max_scan-tmpProcessedFiles), (parm_max_return==0?0:parm_max_return-tmpFilesResult));
            // The counts come from UnixFile getters and are read straight after the recursive call
            // whose work they describe.
            tmpProcessedFiles += UnixFile.getProcessedFiles();
            tmpFilesResult += UnixFile.getFilesReturn();
            // When the recursion returns no rows, the directory itself is recorded as existing.
            if (reco != null && reco.size() > 0) {
              extendRecord(reco, uniquenessSet, msgs[0].getDataVector());
            }
            else if (uniquenessSet.contains(element) == false) {
                Object[] row = new Object[tmpCols[0].size()];
                row[0] = element;
                row[6] = UnixFile.FILE_EXISTS_TRUE;
                msgs[0].getDataVector().addElement(row);
                uniquenessSet.add(element);
            }
          }
        }
        else if (uniquenessSet.contains(element) == false) {
          // file or directory does not exist!
          Object[] row = new Object[tmpCols[0].size()];
          // Rows for missing paths count toward both limits, as single-file rows do.
          row[0] = element;
          row[1] = null;
          row[2] = null;
          row[3] = null;
          row[4] = null;
          row[5] = null;
          row[6] = UnixFile.FILE_EXISTS_FALSE;
          msgs[0].getDataVector().addElement(row);
          uniquenessSet.add(element);
          tmpProcessedFiles++;
          tmpFilesResult++;
        }
      }
    }
    else {
      // exit is still called on this early return, so the entry call is matched.
      exit(this, EXECUTE_METHOD_NAME);
      return new Message[] { errorMessage("HCVHC0008E", COMMON_MESSAGE_CATALOG,
                                          "Required parameter {0} is missing.",
                                          new Object[] { "FILES" }) };
    }

    exit(this, EXECUTE_METHOD_NAME);

    // Only the successful path logs its result messages here.
    log.logResultMessages(msgs);

    return msgs;
  }

  /**
   * Never throws: a CollectorException supplies its own messages, and any other exception is
   * traced and then converted to error messages.
   */
  public Message[] executeV2() {
    // Log output is echoed to standard output for this run.
    log.setAppendToStdout(true);
    log.logCollectorEntryInformation();
    Message[] msgs = null;
    try {
      msgs = internalExecute();
    }
    catch(CollectorException ce) {
      msgs = ce.getErrorMessages(this);
    }
    catch (Exception e) {
      stackTrace(e, this, EXECUTE_METHOD_NAME);
      msgs = CollectorException.createErrorMessagesFromException(this, e);
    }
    return msgs;
  }

  /**
   * Extends the records and adds the ones not seen yet to the data vector.
   *
   * @param metadataIn The input records
   * @param uniquenessSet The file names already added
   * @param data The output data vector
   */
  private void extendRecord(Collection metadataIn, Collection uniquenessSet, Vector data)
  {
    entry(this, "extendRecord(Collection,Collection)");
    Object[] rec;
    data.ensureCapacity(metadataIn.size());
    for (Iterator iterator = metadataIn.iterator(); iterator.hasNext(); ) {
      rec = (Object[]) iterator.next();
      // Only the first record for each path is kept. Records of exactly NOF_COLS go in as they
      // are; any other record is copied with one extra slot that holds FILE_EXISTS_TRUE, so a
      // 6-slot record becomes 7.
      if (uniquenessSet.contains(rec[0]) == false) {
        uniquenessSet.add(rec[0]);
        if (rec.length == NOF_COLS) data.addElement(rec);
        else { // extend the record
          Object[] nrec = new Object[rec.length+1];
          System.arraycopy(rec,0,nrec,0,rec.length);
          nrec[rec.length] = UnixFile.FILE_EXISTS_TRUE;
          data.addElement(nrec);
        }
      }
    }
    exit(this, "extendRecord(Collection,Collection)");
  }

  private Object[] extendRecord(Object[] rec) {
    // A full record is returned as the same array. A shorter one is copied into a new 7-slot array
    // with FILE_EXIST set at index 6, and the unused slots stay null.
    if (rec.length == NOF_COLS) return rec;
    entry(this, "extendRecord(Object[])");
    int len = rec.length;
    Object[] nrec = new Object[NOF_COLS];
    System.arraycopy(rec,0,nrec,0,len);
    nrec[6] = UnixFile.FILE_EXISTS_TRUE;
    exit(this, "extendRecord(Object[])");
    return nrec;
  }


  /**
   * Removes the Strings which are <code>null</code> or empty from the Vector.
   *
   * @param values The values to clean up
   */
  private void removeNullEmptyValues(Vector values)
  {
    // Works in place, and the decrement after each removal re-checks the shifted slot, so ["", "
    // ", "a"] becomes ["a"]. Non-null elements must be Strings for the cast to succeed.
    entry(this, "removeNullEmptyValues");
    for (int i=0; i < values.size(); i++) {
      if (values.elementAt(i) == null || ((String) values.elementAt(i)).trim().length() == 0) {
        values.remove(i);
        i--;
      }
    }
    exit(this, "removeNullEmptyValues");
  }

}
