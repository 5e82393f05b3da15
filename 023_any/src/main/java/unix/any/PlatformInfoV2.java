package unix.any;

import com.ibm.jac.Collector;
import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.sql.Types;
import java.util.Vector;

public class PlatformInfoV2 extends CollectorV2 {
    private static final String CLASS_NAME = "unix.any.PlatformInfoV2";
    private final String COLLECTOR_NAME = this.getClass().getName();

    private static final String EXECUTE_METHOD_NAME = "executeV2()";
    private static final String COMMON_MESSAGE_CATALOG =
        "com.ibm.jac.msg.CollectorMessages";

    public static final int RELEASE = 3;

    public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n\nCopyright IBM Corp. 2003 2004 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n";
    public static final String DESCRIPTION =
        "Description: Collector for Patch Managment.";

    public static final String[] PARAMETERS = null;
    public static final String[] TABLENAME = new String[] { "SEC_PLATFORM_INFOV2" };
    /**
     * Each entry is indexed in parallel with TABLENAME.
     */
    private static final CollectorTable.Column[][] TABLE_DEFINITION =
        new CollectorTable.Column[][] {
    { 
      new CollectorTable.Column("ARCH", Types.VARCHAR, 16),
      new CollectorTable.Column("OS", Types.VARCHAR, 16),
      new CollectorTable.Column("VERSION", Types.VARCHAR, 64) } };
    public static final String[] COMPATIBLE_OS = new String[]
            {"AIX", "LINUX", "SUNOS", "HP-UX"};

    public PlatformInfoV2() {
        super();
        entryExit(this, "PlatfromInfo");
    }


    public String[] getCompatibleOS() {
        entryExit(this, "getCompatibleOS");
        return COMPATIBLE_OS;
    }

    public int getReleaseNumber() {
        entryExit(this, "getReleaseNumber");
        return RELEASE;
    }

    public String getDescription() {
        entryExit(this, "getDescription");
        return DESCRIPTION;
    }

    /**
     * The collector takes no parameters, so this is always empty.
     */
    public Vector getParameters() {
        entry(this, "getParameters");
        Vector par = new Vector();
        exit(this, "getParameters");
        return par;
    }

    public CollectorV2.CollectorTable[] getTables()  {
        entry(this, "getTables");

        CollectorV2.CollectorTable[] tables =
            new CollectorV2.CollectorTable[TABLENAME.length];
        for (int i = 0; i < TABLENAME.length; i++)   {
            tables[i] = new CollectorV2.CollectorTable(TABLENAME[i]);
            for (int colIdx = 0; colIdx < TABLE_DEFINITION[i].length; colIdx++)   {
                tables[i].addColumn(TABLE_DEFINITION[i][colIdx]);
            }
        }

        exit(this, "getTables");
        return tables;
    }



    public String getAIXVersion() throws Exception{
        entry(this, "getAIXVersion");
        String oslevel = new String();
        oslevel ="Unknown";

        String[] cmd = new String[1];
        cmd[0]="/usr/bin/oslevel";
        String line;

        Process process = Runtime.getRuntime().exec(cmd);
        BufferedReader bufferedReader = new BufferedReader(new
            InputStreamReader(process.getInputStream()));
        while ((line = bufferedReader.readLine()) != null) {
            line=line.trim();
            // Drop the last dotted component of the oslevel output
            int stop = line.lastIndexOf('.');
            if (stop > 0){
                oslevel=line.substring(0,stop);
            }
        }
        // This wait comes after stdout has been read to the end. The exit code is not checked.
        process.waitFor();
        exit(this, "getAIXVersion");
        return oslevel;
    }


    public String getSolarisVersion() {
        entry(this, "getSolarisVersion");
        String ver = System.getProperty("os.version");
        // Strip the leading "5." of the SunOS version
        if (ver.startsWith("5.")){
        	ver=ver.substring(2);
        }
        // Only the first character is compared, so "8" stays "8" while "6" becomes "2.6".
        if (ver.substring(0,1).compareTo("7") < 0){
        	ver="2." + ver;
        }
        exit(this, "getSolarisVersion");
        return ver;
    }

    public String getLinuxVersion() throws Exception {
        entry(this, "getLinuxVersion");
        String linuxversion = null;

        // The Red Hat file takes precedence, and the SuSE file is read only when it is absent.
        File versionFile = new File("/etc/redhat-release");
        if (!versionFile.exists()) {
            versionFile = new File("/etc/SuSE-release");
        }

        if (versionFile.exists()) {
            // Only the first line is used, up to the opening parenthesis
            BufferedReader reader = new BufferedReader(new FileReader(versionFile));
            String line = null;
            // For a first line like "X release 5 (Y)" this yields "X release 5". An empty file
            // leaves the value null, so the fallback below applies.
            if ((line = reader.readLine()) != null)
            {
            	int i = line.indexOf('(');
            	linuxversion = line.substring(0, i).trim();
            }
        }

        if (linuxversion==null){
            linuxversion = "Unknown Version of "+ System.getProperty("os.version");
        }

        exit(this, "getLinuxVersion");
        return linuxversion;
    }

    /**
     * Returns one Message per table, with the column-name row first and then one data row. Any
     * exception discards all of this and returns a single error message instead.
     */
    public Message[] executeV2() {
        entry(this, "executeV2");
        Vector table = null;
        Vector rows = null;
        Vector[] columns = null;
        CollectorV2.CollectorTable[] params = getTables();

        Vector rowdata = null;
        Message[] ret = null;
        String[] colname = null;
        columns = new Vector[TABLENAME.length];
        ret = new Message[TABLENAME.length];

        for (int k = 0; k < TABLENAME.length; k++) {
            ret[k] = new Message (TABLENAME[k]);
            columns[k] = params[k].getColumns();
            colname = new String[columns[k].size()];
            for (int i = 0; i < columns[k].size(); i++) {
                CollectorTable.Column col = (CollectorTable.Column) (((Vector) columns[k]).elementAt(i));
                colname[i] = col.getName();
            }
            // The header row's order comes from TABLE_DEFINITION, and the data row must match it:
            // ARCH, OS, VERSION.
            ret[k].getDataVector().addElement(colname);
        }

        try {
            String cpu = System.getProperty("os.arch");
        	String os = System.getProperty("os.name");
            String osversion = null;

            // An os.name outside these four leaves the version null in the row.
            if (os.equals("AIX")) {
                osversion = getAIXVersion();
            } else if (os.equals("SunOS")) {
                osversion = System.getProperty("os.version");
                if (osversion.startsWith("5.")){
                	osversion=osversion.substring(2);
                }
            } else if (os.equals("Linux")){
                osversion = getLinuxVersion();
            } else if (os.equals("HP-UX")){
                osversion = System.getProperty("os.version");
                // Strip the leading "B." of the HP-UX version
                if (osversion.startsWith("B.")){
                	osversion=osversion.substring(2);
                }
                // Pads a bare major version, so "B.11" becomes "11" and then "11.00", while
                // "B.11.11" becomes "11.11".
                if (osversion.length()==2){
                    osversion=osversion+".00";
                }
            }

            // Only index 0 is filled because TABLENAME holds a single table.
            ret[0].getDataVector().addElement(new String[] {cpu, os,
                osversion});

        } catch (Exception ex) {
            exit(this, "executeV2");
            // Only the exception's class name is reported, not its message.
            Message[] retval = new Message[] { errorMessage("HCVHC0000E",
                COMMON_MESSAGE_CATALOG,
                "The {0} collector encountered an exception in the {1} method. The following exception was not handled: {2}",
                new Object[] { COLLECTOR_NAME, EXECUTE_METHOD_NAME,
                    ex.getClass().getName() }) };
            return retval;

        }

        exit(this, "executeV2");
        return ret;
    }
}
