/*
 * Finds the file system of a path by matching its canonical path against every mount point in the
 * mount table and keeping the deepest. Canonicalising resolves symbolic links and ".." first; when
 * that fails, the absolute path is used.
 */
package unix.utils;

import com.ibm.jac.LocalizedException;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Which file system holds a path.
 */
public class FileSystem {

    /**
     * Returns [path, file system (its device), mount point] of the file system that holds path, from the mount table
     * of the system osName names; null when the mount table names none.
     */
    public static Object[] getFSData(String path, String osName) throws LocalizedException {
        List mounts = UnixFile.readMountTable(osName);
        if (mounts == null) {
            return null;
        }
        String canonical;
        try {
            canonical = new File(path).getCanonicalPath();
        } catch (IOException e) {
            canonical = new File(path).getAbsolutePath();
        }
        String[] holder = null;
        for (int i = 0; i < mounts.size(); i++) {
            String[] mount = (String[]) mounts.get(i);
            // the last of the longest mount points holding the path is the one mounted over the others
            if (UnixFile.isBelow(canonical, mount[1]) && (holder == null || mount[1].length() >= holder[1].length())) {
                holder = mount;
            }
        }
        // The first value is path as it was given, not its canonical form.
        return holder == null ? null : new Object[] { path, holder[0], holder[1] };
    }
}
