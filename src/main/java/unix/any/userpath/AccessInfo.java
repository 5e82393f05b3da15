/*
 * Holds the outcome of checking one path's permissions: the path as given, an optional canonical
 * path, group and world access flags, a read-error flag and an error code. Each constructor fills
 * a different subset of these fields, and anything it does not set keeps its default. The static
 * getPathType classifies any path string, and the instance version applies it to the stored path.
 */
package unix.any.userpath;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class AccessInfo
{
    private String filePath;
    private String canonicalPath;
    /**
     * Both access flags stay null unless the (File, boolean, boolean) constructor was used, so
     * callers must null-check before unboxing.
     */
    private Boolean groupAccess;
    private Boolean worldAccess;
    private boolean readError;
    private boolean problemGettingPath;
    private Integer errorCode = null;
    
    public AccessInfo()
    {
    }

    public void setPath(String filePath)
    {
        this.filePath = filePath;
    }

    public AccessInfo(File file, boolean groupAccess, boolean worldAccess)
    {
        this.groupAccess = new Boolean(groupAccess);
        this.worldAccess = new Boolean(worldAccess);
        this.filePath = file.getPath();
    }

    public AccessInfo(File file, boolean readError)
    {
        this.filePath = file.getPath();
        this.readError = readError;
    }

    public AccessInfo(File file)
    {
        this.filePath = file.getPath();
    }

    public AccessInfo(Integer errorCode)
    {
        this.errorCode = errorCode;
        // A null code or 0 gives false, while a code such as 13 gives true.
        this.problemGettingPath = (errorCode == null) ? false : (errorCode.intValue() != 0);
    }

   public static final short PATH_INVALID = 0;
   public static final short PATH_ABSOLUTE = 1;
   public static final short PATH_RELATIVE = 2;
   public static final short PATH_CURRENT_DIRECTORY = 3;

    /**
     * The strings ".", "" and ":" are all treated as the current directory.
     */
    private static Set CURRENT_DIRECTORY = 
        new HashSet();
    
    static 
    {
        CURRENT_DIRECTORY.add(".");
        CURRENT_DIRECTORY.add("");
        CURRENT_DIRECTORY.add(":");
    }

    public static short getPathType(String path)
    {
        if (path == null)
            return PATH_INVALID;
        
        // This set lookup runs before the slash test, so "." counts as the current directory
        // rather than relative. After that, "/tmp" is absolute and "a/b" is relative.
        if (CURRENT_DIRECTORY.contains(path))
            return PATH_CURRENT_DIRECTORY;
        
        if (path.startsWith("/"))
            return PATH_ABSOLUTE;

        return PATH_RELATIVE;
    }
    
    /**
     * Returns PATH_INVALID when no path was stored, as happens with the no-argument and Integer
     * constructors.
     */
    public short getPathType()
    {
        return getPathType(filePath);
    }

    // Original path may be relative

    public String getPath()
    {
        return filePath;
    }

    // Canonical path is absolute

    public String getCanonicalPath()
    {
        return canonicalPath;
    }

    /**
     * The canonical path is only ever set here and stays null until this is called.
     */
    public void setCanonicalPath(String canonicalPath)
    {
        this.canonicalPath = canonicalPath;
    }

    public Boolean isGroupAccess()
    {
        return groupAccess;
    }

    public Boolean isWorldAccess()
    {
        return worldAccess;
    }

    public boolean isReadError()
    {
        return readError;
    }

    public boolean isProblemGettingPath()
    {
        return problemGettingPath;
    }

    public Integer getErrorCode()
    {
        return errorCode;
    }
}
