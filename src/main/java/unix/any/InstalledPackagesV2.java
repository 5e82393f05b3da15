/*
 * Collects the installed software packages, and on SunOS and HP-UX also the installed patches, by
 * running the platform's package tool and parsing its text output into rows of name, version and
 * release. executeV2 builds one message per entry of TABLENAME, puts the column names from
 * getTables in each as the first row, then picks which getters to call from the os.name system
 * property. Each getter starts a process, reads its standard output line by line, then waits for
 * it and raises an exception carrying the first standard-error line if it exited non-zero. The
 * hasRPM field links the AIX steps: getLPPPackages sets it, so it must run before executeV2
 * decides whether to query rpm.
 */
package unix.any;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.sql.Types;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

public class InstalledPackagesV2 extends CollectorV2
{
    private final static String CLASS_NAME = "unix.any.InstalledPackagesV2";

	public static final String COPYRIGHT = 
		"Licensed Materials - Property of IBM\n" +
		"\n" +
		"Copyright IBM Corp. 2003 2004 All Rights Reserved\n" +
		"\n" +
		"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
		"restricted by GSA ADP Schedule Contract with IBM Corp.\n";	 
	public static final int RELEASE = 6;
    public static final String DESCRIPTION = "Description: Collector for Patch Managment."; 
    public static final String[] PARAMETERS = null;
    /**
     * TABLENAME and TABLE_DEFINITION are paired by index: entry 0 is the package table and entry 1
     * the patch table. executeV2 fills msg[0] and msg[1] in that same order, so both arrays must
     * keep the same length and order.
     */
    public static final String[] TABLENAME = { "SEC_PKGSV2", "SEC_PATCHESV2" };
    /**
     * Each inner array lists the columns of the table at the same index in TABLENAME; every data
     * row added later is a String[3] matching these three columns in order.
     */
    private static final CollectorV2.CollectorTable.Column TABLE_DEFINITION[][] = {
            {
                    new CollectorV2.CollectorTable.Column("PACKAGE", Types.VARCHAR, 64),
                    new CollectorV2.CollectorTable.Column("VERSION", Types.VARCHAR, 64),
                    new CollectorV2.CollectorTable.Column("RELEASE", Types.VARCHAR, 32)
            },
            {
                    new CollectorV2.CollectorTable.Column("PATCH", Types.VARCHAR, 64),
                    new CollectorV2.CollectorTable.Column("VERSION", Types.VARCHAR, 64),
                    new CollectorV2.CollectorTable.Column("RELEASE", Types.VARCHAR, 32)
            }
    };
    public static final String[] COMPATIBLE_OS = { "AIX", "LINUX", "SUNOS", "HP-UX" };
    
    /**
     * getLPPPackages sets this to true when it sees rpm.rte, and executeV2 reads it right after
     * that call. Nothing resets it, so once set it stays true for this instance.
     */
    private boolean hasRPM = false;
        
    public InstalledPackagesV2() 
    {
        entryExit(this, "InstalledPackagesV2");
    }
    
    public String[] getCompatibleOS()
    {
        entryExit(this, "getCompatibleOS");
        return InstalledPackagesV2.COMPATIBLE_OS;
    }
    
    public int getReleaseNumber()
    {            
        entryExit(this, "getReleaseNumber");
        return RELEASE;
    }
   
    public String getDescription()
    {            
        entryExit(this, "getDescription");
        return DESCRIPTION;
    }
   
    /**
     * Returns a new empty Vector on each call, so the collector takes no parameters.
     */
    public java.util.Vector getParameters() 
    {
        entry(this, "getParameters");
        Vector result = new Vector();
        exit(this, "getParameters");
        return result;
    }
 
    public CollectorV2.CollectorTable[] getTables()
    {
        entry(this, "getTables");
        // One table per name, each given the column row at the same index of TABLE_DEFINITION.
        CollectorV2.CollectorTable[] result = new CollectorTable[TABLENAME.length];
        for(int i=0; i<TABLENAME.length; i++){ 
        	result[i] = new CollectorTable(TABLENAME[i]);
        	for(int j=0;j<TABLE_DEFINITION[i].length ;j++){
        		result[i].addColumn(TABLE_DEFINITION[i][j]);
        	}
        }
         exit(this, "getTables");
        return result;
    }

    // Lists the installed rpm packages; on AIX this is only called when rpm.rte is installed.
    public Vector getRPMPackages() throws Exception
    {
        entry(this, "getRPMPackages");
        Vector pkgs = new Vector();
        String trimLine = new String();
        String[] shCmd;
        String relNum = null;
        String pkgver=null;
        String pkgnam=null;
        
        // get the installed packages
        String[] rpmCmd = {"/bin/rpm", "-qa", "--queryformat", "%{NAME} %{VERSION} %{RELEASE}\n"};
        // The query format prints one line per package with name, version and release separated by
        // spaces, e.g. "bash 4.4 9", which the loop below splits into three tokens.
        Process process = Runtime.getRuntime().exec(rpmCmd);
        BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
        
        while ((trimLine=br.readLine()) != null)
        {           
            StringTokenizer parser = new StringTokenizer(trimLine);
           
            // Lines that do not split into exactly three whitespace tokens are skipped, so a value
            // containing a space drops that whole line.
            if (parser.countTokens() == 3) { 
            	pkgnam=parser.nextToken();
        	    pkgver=parser.nextToken();
        	    relNum=parser.nextToken();
        	    
                pkgs.add(new String[]{pkgnam,pkgver,relNum});
        	} 
        }
        // Standard output is fully read before waitFor. A non-zero exit fails the call only when
        // the error stream yields a line; with an empty error stream the rows read so far are
        // returned.
        if (process.waitFor()!= 0)
        {
            BufferedReader brErr = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            
            String errLine = brErr.readLine();
            if (errLine != null)
            {
                exit(this, "getRPMPackages");
                throw new Exception(rpmCmd[0] + " " + errLine);
            }
        }
        // On SuSE, also add the package that owns the kernel image in /boot
        if ((new File("/etc/SuSE-release")).exists()){
        	File boot_vmlinuz64=new File("/boot/vmlinuz64");
        	File boot_vmlinux64=new File("/boot/vmlinux64");
        	File boot_vmlinux=new File("/boot/vmlinux");
        	
        	// Only the first existing path among vmlinuz64, vmlinux64 and vmlinux is used; if none
        	// exists, /boot/vmlinuz is queried without checking it. The owning package's row is
        	// appended after the rows from -qa.
        	if (boot_vmlinuz64.exists()) shCmd = new String[]{"/bin/rpm", "-qf", "/boot/vmlinuz64","--queryformat", "%{NAME} %{VERSION} %{RELEASE}\n"};
        	else if (boot_vmlinux64.exists()) shCmd = new String[]{"/bin/rpm", "-qf", "/boot/vmlinux64","--queryformat", "%{NAME} %{VERSION} %{RELEASE}\n"};
        	else if (boot_vmlinux.exists()) shCmd = new String[]{"/bin/rpm", "-qf", "/boot/vmlinux","--queryformat", "%{NAME} %{VERSION} %{RELEASE}\n"};
        	else shCmd = new String[]{"/bin/rpm", "-qf", "/boot/vmlinuz","--queryformat", "%{NAME} %{VERSION} %{RELEASE}\n"};

        	Process proc = Runtime.getRuntime().exec(shCmd);

        	BufferedReader suseReader = new BufferedReader(new InputStreamReader(proc.getInputStream()));
        	
        	while ((trimLine=suseReader.readLine()) != null)
        	{           
        		StringTokenizer parser = new StringTokenizer(trimLine);

        		if (parser.countTokens() == 3) { 
        			pkgnam=parser.nextToken();
        			pkgver=parser.nextToken();
        			relNum=parser.nextToken();

        			pkgs.add(new String[]{pkgnam,pkgver,relNum});
               	} 
             }
        	// Same exit rule as the main query, but here the exception text holds only the error
        	// line, without the command path.
        	if ( proc.waitFor()!= 0 ) { 
        		BufferedReader suseErrReader = new BufferedReader(new InputStreamReader(proc.getErrorStream()));
        		String errLine = suseErrReader.readLine();
        		if (errLine != null) {
        			exit(this, "getRPMPackages"); 
        			throw new Exception(errLine);
        		}
        	}
        	proc.destroy();
        }
        process.destroy();
        exit(this, "getRPMPackages");
        return pkgs;
    }

    public Vector getLPPPackages() throws Exception
    {
        entry(this, "getLPPPackages");
        Vector pkgs = new Vector();
        String trimLine = new String();
        String relNum = null;
        
        // -Lc prints colon-separated records; lines starting with '#' are header lines and are
        // skipped.
        String[] cmd = { "/usr/bin/lslpp", "-Lc" };
        Process process = Runtime.getRuntime().exec(cmd);
        
        BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
        while ((trimLine=br.readLine()) != null)
        {       
            if (!trimLine.startsWith("#")) {
                StringTokenizer parser = new StringTokenizer(trimLine, ":");
                           
                // StringTokenizer drops empty fields, so this count covers only non-empty fields;
                // of these, the second is taken as the fileset name and the third as its level.
                if (parser.countTokens() > 6) {
                    try {
                        // skip the label 
                        parser.nextToken();
                        
                        // id 
                        String pkgnam = parser.nextToken();
                        
                        // level; the part after the last '.' becomes the release
                        String vrmp = parser.nextToken();
                        String pkgver;
                        
                        if (vrmp.indexOf('.') != -1)
                        {
                            pkgver = vrmp.substring(0, vrmp.lastIndexOf('.'));
                            relNum = vrmp.substring(vrmp.lastIndexOf('.') + 1); 
                        }
                        else
                        {
                            pkgver = vrmp;
                            relNum = "0";
                        }
                        pkgs.add(new String[]{pkgnam,pkgver,relNum});
                        if (pkgnam.equals("rpm.rte")) hasRPM = true; 
                    } catch (Exception e) {
                        // Any failure while reading the fields is rethrown with the raw line as
                        // its message, so executeV2 reports the record that caused it.
                        throw new Exception(trimLine);
                    }
                }
            }
        }
        if (process.waitFor()!= 0)
        {
            BufferedReader brErr = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            
            String errLine = brErr.readLine();
            if (errLine != null)
            {
                exit(this, "getLPPPackages");
                throw new Exception(cmd[0] + " " + errLine);
            }
        }
        process.destroy();
        exit(this, "getLPPPackages");
        return pkgs;
    }

    public Vector getSunPackages() throws Exception
    {
        entry(this, "getSunPackages");
        Vector pkgs = new Vector();
        String trimLine = new String();
        String relNum = null;
        String pkgnam = null;
        
        // -x prints each package over two lines: one starting with the package name, then one
        // starting with '(' that holds the architecture in parentheses followed by the version.
        String[] cmd = { "/usr/bin/pkginfo", "-ix" };
        Process process = Runtime.getRuntime().exec(cmd);
                
        BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
        while ((trimLine=br.readLine()) != null)
        {       
        	String pkgver;
            trimLine = trimLine.trim();
             
            // this line starts with package name
            if (!trimLine.startsWith("(")) {
            	StringTokenizer parser = new StringTokenizer(trimLine);
            	// pkgnam carries over to the following '(' line, which uses it as the name for the
            	// row it adds.
            	pkgnam = parser.nextToken();
            	continue;
            } else {
            	// this line has the version
            	if (trimLine.indexOf(",REV=") != -1) {
            		// the version is followed by a revision
            		pkgver = trimLine.substring(
                        	trimLine.indexOf(')')+1, trimLine.indexOf(',')).trim();
            	} else {              
            		pkgver = trimLine.substring(trimLine.indexOf(')')+1).trim();
            	}
            	// Example: "(sparc) 1.2,REV=7" gives version 1.2, the text between ')' and the
            	// first comma; "(i386) 3.4" gives 3.4.
            	pkgs.add(new String[]{pkgnam,pkgver,relNum});
        	} 
        }
        if (process.waitFor()!= 0)
        {
            BufferedReader brErr = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            
            String errLine = brErr.readLine();
            if (errLine != null)
            {
                exit(this, "getSunPackages");
                throw new Exception(cmd[0] + " " + errLine);
            }
        }
        process.destroy();
        exit(this, "getSunPackages");
        return pkgs;
    }

    public Vector getSunPatches() throws Exception
    {
        entry(this, "getSunPatches");
        Vector patches = new Vector();
        String trimLine = new String();
        String pkgver = null;
        String relNum = null;
        String pkgnam = null;
        
        String[] cmd = { "/usr/bin/showrev", "-p" };
        Process process = Runtime.getRuntime().exec(cmd);        
        
        BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
        while ((trimLine=br.readLine()) != null)
        {       
            trimLine = trimLine.trim();
            
            if (trimLine.startsWith("Patch:")) {
                // Expects a line like "Patch: 123456-07 Obsoletes: ...": the seven characters of
                // "Patch: " are skipped and the id runs up to "Obsoletes:".
                String pname = trimLine.substring(7, trimLine.indexOf("Obsoletes:")).trim();
                int sep = pname.indexOf("-");
                // For id 123456-07 both name and version become 123456, and the release becomes
                // 07, the text after the last hyphen. A Patch: line lacking "Obsoletes:" or a
                // hyphen makes substring throw, which ends the whole collection in executeV2.
                pkgnam = pkgver = pname.substring(0, sep);
                relNum = pname.substring(pname.lastIndexOf("-")+1);
                patches.add(new String[]{pkgnam,pkgver,relNum});
            }
        }
        if (process.waitFor()!= 0)
        {
            BufferedReader brErr = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            
            String errLine = brErr.readLine();
            if (errLine != null)
            {
                exit(this, "getSunPatches");
                throw new Exception(cmd[0] + " " + errLine);
            }
        }
        exit(this, "getSunPatches");
        return patches;
    }

    public Vector getHPPatches() throws Exception
    {
        entry(this, "getHPPatches");
        Vector patches = new Vector();
        HashMap phCheck = new HashMap();
        String trimLine = new String();
        String pkgver = null;
        String relNum = null;
        String pkgnam = null;
        
        String[] cmd = { "/usr/sbin/swlist -l product" };
        // Runtime.exec with a single string splits it on whitespace, so this runs swlist with the
        // arguments -l and product.
        Process process = Runtime.getRuntime().exec(cmd[0]);        
        
        BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
        while ((trimLine=br.readLine()) != null)
        {       
            trimLine = trimLine.trim();
            String[] pkg = null;
            
            // Only patches
            if (!trimLine.startsWith("PH")) 
            	continue;
            // Only lines whose name starts with PH get here; the first two whitespace tokens are
            // taken as the patch name and revision, and the release is left null.
            StringTokenizer parser = new StringTokenizer(trimLine);
            if (parser.countTokens() >= 2) {
               pkgnam = parser.nextToken();
               pkgver = parser.nextToken();
               relNum = null;
               pkg = new String[]{pkgnam,pkgver,null};
            } else
               continue;
            // The map keeps only the first row for each patch name; later lines with the same name
            // are dropped even if their revision differs.
            if (!phCheck.containsKey(pkgnam)) {
            	phCheck.put(pkgnam,pkgnam);
            	patches.add(pkg);
            }
        }
        if (process.waitFor()!= 0)
        {
            BufferedReader brErr = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            
            String errLine = brErr.readLine();
            if (errLine != null)
            {
                exit(this, "getHPPatches");
                throw new Exception("/usr/sbin/swlist " + errLine);
            }
        }
        exit(this, "getHPPatches");
        return patches;
    }

    public Vector getHPPackages() throws Exception
    {
        entry(this, "getHPPackages");
        Vector pkgs = new Vector();
        HashMap pnamCheck = new HashMap();
        String trimLine = new String();
        String pkgver = null;
        String pkgnam = null;
        
        String[] cmd = { "/usr/sbin/swlist -l product" };
        Process process = Runtime.getRuntime().exec(cmd[0]);        
        
        BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
        while ((trimLine=br.readLine()) != null)
        {       
            trimLine = trimLine.trim();
            String[] pkg = null;
            
            // Skip comments and patches
            if (trimLine.startsWith("#") || trimLine.startsWith("PH")) 
            	continue;
            // Every line that is neither a comment nor a PH patch counts as a product; blank lines
            // yield no tokens and fail the count check below.
            StringTokenizer parser = new StringTokenizer(trimLine);
            if (parser.countTokens() >= 2) {
               pkgnam = parser.nextToken();
               pkgver = parser.nextToken();
               pkg = new String[]{pkgnam,pkgver,null};
            } else
               continue;
            // Same first-wins de-duplication by name as getHPPatches, with a separate map for
            // products.
            if (!pnamCheck.containsKey(pkgnam)) {
            	pnamCheck.put(pkgnam,pkgnam);
            	pkgs.add(pkg);
            }
        }
        if (process.waitFor()!= 0)
        {
            BufferedReader brErr = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            
            String errLine = brErr.readLine();
            if (errLine != null)
            {
                exit(this, "getHPPackages");
                throw new Exception("/usr/sbin/swlist " + errLine);
            }
        }
        exit(this, "getHPPackages");
        return pkgs;
    }

    public Message[] executeV2()
    {
        entry(this, "executeV2");
        Message msg[] = null;
	
        // The tables are built here only to read back the column names in definition order.
        CollectorTable[] tables = getTables();
        
        Vector[] columnVectors = new Vector[TABLENAME.length];
        msg = new Message[TABLENAME.length];
        for(int i=0; i<TABLENAME.length; i++){
            // Row 0 of each message's data vector holds the column names; package or patch rows
            // follow as String[3] arrays.
            msg[i] = new Message(TABLENAME[i]);
            columnVectors[i] = tables[i].getColumns();
            String[] columnNames = new String[(columnVectors[i].size())];
            
	        for (int j=0; j<columnVectors[i].size(); j++) 
	        {
	            columnNames[j] = ((CollectorTable.Column)columnVectors[i].elementAt(j)).getName();
	        }
	        // Add the column names to the table
	        msg[i].getDataVector().addElement(columnNames);        
        }
        
        try
        {
            // The property value is compared exactly; an os.name that matches none of these
            // branches leaves both messages with only their header rows. AIX and Linux fill only
            // the package message.
            String osName = System.getProperty("os.name");
            if (osName == null)
            {
                throw new Exception("System.getProperty(\"os.name\") == null");
            }
            else if (osName.equals("AIX"))
            {
                msg[0].getDataVector().addAll(getLPPPackages());
                // hasRPM has just been set by getLPPPackages, so these two calls must stay in this
                // order.
                if (hasRPM) msg[0].getDataVector().addAll(getRPMPackages());
            }
            else if (osName.equals("SunOS"))
            {
                msg[0].getDataVector().addAll(getSunPackages());
                msg[1].getDataVector().addAll(getSunPatches());
            }
            else if (osName.equals("Linux"))
            {
                msg[0].getDataVector().addAll(getRPMPackages());
            }
            else if (osName.equals("HP-UX"))
            {
                msg[0].getDataVector().addAll(getHPPackages());
                msg[1].getDataVector().addAll(getHPPatches());
            }
        }
        catch (Exception e)
        {
            exit(this, "executeV2");
            // Any exception from a getter discards every row gathered so far and returns a single
            // error message instead, with the exception text as its third parameter.
            Object parms[] = {"InstalledPackagesV2", "executeV2", e.getMessage()};
            return new Message[] {errorMessage("HCVHC0000E", //$NON-NLS-1$
	        	"com.ibm.jac.msg.CollectorMessages", //$NON-NLS-1$
				"The {0} collector encountered an exception in the {1} method. The following exception was not handled: {2}.", //$NON-NLS-1$
	        	parms)};
        }
        exit(this, "executeV2");
        return msg;
    }
    
}
